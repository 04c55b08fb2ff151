// Stand-in for the outside iaik.asn1 package: an ASN.1 UTF8String, DER work by BouncyCastle.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1UTF8String;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * ASN.1 UTF8String; its value is a String.
 */
public class UTF8String extends ASN1Object {

    public UTF8String(String value) {
        super(new DERUTF8String(value));
    }

    public Object getValue() {
        return ((ASN1UTF8String) primitive).getString();
    }
}
