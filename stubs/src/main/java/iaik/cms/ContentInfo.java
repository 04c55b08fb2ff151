// Stand-in for the outside iaik.cms package: a CMS ContentInfo, encoded by BouncyCastle (through iaik.asn1).
package iaik.cms;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CON_SPEC;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ContentInfo ::= SEQUENCE { contentType ContentType, content [0] EXPLICIT ANY DEFINED BY contentType }.
 * Content of a registered type is decoded into a new instance of the class registered for it;
 * content of another type is not decoded.
 */
public class ContentInfo {

    private static final Map<ObjectID, Class<?>> TYPES = new ConcurrentHashMap<>();

    static {
        register(ObjectID.cms_signedData, SignedData.class);
    }

    private ObjectID contentType;
    private Content content;

    public ContentInfo(Content content) {
        setContent(content);
    }

    public ContentInfo(ASN1Object obj) throws CMSParsingException {
        if (!obj.isA(ASN.SEQUENCE) || ((SEQUENCE) obj).countComponents() < 1
            || ((SEQUENCE) obj).countComponents() > 2 || !((SEQUENCE) obj).getComponentAt(0).isA(ASN.ObjectID)) {
            throw new CMSParsingException("No ContentInfo");
        }
        SEQUENCE s = (SEQUENCE) obj;
        contentType = (ObjectID) s.getComponentAt(0);
        Class<?> type = TYPES.get(contentType);
        if (s.countComponents() == 2 && type != null) {
            ASN1Object tagged = s.getComponentAt(1);
            if (!tagged.isA(ASN.CON_SPEC) || tagged.getAsnType().getTag() != 0) {
                throw new CMSParsingException("No [0] content in ContentInfo");
            }
            try {
                content = (Content) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new CMSParsingException("Cannot create content of type " + contentType + ": " + e);
            }
            content.decode((ASN1Object) ((CON_SPEC) tagged).getValue());
        }
    }

    /**
     * Registers the Content class that content of the given type is decoded into.
     */
    public static void register(ObjectID contentType, Class contentClass) {
        TYPES.put(contentType, contentClass);
    }

    public void setContent(Content content) {
        this.content = content;
        this.contentType = content.getContentType();
    }

    public Content getContent() {
        return content;
    }

    public ObjectID getContentType() {
        return contentType;
    }

    public ASN1Object toASN1Object() throws CMSException {
        SEQUENCE s = new SEQUENCE();
        s.addComponent(contentType);
        s.addComponent(new CON_SPEC(0, content.toASN1Object(), false));
        return s;
    }
}
