/*
 * Assembles a DataCheckReport from a stored report record by loading the analysis model named by
 * its model_id and the faf_datacheckrule record named by its rule_id.
 */
package kd.macc.faf.bservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.macc.faf.bservice.check.DataCheckReport;
import kd.macc.faf.helper.FAFAnalysisModelHelper;

/**
 * 业务对象的构建
 */
public class BusinessDynamicFactory {

    public static DataCheckReport createDataCheckReport(DynamicObject report) {
        return new DataCheckReport(report, FAFAnalysisModelHelper.loadAnalysisModel(report.getLong("model_id")),
                BusinessDataServiceHelper.loadSingle(report.get("rule_id"), "faf_datacheckrule"));
    }
}
