// Stand-in for the outside iaik.cms package: CMS content of some type, an interface (no outside work).
package iaik.cms;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;

/**
 * The content of a ContentInfo.
 */
public interface Content {

    ObjectID getContentType();

    void decode(ASN1Object obj) throws CMSParsingException;

    ASN1Object toASN1Object() throws CMSException;
}
