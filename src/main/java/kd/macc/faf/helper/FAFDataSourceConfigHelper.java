/*
 * Turns a stored faf_datasource record into a DataSourceConfigModel that holds its type and, for
 * EPM or BCM sources, a request parameter built from the record's moduleid.
 */
package kd.macc.faf.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.macc.faf.enums.DataSourceTypeEnum;
import kd.macc.faf.model.impl.DataSourceConfigModel;
import kd.macc.faf.olap.driver.bcm.BcmOlapRequestParam;
import kd.macc.faf.olap.driver.epm.EpmOlapRequestParam;

/**
 * 数据源配置
 */
public class FAFDataSourceConfigHelper {

    /**
     * EPM、BCM 数据源带取数参数（来源体系id），其它类型没有
     */
    public static DataSourceConfigModel getDataSource(Long dataSourceId) {
        DynamicObject dataSource = BusinessDataServiceHelper.loadSingle(dataSourceId, "faf_datasource");
        DataSourceTypeEnum type = DataSourceTypeEnum.getEnum(dataSource.getString("datasource_type"));
        Long moduleId = dataSource.getLong("moduleid");
        // EPM and BCM each get their own parameter class; TEMPPORARY, INV_PERIODBALANCE and
        // unrecognised types, for which type is null, get null.
        Object olapRequestParam = type == DataSourceTypeEnum.EPM ? new EpmOlapRequestParam(moduleId)
                : type == DataSourceTypeEnum.BCM ? new BcmOlapRequestParam(moduleId) : null;
        return new DataSourceConfigModel(type, olapRequestParam);
    }
}
