/*
 * Receives a report that failed to run and the failure message from DataCheckReportRunnable.
 */
package kd.macc.faf.bservice.check;

/**
 * 数据校验报告执行回调
 */
public interface ICheckReportCallBack {

    void onFail(DataCheckReport report, String message);
}
