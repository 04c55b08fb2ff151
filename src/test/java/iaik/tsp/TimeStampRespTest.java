/*
 * Tests TimeStampResp and the parts of its status: PKIStatusInfo, PKIStatus, PKIFailureInfo and
 * PKIFreeText. Each is encoded and decoded back, its setters are checked at the edges of their
 * ranges, and malformed DER is refused with a CodingException. BouncyCastle's own classes
 * cross-check a whole response and every failure flag. A failed setter must leave the previous
 * value in place.
 */
package iaik.tsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.cms.CMSException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.junit.jupiter.api.Test;

class TimeStampRespTest {

    @Test
    void responseWithoutTokenRoundTrip() throws Exception {
        // A rejection carrying two free-text strings and the badAlg failure, with no token,
        // exercises every status part at once.
        PKIStatusInfo status = new PKIStatusInfo(new PKIStatus(PKIStatus.REJECTION));
        PKIFreeText text = new PKIFreeText("first");
        text.addString("second");
        status.setPKIFreeText(text);
        status.setPKIFailureInfo(new iaik.tsp.PKIFailureInfo(iaik.tsp.PKIFailureInfo.BAD_ALG));

        // The response is encoded and decoded once, and all checks below run on the decoded copy.
        TimeStampResp back = new TimeStampResp(new TimeStampResp(status).getEncoded());
        PKIStatusInfo info = back.getPKIStatusInfo();
        assertEquals(PKIStatus.REJECTION, info.getPKIStatus().getStatus());
        assertEquals(2, info.getPKIFreeText().getSize());
        assertEquals("first", info.getPKIFreeText().getStringAt(0));
        assertEquals("second", info.getPKIFreeText().getStringAt(1));
        assertEquals(iaik.tsp.PKIFailureInfo.BAD_ALG, info.getPKIFailureInfo().getFailureInfo());
        assertNull(back.getTimeStampToken());
        // BouncyCastle reads the same response
        org.bouncycastle.tsp.TimeStampResponse bc = new org.bouncycastle.tsp.TimeStampResponse(back.getEncoded());
        assertEquals(PKIStatus.REJECTION, bc.getStatus());
        // BouncyCastle's failure value must equal its own badAlg constant, so both libraries put
        // the flag on the same bit.
        assertEquals(PKIFailureInfo.badAlg, bc.getFailInfo().intValue());
    }

    @Test
    void tokenThatCannotBeEncodedIsNotLeftOut() throws Exception {
        TimeStampResp resp = new TimeStampResp(new PKIStatusInfo(new PKIStatus(PKIStatus.GRANTED)));
        // This token fails whenever it is encoded, so getEncoded has to throw
        // IllegalStateException instead of writing a response without the token.
        resp.setTimeStampToken(new TimeStampToken(TSTInfoTest.fullTstInfo()) {
            @Override
            public ASN1Object toASN1Object() throws CMSException {
                throw new CMSException("cannot encode");
            }
        });
        assertThrows(IllegalStateException.class, resp::getEncoded);
    }

    @Test
    void pkiStatusRange() throws Exception {
        // Status values 0 to 5 are accepted and 6 is the first refused; 5 maps to the
        // revocation-notification text.
        assertEquals(PKIStatus.REVOCATION_NOTIFICATION_TEXT, new PKIStatus(5).getStatusString());
        assertEquals(PKIStatus.GRANTED, new PKIStatus(DerCoder.decode(new ASN1Integer(0).getEncoded())).getStatus());
        assertThrows(IllegalArgumentException.class, () -> new PKIStatus(6));
        PKIStatus status = new PKIStatus(PKIStatus.WAITING);
        // A refused setStatus leaves the status at WAITING.
        assertThrows(IllegalArgumentException.class, () -> status.setStatus(-1));
        assertEquals(PKIStatus.WAITING, status.getStatus());
        // When decoding, the same range error appears as a CodingException, as does a string in
        // place of an INTEGER.
        assertThrows(CodingException.class, () -> new PKIStatus(DerCoder.decode(new ASN1Integer(6).getEncoded())));
        assertThrows(CodingException.class, () -> new PKIStatus(DerCoder.decode(new DERUTF8String("0").getEncoded())));
    }

