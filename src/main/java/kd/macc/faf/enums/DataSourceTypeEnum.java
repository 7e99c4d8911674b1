/*
 * Data source types whose code equals the constant's name; getEnum maps a stored datasource_type
 * string to its constant and returns null for an unknown or null code.
 */
package kd.macc.faf.enums;

import java.util.Arrays;

/**
 * 数据源类型
 */
public enum DataSourceTypeEnum {
    BCM("BCM"),
    EPM("EPM"),
    TEMPPORARY("TEMPPORARY"),
    INV_PERIODBALANCE("INV_PERIODBALANCE");

    private final String code;

    DataSourceTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static DataSourceTypeEnum getEnum(String code) {
        return Arrays.stream(values()).filter(value -> value.code.equals(code)).findFirst().orElse(null);
    }
}
