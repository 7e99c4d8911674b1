/*
 * Data check run mode code; eq returns true only when the given code equals "2", and false for
 * null.
 */
package kd.macc.faf.bservice.check;

/**
 * 数据校验执行方式
 */
public enum DataCheckRunModeEnum {
    AUTO_BY_REPLENISH_DATA("2");

    private final String code;

    DataCheckRunModeEnum(String code) {
        this.code = code;
    }

    public boolean eq(String code) {
        return this.code.equals(code);
    }
}
