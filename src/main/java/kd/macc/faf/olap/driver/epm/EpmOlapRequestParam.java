/*
 * Request parameter for EPM sources, carrying the data source's moduleid.
 */
package kd.macc.faf.olap.driver.epm;

/**
 * EPM 取数参数
 */
public class EpmOlapRequestParam {

    private final Long moduleId;

    public EpmOlapRequestParam(Long moduleId) {
        this.moduleId = moduleId;
    }

    public Long getModuleId() {
        return moduleId;
    }
}
