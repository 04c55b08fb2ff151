// Stand-in for the outside iaik.smime.ess package: an ESSCertIDv2, read by BouncyCastle.
package iaik.smime.ess;

/**
 * ESSCertIDv2 ::= SEQUENCE { hashAlgorithm AlgorithmIdentifier DEFAULT sha256, certHash Hash,
 * issuerSerial IssuerSerial OPTIONAL }.
 */
public class ESSCertIDv2 extends ESSCertID {

    ESSCertIDv2(org.bouncycastle.asn1.ess.ESSCertIDv2 id) {
        super(id.getCertHash(), id.getIssuerSerial());
    }
}
