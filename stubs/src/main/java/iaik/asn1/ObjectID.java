// Stand-in for the outside iaik.asn1 package: an ASN.1 OBJECT IDENTIFIER, DER work by BouncyCastle.
package iaik.asn1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * ASN.1 OBJECT IDENTIFIER with a readable name; equal by the OID alone.
 */
public class ObjectID extends ASN1Object {

    /** Names given to OIDs, for OIDs read from an encoding. */
    private static final Map<String, String> NAMES = new ConcurrentHashMap<>();

    public static final ObjectID cms_signedData = new ObjectID("1.2.840.113549.1.7.2", "signedData");
    public static final ObjectID tstInfo = new ObjectID("1.2.840.113549.1.9.16.1.4", "id-ct-TSTInfo");
    public static final ObjectID signingCertificate =
        new ObjectID("1.2.840.113549.1.9.16.2.12", "signingCertificate");

    private final String name;

    public ObjectID(String oid, String name) {
        super(new ASN1ObjectIdentifier(oid));
        this.name = name;
        NAMES.putIfAbsent(oid, name);
    }

    ObjectID(ASN1ObjectIdentifier oid) {
        super(oid);
        this.name = null;
    }

    /**
     * Returns the name of this OID, or the OID itself when it has none.
     */
    public String getName() {
        String oid = (String) getValue();
        return name != null ? name : NAMES.getOrDefault(oid, oid);
    }

    public Object getValue() {
        return ((ASN1ObjectIdentifier) primitive).getId();
    }

    public boolean equals(Object obj) {
        return obj instanceof ObjectID && primitive.equals(((ObjectID) obj).primitive);
    }

    public int hashCode() {
        return primitive.hashCode();
    }

    public String toString() {
        String oid = (String) getValue();
        return oid.equals(getName()) ? oid : getName() + " (" + oid + ")";
    }
}
