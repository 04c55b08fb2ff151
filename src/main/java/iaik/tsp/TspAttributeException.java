package iaik.tsp;

/**
 * Thrown when the signed attributes cannot be put together.
 */
public class TspAttributeException extends TspSigningException {

    /**
     * @param cause the exception that caused this one
     * @param message the reason
     */
    public TspAttributeException(Throwable cause, String message) {
        super(message);
        initCause(cause);
    }
}
