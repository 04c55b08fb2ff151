// Stand-in for the outside iaik.cms package: a signer's issuer name and serial number, as
// BouncyCastle's IssuerAndSerialNumber.
package iaik.cms;

import java.math.BigInteger;

import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.x500.X500Name;

/**
 * IssuerAndSerialNumber ::= SEQUENCE { issuer Name, serialNumber CertificateSerialNumber }.
 */
public class IssuerAndSerialNumber extends CertificateIdentifier {

    private final X500Name issuer;
    private final BigInteger serialNumber;

    public IssuerAndSerialNumber(iaik.x509.X509Certificate cert) {
        this.issuer = X500Name.getInstance(cert.getIssuerX500Principal().getEncoded());
        this.serialNumber = cert.getSerialNumber();
    }

    IssuerAndSerialNumber(org.bouncycastle.asn1.cms.IssuerAndSerialNumber ias) {
        this.issuer = ias.getName();
        this.serialNumber = ias.getSerialNumber().getValue();
    }

    boolean identifies(iaik.x509.X509Certificate cert) {
        return issuer.equals(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()))
            && serialNumber.equals(cert.getSerialNumber());
    }

    SignerIdentifier toSignerIdentifier() {
        return new SignerIdentifier(new org.bouncycastle.asn1.cms.IssuerAndSerialNumber(issuer, serialNumber));
    }

    public String toString() {
        return "Issuer: " + issuer + ", serial number: " + serialNumber;
    }
}
