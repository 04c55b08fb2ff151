// Stand-in for the outside iaik.asn1 package: an ASN.1 value held as a BouncyCastle primitive.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ASN1UTF8String;
import org.bouncycastle.asn1.BERTags;

/**
 * An ASN.1 value; BouncyCastle reads it as an ASN1Encodable. Types that this package has no
 * class for stay as they were decoded.
 */
public abstract class ASN1Object implements ASN1Encodable {

    /** The value as BouncyCastle holds it. */
    ASN1Primitive primitive;

    ASN1Object(ASN1Primitive primitive) {
        this.primitive = primitive;
    }

    /**
     * Returns the ASN.1 type of this value.
     */
    public ASN getAsnType() {
        int first = DerCoder.encode(this)[0] & 0xff;
        return new ASN(first & 0xc0, first & 0x1f);
    }

    /**
     * Tells whether this value is of the given type; {@link ASN#CON_SPEC} matches any [n].
     */
    public boolean isA(ASN type) {
        ASN own = getAsnType();
        return type == ASN.CON_SPEC ? own.tagClass == ASN.CONTEXT : own.equals(type);
    }

    /**
     * Returns the Java value of this ASN.1 value.
     */
    public Object getValue() {
        return primitive;
    }

    public ASN1Primitive toASN1Primitive() {
        return primitive;
    }

    /**
     * Wraps a decoded BouncyCastle value into the class of this package that fits it.
     */
    static ASN1Object of(ASN1Encodable encodable) {
        ASN1Primitive p = encodable.toASN1Primitive();
        if (p instanceof ASN1Sequence) {
            SEQUENCE s = new SEQUENCE();
            for (ASN1Encodable e : (ASN1Sequence) p) {
                s.addComponent(of(e));
            }
            return s;
        }
        if (p instanceof ASN1TaggedObject && ((ASN1TaggedObject) p).getTagClass() == BERTags.CONTEXT_SPECIFIC) {
            return new CON_SPEC((ASN1TaggedObject) p);
        }
        if (p instanceof ASN1Integer) {
            return new INTEGER(((ASN1Integer) p).getValue());
        }
        if (p instanceof ASN1Boolean) {
            return new BOOLEAN(((ASN1Boolean) p).isTrue());
        }
        if (p instanceof ASN1OctetString) {
            return new OCTET_STRING(((ASN1OctetString) p).getOctets());
        }
        if (p instanceof ASN1UTF8String) {
            return new UTF8String(((ASN1UTF8String) p).getString());
        }
        if (p instanceof ASN1BitString) {
            return new BIT_STRING((ASN1BitString) p);
        }
        if (p instanceof ASN1ObjectIdentifier) {
            return new ObjectID((ASN1ObjectIdentifier) p);
        }
        if (p instanceof ASN1GeneralizedTime) {
            return new GeneralizedTime((ASN1GeneralizedTime) p);
        }
        return new ASN1Object(p) { };
    }

}
