// Stand-in for the outside iaik.asn1 package: the error of a wrong encoding, a plain checked
// exception (no outside work).
package iaik.asn1;

/**
 * Thrown when data is not the ASN.1 structure expected.
 */
public class CodingException extends Exception {

    public CodingException(String message) {
        super(message);
    }
}
