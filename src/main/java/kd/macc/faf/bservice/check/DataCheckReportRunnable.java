/*
 * Runs one data check. For every enabled condition of the rule, it reads that measure from each
 * row of the model's summary entity and counts the rows whose value fails the comparison. It
 * writes one result row per condition into the report's entryentity and then saves the report. A
 * missing summary form, or any exception, is passed to the callback's onFail and not thrown, so
 * setCallBack must be called before run. On success the callback is not called.
 */
package kd.macc.faf.bservice.check;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.macc.faf.util.AnalysisModelUtil;

/**
 * 执行数据校验报告：按规则中启用的校验条件统计模型汇总数据中不满足条件的行数
 */
public class DataCheckReportRunnable implements Runnable {

    private final DataCheckReport checkReport;

    /**
     * Receives failures only; it stays null until setCallBack is called.
     */
    private ICheckReportCallBack callBack;

    public DataCheckReportRunnable(DataCheckReport checkReport) {
        this.checkReport = checkReport;
    }

    public void setCallBack(ICheckReportCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            String summaryEntity = AnalysisModelUtil.buildEntityNumber(checkReport.getModel().getString("tablenumber"));
            // If the model's summary form was never created, the report is left unchanged and is
            // not saved.
            if (!MetadataDao.checkNumber(summaryEntity)) {
                callBack.onFail(checkReport, ResManager.loadKDString("分析模型未创建数据表。", "DataCheckReportRunnable_0", "macc-faf-opplugin"));
                return;
            }
            DynamicObject report = checkReport.getReport();
            // 每次执行重新生成校验结果
            DynamicObjectCollection results = report.getDynamicObjectCollection("entryentity");
            // The cleared results are persisted only by the save at the end, so a failure partway
            // through leaves the stored report as it was.
            results.clear();
            for (DynamicObject condition : checkReport.getRule().getDynamicObjectCollection("entryentity")) {
                // Conditions with checked false are skipped and get no result row.
                if (!condition.getBoolean("checked")) {
                    continue;
                }
                String measure = condition.getString("measure.number");
                String operator = condition.getString("operator");
                BigDecimal value = condition.getBigDecimal("value");
                // Reads the measure column of the summary rows with no filter and counts the rows
                // that do not satisfy "measure operator value". E.g. with ">=" and value 100, a
                // row holding 80 compares as -1, fails, and adds 1. A null measure value or a null
                // condition value ends the run through the catch.
                long failCount = QueryServiceHelper.query(summaryEntity, measure, null, null, 0).stream()
                        .filter(row -> !satisfies(row.getBigDecimal(measure).compareTo(value), operator)).count();
                // Each result copies the condition's measure, operator and value, so the report
                // shows what was checked alongside the count.
                DynamicObject result = results.addNew();
                result.set("measure", condition.get("measure"));
                result.set("operator", operator);
                result.set("value", value);
                result.set("failcount", failCount);
            }
            SaveServiceHelper.save(new DynamicObject[]{report});
        } catch (Exception ex) {
            // Any failure, including an unsupported operator thrown by satisfies, sends its
            // message to the callback, and the report is not saved.
            callBack.onFail(checkReport, ex.getMessage());
        }
    }

    /**
     * compare 为 度量值.compareTo(条件值)
     */
    private static boolean satisfies(int compare, String operator) {
        // Maps the sign of compare to the operator's truth; e.g. compare -1 is true for "<" and
        // "<>" and false for "=" and ">=".
        switch (operator) {
            case ">":
                return compare > 0;
            case ">=":
                return compare >= 0;
            case "=":
                return compare == 0;
            case "<=":
                return compare <= 0;
            case "<":
                return compare < 0;
            case "<>":
                return compare != 0;
            default:
                // An unknown operator throws, and run turns that into a single onFail call for the
                // whole report.
                throw new KDBizException(String.format(ResManager.loadKDString("不支持的比较符%s。", "DataCheckReportRunnable_1", "macc-faf-opplugin"), operator));
        }
    }
}
