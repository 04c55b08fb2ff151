// Stand-in for the outside iaik.smime.ess package: an ESSCertID, read by BouncyCastle.
package iaik.smime.ess;

import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.util.encoders.Hex;

/**
 * ESSCertID ::= SEQUENCE { certHash Hash, issuerSerial IssuerSerial OPTIONAL }.
 */
public class ESSCertID {

    private final byte[] certHash;
    private final ESSIssuerSerial issuerSerial;

    ESSCertID(org.bouncycastle.asn1.ess.ESSCertID id) {
        this(id.getCertHash(), id.getIssuerSerial());
    }

    ESSCertID(byte[] certHash, IssuerSerial issuerSerial) {
        this.certHash = certHash;
        this.issuerSerial = issuerSerial == null ? null : new ESSIssuerSerial(issuerSerial);
    }

    /**
     * Returns the issuer serial, or null when absent.
     */
    public ESSIssuerSerial getIssuerSerial() {
        return issuerSerial;
    }

    public String toString() {
        return "certHash: " + Hex.toHexString(certHash) + (issuerSerial == null ? "" : ", " + issuerSerial);
    }
}
