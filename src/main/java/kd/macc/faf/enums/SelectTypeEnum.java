/*
 * Ways a measure mapping takes its value, stored as codes "1" to "4"; getEnum returns the matching
 * constant, or null for any other code, null included.
 */
package kd.macc.faf.enums;

import java.util.Arrays;

/**
 * 度量映射取值方式：数据源度量、常量、条件取值、数据源维度
 */
public enum SelectTypeEnum {
    MEASUREFIELD("1"),
    CONSTANT("2"),
    CONDITION("3"),
    DIMMEASUREFIELD("4");

    private final String code;

    SelectTypeEnum(String code) {
        this.code = code;
    }

    public static SelectTypeEnum getEnum(String code) {
        return Arrays.stream(values()).filter(value -> value.code.equals(code)).findFirst().orElse(null);
    }
}
