package iaik.tsp;

/**
 * Thrown when the certificate to verify a token with cannot be read.
 */
public class TspCertificateException extends TspVerificationException {

    /**
     * @param cause the exception that caused this one
     * @param message the reason
     */
    public TspCertificateException(Throwable cause, String message) {
        super(message);
        initCause(cause);
    }
}
