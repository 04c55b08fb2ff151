// Stand-in for the outside iaik.asn1 package: an ASN.1 INTEGER, DER work by BouncyCastle.
package iaik.asn1;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;

/**
 * ASN.1 INTEGER; its value is a BigInteger.
 */
public class INTEGER extends ASN1Object {

    public INTEGER(int value) {
        this(BigInteger.valueOf(value));
    }

    public INTEGER(BigInteger value) {
        super(new ASN1Integer(value));
    }

    public Object getValue() {
        return ((ASN1Integer) primitive).getValue();
    }

    public String toString() {
        return getValue().toString();
    }
}
