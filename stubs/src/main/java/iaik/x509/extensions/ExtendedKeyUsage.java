// Stand-in for the outside iaik.x509.extensions package: the ExtendedKeyUsage extension, read by BouncyCastle.
package iaik.x509.extensions;

import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionInitException;

import java.io.IOException;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;

/**
 * ExtendedKeyUsage ::= SEQUENCE SIZE (1..MAX) OF KeyPurposeId.
 */
public class ExtendedKeyUsage extends V3Extension {

    public static final ObjectID oid = new ObjectID("2.5.29.37", "ExtendedKeyUsage");
    public static final ObjectID timeStamping = new ObjectID("1.3.6.1.5.5.7.3.8", "timeStamping");

    private final ObjectID[] keyPurposeIDs;

    /**
     * Reads the extension from a certificate's extension.
     */
    public ExtendedKeyUsage(Extension extension) throws X509ExtensionInitException {
        // Unlike the IAIK class, which does not build on BouncyCastle, this stub is made from
        // BouncyCastle's Extension and takes its critical flag from it.
        super(extension.isCritical());
        try {
            KeyPurposeId[] ids = org.bouncycastle.asn1.x509.ExtendedKeyUsage
                .getInstance(extension.getParsedValue()).getUsages();
            keyPurposeIDs = new ObjectID[ids.length];
            for (int i = 0; i < ids.length; i++) {
                keyPurposeIDs[i] = (ObjectID) DerCoder.decode(ids[i].getEncoded());
            }
        } catch (IOException | CodingException | RuntimeException e) {
            throw new X509ExtensionInitException("No ExtendedKeyUsage: " + e.getMessage());
        }
    }

    public ObjectID[] getKeyPurposeIDs() {
        return keyPurposeIDs;
    }
}
