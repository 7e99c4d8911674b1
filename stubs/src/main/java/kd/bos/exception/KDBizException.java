package kd.bos.exception;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class KDBizException extends KDException {
    public KDBizException(String message) {
        super(message);
    }
}
