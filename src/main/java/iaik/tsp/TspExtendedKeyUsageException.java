package iaik.tsp;

/**
 * Thrown when the ExtendedKeyUsage extension of the TSA certificate cannot be read.
 */
public class TspExtendedKeyUsageException extends TspVerificationException {

    /**
     * @param cause the exception that caused this one
     * @param message the reason
     */
    public TspExtendedKeyUsageException(Throwable cause, String message) {
        super(message);
        initCause(cause);
    }
}
