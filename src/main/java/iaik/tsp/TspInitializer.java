package iaik.tsp;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The setup of this package: installs the JCA provider that digests, signatures and the
 * provider name "IAIK" rely on.
 */
public class TspInitializer {

    /**
     * Installs the BouncyCastle JCA provider when it is not installed yet; later calls do
     * nothing.
     */
    public static synchronized void init() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
}
