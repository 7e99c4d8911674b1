/*
 * Creates an analysis model's summary and detail data forms. createOrDropTable loads the model and
 * gathers its dimension numbers followed by its measure numbers as the field list. It throws
 * KDBizException if either form number already exists, and only then saves both forms with the
 * same fields, returning true.
 */
package kd.macc.faf.util;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.metadata.dao.MetadataDao;
import kd.macc.faf.enums.FAFWorkTaskTypeEnum;
import kd.macc.faf.helper.FAFAnalysisModelHelper;

/**
 * 分析模型数据表的创建
 */
public class FAFTableUtil {

    /**
     * 创建模型的汇总表和明细表，字段为模型的维度编号和度量编号；任一表单已存在时不创建。
     * 只有建表任务，且在当前线程中完成，不进入任务队列。
     */
    public static boolean createOrDropTable(Long modelId, FAFWorkTaskTypeEnum taskType, String tableNumber, String tableName, boolean async) {
        DynamicObject model = FAFAnalysisModelHelper.loadAnalysisModel(modelId);
        // Dimension fields come first, then measures; e.g. dimensions org and period with measure
        // amount give [org, period, amount].
        List<String> fields = Stream.concat(
                model.getDynamicObjectCollection("dimension_entry").stream().map(row -> row.getString("dimension.number")),
                model.getDynamicObjectCollection("measure_entry").stream().map(row -> row.getString("measure.number")))
                .collect(Collectors.toList());
        List<String> formNumbers = List.of(AnalysisModelUtil.buildEntityNumber(tableNumber), AnalysisModelUtil.buildDetailEntityNumber(tableNumber));
        for (String formNumber : formNumbers) {
            // Both names are checked before either form is saved, so a clash creates neither form.
            if (MetadataDao.checkNumber(formNumber)) {
                throw new KDBizException(String.format(ResManager.loadKDString("数据表%s已存在。", "FAFTableUtil_0", "macc-faf-opplugin"), formNumber));
            }
        }
        formNumbers.forEach(formNumber -> MetadataDao.saveForm(formNumber, fields));
        return true;
    }
}
