// Stand-in for the outside iaik.cms.attributes package: the content-type attribute value, encoded
// by BouncyCastle.
package iaik.cms.attributes;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AttributeValue;

/**
 * ContentType ::= OBJECT IDENTIFIER, the value of the content-type attribute (1.2.840.113549.1.9.3).
 */
public class CMSContentType extends AttributeValue {

    private static final ObjectID CONTENT_TYPE = new ObjectID("1.2.840.113549.1.9.3", "contentType");

    public CMSContentType(ObjectID contentType) {
        super(CONTENT_TYPE, contentType);
    }
}
