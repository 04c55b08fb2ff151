// Stand-in for the outside iaik.x509 package: the error of an extension that cannot be read from a
// certificate (no outside work).
package iaik.x509;

/**
 * Thrown when an extension of a certificate cannot be read.
 */
public class X509ExtensionInitException extends X509ExtensionException {

    public X509ExtensionInitException(String message) {
        super(message);
    }
}
