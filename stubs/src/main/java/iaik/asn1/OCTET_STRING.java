// Stand-in for the outside iaik.asn1 package: an ASN.1 OCTET STRING, DER work by BouncyCastle.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;

/**
 * ASN.1 OCTET STRING; its value is a byte[].
 */
public class OCTET_STRING extends ASN1Object {

    public OCTET_STRING(byte[] value) {
        super(new DEROctetString(value));
    }

    public Object getValue() {
        return ((ASN1OctetString) primitive).getOctets();
    }
}
