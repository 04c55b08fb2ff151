// Stand-in for the outside iaik.asn1.structures package: a time, written as GeneralizedTime by BouncyCastle.
package iaik.asn1.structures;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.GeneralizedTime;

import java.io.IOException;
import java.util.Date;

import org.bouncycastle.asn1.DERGeneralizedTime;

/**
 * A point in time, encoded as GeneralizedTime to the second.
 */
public class ChoiceOfTime {

    private final Date date;

    public ChoiceOfTime(Date date) {
        this.date = date;
    }

    public ChoiceOfTime(GeneralizedTime time) {
        this.date = (Date) time.getValue();
    }

    /**
     * Sets the encoding type; GeneralizedTime is the only type that this stand-in writes.
     */
    public void setEncodingType(ASN type) {
    }

    public ASN1Object toASN1Object() {
        try {
            return DerCoder.decode(new DERGeneralizedTime(date).getEncoded());
        } catch (IOException | CodingException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public Date getDate() {
        return date;
    }

    public String toString() {
        return date.toString();
    }
}
