// Stand-in for the outside iaik.asn1 package: ASN.1 type tags; the DER work is BouncyCastle's.
package iaik.asn1;

/**
 * An ASN.1 type: its tag class and tag number.
 */
public class ASN {

    static final int UNIVERSAL = 0x00;
    static final int CONTEXT = 0x80;

    public static final ASN BOOLEAN = new ASN(UNIVERSAL, 1);
    public static final ASN INTEGER = new ASN(UNIVERSAL, 2);
    public static final ASN BIT_STRING = new ASN(UNIVERSAL, 3);
    public static final ASN OCTET_STRING = new ASN(UNIVERSAL, 4);
    public static final ASN ObjectID = new ASN(UNIVERSAL, 6);
    public static final ASN UTF8String = new ASN(UNIVERSAL, 12);
    public static final ASN SEQUENCE = new ASN(UNIVERSAL, 16);
    public static final ASN GeneralizedTime = new ASN(UNIVERSAL, 24);
    /** Any context-specific type [n]. */
    public static final ASN CON_SPEC = new ASN(CONTEXT, -1);

    final int tagClass;
    private final int tag;

    ASN(int tagClass, int tag) {
        this.tagClass = tagClass;
        this.tag = tag;
    }

    /**
     * Returns the tag number; for a context-specific type [n] it is n.
     */
    public int getTag() {
        return tag;
    }

    public boolean equals(Object obj) {
        return obj instanceof ASN && ((ASN) obj).tagClass == tagClass && ((ASN) obj).tag == tag;
    }

    public int hashCode() {
        return tagClass * 31 + tag;
    }
}
