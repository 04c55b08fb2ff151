package iaik.tsp;

/**
 * Thrown when the SigningCertificateV2 attribute of a token cannot be read.
 */
public class TspCertIDv2Exception extends iaik.asn1.CodingException {

    /**
     * @param cause the exception that caused this one
     * @param message the reason
     */
    public TspCertIDv2Exception(Throwable cause, String message) {
        super(message);
        initCause(cause);
    }
}
