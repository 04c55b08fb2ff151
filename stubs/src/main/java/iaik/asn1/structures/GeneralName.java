// Stand-in for the outside iaik.asn1.structures package: a GeneralName, read and written by BouncyCastle.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;

import java.io.IOException;

/**
 * GeneralName ::= CHOICE { otherName [0], rfc822Name [1], dNSName [2], ..., directoryName [4], ... }.
 */
public class GeneralName {

    private final org.bouncycastle.asn1.x509.GeneralName name;

    public GeneralName(ASN1Object obj) throws CodingException {
        try {
            name = org.bouncycastle.asn1.x509.GeneralName.getInstance(obj.toASN1Primitive());
        } catch (RuntimeException e) {
            throw new CodingException("No GeneralName: " + e.getMessage());
        }
    }

    public ASN1Object toASN1Object() throws CodingException {
        try {
            return DerCoder.decode(name.getEncoded());
        } catch (IOException e) {
            throw new CodingException(e.getMessage());
        }
    }

    public String toString() {
        return name.toString();
    }
}
