// Stand-in for the outside iaik.cms package: a named JCA provider for digests and signatures,
// handed to the JCA.
package iaik.cms;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;

/**
 * The JCA provider that digests and signatures are taken from; with no name, the default lookup
 * over all installed providers.
 */
public class SecurityProvider {

    private final String name;

    public SecurityProvider(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    MessageDigest getMessageDigest(String algorithm) throws NoSuchAlgorithmException {
        try {
            return name == null ? MessageDigest.getInstance(algorithm) : MessageDigest.getInstance(algorithm, name);
        } catch (NoSuchProviderException e) {
            throw new NoSuchAlgorithmException(e.getMessage());
        }
    }

    Signature getSignature(String algorithm) throws NoSuchAlgorithmException {
        try {
            return name == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, name);
        } catch (NoSuchProviderException e) {
            throw new NoSuchAlgorithmException(e.getMessage());
        }
    }
}
