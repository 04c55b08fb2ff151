// Stand-in for the outside iaik.x509 package: the error of a wrong extension, a plain checked
// exception (no outside work).
package iaik.x509;

/**
 * Thrown when an X.509 extension cannot be read or written.
 */
public class X509ExtensionException extends Exception {

    public X509ExtensionException(String message) {
        super(message);
    }
}
