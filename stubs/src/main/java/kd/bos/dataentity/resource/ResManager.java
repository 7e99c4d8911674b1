package kd.bos.dataentity.resource;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class ResManager {
    /** The stand-in has no language packs: the text given is the text shown. */
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
