// Stand-in for the outside iaik.asn1 package: DER encoding and decoding, handed to BouncyCastle.
package iaik.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * Encodes ASN.1 values as DER and decodes them.
 */
public class DerCoder {

    private DerCoder() {
    }

    public static byte[] encode(ASN1Object object) {
        try {
            return object.toASN1Primitive().getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public static ASN1Object decode(byte[] encoded) throws CodingException {
        try {
            return ASN1Object.of(ASN1Primitive.fromByteArray(encoded));
        } catch (IOException | RuntimeException e) {
            throw new CodingException("Cannot decode: " + e.getMessage());
        }
    }

    public static ASN1Object decode(InputStream in) throws CodingException, IOException {
        ASN1Primitive p;
        try {
            p = new ASN1InputStream(in).readObject();
        } catch (RuntimeException e) {
            throw new CodingException("Cannot decode: " + e.getMessage());
        }
        if (p == null) {
            throw new CodingException("No data to decode");
        }
        return ASN1Object.of(p);
    }
}
