// Stand-in for the outside iaik.asn1.structures package: an AlgorithmIdentifier, encoded by
// BouncyCastle; its name goes to the JCA.
package iaik.asn1.structures;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }.
 * Its name is the JCA name of the algorithm.
 */
public class AlgorithmID {

    public static final AlgorithmID sha1 = new AlgorithmID(new ObjectID("1.3.14.3.2.26", "SHA-1"));
    public static final AlgorithmID sha = new AlgorithmID(new ObjectID("1.3.14.3.2.18", "SHA"));
    public static final AlgorithmID sha256 =
        new AlgorithmID(new ObjectID("2.16.840.1.101.3.4.2.1", "SHA-256"));

    private final ObjectID algorithm;
    /** The parameters, or null when absent. */
    private final ASN1Object parameters;

    private AlgorithmID(ObjectID algorithm) {
        this.algorithm = algorithm;
        this.parameters = null;
    }

    /**
     * Reads an AlgorithmIdentifier SEQUENCE.
     */
    public AlgorithmID(ASN1Object obj) throws CodingException {
        if (!obj.isA(ASN.SEQUENCE) || ((SEQUENCE) obj).countComponents() < 1
            || ((SEQUENCE) obj).countComponents() > 2 || !((SEQUENCE) obj).getComponentAt(0).isA(ASN.ObjectID)) {
            throw new CodingException("No AlgorithmIdentifier");
        }
        SEQUENCE s = (SEQUENCE) obj;
        algorithm = (ObjectID) s.getComponentAt(0);
        parameters = s.countComponents() == 2 ? s.getComponentAt(1) : null;
    }

    public ASN1Object toASN1Object() {
        SEQUENCE s = new SEQUENCE();
        s.addComponent(algorithm);
        if (parameters != null) {
            s.addComponent(parameters);
        }
        return s;
    }

    public ObjectID getAlgorithm() {
        return algorithm;
    }

    /**
     * Returns the JCA name of the algorithm (the OID where it has no name).
     */
    public String getName() {
        return algorithm.getName();
    }

    public boolean equals(Object obj) {
        return obj instanceof AlgorithmID && algorithm.equals(((AlgorithmID) obj).algorithm);
    }

    public int hashCode() {
        return algorithm.hashCode();
    }

    public String toString() {
        return getName();
    }
}
