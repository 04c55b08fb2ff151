// Stand-in for the outside iaik.asn1.structures package: an attribute value with its type; its
// ASN.1 is encoded by BouncyCastle.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;

/**
 * The value of an attribute, with the attribute type it belongs to. Values read from an encoding
 * are of this class and hold their ASN.1.
 */
public class AttributeValue {

    private final ObjectID type;
    private final ASN1Object value;

    public AttributeValue(ObjectID type, ASN1Object value) {
        this.type = type;
        this.value = value;
    }

    public ObjectID getAttributeType() {
        return type;
    }

    public ASN1Object toASN1Object() {
        return value;
    }
}
