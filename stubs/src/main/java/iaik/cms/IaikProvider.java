// Stand-in for the outside iaik.cms package: the maker's own JCA provider, replaced here by BouncyCastle's.
package iaik.cms;

/**
 * The provider selected by the name "IAIK"; this stand-in takes BouncyCastle's JCA provider
 * ("BC", installed by iaik.tsp.TspInitializer) in its place.
 */
public class IaikProvider extends SecurityProvider {

    public IaikProvider() {
        super("BC");
    }
}
