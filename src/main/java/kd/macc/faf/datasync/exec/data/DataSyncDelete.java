/*
 * Keeps an analysis model's summary table in step when detail rows are deleted. The constructor
 * loads the model once. batchUpdateSummaryMeasure then finds, for each detail row, the summary
 * rows whose every dimension field equals the detail's, and subtracts each model measure from
 * them. It saves all touched summaries in one call at the end. It must run while the detail rows
 * can still be loaded, because a detail that no longer loads is skipped.
 */
package kd.macc.faf.datasync.exec.data;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.macc.faf.helper.FAFAnalysisModelHelper;
import kd.macc.faf.util.AnalysisModelUtil;

/**
 * 删除明细数据时维护汇总数据
 */
public class DataSyncDelete {

    private final DynamicObject analysisModel;

    public DataSyncDelete(Long modelId) {
        this.analysisModel = FAFAnalysisModelHelper.loadAnalysisModel(modelId);
    }

    /**
     * 每行明细数据的度量值从维度值相同的汇总行中扣减
     */
    public void batchUpdateSummaryMeasure(Set<Object> detailPks) {
        String tableNumber = analysisModel.getString("tablenumber");
        String detailEntity = AnalysisModelUtil.buildDetailEntityNumber(tableNumber);
        String summaryEntity = AnalysisModelUtil.buildEntityNumber(tableNumber);
        // Dimension and measure numbers double as field names in both the detail and the summary
        // entity.
        List<String> dimensions = analysisModel.getDynamicObjectCollection("dimension_entry").stream()
                .map(row -> row.getString("dimension.number")).collect(Collectors.toList());
        List<String> measures = analysisModel.getDynamicObjectCollection("measure_entry").stream()
                .map(row -> row.getString("measure.number")).collect(Collectors.toList());
        // Keyed by summary id, so a summary matched by several details is loaded once and takes
        // every subtraction; e.g. details of 30 and 20 against one summary of 100 leave 50.
        Map<Object, DynamicObject> summaries = new LinkedHashMap<>();
        for (Object detailPk : detailPks) {
            DynamicObject detail = BusinessDataServiceHelper.loadSingle(detailPk, detailEntity);
            // A detail already gone contributes nothing to any summary.
            if (detail == null) {
                continue;
            }
            // Built per detail, because the filter values come from that detail's own dimension
            // fields.
            QFilter[] sameDimensions = dimensions.stream().map(number -> new QFilter(number, "=", detail.get(number))).toArray(QFilter[]::new);
            for (DynamicObject row : QueryServiceHelper.query(summaryEntity, "id", sameDimensions, null, 0)) {
                DynamicObject summary = summaries.computeIfAbsent(row.get("id"), id -> BusinessDataServiceHelper.loadSingle(id, summaryEntity));
                // Every model measure is subtracted; a null value on either side ends the batch
                // before anything is saved.
                measures.forEach(number -> summary.set(number, summary.getBigDecimal(number).subtract(detail.getBigDecimal(number))));
            }
        }
        // Nothing is saved until all details have been applied, so one save covers every changed
        // summary.
        SaveServiceHelper.save(summaries.values().toArray(new DynamicObject[0]));
    }
}
