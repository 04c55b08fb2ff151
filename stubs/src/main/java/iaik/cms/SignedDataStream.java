// Stand-in for the outside iaik.cms package: the signed-data part that certificates, provider and
// verification belong to; BouncyCastle verifies.
package iaik.cms;

import java.security.SignatureException;

import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

/**
 * SignedData's certificates, security provider and signature check; BouncyCastle verifies.
 */
public abstract class SignedDataStream {

    iaik.x509.X509Certificate[] certificates;
    SecurityProvider securityProvider = new SecurityProvider(null);

    public void setCertificates(iaik.x509.X509Certificate[] certificates) {
        this.certificates = certificates;
    }

    public void setSecurityProvider(SecurityProvider securityProvider) {
        this.securityProvider = securityProvider;
    }

    public SecurityProvider getSecurityProvider() {
        return securityProvider;
    }

    abstract org.bouncycastle.asn1.cms.SignedData toBC();

    /**
     * Verifies the signature and the message digest of the signer that the certificate
     * identifies.
     *
     * @throws SignatureException if no signer is identified by the certificate or a check fails
     */
    public void verify(iaik.x509.X509Certificate cert) throws SignatureException {
        try {
            CMSSignedData signedData = new CMSSignedData(
                new org.bouncycastle.asn1.cms.ContentInfo(CMSObjectIdentifiers.signedData, toBC()));
            X509CertificateHolder holder = new X509CertificateHolder(cert.getEncoded());
            JcaSimpleSignerInfoVerifierBuilder verifier = new JcaSimpleSignerInfoVerifierBuilder();
            if (securityProvider.getName() != null) {
                verifier.setProvider(securityProvider.getName());
            }
            for (SignerInformation signer : signedData.getSignerInfos()) {
                if (signer.getSID().match(holder)) {
                    if (!signer.verify(verifier.build(holder))) {
                        throw new SignatureException("Signature does not verify");
                    }
                    return;
                }
            }
        } catch (SignatureException e) {
            throw e;
        } catch (Exception e) {
            throw new SignatureException("Signature does not verify: " + e.getMessage(), e);
        }
        throw new SignatureException("No signer is identified by the certificate");
    }
}
