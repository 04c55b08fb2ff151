/*
 * Tests that TimeStampReq encodes and decodes every field, that BouncyCastle's TimeStampRequest
 * reads the same bytes, that DER rules such as an omitted default certReq and strict field order
 * hold, and how MessageImprint computes and checks hashes. POLICY, extensions and imprint are
 * shared helpers that TSTInfoTest also uses.
 */
package iaik.tsp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.x509.X509Extensions;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.tsp.TimeStampRequest;
import org.junit.jupiter.api.Test;

class TimeStampReqTest {

    /**
     * A policy OID under the 1.2.3 arc, used for requests here and for TSTInfo in TSTInfoTest.
     */
    static final ObjectID POLICY = new ObjectID("1.2.3.4.5", "test policy");

    /**
     * Two extensions, the second critical, built with BouncyCastle and decoded into this package's
     * X509Extensions so the request carries both criticality values.
     */
    static X509Extensions extensions() throws Exception {
        Extensions ext = new Extensions(new Extension[] {
            new Extension(new ASN1ObjectIdentifier("1.2.3.99"), false, new DEROctetString(new byte[] {1, 2})),
            new Extension(new ASN1ObjectIdentifier("1.2.3.98"), true, new DEROctetString(new byte[] {3})) });
        return new X509Extensions(DerCoder.decode(ext.getEncoded()));
    }

    /**
     * A SHA-256 imprint of the text's UTF-8 bytes, so its hash is always 32 bytes long.
     */
    static MessageImprint imprint(String text) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return new MessageImprint(AlgorithmID.sha256, MessageImprint.calculateHash(data, AlgorithmID.sha256));
    }

    @Test
    void buildRequestAndReadItBack() throws Exception {
        TimeStampReq req = new TimeStampReq(imprint("hello"));
        req.setTSAPolicyID(POLICY);
        req.setNonce(BigInteger.valueOf(123456789L));
        req.setCertReq(true);
        req.setExtensions(extensions());

        byte[] encoded = req.getEncoded();
        TimeStampReq back = new TimeStampReq(encoded);
        assertEquals(req.getMessageImprint(), back.getMessageImprint());
        assertEquals(32, back.getMessageImprint().getHashedMessage().length);
        assertEquals(POLICY, back.getTSAPolicyID());
        assertEquals(req.getNonce(), back.getNonce());
        assertTrue(back.getCertReq());
        assertArrayEquals(DerCoder.encode(req.getExtensions().toASN1Object()),
            DerCoder.encode(back.getExtensions().toASN1Object()));
        // Re-encoding the decoded request must reproduce the original bytes exactly.
        assertArrayEquals(encoded, back.getEncoded());

        // BouncyCastle parses the same bytes, and the algorithm OID it reports is the registered
        // SHA-256 identifier.
        TimeStampRequest bc = new TimeStampRequest(encoded);
        assertArrayEquals(req.getMessageImprint().getHashedMessage(), bc.getMessageImprintDigest());
        assertEquals("2.16.840.1.101.3.4.2.1", bc.getMessageImprintAlgOID().getId());
        assertEquals(req.getNonce(), bc.getNonce());
        assertEquals("1.2.3.4.5", bc.getReqPolicy().getId());
        assertTrue(bc.getCertReq());
        assertEquals(2, bc.getExtensionOIDs().size());
    }

    @Test
    void defaultCertReqIsNotEncoded() throws Exception {
        MessageImprint imprint = imprint("x");
        // certReq false is the DEFAULT in RFC 3161, so DER leaves it out and the request is only
        // the version and the imprint.
        assertArrayEquals(new DERSequence(new ASN1Encodable[] {new ASN1Integer(1),
            (ASN1Encodable) imprint.toASN1Object()}).getEncoded(), new TimeStampReq(imprint).getEncoded());
    }

    /**
     * Wraps the elements in a DER SEQUENCE and expects TimeStampReq to refuse it with a
     * CodingException.
     */
    private static void assertRefused(ASN1Encodable... elements) {
        assertThrows(CodingException.class, () -> new TimeStampReq(new DERSequence(elements).getEncoded()));
    }

    @Test
    void requestsThatTsaRefuses() throws Exception {
        ASN1Encodable imprint = (ASN1Encodable) imprint("x").toASN1Object();
        ASN1Encodable extensions = (ASN1Encodable) extensions().toASN1Object();
        // the smallest request is accepted
        assertEquals(false, new TimeStampReq(new DERSequence(
            new ASN1Encodable[] {new ASN1Integer(1), imprint}).getEncoded()).getCertReq());
        // Refused: version 2, a missing imprint, and a trailing element that matches no field.
        assertRefused(new ASN1Integer(2), imprint);
        assertRefused(new ASN1Integer(1));
        assertRefused(new ASN1Integer(1), imprint, new DERUTF8String("no field"));
        // a nonce after certReq is out of order
        assertRefused(new ASN1Integer(1), imprint, ASN1Boolean.TRUE, new ASN1Integer(5));
        // Extensions under implicit tag [1] are refused, since RFC 3161 places them under [0].
        assertRefused(new ASN1Integer(1), imprint, new DERTaggedObject(false, 1, extensions));
    }

    @Test
    void messageImprintRules() throws Exception {
        byte[] data = "abc".getBytes(StandardCharsets.US_ASCII);
        // calculateHash is checked against a fixed SHA-1 digest of "abc".
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
            iaik.utils.Util.toString(MessageImprint.calculateHash(data, AlgorithmID.sha1)));
        // Null input data and a null hash are both rejected with a NullPointerException.
        assertThrows(NullPointerException.class, () -> MessageImprint.calculateHash(null, AlgorithmID.sha1));
        assertThrows(NullPointerException.class, () -> new MessageImprint(AlgorithmID.sha1, null));
        // an imprint needs exactly an AlgorithmIdentifier and an OCTET STRING
        ASN1Encodable alg = (ASN1Encodable) AlgorithmID.sha1.toASN1Object();
        // An imprint with only the algorithm, and one with an INTEGER in place of the OCTET
        // STRING, are refused.
        assertThrows(CodingException.class, () -> new MessageImprint(
            DerCoder.decode(new DERSequence(alg).getEncoded())));
        assertThrows(CodingException.class, () -> new MessageImprint(DerCoder.decode(
            new DERSequence(new ASN1Encodable[] {alg, new ASN1Integer(3)}).getEncoded())));
    }
}
