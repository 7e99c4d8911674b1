package kd.bos.dataentity.utils;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }
}
