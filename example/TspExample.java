/*
 * Hashes a text or a file with SHA-256 into one RFC 3161 time-stamp request and sends that same
 * request to a TSA over HTTP, plain TCP and TLS in turn. main hands each transport's
 * TimeStampResp, or null for an error response, to check together with the response's text. check
 * prints the status, throws unless the token's imprint and nonce equal the request's, verifies the
 * token and prints its TSTInfo. The first failing transport ends the run.
 */
import iaik.asn1.structures.AlgorithmID;
import iaik.security.ssl.SSLContext;
import iaik.tsp.MessageImprint;
import iaik.tsp.TSTInfo;
import iaik.tsp.TimeStampReq;
import iaik.tsp.TimeStampResp;
import iaik.tsp.TimeStampToken;
import iaik.tsp.transport.http.TspHttpClient;
import iaik.tsp.transport.http.TspHttpResponse;
import iaik.tsp.transport.ssl.TspSSLClientSocket;
import iaik.tsp.transport.tcpip.TspClientSocket;
import iaik.tsp.transport.tcpip.TspTcpIpResponse;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;

import tsa.StandInTsa;

/**
 * Time-stamps a text or a file at the stand-in TSA over HTTP, TCP and TLS, and checks each answer.
 * <p>
 * Usage: <code>TspExample text-or-file</code>
 */
public class TspExample {

    public static void main(String[] args) throws Exception {
        // With no arguments a fixed greeting is stamped; otherwise the arguments are joined with
        // single spaces, so arguments a and b give the text "a b".
        String what = args.length == 0 ? "Hello, time-stamping authority" : String.join(" ", args);
        Path file = Path.of(what);
        // A text that names a regular file stamps that file's bytes; any other text stamps its own
        // UTF-8 bytes.
        byte[] data = Files.isRegularFile(file) ? Files.readAllBytes(file) : what.getBytes(StandardCharsets.UTF_8);

        TimeStampReq request = new TimeStampReq(
            new MessageImprint(AlgorithmID.sha256, MessageImprint.calculateHash(data, AlgorithmID.sha256)));
        // 63 random bits give a non-negative nonce from 0 to 2^63 - 1, which check requires the
        // token to echo exactly.
        request.setNonce(new BigInteger(63, new SecureRandom()));
        // certReq asks the TSA to put its certificate into the token, which the later verification
        // message refers to.
        request.setCertReq(true);

        // The TSA stays open for all three exchanges and is closed even when a check throws.
        try (StandInTsa tsa = new StandInTsa()) {
            TspHttpResponse http = new TspHttpClient(tsa.getHttpUrl()).sendRequest(request);
            check("HTTP", request, http.isErrorResponse() ? null : http.getTimeStampResp(), http.toString());

            TspTcpIpResponse tcp = new TspClientSocket("127.0.0.1", tsa.getTcpPort(), 10000).sendRequest(request);
            check("TCP", request, tcp.isErrorResponse() ? null : tcp.getTimeStampResp(), tcp.toString());

            TspTcpIpResponse tls = new TspSSLClientSocket("127.0.0.1", tsa.getTlsPort(), 10000,
                new SSLContext(tsa.getTrustingContext())).sendRequest(request);
            check("TLS", request, tls.isErrorResponse() ? null : tls.getTimeStampResp(), tls.toString());
        }
    }

    /**
     * Prints the status, checks imprint, nonce and signature, and prints the TSTInfo.
     */
    private static void check(String via, TimeStampReq request, TimeStampResp response, String error)
        throws Exception {
        System.out.println("== " + via);
        if (response == null) {
            throw new IllegalStateException(via + " error response: " + error);
        }
        System.out.println("Status: " + response.getPKIStatusInfo().getPKIStatus().getStatusString());
        TimeStampToken token = response.getTimeStampToken();
        TSTInfo info = token.getTSTInfo();
        // A TSTInfo without a nonce also fails here, because the request's nonce was set and
        // BigInteger.equals(null) is false.
        if (!request.getMessageImprint().equals(info.getMessageImprint()) || !request.getNonce().equals(info.getNonce())) {
            throw new IllegalStateException(via + ": imprint or nonce differ from the request");
        }
        System.out.println("Imprint and nonce match the request");
        token.verifyTimeStampToken();
        System.out.println("Token verifies with its embedded certificate");
        System.out.println(info);
    }
}
