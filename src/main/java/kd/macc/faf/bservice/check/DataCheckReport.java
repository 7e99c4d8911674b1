/*
 * Keeps a data check report record together with its analysis model and check rule in final
 * fields, so DataCheckReportRunnable reads all three from one object.
 */
package kd.macc.faf.bservice.check;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 数据校验报告：报告、分析模型、校验规则
 */
public class DataCheckReport {

    /**
     * The report record whose entryentity rows each check run rewrites.
     */
    private final DynamicObject report;

    private final DynamicObject model;

    private final DynamicObject rule;

    public DataCheckReport(DynamicObject report, DynamicObject model, DynamicObject rule) {
        this.report = report;
        this.model = model;
        this.rule = rule;
    }

    public DynamicObject getReport() {
        return report;
    }

    public DynamicObject getModel() {
        return model;
    }

    public DynamicObject getRule() {
        return rule;
    }
}
