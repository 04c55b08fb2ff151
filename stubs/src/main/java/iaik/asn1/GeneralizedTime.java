// Stand-in for the outside iaik.asn1 package: an ASN.1 GeneralizedTime, DER work by BouncyCastle.
package iaik.asn1;

import java.text.ParseException;

import org.bouncycastle.asn1.ASN1GeneralizedTime;

/**
 * A decoded ASN.1 GeneralizedTime; its value is a java.util.Date.
 */
public class GeneralizedTime extends ASN1Object {

    GeneralizedTime(ASN1GeneralizedTime time) {
        super(time);
    }

    public Object getValue() {
        try {
            return ((ASN1GeneralizedTime) primitive).getDate();
        } catch (ParseException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
