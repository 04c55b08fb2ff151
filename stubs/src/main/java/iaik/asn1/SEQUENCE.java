// Stand-in for the outside iaik.asn1 package: an ASN.1 SEQUENCE, DER work by BouncyCastle.
package iaik.asn1;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * ASN.1 SEQUENCE of components; its value is the array of components.
 */
public class SEQUENCE extends ASN1Object {

    private final List<ASN1Object> components = new ArrayList<>();

    public SEQUENCE() {
        super(null);
    }

    public void addComponent(ASN1Object component) {
        components.add(component);
    }

    public int countComponents() {
        return components.size();
    }

    public ASN1Object getComponentAt(int index) {
        return components.get(index);
    }

    public ASN getAsnType() {
        return ASN.SEQUENCE;
    }

    public Object getValue() {
        return components.toArray(new ASN1Object[0]);
    }

    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (ASN1Object c : components) {
            v.add(c.toASN1Primitive());
        }
        return new DERSequence(v);
    }
}
