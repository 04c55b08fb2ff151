// Stand-in for the outside iaik.smime.ess package: the SigningCertificate attribute (RFC 2634), read by BouncyCastle.
package iaik.smime.ess;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AttributeValue;
import iaik.cms.SecurityProvider;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * SigningCertificate ::= SEQUENCE { certs SEQUENCE OF ESSCertID, policies SEQUENCE OF
 * PolicyInformation OPTIONAL }.
 */
public class SigningCertificate extends AttributeValue {

    private final ESSCertID[] certIDs;
    private SecurityProvider securityProvider;

    public SigningCertificate(ASN1Object obj) throws CodingException {
        this(ObjectID.signingCertificate, obj);
    }

    /**
     * Reads the attribute value of the given type; ESSCertIDv2 entries for SigningCertificateV2.
     */
    protected SigningCertificate(ObjectID type, ASN1Object obj) throws CodingException {
        super(type, obj);
        try {
            ASN1Sequence ids = ASN1Sequence.getInstance(ASN1Sequence.getInstance(obj).getObjectAt(0));
            certIDs = new ESSCertID[ids.size()];
            for (int i = 0; i < certIDs.length; i++) {
                certIDs[i] = type.equals(SigningCertificateV2.oid)
                    ? new ESSCertIDv2(org.bouncycastle.asn1.ess.ESSCertIDv2.getInstance(ids.getObjectAt(i)))
                    : new ESSCertID(org.bouncycastle.asn1.ess.ESSCertID.getInstance(ids.getObjectAt(i)));
            }
        } catch (RuntimeException e) {
            throw new CodingException("No " + type.getName() + ": " + e.getMessage());
        }
    }

    public ESSCertID[] getESSCertIDs() {
        return certIDs;
    }

    public void setSecurityProvider(SecurityProvider securityProvider) {
        this.securityProvider = securityProvider;
    }
}
