// Stand-in for the outside iaik.x509 package: Extensions, read and written by BouncyCastle.
package iaik.x509;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.util.encoders.Hex;

/**
 * Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension.
 */
public class X509Extensions {

    private final Extensions extensions;

    public X509Extensions(ASN1Object obj) throws X509ExtensionException {
        try {
            extensions = Extensions.getInstance(obj.toASN1Primitive());
        } catch (RuntimeException e) {
            throw new X509ExtensionException("No Extensions: " + e.getMessage());
        }
    }

    public ASN1Object toASN1Object() throws X509ExtensionException {
        try {
            return DerCoder.decode(extensions.getEncoded());
        } catch (IOException | CodingException e) {
            throw new X509ExtensionException(e.getMessage());
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (ASN1ObjectIdentifier oid : extensions.getExtensionOIDs()) {
            Extension e = extensions.getExtension(oid);
            sb.append(oid.getId()).append(e.isCritical() ? " (critical): " : ": ")
                .append(Hex.toHexString(e.getExtnValue().getOctets())).append('\n');
        }
        return sb.toString();
    }
}
