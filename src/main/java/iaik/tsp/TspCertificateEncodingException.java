package iaik.tsp;

/**
 * Thrown when the signing certificate cannot be encoded.
 */
public class TspCertificateEncodingException extends TspSigningException {

    /**
     * @param cause the exception that caused this one
     * @param message the reason
     */
    public TspCertificateEncodingException(Throwable cause, String message) {
        super(message);
        initCause(cause);
    }
}
