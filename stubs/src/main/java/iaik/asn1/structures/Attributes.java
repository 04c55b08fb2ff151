// Stand-in for the outside iaik.asn1.structures package: a list of attributes, a plain Java list
// (no outside work).
package iaik.asn1.structures;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of attributes.
 */
public class Attributes {

    private final List<Attribute> attributes = new ArrayList<>();

    public void addAttribute(Attribute attribute) {
        attributes.add(attribute);
    }

    public Attribute[] toArray() {
        return attributes.toArray(new Attribute[0]);
    }
}
