package iaik.tsp;

/**
 * Thrown when the KeyUsage extension of the TSA certificate cannot be read.
 */
public class TspKeyUsageException extends TspVerificationException {

    /**
     * @param cause the exception that caused this one
     * @param message the reason
     */
    public TspKeyUsageException(Throwable cause, String message) {
        super(message);
        initCause(cause);
    }
}
