/*
 * Loads pa_analysismodel records by id and works out where a model's dimensions were imported
 * from. getModelSystemSourceInfo collects the dimension ids of the model's dimension entries and
 * reads one pa_dimensionmapping row that references any of them. That row's fromservice and
 * sourcemodel become the result.
 */
package kd.macc.faf.helper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.faf.enums.ImportSystemSourceTypeEnum;

/**
 * 分析模型
 */
public class FAFAnalysisModelHelper {

    public static DynamicObject loadAnalysisModel(Long modelId) {
        return BusinessDataServiceHelper.loadSingle(modelId, "pa_analysismodel");
    }

    /**
     * 模型维度的导入来源：(来源系统, 来源体系id)；维度没有导入映射时返回 null
     */
    public static Tuple<ImportSystemSourceTypeEnum, Long> getModelSystemSourceInfo(Long modelId) {
        List<Object> dimensionIds = loadAnalysisModel(modelId).getDynamicObjectCollection("dimension_entry").stream()
                .map(row -> row.get("dimension_id")).collect(Collectors.toList());
        // Only one mapping row is read and no order is given, so when the dimensions map to
        // several sources, whichever row comes back decides the result.
        DynamicObjectCollection mappings = QueryServiceHelper.query("pa_dimensionmapping", "fromservice,sourcemodel",
                new QFilter("dimension", "in", dimensionIds).toArray(), null, 1);
        if (mappings.isEmpty()) {
            return null;
        }
        DynamicObject mapping = mappings.get(0);
        // valueOf needs fromservice to be exactly EPM or BCM; any other value throws
        // IllegalArgumentException.
        return new Tuple<>(ImportSystemSourceTypeEnum.valueOf(mapping.getString("fromservice")), mapping.getLong("sourcemodel"));
    }
}
