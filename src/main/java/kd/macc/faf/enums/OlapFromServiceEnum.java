/*
 * Multidimensional source service; getCode gives the value matched against a dimension mapping's
 * fromservice field.
 */
package kd.macc.faf.enums;

/**
 * 多维数据来源服务
 */
public enum OlapFromServiceEnum {
    EPM("EPM");

    private final String code;

    OlapFromServiceEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
