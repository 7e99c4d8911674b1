package kd.bos.util;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class StringUtils extends kd.bos.dataentity.utils.StringUtils {
}
