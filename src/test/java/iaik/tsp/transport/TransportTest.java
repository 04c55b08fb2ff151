/*
 * Sends timestamp requests through each client transport and checks the replies: HTTP, raw TCP and
 * TLS against the StandInTsa started once for the whole class. HTTP error handling uses a local
 * JDK HttpServer, and the TCP record format is checked with in-memory streams. Every request asks
 * for the certificate, so a granted reply can be verified from its embedded certificate through
 * assertGranted.
 */
package iaik.tsp.transport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import iaik.asn1.structures.AlgorithmID;
import iaik.security.ssl.SSLContext;
import iaik.tsp.MessageImprint;
import iaik.tsp.PKIFailureInfo;
import iaik.tsp.PKIStatus;
import iaik.tsp.TimeStampReq;
import iaik.tsp.TimeStampResp;
import iaik.tsp.TimeStampToken;
import iaik.tsp.transport.http.TspHttpClient;
import iaik.tsp.transport.http.TspHttpResponse;
import iaik.tsp.transport.ssl.TspSSLClientSocket;
import iaik.tsp.transport.tcpip.TspClientSocket;
import iaik.tsp.transport.tcpip.TspTcpIpFormatException;
import iaik.tsp.transport.tcpip.TspTcpIpProtocol;
import iaik.tsp.transport.tcpip.TspTcpIpResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tsa.StandInTsa;

class TransportTest {

    /**
     * Shared by all tests; created before the first test and closed after the last.
     */
    private static StandInTsa tsa;

    @BeforeAll
    static void startTsa() throws Exception {
        tsa = new StandInTsa();
    }

    @AfterAll
    static void stopTsa() throws Exception {
        tsa.close();
    }

    private static TimeStampReq request(byte[] imprint) throws Exception {
        TimeStampReq req = new TimeStampReq(new MessageImprint(AlgorithmID.sha256, imprint));
        // A fresh nanoTime nonce per request lets assertGranted confirm the reply belongs to this
        // request. certReq makes the TSA embed its certificate, which the no-argument verify in
        // assertGranted relies on.
        req.setNonce(BigInteger.valueOf(System.nanoTime()));
        req.setCertReq(true);
        return req;
    }

    private static TimeStampReq request() throws Exception {
        // The imprint is the real SHA-256 digest of "data", so its length fits the algorithm.
        return request(MessageImprint.calculateHash("data".getBytes(StandardCharsets.UTF_8), AlgorithmID.sha256));
    }

    /** Checks a granted response to the request: imprint, nonce, policy and signature. */
    private static void assertGranted(TimeStampReq req, TimeStampResp resp) throws Exception {
        assertEquals(PKIStatus.GRANTED, resp.getPKIStatusInfo().getPKIStatus().getStatus());
        TimeStampToken token = resp.getTimeStampToken();
        assertEquals(req.getMessageImprint(), token.getTSTInfo().getMessageImprint());
        assertEquals(req.getNonce(), token.getTSTInfo().getNonce());
        assertEquals(StandInTsa.POLICY, token.getTSTInfo().getTSAPolicyID().getValue());
        // Works without a certificate argument only because the request set certReq.
        token.verifyTimeStampToken();
    }

    @Test
    void httpRoundTrip() throws Exception {
        TimeStampReq req = request();
        TspHttpClient client = new TspHttpClient(tsa.getHttpUrl());
        TspHttpResponse response = client.sendRequest(req);
        assertFalse(response.isErrorResponse());
        assertGranted(req, response.getTimeStampResp());
        // the same client sends a further request
        TimeStampReq again = request();
        assertGranted(again, client.sendRequest(again).getTimeStampResp());
    }

