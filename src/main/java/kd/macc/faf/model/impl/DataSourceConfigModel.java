/*
 * Holds a data source's type and its request parameter, typed as Object because it is an
 * EpmOlapRequestParam, a BcmOlapRequestParam or null, depending on the type.
 */
package kd.macc.faf.model.impl;

import kd.macc.faf.enums.DataSourceTypeEnum;

/**
 * 数据源配置：类型及取数参数
 */
public class DataSourceConfigModel {

    private final DataSourceTypeEnum dataSourceTypeEnum;

    private final Object olapRequestParam;

    public DataSourceConfigModel(DataSourceTypeEnum dataSourceTypeEnum, Object olapRequestParam) {
        this.dataSourceTypeEnum = dataSourceTypeEnum;
        this.olapRequestParam = olapRequestParam;
    }

    public DataSourceTypeEnum getDataSourceTypeEnum() {
        return dataSourceTypeEnum;
    }

    public Object getOlapRequestParam() {
        return olapRequestParam;
    }
}
