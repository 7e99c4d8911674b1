/*
 * Deletes the pa_dimensionmapping rows whose dimension is among the given ids and whose
 * fromservice equals the service's code, leaving mappings from other services untouched.
 */
package kd.macc.faf.handle;

import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.macc.faf.enums.OlapFromServiceEnum;

/**
 * 数据导入
 */
public class DataImportFactoryBuilder {

    /**
     * 删除这些维度来自该来源服务的维度映射
     */
    public static void deleteDimensionMapping(OlapFromServiceEnum fromService, Set<Long> dimensionIds) {
        QFilter qFilter = new QFilter("dimension", "in", dimensionIds);
        qFilter.and("fromservice", "=", fromService.getCode());
        DeleteServiceHelper.delete("pa_dimensionmapping", qFilter.toArray());
    }
}
