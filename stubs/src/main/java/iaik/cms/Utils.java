// Stand-in for the outside iaik.cms package: CMS helpers that make ESS signing-certificate
// attributes with BouncyCastle and the JCA.
package iaik.cms;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.structures.AlgorithmID;
import iaik.smime.ess.SigningCertificate;
import iaik.smime.ess.SigningCertificateV2;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;

/**
 * Makes the SigningCertificate (RFC 2634) and SigningCertificateV2 (RFC 5035) attributes.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Makes a SigningCertificate with one ESSCertID (SHA-1 of the certificate) per certificate.
     */
    public static SigningCertificate makeSigningCertificate(X509Certificate[] certs, ASN1Object[] policies,
        boolean includeIssuerSerial, SecurityProvider provider) throws CMSException {
        try {
            return new SigningCertificate(essCertIDs(certs, null, policies, includeIssuerSerial, provider));
        } catch (CodingException e) {
            throw new CMSException(e.getMessage());
        }
    }

    /**
     * Makes a SigningCertificateV2 with one ESSCertIDv2 (the given hash of the certificate) per
     * certificate.
     */
    public static SigningCertificateV2 makeSigningCertificateV2(X509Certificate[] certs, AlgorithmID hash,
        ASN1Object[] policies, boolean includeIssuerSerial, SecurityProvider provider) throws CMSException {
        try {
            return new SigningCertificateV2(essCertIDs(certs, hash, policies, includeIssuerSerial, provider));
        } catch (CodingException e) {
            throw new CMSException(e.getMessage());
        }
    }

    /**
     * Makes SEQUENCE { SEQUENCE OF ESSCertID(v2), policies OPTIONAL }; ESSCertIDv2 when a hash
     * algorithm is given.
     */
    private static ASN1Object essCertIDs(X509Certificate[] certs, AlgorithmID hash, ASN1Object[] policies,
        boolean includeIssuerSerial, SecurityProvider provider) throws CMSException {
        ASN1EncodableVector ids = new ASN1EncodableVector();
        try {
            for (X509Certificate cert : certs) {
                byte[] certHash = provider.getMessageDigest(hash == null ? "SHA-1" : hash.getName())
                    .digest(cert.getEncoded());
                IssuerSerial issuerSerial = includeIssuerSerial ? new IssuerSerial(new GeneralNames(
                    new GeneralName(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()))),
                    cert.getSerialNumber()) : null;
                ids.add(hash == null ? new ESSCertID(certHash, issuerSerial)
                    : new ESSCertIDv2(AlgorithmIdentifier.getInstance(hash.toASN1Object()), certHash, issuerSerial));
            }
        } catch (GeneralSecurityException e) {
            throw new CMSException("Cannot make ESSCertID: " + e.getMessage());
        }
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERSequence(ids));
        if (policies != null) {
            ASN1EncodableVector p = new ASN1EncodableVector();
            for (ASN1Object policy : policies) {
                p.add(policy.toASN1Primitive());
            }
            v.add(new DERSequence(p));
        }
        return toASN1Object(new DERSequence(v));
    }

    static AlgorithmID toAlgorithmID(ASN1Encodable algorithmIdentifier) throws CMSParsingException {
        try {
            return new AlgorithmID(toASN1Object(algorithmIdentifier));
        } catch (CodingException e) {
            throw new CMSParsingException(e.getMessage());
        }
    }

    /**
     * Gives a BouncyCastle value as an ASN1Object.
     */
    static ASN1Object toASN1Object(ASN1Encodable value) {
        try {
            return DerCoder.decode(value.toASN1Primitive().getEncoded(ASN1Encoding.DER));
        } catch (IOException | CodingException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
