/*
 * Tests that TimeStampToken signs a TSTInfo, reads back its own and BouncyCastle-made tokens,
 * verifies them, and refuses wrong content or certificates. Most tests build an unsigned token
 * through token() or signedBy(), encode it with DerCoder, and then either parse it again with
 * TimeStampToken or hand the bytes to BouncyCastle's TSP classes to check the two libraries agree.
 * The key-usage check is a static switch on TimeStampToken, so it is shared state across tests and
 * is turned back on after each one.
 */
package iaik.tsp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.cms.CertificateNotFoundException;
import iaik.smime.ess.SigningCertificateV2;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TimeStampTokenTest {

    /**
     * Used to look up the signed content-type attribute, which every signed token must carry.
     */
    private static final ObjectID CONTENT_TYPE = new ObjectID("1.2.840.113549.1.9.3", "contentType");

    /**
     * setCheckKeyUsage is static, so a test that switches the check off and then fails before
     * switching it on again would change the outcome of later tests; resetting it here keeps each
     * test independent.
     */
    @AfterEach
    void checkKeyUsageAgain() {
        TimeStampToken.setCheckKeyUsage(true);
    }

    /**
     * The private key is always TestPki.KEYS, and the tests pair it with every TestPki certificate
     * they sign with. With embed false the token holds no certificates, so a reader must be given
     * the certificate to verify it.
     */
    static TimeStampToken token(X509Certificate cert, boolean embed) throws Exception {
        TimeStampToken token = new TimeStampToken(TSTInfoTest.fullTstInfo());
        token.setSigningCertificate(cert);
        token.setPrivateKey(TestPki.KEYS.getPrivate());
        if (embed) {
            token.setCertificates(new X509Certificate[] {cert});
        }
        return token;
    }

    /**
     * BouncyCastle verifier for the same certificate, used to check that tokens made here validate
     * outside this library too.
     */
    private static SignerInformationVerifier verifier(X509Certificate cert) throws Exception {
        return new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert);
    }

    @Test
    void signTokens() throws Exception {
        X509Certificate cert = TestPki.tsaCertificate();
        // The signature algorithm is built as a BouncyCastle AlgorithmIdentifier with NULL
        // parameters and decoded into an IAIK AlgorithmID through its DER encoding.
        AlgorithmID sha256WithRsa = new AlgorithmID(DerCoder.decode(
            new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE).getEncoded()));
        String[] providers = {null, "IAIK", "BC"};
        // Six variants cover every provider with both argument styles. For example, variant 3
        // gives provider null (3 % 3), the explicit sha256WithRsa and a subject key identifier
        // (odd), SHA-256 hashing and no SHA-1 ESSCertID (3 < 4). Variant 4 gives "IAIK", default
        // algorithm, issuer and serial, SHA-256, and the SHA-1 ESSCertID added.
        for (int variant = 0; variant < 6; variant++) {
            TimeStampToken token = token(cert, true);
            boolean sha256 = variant >= 2;
            if (sha256) {
                token.setHashAlgorithm(AlgorithmID.sha256);
                token.addSha1ESSCertID(variant >= 4);
            }
            token.signTimeStampToken(providers[variant % 3], variant % 2 == 0 ? null : sha256WithRsa,
                variant % 2 == 0 ? TimeStampToken.ISSUER_AND_SERIALNUMBER : TimeStampToken.SUBJECT_KEY_IDENTIFIER);

            assertNotNull(token.getSignerInfo().getSignedAttributes(CONTENT_TYPE));
            // The version 1 signing-certificate attribute is expected with SHA-1 hashing, or with
            // SHA-256 only when addSha1ESSCertID(true) was called (variants 4 and 5). The version
            // 2 attribute appears exactly when SHA-256 is set.
            assertEquals(!sha256 || variant >= 4,
                token.getSignerInfo().getSignedAttributes(ObjectID.signingCertificate) != null);
            assertEquals(sha256, token.getSignerInfo().getSignedAttributes(SigningCertificateV2.oid) != null);
            token.verifyTimeStampToken(cert);

            // Round trip through DER into BouncyCastle: the token must parse, validate against the
            // certificate and keep the same serial number.
            byte[] encoded = DerCoder.encode(token.toASN1Object());
            org.bouncycastle.tsp.TimeStampToken bc = new org.bouncycastle.tsp.TimeStampToken(
                ContentInfo.getInstance(encoded));
            bc.validate(verifier(cert));
            assertEquals(token.getTSTInfo().getSerialNumber(), bc.getTimeStampInfo().getSerialNumber());
            // The signer's digest algorithm must follow setHashAlgorithm: the SHA-256 OID for
            // variants 2 to 5, otherwise the SHA-1 OID of the default.
            assertEquals(sha256 ? "2.16.840.1.101.3.4.2.1" : "1.3.14.3.2.26",
                bc.toCMSSignedData().getSignerInfos().getSigners().iterator().next().getDigestAlgOID());
        }
    }

    @Test
    void signingErrors() throws Exception {
        X509Certificate noSki = TestPki.certificate(KeyPurposeId.id_kp_timeStamping, true, null, false);
        // A subject-key-identifier signer id cannot be built with the noSki certificate, so
        // signing fails.
        assertThrows(TspSigningException.class, () -> token(noSki, true)
            .signTimeStampToken(null, null, TimeStampToken.SUBJECT_KEY_IDENTIFIER));
        // The value 2 is passed as the signer-identifier type and signing must refuse it.
        assertThrows(TspSigningException.class, () -> token(noSki, true).signTimeStampToken(null, null, 2));
        TimeStampToken noKey = new TimeStampToken(TSTInfoTest.fullTstInfo());
        noKey.setSigningCertificate(noSki);
        // Signing needs both a private key and a signing certificate; either one missing gives
        // TspSigningException.
        assertThrows(TspSigningException.class, noKey::signTimeStampToken);
        TimeStampToken noCert = new TimeStampToken(TSTInfoTest.fullTstInfo());
        noCert.setPrivateKey(TestPki.KEYS.getPrivate());
        assertThrows(TspSigningException.class, noCert::signTimeStampToken);
    }

    @Test
    void readOwnAndForeignTokens() throws Exception {
        X509Certificate cert = TestPki.tsaCertificate();
        // A second TSA certificate, so isSigningCertificate has to tell two certificates apart
        // rather than accept any.
        X509Certificate other = TestPki.tsaCertificate();
        TimeStampToken signed = token(cert, true);
        signed.signTimeStampToken();
        TimeStampToken own = new TimeStampToken(DerCoder.encode(signed.toASN1Object()));
        assertArrayEquals(signed.getTSTInfo().getEncoded(), own.getTSTInfo().getEncoded());
        assertEquals(1, own.getCertificates().length);
        // No hash algorithm was set before signing, so the default SHA-1 is read back. Only the
        // version 1 ESSCertID and IssuerSerial are present, and the v2 getters give null.
        assertEquals(AlgorithmID.sha1, own.getHashAlgorithm());
        assertEquals(cert, own.getSigningCertificate());
        assertTrue(own.isSigningCertificate(cert));
        assertFalse(own.isSigningCertificate(other));
        assertNotNull(own.getCertID());
        assertNull(own.getCertIDv2());
        assertTrue(own.getIssuerSerial().toString().contains("CN=Test TSA"));
        assertNull(own.getIssuerSerialv2());
        // Without an argument, verification takes the certificate embedded in the token.
        own.verifyTimeStampToken();

        // a token that BouncyCastle's generator made, with an ESSCertIDv2
        TimeStampTokenGenerator gen = new TimeStampTokenGenerator(new JcaSimpleSignerInfoGeneratorBuilder()
            .setProvider("BC").build("SHA256withRSA", TestPki.KEYS.getPrivate(), cert),
            new JcaDigestCalculatorProviderBuilder().build().get(
                new AlgorithmIdentifier(org.bouncycastle.asn1.nist.NISTObjectIdentifiers.id_sha256)),
            new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.3.4.6"), true);
        gen.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
        TimeStampRequestGenerator reqGen = new TimeStampRequestGenerator();
        reqGen.setCertReq(true);
        // The request imprint is 20 zero bytes under the SHA-1 OID, with nonce 10 and certReq set
        // so the certificate goes into the token. The token serial number is 1.
        org.bouncycastle.tsp.TimeStampToken bc = gen.generate(
            reqGen.generate(OIWObjectIdentifiers.idSHA1, new byte[20], BigInteger.TEN), BigInteger.ONE, new Date());
        TimeStampToken foreign = new TimeStampToken(bc.getEncoded());
        assertEquals(BigInteger.TEN, foreign.getTSTInfo().getNonce());
        assertEquals("1.2.3.4.6", foreign.getTSTInfo().getTSAPolicyID().getValue());
        // The SHA-256 digest calculator given to the generator makes a token whose ESSCertID is
        // version 2.
        assertEquals(AlgorithmID.sha256, foreign.getHashAlgorithm());
        assertTrue(foreign.isSigningCertificate(cert));
        assertNotNull(foreign.getCertIDv2());
        // Only a version 2 identifier is present, and getCertID yields one with the same text as
        // getCertIDv2.
        assertEquals(foreign.getCertIDv2().toString(), foreign.getCertID().toString());
        assertTrue(foreign.getIssuerSerialv2().toString().contains(cert.getSerialNumber().toString()));
        foreign.verifyTimeStampToken(cert);
    }

    @Test
    void readRefusesOtherContent() throws Exception {
        // A ContentInfo of plain data, not SignedData, must be refused.
        byte[] data = new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(new byte[] {1})).getEncoded();
        assertThrows(CodingException.class, () -> new TimeStampToken(data));
        X509Certificate cert = TestPki.tsaCertificate();
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
            .build(new JcaContentSignerBuilder("SHA256withRSA").build(TestPki.KEYS.getPrivate()), cert));
        // SignedData whose encapsulated content is ordinary data, not a TSTInfo, must also be
        // refused.
        byte[] signedData = gen.generate(new CMSProcessableByteArray(new byte[] {1, 2}), true).getEncoded();
        assertThrows(CodingException.class, () -> new TimeStampToken(signedData));
    }

    /**
     * Signs with the default hash, signature algorithm and signer id, with the certificate
     * embedded.
     */
    private static TimeStampToken signedBy(X509Certificate cert) throws Exception {
        TimeStampToken token = token(cert, true);
        token.signTimeStampToken();
        return token;
    }

    @Test
    void verifyChecksKeyUsage() throws Exception {
        X509Certificate good = TestPki.tsaCertificate();
        // Besides the normal TSA certificate, one with nonRepudiation as its only key usage and
        // one without key usage verify too.
        signedBy(good).verifyTimeStampToken(good);
        X509Certificate onlyNonRepudiation = TestPki.certificate(KeyPurposeId.id_kp_timeStamping, true,
            KeyUsage.nonRepudiation, false);
        signedBy(onlyNonRepudiation).verifyTimeStampToken();
        X509Certificate noKeyUsage = TestPki.certificate(KeyPurposeId.id_kp_timeStamping, true, null, false);
        signedBy(noKeyUsage).verifyTimeStampToken();

        // Each certificate breaks one rule the others keep: no extended key purpose, false as the
        // second argument, codeSigning instead of timeStamping, and keyEncipherment as its only
        // key usage.
        X509Certificate[] bad = {
            TestPki.certificate(null, true, KeyUsage.digitalSignature, false),
            TestPki.certificate(KeyPurposeId.id_kp_timeStamping, false, KeyUsage.digitalSignature, false),
            TestPki.certificate(KeyPurposeId.id_kp_codeSigning, true, KeyUsage.digitalSignature, false),
            TestPki.certificate(KeyPurposeId.id_kp_timeStamping, true, KeyUsage.keyEncipherment, false)};
        for (X509Certificate cert : bad) {
            TimeStampToken token = signedBy(cert);
            TspVerificationException e = assertThrows(TspVerificationException.class,
                () -> token.verifyTimeStampToken(cert));
            // The exact class is compared, so a subclass such as a signature failure would not
            // pass; the error must come from the certificate check.
            assertEquals(TspVerificationException.class, e.getClass());
            // With the check off, the same token verifies, which shows the signature itself is
            // sound. The flag is restored before the next certificate.
            TimeStampToken.setCheckKeyUsage(false);
            token.verifyTimeStampToken(cert);
            TimeStampToken.setCheckKeyUsage(true);
        }
    }

    @Test
    void verifyFailures() throws Exception {
        X509Certificate cert = TestPki.tsaCertificate();
        byte[] encoded = DerCoder.encode(signedBy(cert).toASN1Object());
        // A different TSA certificate must not verify the token.
        assertThrows(TspSignatureException.class,
            () -> new TimeStampToken(encoded).verifyTimeStampToken(TestPki.tsaCertificate()));

        // change the last byte of the imprint inside the encapsulated TSTInfo
        byte[] hash = new TimeStampToken(encoded).getTSTInfo().getMessageImprint().getHashedMessage();
        byte[] changed = encoded.clone();
        // The imprint bytes are located in the encoding and the lowest bit of their last byte is
        // flipped. The length is unchanged, so the token still decodes, but the signed TSTInfo now
        // differs.
        int at = indexOf(changed, hash) + hash.length - 1;
        changed[at] ^= 1;
        TimeStampToken tampered = new TimeStampToken(changed);
        assertFalse(java.util.Arrays.equals(hash, tampered.getTSTInfo().getMessageImprint().getHashedMessage()));
        assertThrows(TspSignatureException.class, () -> tampered.verifyTimeStampToken(cert));

        TimeStampToken bare = token(cert, false);
        bare.signTimeStampToken();
        // A token signed without embedded certificates decodes with null certificates. Verifying
        // it without a certificate throws CertificateNotFoundException, while the certificate
        // given explicitly works.
        TimeStampToken read = new TimeStampToken(DerCoder.encode(bare.toASN1Object()));
        assertNull(read.getCertificates());
        assertThrows(CertificateNotFoundException.class, read::verifyTimeStampToken);
        read.verifyTimeStampToken(cert);
    }

    /**
     * Naive search that returns the first index where part occurs in full. For data of length 10
     * and part of length 3, i runs from 0 to 7. An empty part matches at 0, and no match throws
     * AssertionError so the test fails there.
     */
    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        throw new AssertionError("not found");
    }

    @Test
    void responseCarriesToken() throws Exception {
        X509Certificate cert = TestPki.tsaCertificate();
        // A granted response carrying a signed token must survive DER encoding and decoding, and
        // the token inside must still verify from its embedded certificate. BouncyCastle's
        // TimeStampResponse must also parse the bytes and validate the token.
        TimeStampResp resp = new TimeStampResp(new PKIStatusInfo(new PKIStatus(PKIStatus.GRANTED)));
        resp.setTimeStampToken(signedBy(cert));
        TimeStampResp back = new TimeStampResp(resp.getEncoded());
        assertEquals(PKIStatus.GRANTED, back.getPKIStatusInfo().getPKIStatus().getStatus());
        back.getTimeStampToken().verifyTimeStampToken();
        assertEquals(cert, back.getTimeStampToken().getSigningCertificate());
        new org.bouncycastle.tsp.TimeStampResponse(back.getEncoded()).getTimeStampToken().validate(verifier(cert));
    }
}
