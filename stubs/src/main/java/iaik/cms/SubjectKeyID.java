// Stand-in for the outside iaik.cms package: a signer's subject key identifier, read from the
// certificate by BouncyCastle.
package iaik.cms;

import iaik.x509.X509ExtensionException;

import java.util.Arrays;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.util.encoders.Hex;

/**
 * subjectKeyIdentifier [0] SubjectKeyIdentifier: the key identifier of the signer's certificate.
 */
public class SubjectKeyID extends CertificateIdentifier {

    private final byte[] keyIdentifier;

    /**
     * @throws X509ExtensionException if the certificate has no SubjectKeyIdentifier extension
     */
    public SubjectKeyID(iaik.x509.X509Certificate cert) throws X509ExtensionException {
        keyIdentifier = keyIdentifierOf(cert);
        if (keyIdentifier == null) {
            throw new X509ExtensionException("Certificate has no SubjectKeyIdentifier extension");
        }
    }

    SubjectKeyID(byte[] keyIdentifier) {
        this.keyIdentifier = keyIdentifier;
    }

    private static byte[] keyIdentifierOf(iaik.x509.X509Certificate cert) {
        byte[] ext = cert.getExtensionValue(Extension.subjectKeyIdentifier.getId());
        return ext == null ? null
            : SubjectKeyIdentifier.getInstance(ASN1OctetString.getInstance(ext).getOctets()).getKeyIdentifier();
    }

    boolean identifies(iaik.x509.X509Certificate cert) {
        return Arrays.equals(keyIdentifier, keyIdentifierOf(cert));
    }

    SignerIdentifier toSignerIdentifier() {
        return new SignerIdentifier(new DEROctetString(keyIdentifier));
    }

    public String toString() {
        return "SubjectKeyID: " + Hex.toHexString(keyIdentifier);
    }
}
