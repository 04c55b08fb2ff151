// Stand-in for the outside iaik.cms package: a CMS SignerInfo, signed through the JCA and written by BouncyCastle.
package iaik.cms;

import iaik.asn1.ASN1Object;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;
import iaik.asn1.structures.AttributeValue;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;

/**
 * SignerInfo ::= SEQUENCE { version, sid, digestAlgorithm, signedAttrs [0] IMPLICIT OPTIONAL,
 * signatureAlgorithm, signature, unsignedAttrs [1] IMPLICIT OPTIONAL } (RFC 5652).
 */
public class SignerInfo {

    private static final ObjectID MESSAGE_DIGEST = new ObjectID("1.2.840.113549.1.9.4", "messageDigest");

    private final CertificateIdentifier signerIdentifier;
    private final AlgorithmID digestAlgorithm;
    /** The signature algorithm, or null to take it from the key's type and the digest. */
    private final AlgorithmID signatureAlgorithm;
    private final PrivateKey privateKey;
    private Attribute[] signedAttributes;
    private Attribute[] unsignedAttributes;
    private SecurityProvider securityProvider;
    /** The signed or decoded SignerInfo; null before signing. */
    private org.bouncycastle.asn1.cms.SignerInfo signerInfo;

    public SignerInfo(CertificateIdentifier signerIdentifier, AlgorithmID digestAlgorithm, PrivateKey privateKey) {
        this(signerIdentifier, digestAlgorithm, null, privateKey);
    }

    public SignerInfo(CertificateIdentifier signerIdentifier, AlgorithmID digestAlgorithm,
        AlgorithmID signatureAlgorithm, PrivateKey privateKey) {
        this.signerIdentifier = signerIdentifier;
        this.digestAlgorithm = digestAlgorithm;
        this.signatureAlgorithm = signatureAlgorithm;
        this.privateKey = privateKey;
    }

    SignerInfo(org.bouncycastle.asn1.cms.SignerInfo signerInfo, SecurityProvider securityProvider)
        throws CMSParsingException {
        this.signerInfo = signerInfo;
        this.securityProvider = securityProvider;
        this.signerIdentifier = CertificateIdentifier.of(signerInfo.getSID());
        this.digestAlgorithm = Utils.toAlgorithmID(signerInfo.getDigestAlgorithm());
        // a decoded signer is not signed again: it needs neither signature algorithm nor key
        this.signatureAlgorithm = null;
        this.privateKey = null;
        this.signedAttributes = toAttributes(signerInfo.getAuthenticatedAttributes());
        this.unsignedAttributes = toAttributes(signerInfo.getUnauthenticatedAttributes());
    }

    private static Attribute[] toAttributes(ASN1Set set) throws CMSParsingException {
        if (set == null) {
            return null;
        }
        Attribute[] attributes = new Attribute[set.size()];
        for (int i = 0; i < attributes.length; i++) {
            org.bouncycastle.asn1.cms.Attribute a = org.bouncycastle.asn1.cms.Attribute.getInstance(set.getObjectAt(i));
            ObjectID type = (ObjectID) Utils.toASN1Object(a.getAttrType());
            AttributeValue[] values = new AttributeValue[a.getAttrValues().size()];
            for (int j = 0; j < values.length; j++) {
                values[j] = new AttributeValue(type, Utils.toASN1Object(a.getAttrValues().getObjectAt(j)));
            }
            attributes[i] = new Attribute(values);
        }
        return attributes;
    }

    private static ASN1Set toSet(Attribute[] attributes) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (Attribute a : attributes) {
            ASN1EncodableVector values = new ASN1EncodableVector();
            for (AttributeValue value : a.getAttributeValues()) {
                values.add(value.toASN1Object().toASN1Primitive());
            }
            v.add(new org.bouncycastle.asn1.cms.Attribute(ASN1ObjectIdentifier.getInstance(a.getType()),
                new DERSet(values)));
        }
        return new DERSet(v);
    }

    public void setSignedAttributes(Attribute[] attributes) {
        this.signedAttributes = attributes;
    }

    public void setUnsignedAttributes(Attribute[] attributes) {
        this.unsignedAttributes = attributes;
    }

    /**
     * Returns the signed attributes of the given type, or null when there are none.
     */
    public Attribute[] getSignedAttributes(ObjectID type) {
        List<Attribute> found = new ArrayList<>();
        for (Attribute a : signedAttributes == null ? new Attribute[0] : signedAttributes) {
            if (a.getType().equals(type)) {
                found.add(a);
            }
        }
        return found.isEmpty() ? null : found.toArray(new Attribute[0]);
    }

    public AlgorithmID getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public CertificateIdentifier getSignerIdentifier() {
        return signerIdentifier;
    }

    public SecurityProvider getSecurityProvider() {
        return securityProvider;
    }

    public boolean isSignerCertificate(iaik.x509.X509Certificate cert) {
        return signerIdentifier.identifies(cert);
    }

    /**
     * Signs the content: the messageDigest attribute joins the signed attributes, and their DER
     * encoding is signed.
     */
    void sign(byte[] content, SecurityProvider provider) throws NoSuchAlgorithmException {
        securityProvider = provider;
        byte[] digest = provider.getMessageDigest(digestAlgorithm.getName()).digest(content);
        List<Attribute> attributes = new ArrayList<>();
        if (signedAttributes != null) {
            attributes.addAll(Arrays.asList(signedAttributes));
        }
        // The messageDigest attribute is added even when the caller set no signed attributes, so
        // this stub always signs a DER SET of attributes. Under RFC 5652, which the library
        // follows, a SignerInfo without signed attributes is signed over the content itself.
        attributes.add(new Attribute(new AttributeValue(MESSAGE_DIGEST, new OCTET_STRING(digest))));
        signedAttributes = attributes.toArray(new Attribute[0]);
        ASN1Set signedSet = toSet(signedAttributes);
        try {
            AlgorithmIdentifier digestId = AlgorithmIdentifier.getInstance(digestAlgorithm.toASN1Object());
            DefaultAlgorithmNameFinder names = new DefaultAlgorithmNameFinder();
            String digestName = names.getAlgorithmName(digestId.getAlgorithm());
            String name;
            AlgorithmIdentifier signatureId;
            if (signatureAlgorithm != null) {
                signatureId = AlgorithmIdentifier.getInstance(signatureAlgorithm.toASN1Object());
                name = names.getAlgorithmName(signatureId.getAlgorithm());
                if (!name.toUpperCase().contains("WITH")) {
                    name = digestName + "WITH" + name;
                }
            } else {
                String keyType = privateKey.getAlgorithm();
                name = digestName + "WITH" + ("EC".equals(keyType) ? "ECDSA" : keyType);
                signatureId = new DefaultSignatureAlgorithmIdentifierFinder().find(name);
            }
            Signature signature = provider.getSignature(name);
            signature.initSign(privateKey);
            signature.update(signedSet.getEncoded(ASN1Encoding.DER));
            signerInfo = new org.bouncycastle.asn1.cms.SignerInfo(signerIdentifier.toSignerIdentifier(), digestId,
                signedSet, signatureId, new DEROctetString(signature.sign()),
                unsignedAttributes == null ? null : toSet(unsignedAttributes));
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            NoSuchAlgorithmException ex = new NoSuchAlgorithmException("Cannot sign: " + e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }

    ASN1Encodable toBC() {
        return signerInfo;
    }
}
