// Stand-in for the outside iaik.smime.ess package: the SigningCertificateV2 attribute (RFC 5035), read by BouncyCastle.
package iaik.smime.ess;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;

/**
 * SigningCertificateV2 ::= SEQUENCE { certs SEQUENCE OF ESSCertIDv2, policies SEQUENCE OF
 * PolicyInformation OPTIONAL }.
 */
public class SigningCertificateV2 extends SigningCertificate {

    public static final ObjectID oid = new ObjectID("1.2.840.113549.1.9.16.2.47", "signingCertificateV2");

    public SigningCertificateV2(ASN1Object obj) throws CodingException {
        super(oid, obj);
    }
}
