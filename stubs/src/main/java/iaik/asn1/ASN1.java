// Stand-in for the outside iaik.asn1 package: a DER encoding and the value it holds, decoded by
// BouncyCastle (through DerCoder).
package iaik.asn1;

/**
 * A DER encoding, decoded once.
 */
public class ASN1 {

    private final ASN1Object object;

    public ASN1(byte[] encoded) throws CodingException {
        object = DerCoder.decode(encoded);
    }

    public ASN1Object toASN1Object() {
        return object;
    }
}
