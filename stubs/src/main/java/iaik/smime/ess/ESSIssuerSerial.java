// Stand-in for the outside iaik.smime.ess package: an IssuerSerial, read by BouncyCastle.
package iaik.smime.ess;

import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.IssuerSerial;

/**
 * IssuerSerial ::= SEQUENCE { issuer GeneralNames, serialNumber CertificateSerialNumber }.
 */
public class ESSIssuerSerial {

    private final IssuerSerial issuerSerial;

    ESSIssuerSerial(IssuerSerial issuerSerial) {
        this.issuerSerial = issuerSerial;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("Issuer: ");
        for (GeneralName name : issuerSerial.getIssuer().getNames()) {
            sb.append(name.getName()).append("; ");
        }
        return sb.append("serial number: ").append(issuerSerial.getSerial().getValue()).toString();
    }
}
