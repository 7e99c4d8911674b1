package kd.macc.faf.fas;

/**
 * 指标常量
 */
public class FAFIndexConstants {
    /** 精度为空时保存用的占位值 */
    public static final Integer EMPTY_PRECISION = -1;
}
