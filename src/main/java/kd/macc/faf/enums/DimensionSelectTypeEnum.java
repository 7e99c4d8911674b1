/*
 * Ways a dimension mapping takes its value, stored as "1" or "2"; getEnumByCode returns the
 * matching constant, or null when the code matches neither.
 */
package kd.macc.faf.enums;

import java.util.Arrays;

/**
 * 维度映射取值方式：数据源维度、映射关系
 */
public enum DimensionSelectTypeEnum {
    SOURCE_DIMENSION("1"),
    MAPPING("2");

    private final String code;

    DimensionSelectTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static DimensionSelectTypeEnum getEnumByCode(String code) {
        return Arrays.stream(values()).filter(value -> value.code.equals(code)).findFirst().orElse(null);
    }
}
