package iaik.tsp;

import java.security.cert.CertificateException;

/**
 * Thrown when a certificate cannot be checked against the signer of a token.
 */
public class TspSignerCertificateException extends CertificateException {

    /**
     * @param cause the exception that caused this one
     * @param message the reason
     */
    public TspSignerCertificateException(Throwable cause, String message) {
        super(message, cause);
    }
}
