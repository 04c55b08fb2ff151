// Stand-in for the outside iaik.cms package: the error of a certificate that is not there, a plain
// checked exception (no outside work).
package iaik.cms;

/**
 * Thrown when a certificate is looked for and not found.
 */
public class CertificateNotFoundException extends CMSException {

    public CertificateNotFoundException(String message) {
        super(message);
    }
}
