/*
 * Dimension kinds stored as codes "1" to "3"; eqScene tells whether a stored code belongs to this
 * constant.
 */
package kd.macc.faf.enums;

/**
 * 分析维度类型：维度表（基础资料）、辅助资料、枚举
 */
public enum FAFDimensionTypeEnum {
    DATABASE("1"),
    ASSISTANTDATA("2"),
    DENUMS("3");

    private final String code;

    FAFDimensionTypeEnum(String code) {
        this.code = code;
    }

    public boolean eqScene(String code) {
        return this.code.equals(code);
    }
}
