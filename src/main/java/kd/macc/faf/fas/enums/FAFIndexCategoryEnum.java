/*
 * Index category codes; eq returns true only for "2", the category whose formula
 * FAFIndexDynamicObject checks.
 */
package kd.macc.faf.fas.enums;

/**
 * 指标类别：复合指标按计算公式取数
 */
public enum FAFIndexCategoryEnum {
    COMPOSITE("2");

    private final String code;

    FAFIndexCategoryEnum(String code) {
        this.code = code;
    }

    public boolean eq(String code) {
        return this.code.equals(code);
    }
}
