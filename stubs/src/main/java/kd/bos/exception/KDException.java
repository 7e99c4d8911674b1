package kd.bos.exception;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class KDException extends RuntimeException {
    public KDException(String message) {
        super(message);
    }
}
