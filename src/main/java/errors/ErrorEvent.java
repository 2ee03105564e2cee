package errors;

/** An error reported by the player's decoder. */
public class ErrorEvent {
    public final String message;
    /**
     * Null when the error came with a message only.
     */
    public final Throwable cause;

    public ErrorEvent(String message) {
        this(message, null);
    }

    public ErrorEvent(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }
}
