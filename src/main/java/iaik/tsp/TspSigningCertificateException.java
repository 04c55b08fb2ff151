package iaik.tsp;

/**
 * Thrown when the SigningCertificate attribute cannot be made.
 */
public class TspSigningCertificateException extends TspSigningException {

    /**
     * @param cause the exception that caused this one
     * @param message the reason
     */
    public TspSigningCertificateException(Throwable cause, String message) {
        super(message);
        initCause(cause);
    }
}
