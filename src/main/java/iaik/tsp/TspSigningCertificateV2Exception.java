package iaik.tsp;

/**
 * Thrown when the SigningCertificateV2 attribute cannot be made.
 */
public class TspSigningCertificateV2Exception extends TspSigningException {

    /**
     * @param cause the exception that caused this one
     * @param message the reason
     */
    public TspSigningCertificateV2Exception(Throwable cause, String message) {
        super(message);
        initCause(cause);
    }
}
