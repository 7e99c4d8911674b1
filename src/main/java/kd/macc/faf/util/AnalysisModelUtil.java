/*
 * Derives the form numbers of a model's data tables; e.g. table number "FAF01" gives summary
 * fafmodel_faf01 and detail fafmodel_faf01_detail.
 */
package kd.macc.faf.util;

/**
 * 分析模型数据表（汇总表、明细表）的实体编码
 */
public class AnalysisModelUtil {

    private static final String ENTITY_PREFIX = "fafmodel_";

    private static final String DETAIL_SUFFIX = "_detail";

    public static String buildEntityNumber(String tableNumber) {
        return ENTITY_PREFIX + tableNumber.toLowerCase();
    }

    public static String buildDetailEntityNumber(String tableNumber) {
        return buildEntityNumber(tableNumber) + DETAIL_SUFFIX;
    }
}
