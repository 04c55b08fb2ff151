/*
 * Tests that TSTInfo and Accuracy encode, decode back to equal values and bytes, and refuse
 * malformed DER. fullTstInfo builds a TSTInfo with every optional field set; the round-trip test
 * reads its encoding back through both decoding paths, and the refusal test takes its DER elements
 * apart with BouncyCastle, swaps or drops some and checks the result is rejected. The Accuracy
 * test covers the setter ranges and how absent, reordered, duplicated or out-of-range parts are
 * decoded. fullTstInfo is also used by TimeStampRespTest.
 */
package iaik.tsp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.structures.GeneralName;
import iaik.cms.CMSParsingException;
import iaik.x509.X509Extensions;

import java.math.BigInteger;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.junit.jupiter.api.Test;

class TSTInfoTest {

    /**
     * With every optional field present and ordering true, the encoded sequence holds ten
     * elements: 0 version, 1 policy, 2 imprint, 3 serial, 4 genTime, 5 accuracy, 6 ordering, 7
     * nonce, 8 tsa, 9 extensions; tstInfoWithWrongFieldIsRefused picks fields by these indices.
     */
    static TSTInfo fullTstInfo() throws Exception {
        // The serial number is about 1.2 * 10^29, far above the long range, so the round trip
        // shows serials are not cut to 64 bits.
        TSTInfo info = new TSTInfo(TimeStampReqTest.POLICY, TimeStampReqTest.imprint("data"),
            new BigInteger("123456789012345678901234567890"), new Date());
        Accuracy accuracy = new Accuracy();
        accuracy.setSeconds(1);
        accuracy.setMillis(250);
        accuracy.setMicros(7);
        info.setAccuracy(accuracy);
        info.setOrdering(true);
        info.setNonce(BigInteger.valueOf(42));
        // The TSA name is a directory name encoded by BouncyCastle and decoded into this package's
        // GeneralName, so both libraries must agree on its DER.
        info.setTsa(new GeneralName(DerCoder.decode(
            new org.bouncycastle.asn1.x509.GeneralName(new X500Name("CN=Test TSA, O=Test")).getEncoded())));
        // One non-critical auditIdentity extension with a one-byte value, built and decoded the
        // same way as the TSA name.
        info.setExtensions(new X509Extensions(DerCoder.decode(new Extensions(
            new Extension(Extension.auditIdentity, false, new DEROctetString(new byte[] {9}))).getEncoded())));
        return info;
    }

    @Test
    void buildAndReadTstInfo() throws Exception {
        TSTInfo info = fullTstInfo();
        byte[] encoded = info.getEncoded();

        // Both the constructor from a decoded ASN.1 object and decode(byte[]) are checked, each
        // against every field.
        TSTInfo fromAsn = new TSTInfo(DerCoder.decode(encoded));
        TSTInfo decoded = new TSTInfo();
        decoded.decode(encoded);
        for (TSTInfo back : new TSTInfo[] {fromAsn, decoded}) {
            assertEquals(1, back.getVersion());
            assertEquals(info.getTSAPolicyID(), back.getTSAPolicyID());
            assertEquals(info.getMessageImprint(), back.getMessageImprint());
            assertEquals(info.getSerialNumber(), back.getSerialNumber());
            // Only whole seconds are compared, because new Date() carries milliseconds that the
            // encoded time need not keep.
            assertEquals(info.getGenTime().getTime() / 1000, back.getGenTime().getTime() / 1000);
            assertEquals(1, back.getAccuracy().getSeconds());
            assertEquals(250, back.getAccuracy().getMillis());
            assertEquals(7, back.getAccuracy().getMicros());
            assertTrue(back.getOrdering());
            assertEquals(BigInteger.valueOf(42), back.getNonce());
            assertEquals(info.getTsa().toString(), back.getTsa().toString());
            assertTrue(back.getTsa().toString().contains("CN=Test TSA"));
            assertArrayEquals(DerCoder.encode(info.getExtensions().toASN1Object()),
                DerCoder.encode(back.getExtensions().toASN1Object()));
            // Re-encoding the decoded TSTInfo must reproduce the original bytes exactly.
            assertArrayEquals(encoded, back.getEncoded());
        }
        assertEquals(TSTInfo.ID_CT_TSTINFO, decoded.getContentType());
    }

