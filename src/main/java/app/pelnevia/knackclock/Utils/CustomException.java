/*
 * Unchecked exception, so callers need not declare or catch it; its five constructors pass their
 * arguments straight to the matching RuntimeException constructors.
 */
package app.pelnevia.knackclock.Utils;

public class CustomException extends RuntimeException {

    public CustomException() {
    }

    public CustomException(String message) {
        super(message);
    }

    public CustomException(String message, Throwable cause) {
        super(message, cause);
    }

    public CustomException(Throwable cause) {
        super(cause);
    }

    public CustomException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
