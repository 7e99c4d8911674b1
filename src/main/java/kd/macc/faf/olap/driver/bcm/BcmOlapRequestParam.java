/*
 * Request parameter for BCM sources, carrying the data source's moduleid.
 */
package kd.macc.faf.olap.driver.bcm;

/**
 * BCM 取数参数
 */
public class BcmOlapRequestParam {

    private final Long moduleId;

    public BcmOlapRequestParam(Long moduleId) {
        this.moduleId = moduleId;
    }

    public Long getModuleId() {
        return moduleId;
    }
}
