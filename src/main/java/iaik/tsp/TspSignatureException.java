package iaik.tsp;

/**
 * Thrown when the signature of a token does not verify.
 */
public class TspSignatureException extends TspVerificationException {

    /**
     * @param cause the exception that caused this one
     * @param message the reason
     */
    public TspSignatureException(Throwable cause, String message) {
        super(message);
        initCause(cause);
    }
}
