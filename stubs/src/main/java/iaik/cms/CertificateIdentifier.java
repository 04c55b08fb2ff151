// Stand-in for the outside iaik.cms package: what identifies the certificate of a signer, as
// BouncyCastle's SignerIdentifier.
package iaik.cms;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.SignerIdentifier;

/**
 * SignerIdentifier ::= CHOICE { issuerAndSerialNumber, subjectKeyIdentifier [0] }.
 */
public abstract class CertificateIdentifier {

    abstract boolean identifies(iaik.x509.X509Certificate cert);

    abstract SignerIdentifier toSignerIdentifier();

    static CertificateIdentifier of(SignerIdentifier sid) {
        if (sid.getId() instanceof ASN1OctetString) {
            return new SubjectKeyID(((ASN1OctetString) sid.getId()).getOctets());
        }
        return new IssuerAndSerialNumber(org.bouncycastle.asn1.cms.IssuerAndSerialNumber.getInstance(sid.getId()));
    }
}
