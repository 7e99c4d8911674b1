package kd.bos.logging;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class LogFactory {
    public static Log getLog(Class<?> owner) {
        return (message, throwable) -> System.err.println(owner.getSimpleName() + ": " + message + " " + throwable);
    }
}
