// Stand-in for the outside iaik.asn1.structures package: an attribute: a type and its values, which
// BouncyCastle encodes (see iaik.cms.SignerInfo).
package iaik.asn1.structures;

import iaik.asn1.ObjectID;

/**
 * Attribute ::= SEQUENCE { attrType OBJECT IDENTIFIER, attrValues SET OF AttributeValue }.
 */
public class Attribute {

    private final AttributeValue[] values;

    /**
     * Creates an attribute of the values' type.
     */
    public Attribute(AttributeValue... values) {
        this.values = values;
    }

    public ObjectID getType() {
        return values[0].getAttributeType();
    }

    public AttributeValue[] getAttributeValues() {
        return values;
    }
}
