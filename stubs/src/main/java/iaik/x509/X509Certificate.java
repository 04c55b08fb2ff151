// Stand-in for the outside iaik.x509 package: an X.509 certificate, parsed by the JDK; extensions
// read by BouncyCastle.
package iaik.x509;

import iaik.asn1.ObjectID;
import iaik.x509.extensions.ExtendedKeyUsage;
import iaik.x509.extensions.KeyUsage;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.Extension;

/**
 * An X.509 certificate that also gives its ExtendedKeyUsage and KeyUsage extensions as objects.
 */
public class X509Certificate extends java.security.cert.X509Certificate {

    private final java.security.cert.X509Certificate cert;

    public X509Certificate(byte[] encoded) throws CertificateException {
        cert = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(encoded));
    }

    /**
     * Returns the ExtendedKeyUsage or KeyUsage extension, or null when the certificate has none;
     * other extensions are not known to this stand-in and give null.
     */
    public V3Extension getExtension(ObjectID oid) throws X509ExtensionInitException {
        String id = (String) oid.getValue();
        byte[] value = cert.getExtensionValue(id);
        if (value == null) {
            return null;
        }
        Set<String> critical = cert.getCriticalExtensionOIDs();
        try {
            Extension ext = new Extension(new ASN1ObjectIdentifier(id), critical != null && critical.contains(id),
                ASN1OctetString.getInstance(value));
            if (oid.equals(ExtendedKeyUsage.oid)) {
                return new ExtendedKeyUsage(ext);
            }
            if (oid.equals(KeyUsage.oid)) {
                return new KeyUsage(ext);
            }
        } catch (RuntimeException e) {
            throw new X509ExtensionInitException("Cannot read extension " + id + ": " + e.getMessage());
        }
        // The IAIK class returns an object for each extension type registered with it, such as
        // BasicConstraints, not only for these two.
        return null;
    }

    public byte[] getEncoded() throws CertificateEncodingException {
        return cert.getEncoded();
    }

    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException,
        InvalidKeyException, NoSuchProviderException, SignatureException {
        cert.verify(key);
    }

    public void verify(PublicKey key, String sigProvider) throws CertificateException,
        NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        cert.verify(key, sigProvider);
    }

    public String toString() {
        return cert.toString();
    }

    public PublicKey getPublicKey() {
        return cert.getPublicKey();
    }

    public boolean hasUnsupportedCriticalExtension() {
        return cert.hasUnsupportedCriticalExtension();
    }

    public Set<String> getCriticalExtensionOIDs() {
        return cert.getCriticalExtensionOIDs();
    }

    public Set<String> getNonCriticalExtensionOIDs() {
        return cert.getNonCriticalExtensionOIDs();
    }

    public byte[] getExtensionValue(String oid) {
        return cert.getExtensionValue(oid);
    }

    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        cert.checkValidity();
    }

    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        cert.checkValidity(date);
    }

    public int getVersion() {
        return cert.getVersion();
    }

    public BigInteger getSerialNumber() {
        return cert.getSerialNumber();
    }

    /**
     * Unlike the IAIK class, which gives the issuer as its own Name object, this stub gives the
     * JDK's X500Principal, so a caller that casts the result to Name gets a ClassCastException
     * here.
     */
    public Principal getIssuerDN() {
        return cert.getIssuerX500Principal();
    }

    public X500Principal getIssuerX500Principal() {
        return cert.getIssuerX500Principal();
    }

    /**
     * As with the issuer, the subject comes as an X500Principal here, where the IAIK class gives a
     * Name.
     */
    public Principal getSubjectDN() {
        return cert.getSubjectX500Principal();
    }

    public X500Principal getSubjectX500Principal() {
        return cert.getSubjectX500Principal();
    }

    public Date getNotBefore() {
        return cert.getNotBefore();
    }

    public Date getNotAfter() {
        return cert.getNotAfter();
    }

    public byte[] getTBSCertificate() throws CertificateEncodingException {
        return cert.getTBSCertificate();
    }

    public byte[] getSignature() {
        return cert.getSignature();
    }

    public String getSigAlgName() {
        return cert.getSigAlgName();
    }

    public String getSigAlgOID() {
        return cert.getSigAlgOID();
    }

    public byte[] getSigAlgParams() {
        return cert.getSigAlgParams();
    }

    public boolean[] getIssuerUniqueID() {
        return cert.getIssuerUniqueID();
    }

    public boolean[] getSubjectUniqueID() {
        return cert.getSubjectUniqueID();
    }

    public boolean[] getKeyUsage() {
        return cert.getKeyUsage();
    }

    public int getBasicConstraints() {
        return cert.getBasicConstraints();
    }
}