    @Test
    void httpErrorResponses() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress for the
        // URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/busy", exchange -> {
            byte[] body = "try later".getBytes(StandardCharsets.US_ASCII);
            // A 503 with a text body must come back as an error response that carries the HTTP
            // code and the body as its message, with no TimeStampResp.
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/text", exchange -> {
            byte[] body = "plain".getBytes(StandardCharsets.US_ASCII);
            // Status 200 alone is not enough: a text/plain body must also be reported as an error
            // response, with the body as its message.
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            TspHttpResponse busy = new TspHttpClient(new URL(base + "/busy")).sendRequest(request());
            assertTrue(busy.isErrorResponse());
            assertEquals(503, busy.getHttpCode());
            assertEquals("try later", busy.getErrorMsg());
            assertNull(busy.getTimeStampResp());
            TspHttpResponse text = new TspHttpClient(new URL(base + "/text")).sendRequest(request());
            assertTrue(text.isErrorResponse());
            assertEquals(200, text.getHttpCode());
            assertEquals("plain", text.getErrorMsg());
        } finally {
            // Stopped in finally with no delay, so a failed assertion does not leave the server
            // running.
            server.stop(0);
        }
    }

    @Test
    void tcpRoundTrip() throws Exception {
        TimeStampReq req = request();
        TspTcpIpResponse response = new TspClientSocket("127.0.0.1", tsa.getTcpPort(), 10000).sendRequest(req);
        assertFalse(response.isErrorResponse());
        assertGranted(req, response.getTimeStampResp());
    }

    /**
     * Builds one TCP record: a 4-byte big-endian length, a type byte, then the data. The tests
     * count the type byte in the length; for "no time", 7 bytes give length 8, type 6 and 12 bytes
     * in all.
     */
    private static byte[] record(int length, int type, byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(length);
        out.writeByte(type);
        out.write(data);
        return bytes.toByteArray();
    }

    @Test
    void tcpRecords() throws Exception {
        TimeStampReq req = request();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        byte[] error = "no time".getBytes(StandardCharsets.US_ASCII);
        // A type 6 reply is read as an error response whose message is the record data.
        TspTcpIpResponse response = new TspTcpIpProtocol().sendRequest(req, sent,
            new ByteArrayInputStream(record(error.length + 1, 6, error)));
        assertTrue(response.isErrorResponse());
        assertEquals("no time", response.getErrorMsg());
        byte[] encoded = req.getEncoded();
        // The request must have gone out as one type 0 record holding the DER encoding, with its
        // length one more than the encoding.
        assertArrayEquals(record(encoded.length + 1, 0, encoded), sent.toByteArray());

        // The length 2 fits one type byte plus one data byte, so only the record type 7 is
        // different here, and it must be refused.
        assertThrows(TspTcpIpFormatException.class, () -> new TspTcpIpProtocol().sendRequest(req,
            new ByteArrayOutputStream(), new ByteArrayInputStream(record(2, 7, new byte[1]))));
        // A length of 0 does not even cover the type byte, and such a record must be refused too.
        assertThrows(TspTcpIpFormatException.class, () -> new TspTcpIpProtocol().sendRequest(req,
            new ByteArrayOutputStream(), new ByteArrayInputStream(record(0, 5, new byte[0]))));
    }

    @Test
    void tlsRoundTrip() throws Exception {
        TimeStampReq req = request();
        // The client's SSLContext is built from the test TSA's trusting context, so the TLS
        // handshake can succeed against its server.
        TspTcpIpResponse response = new TspSSLClientSocket("127.0.0.1", tsa.getTlsPort(), 10000,
            new SSLContext(tsa.getTrustingContext())).sendRequest(req);
        assertFalse(response.isErrorResponse());
        assertGranted(req, response.getTimeStampResp());
    }

    @Test
    void rejectedQuery() throws Exception {
        // Twenty zero bytes under SHA-256, whose digest is 32 bytes, must be rejected as
        // BAD_DATA_FORMAT inside a normal TSP response; at the HTTP level this is not an error,
        // and no token is returned.
        TspHttpResponse response = new TspHttpClient(tsa.getHttpUrl()).sendRequest(request(new byte[20]));
        assertFalse(response.isErrorResponse());
        TimeStampResp resp = response.getTimeStampResp();
        assertEquals(PKIStatus.REJECTION, resp.getPKIStatusInfo().getPKIStatus().getStatus());
        assertEquals(PKIFailureInfo.BAD_DATA_FORMAT, resp.getPKIStatusInfo().getPKIFailureInfo().getFailureInfo());
        assertNull(resp.getTimeStampToken());
    }
}