    @Test
    void pkiFailureInfoFirstSetFlag() throws Exception {
        // flags and bcFlags list the eight failures in the same order, so index i pairs this
        // package's flag with BouncyCastle's bit.
        String[] flags = {iaik.tsp.PKIFailureInfo.BAD_ALG, iaik.tsp.PKIFailureInfo.BAD_REQUEST,
            iaik.tsp.PKIFailureInfo.BAD_DATA_FORMAT, iaik.tsp.PKIFailureInfo.TIME_NOT_AVAILABLE,
            iaik.tsp.PKIFailureInfo.UNACCEPTED_POLICY, iaik.tsp.PKIFailureInfo.UNACCEPTED_EXTENSION,
            iaik.tsp.PKIFailureInfo.ADD_INFO_NOT_AVAILABLE, iaik.tsp.PKIFailureInfo.SYSTEM_FAILURE};
        int[] bcFlags = {PKIFailureInfo.badAlg, PKIFailureInfo.badRequest, PKIFailureInfo.badDataFormat,
            PKIFailureInfo.timeNotAvailable, PKIFailureInfo.unacceptedPolicy, PKIFailureInfo.unacceptedExtension,
            PKIFailureInfo.addInfoNotAvailable, PKIFailureInfo.systemFailure};
        for (int i = 0; i < flags.length; i++) {
            // the flag as BouncyCastle encodes it decodes to the same flag
            iaik.tsp.PKIFailureInfo decoded = new iaik.tsp.PKIFailureInfo(
                DerCoder.decode(new PKIFailureInfo(bcFlags[i]).getEncoded()));
            assertEquals(flags[i], decoded.getFailureInfo());
            assertEquals(flags[i], new iaik.tsp.PKIFailureInfo(DerCoder.decode(
                new iaik.tsp.PKIFailureInfo(flags[i]).getEncoded())).getFailureInfo());
        }
        // A string with several set bits is accepted; "101" is reported by its first bit, whose
        // text names the algorithm-identifier failure.
        assertTrue(new iaik.tsp.PKIFailureInfo("101").toString()
            .contains("unrecognized or unsupported Algorithm Identifier"));
        // No set bit, an empty string, and "0001", whose first set bit matches no flag, are all
        // refused.
        for (String bad : new String[] {"0", "", "0001"}) {
            assertThrows(IllegalArgumentException.class, () -> new iaik.tsp.PKIFailureInfo(bad));
        }
        iaik.tsp.PKIFailureInfo info = new iaik.tsp.PKIFailureInfo(iaik.tsp.PKIFailureInfo.BAD_REQUEST);
        // The refused "01" leaves BAD_REQUEST in place.
        assertThrows(IllegalArgumentException.class, () -> info.setFailureInfo("01"));
        assertEquals(iaik.tsp.PKIFailureInfo.BAD_REQUEST, info.getFailureInfo());
        // bit 3 set first is no known flag
        assertThrows(CodingException.class, () -> new iaik.tsp.PKIFailureInfo(
            DerCoder.decode(new DERBitString(new byte[] {0x10}, 4).getEncoded())));
        // An INTEGER where a BIT STRING is required is refused.
        assertThrows(CodingException.class, () -> new iaik.tsp.PKIFailureInfo(
            DerCoder.decode(new ASN1Integer(1).getEncoded())));
    }

    @Test
    void pkiFreeTextIsNonEmptyUtf8List() throws Exception {
        // A null string is refused at construction, an empty sequence and a non-UTF8String element
        // when decoding.
        assertThrows(NullPointerException.class, () -> new PKIFreeText((String) null));
        assertThrows(CodingException.class, () -> new PKIFreeText(DerCoder.decode(new DERSequence().getEncoded())));
        assertThrows(CodingException.class, () -> new PKIFreeText(DerCoder.decode(new DERSequence(
            new ASN1Encodable[] {new DERUTF8String("a"), new ASN1Integer(1)}).getEncoded())));
        PKIFreeText text = new PKIFreeText("a");
        text.setStringAt("b", 0);
        // setStringAt only replaces an existing entry, so index 1 of a one-string text is out of
        // bounds.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> text.setStringAt("c", 1));
        assertEquals("b", new PKIFreeText(DerCoder.decode(text.getEncoded())).getStringAt(0));
    }

    /**
     * Wraps the elements in a DER SEQUENCE and decodes it as a PKIStatusInfo.
     */
    private static PKIStatusInfo statusInfo(ASN1Encodable... elements) throws Exception {
        return new PKIStatusInfo(DerCoder.decode(new DERSequence(elements).getEncoded()));
    }

    @Test
    void pkiStatusInfoOptionalParts() throws Exception {
        ASN1Encodable status = new ASN1Integer(PKIStatus.GRANTED_WITH_MODS);
        ASN1Encodable text = new DERSequence(new DERUTF8String("t"));
        // 0x80 with seven padding bits leaves a single bit, bit 0, which decodes as BAD_ALG.
        ASN1Encodable fail = new DERBitString(new byte[] {(byte) 0x80}, 7);

        // Either optional part may be missing on its own; the text is told from the failure by its
        // ASN.1 type.
        PKIStatusInfo onlyStatus = statusInfo(status);
        assertNull(onlyStatus.getPKIFreeText());
        assertNull(onlyStatus.getPKIFailureInfo());
        PKIStatusInfo onlyText = statusInfo(status, text);
        assertEquals("t", onlyText.getPKIFreeText().getStringAt(0));
        assertNull(onlyText.getPKIFailureInfo());
        PKIStatusInfo onlyFail = statusInfo(status, fail);
        assertNull(onlyFail.getPKIFreeText());
        assertEquals(iaik.tsp.PKIFailureInfo.BAD_ALG, onlyFail.getPKIFailureInfo().getFailureInfo());
        assertEquals(PKIStatus.GRANTED_WITH_MODS, statusInfo(status, text, fail).getPKIStatus().getStatus());

        // Refused: no status, failure before text, an INTEGER in an optional place, and a repeated
        // failure.
        assertThrows(CodingException.class, () -> statusInfo());
        assertThrows(CodingException.class, () -> statusInfo(status, fail, text));
        assertThrows(CodingException.class, () -> statusInfo(status, new ASN1Integer(1)));
        assertThrows(CodingException.class, () -> statusInfo(status, text, fail, fail));
        // a response of a status and something that is no token
        assertThrows(CodingException.class, () -> new TimeStampResp(new DERSequence(
            new ASN1Encodable[] {new DERSequence(status), new ASN1Integer(1)}).getEncoded()));
    }
}
