/*
 * Makes one RSA key pair per test run and self-signed X.509 certificates over it, with the
 * ExtendedKeyUsage, KeyUsage and SubjectKeyIdentifier extensions chosen by each caller.
 * tsaCertificate is the case with a critical time-stamping purpose, digitalSignature and
 * nonRepudiation and a key identifier. A shared counter gives every certificate its own serial
 * number and subject.
 */
package iaik.tsp;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Test keys and self-signed certificates, made when the tests run.
 */
final class TestPki {

    /**
     * One 2048-bit RSA key pair, made when the class loads and shared by every certificate and by
     * the tests that sign with it.
     */
    static final KeyPair KEYS = newKeyPair();
    private static final AtomicLong SERIAL = new AtomicLong(1);

    private TestPki() {
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            return gen.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A certificate for {@link #KEYS}: eku is null (no ExtendedKeyUsage) or its purpose, ku is
     * null (no KeyUsage) or BouncyCastle's KeyUsage bits.
     */
    static X509Certificate certificate(KeyPurposeId eku, boolean ekuCritical, Integer ku, boolean ski)
        throws Exception {
        // The counter is read into the name and then advanced as the serial, so the first call
        // gives "CN=Test TSA 1, O=Test" with serial 1 and leaves the counter at 2.
        X500Name name = new X500Name("CN=Test TSA " + SERIAL.get() + ", O=Test");
        // Validity runs from one minute before now (60000 ms) to one day after (86400000 ms), so
        // clock differences of seconds do not make the certificate invalid.
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(SERIAL.getAndIncrement()),
            new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L), name,
            KEYS.getPublic());
        if (eku != null) {
            b.addExtension(Extension.extendedKeyUsage, ekuCritical, new ExtendedKeyUsage(eku));
        }
        if (ku != null) {
            // KeyUsage, when present, is always marked critical.
            b.addExtension(Extension.keyUsage, true, new KeyUsage(ku));
        }
        if (ski) {
            b.addExtension(Extension.subjectKeyIdentifier, false,
                new JcaX509ExtensionUtils().createSubjectKeyIdentifier(KEYS.getPublic()));
        }
        // Subject and issuer are the same name and the certificate is signed with SHA256withRSA by
        // the private key it certifies.
        return new JcaX509CertificateConverter().getCertificate(
            b.build(new JcaContentSignerBuilder("SHA256withRSA").build(KEYS.getPrivate())));
    }

    /** A certificate that a TSA may sign with. */
    static X509Certificate tsaCertificate() throws Exception {
        return certificate(KeyPurposeId.id_kp_timeStamping, true,
            KeyUsage.digitalSignature | KeyUsage.nonRepudiation, true);
    }
}
