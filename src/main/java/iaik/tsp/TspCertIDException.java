package iaik.tsp;

/**
 * Thrown when the SigningCertificate attribute of a token cannot be read.
 */
public class TspCertIDException extends iaik.asn1.CodingException {

    /**
     * @param cause the exception that caused this one
     * @param message the reason
     */
    public TspCertIDException(Throwable cause, String message) {
        super(message);
        initCause(cause);
    }
}
