// Stand-in for the outside iaik.cms package: CMS SignedData, written and read by BouncyCastle.
package iaik.cms;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.x509.Certificate;

/**
 * SignedData ::= SEQUENCE { version, digestAlgorithms, encapContentInfo, certificates [0] IMPLICIT
 * OPTIONAL, crls [1] IMPLICIT OPTIONAL, signerInfos } (RFC 5652).
 */
public class SignedData extends SignedDataStream implements Content {

    private ObjectID contentType;
    /** The encapsulated content, or null when it is not encapsulated. */
    private byte[] content;
    /** Whether the content is encapsulated. */
    private boolean encapsulate = true;
    private final List<SignerInfo> signerInfos = new ArrayList<>();

    /**
     * Creates an empty SignedData for decoding.
     */
    public SignedData() {
    }

    /**
     * @param mode 1: the content is encapsulated
     */
    public SignedData(byte[] content, ObjectID contentType, int mode) {
        this.content = content;
        this.contentType = contentType;
        this.encapsulate = mode == 1;
    }

    public ObjectID getContentType() {
        return ObjectID.cms_signedData;
    }

    public ObjectID getEncapsulatedContentType() {
        return contentType;
    }

    public byte[] getContent() {
        return content;
    }

    /**
     * Returns the embedded certificates, or null when there are none.
     */
    public iaik.x509.X509Certificate[] getX509Certificates() {
        return certificates;
    }

    public SignerInfo[] getSignerInfos() {
        return signerInfos.toArray(new SignerInfo[0]);
    }

    /**
     * Returns the embedded certificate that the identifier names.
     *
     * @throws CertificateNotFoundException if it is not embedded
     */
    public iaik.x509.X509Certificate getCertificate(CertificateIdentifier id) throws CMSException {
        if (certificates != null) {
            for (iaik.x509.X509Certificate cert : certificates) {
                if (id.identifies(cert)) {
                    return cert;
                }
            }
        }
        throw new CertificateNotFoundException("Certificate not included: " + id);
    }

    /**
     * Signs the content with the signer now and adds it.
     */
    public void addSignerInfo(SignerInfo signerInfo) throws NoSuchAlgorithmException {
        signerInfo.sign(content, securityProvider);
        signerInfos.add(signerInfo);
    }

    org.bouncycastle.asn1.cms.SignedData toBC() {
        List<ASN1Encodable> digests = new ArrayList<>();
        ASN1EncodableVector signers = new ASN1EncodableVector();
        for (SignerInfo s : signerInfos) {
            org.bouncycastle.asn1.cms.SignerInfo bc = org.bouncycastle.asn1.cms.SignerInfo.getInstance(s.toBC());
            if (!digests.contains(bc.getDigestAlgorithm())) {
                digests.add(bc.getDigestAlgorithm());
            }
            signers.add(bc);
        }
        DERSet certs = null;
        if (certificates != null) {
            ASN1EncodableVector v = new ASN1EncodableVector();
            for (iaik.x509.X509Certificate cert : certificates) {
                try {
                    v.add(Certificate.getInstance(cert.getEncoded()));
                } catch (CertificateException e) {
                    throw new IllegalStateException(e.getMessage());
                }
            }
            certs = new DERSet(v);
        }
        // CRLs are always written as absent. The library's SignedData can carry CRLs (setCRLs),
        // but this stub has no way to hold any.
        return new org.bouncycastle.asn1.cms.SignedData(new DERSet(digests.toArray(new ASN1Encodable[0])),
            new org.bouncycastle.asn1.cms.ContentInfo(ASN1ObjectIdentifier.getInstance(contentType),
                encapsulate ? new BEROctetString(content) : null),
            certs, null, new DERSet(signers));
    }

    public ASN1Object toASN1Object() throws CMSException {
        try {
            return Utils.toASN1Object(toBC());
        } catch (RuntimeException e) {
            throw new CMSException("Cannot encode SignedData: " + e.getMessage());
        }
    }

    public void decode(ASN1Object obj) throws CMSParsingException {
        try {
            org.bouncycastle.asn1.cms.SignedData sd = org.bouncycastle.asn1.cms.SignedData.getInstance(obj);
            contentType = (ObjectID) Utils.toASN1Object(sd.getEncapContentInfo().getContentType());
            ASN1Encodable eContent = sd.getEncapContentInfo().getContent();
            encapsulate = eContent != null;
            content = encapsulate ? ASN1OctetString.getInstance(eContent).getOctets() : null;
            // Only certificates are read here. Any CRLs in the input are dropped, so getting them
            // back or encoding the content again loses them, unlike the library, which keeps them
            // for getCRLs.
            if (sd.getCertificates() != null) {
                List<iaik.x509.X509Certificate> certs = new ArrayList<>();
                for (ASN1Encodable c : sd.getCertificates()) {
                    if (c.toASN1Primitive() instanceof org.bouncycastle.asn1.ASN1Sequence) {
                        certs.add(new iaik.x509.X509Certificate(c.toASN1Primitive().getEncoded(ASN1Encoding.DER)));
                    }
                }
                certificates = certs.isEmpty() ? null : certs.toArray(new iaik.x509.X509Certificate[0]);
            }
            for (ASN1Encodable s : sd.getSignerInfos()) {
                signerInfos.add(new SignerInfo(org.bouncycastle.asn1.cms.SignerInfo.getInstance(s), securityProvider));
            }
        } catch (IOException | CertificateException | RuntimeException e) {
            throw new CMSParsingException("No SignedData: " + e.getMessage());
        }
    }
}