    @Test
    void tstInfoWithWrongFieldIsRefused() throws Exception {
        ASN1Sequence good = ASN1Sequence.getInstance(fullTstInfo().getEncoded());
        ASN1Encodable[] fields = good.toArray();
        // serial number as a string
        fields[3] = new DERUTF8String("serial");
        byte[] wrong = new DERSequence(fields).getEncoded();
        assertThrows(CMSParsingException.class, () -> new TSTInfo().decode(wrong));
        // the minimal TSTInfo has no optional field
        ASN1Encodable[] minimal = {fields[0], fields[1], fields[2], new ASN1Integer(1), fields[4]};
        TSTInfo min = new TSTInfo(DerCoder.decode(new DERSequence(minimal).getEncoded()));
        assertNull(min.getAccuracy());
        assertNull(min.getNonce());
        assertNull(min.getTsa());
        // version 2, a tsa name with tag [2] and an element left over are refused
        ASN1Encodable[] v2 = good.toArray();
        v2[0] = new ASN1Integer(2);
        assertThrows(CMSParsingException.class, () -> new TSTInfo().decode(new DERSequence(v2).getEncoded()));
        ASN1Encodable[] tag2 = good.toArray();
        tag2[8] = new DERTaggedObject(true, 2, new DERUTF8String("x"));
        assertThrows(CMSParsingException.class, () -> new TSTInfo().decode(new DERSequence(tag2).getEncoded()));
        ASN1Encodable[] extra = {fields[0], fields[1], fields[2], fields[3], fields[4], new DERUTF8String("x")};
        assertThrows(CMSParsingException.class, () -> new TSTInfo().decode(new DERSequence(extra).getEncoded()));
    }

    /**
     * Wraps the given elements in a DER SEQUENCE and decodes it as an Accuracy.
     */
    private static Accuracy accuracy(ASN1Encodable... elements) throws Exception {
        return new Accuracy(DerCoder.decode(new DERSequence(elements).getEncoded()));
    }

    /**
     * An implicitly tagged INTEGER, the form millis [0] and micros [1] take inside an Accuracy.
     */
    private static ASN1Encodable tagged(int tag, int value) {
        return new DERTaggedObject(false, tag, new ASN1Integer(value));
    }

    @Test
    void accuracyRangesAndOrder() throws Exception {
        Accuracy a = new Accuracy();
        // Seconds may be 0 or more, while millis and micros must lie between 1 and 999, so 0 and
        // 1000 are both refused.
        assertThrows(IllegalArgumentException.class, () -> a.setSeconds(-1));
        a.setSeconds(0);
        for (int bad : new int[] {0, 1000}) {
            assertThrows(IllegalArgumentException.class, () -> a.setMillis(bad));
            assertThrows(IllegalArgumentException.class, () -> a.setMicros(bad));
        }
        a.setMillis(1);
        a.setMicros(999);
        // The highest micros value, 999, survives an encode and decode.
        assertEquals(999, new Accuracy(DerCoder.decode(a.getEncoded())).getMicros());

        // absent parts read 0; [1] may follow seconds directly
        Accuracy micros = accuracy(new ASN1Integer(3), tagged(1, 5));
        assertEquals(3, micros.getSeconds());
        assertEquals(0, micros.getMillis());
        assertEquals(5, micros.getMicros());
        Accuracy millisOnly = accuracy(tagged(0, 9));
        assertEquals(0, millisOnly.getSeconds());
        assertEquals(9, millisOnly.getMillis());
        // An empty Accuracy sequence reads as 0 seconds.
        assertEquals(0, accuracy().getSeconds());

        // Refused in turn: millis twice, micros before millis, negative seconds, millis of 1000,
        // micros of 0, two untagged seconds, and an INTEGER where a SEQUENCE is required.
        assertThrows(CodingException.class, () -> accuracy(tagged(0, 1), tagged(0, 2)));
        assertThrows(CodingException.class, () -> accuracy(tagged(1, 1), tagged(0, 2)));
        assertThrows(CodingException.class, () -> accuracy(new ASN1Integer(-1)));
        assertThrows(CodingException.class, () -> accuracy(tagged(0, 1000)));
        assertThrows(CodingException.class, () -> accuracy(tagged(1, 0)));
        assertThrows(CodingException.class, () -> accuracy(new ASN1Integer(1), new ASN1Integer(2)));
        assertThrows(CodingException.class, () -> new Accuracy((ASN1Object) DerCoder.decode(
            new ASN1Integer(1).getEncoded())));
    }
}
