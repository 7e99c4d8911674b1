/*
 * Answers two questions asked before a dimension is changed: whether it is a preset one, and
 * whether any analysis model that uses it already has its summary data form.
 */
package kd.macc.faf.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.faf.util.AnalysisModelUtil;

/**
 * 分析维度
 */
public class FAFDimensionHelper {

    /**
     * 是否预置维度
     */
    public static boolean isDefaultPresetDimension(Object dimensionId) {
        DynamicObject dimension = BusinessDataServiceHelper.loadSingle(dimensionId, "pa_dimension", "isdefault");
        // A dimension that does not load counts as not preset; only the isdefault field is read.
        return dimension != null && dimension.getBoolean("isdefault");
    }

    /**
     * 是否有引用该维度的分析模型已创建数据表
     */
    public static boolean dimensionAlreadyCreateModeling(Long dimensionId) {
        QFilter qFilter = new QFilter("dimension_entry.dimension", "=", dimensionId);
        // Models with an empty tablenumber are skipped; e.g. tablenumber "FAF01" is checked as
        // form fafmodel_faf01.
        return QueryServiceHelper.query("pa_analysismodel", "tablenumber", qFilter.toArray(), null, 0).stream()
                .map(model -> model.getString("tablenumber"))
                .anyMatch(tableNumber -> StringUtils.isNotEmpty(tableNumber) && MetadataDao.checkNumber(AnalysisModelUtil.buildEntityNumber(tableNumber)));
    }
}
