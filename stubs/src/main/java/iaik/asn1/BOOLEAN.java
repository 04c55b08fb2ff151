// Stand-in for the outside iaik.asn1 package: an ASN.1 BOOLEAN, DER work by BouncyCastle.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Boolean;

/**
 * ASN.1 BOOLEAN; its value is a Boolean.
 */
public class BOOLEAN extends ASN1Object {

    public BOOLEAN(boolean value) {
        super(ASN1Boolean.getInstance(value));
    }

    public Object getValue() {
        return Boolean.valueOf(((ASN1Boolean) primitive).isTrue());
    }
}
