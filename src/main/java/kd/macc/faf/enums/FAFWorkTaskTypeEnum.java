/*
 * Background task kinds passed to FAFTableUtil.createOrDropTable; only table creation is defined.
 */
package kd.macc.faf.enums;

/**
 * 分析模型后台任务类型
 */
public enum FAFWorkTaskTypeEnum {
    Create_Table_Task
}
