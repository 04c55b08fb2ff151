// Stand-in for the outside iaik.asn1 package: a context-specific [n] value, DER work by BouncyCastle.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERTags;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * A context-specific [n] value. Implicit tagging replaces the value's own tag by [n]; explicit
 * tagging wraps it.
 */
public class CON_SPEC extends ASN1Object {

    private final int tag;
    private ASN1Object value;
    private boolean implicitlyTagged;
    /** The tagged object as decoded, or null for one made here. */
    private final ASN1TaggedObject decoded;

    public CON_SPEC(int tag, ASN1Object value, boolean implicitlyTagged) {
        super(null);
        this.tag = tag;
        this.value = value;
        this.implicitlyTagged = implicitlyTagged;
        this.decoded = null;
    }

    CON_SPEC(ASN1TaggedObject tagged) {
        super(tagged);
        this.tag = tagged.getTagNo();
        this.decoded = tagged;
        // a primitive [n] can only be an implicitly tagged value
        this.implicitlyTagged = !isConstructed();
    }

    private boolean isConstructed() {
        return (DerCoder.encode(this)[0] & 0x20) != 0;
    }

    public boolean isImplicitlyTagged() {
        return implicitlyTagged;
    }

    /**
     * Reads the contents of a decoded [n] as a value of the given universal type.
     */
    public void forceImplicitlyTagged(ASN type) {
        if (decoded != null) {
            value = of(decoded.getBaseUniversal(false, type.getTag()));
            implicitlyTagged = true;
        }
    }

    /**
     * Returns the tagged value; for a decoded constructed [n] not forced to a type, its one inner
     * element.
     */
    public Object getValue() {
        if (value == null) {
            value = of(isConstructed() ? decoded.getExplicitBaseObject()
                : decoded.getBaseUniversal(false, BERTags.OCTET_STRING));
        }
        return value;
    }

    public ASN getAsnType() {
        return new ASN(ASN.CONTEXT, tag);
    }

    public ASN1Primitive toASN1Primitive() {
        return decoded != null ? decoded : new DERTaggedObject(!implicitlyTagged, tag, value.toASN1Primitive());
    }
}
