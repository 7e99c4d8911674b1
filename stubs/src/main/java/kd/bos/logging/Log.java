package kd.bos.logging;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public interface Log {
    void error(String message, Throwable throwable);
}
