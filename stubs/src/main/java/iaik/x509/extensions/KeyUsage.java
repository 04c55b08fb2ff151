// Stand-in for the outside iaik.x509.extensions package: the KeyUsage extension, read by BouncyCastle.
package iaik.x509.extensions;

import iaik.asn1.ObjectID;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionInitException;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.x509.Extension;

/**
 * KeyUsage ::= BIT STRING. {@link #isSet(int)} takes a mask in which bit i stands for the named
 * bit i: 1 digitalSignature, 2 nonRepudiation, 4 keyEncipherment, 8 dataEncipherment,
 * 16 keyAgreement, 32 keyCertSign, 64 cRLSign, 128 encipherOnly, 256 decipherOnly.
 */
public class KeyUsage extends V3Extension {

    public static final ObjectID oid = new ObjectID("2.5.29.15", "KeyUsage");

    /** The named bits as a mask. */
    private int usage;

    /**
     * Reads the extension from a certificate's extension.
     */
    public KeyUsage(Extension extension) throws X509ExtensionInitException {
        super(extension.isCritical());
        try {
            byte[] bits = ASN1BitString.getInstance(extension.getParsedValue()).getBytes();
            for (int i = 0; i < bits.length * 8 && i < 9; i++) {
                if ((bits[i / 8] & (0x80 >> (i % 8))) != 0) {
                    usage |= 1 << i;
                }
            }
        } catch (RuntimeException e) {
            throw new X509ExtensionInitException("No KeyUsage: " + e.getMessage());
        }
    }

    /**
     * Tells whether all the bits of the given mask are set.
     */
    public boolean isSet(int usage) {
        return (this.usage & usage) == usage;
    }
}
