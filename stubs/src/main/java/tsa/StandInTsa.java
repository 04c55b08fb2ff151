// Stand-in for a time-stamping authority (TSA) server, which can't be had here. It listens on
// 127.0.0.1 over HTTP, TCP and TLS and hands the TSA work to BouncyCastle's
// TimeStampResponseGenerator and TimeStampTokenGenerator.
package tsa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

/**
 * A TSA on 127.0.0.1, on ports that the system picks: HTTP (POST application/timestamp-query),
 * TCP and TLS (RFC 3161's records: length, type byte, data). It signs with its own RSA key and
 * self-signed TSA certificate; a body that is no query gets its reason as text.
 */
public class StandInTsa implements AutoCloseable {

    /** The policy that the TSA's tokens carry. */
    public static final String POLICY = "1.2.3.4.1";

    private static final String NAME = "CN=Stand-in TSA, O=Test";

    private final X509Certificate tlsCertificate;
    private final TimeStampResponseGenerator generator;
    private final AtomicLong serialNumber = new AtomicLong(1);
    private final HttpServer http;
    private final ServerSocket tcp;
    private final ServerSocket tls;

    public StandInTsa() throws Exception {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair keys = rsa.generateKeyPair();
        X509Certificate certificate = selfSigned(keys, NAME, false);
        TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
            new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", keys.getPrivate(), certificate),
            new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)),
            new ASN1ObjectIdentifier(POLICY), true);
        tokens.setAccuracySeconds(1);
        tokens.setAccuracyMillis(500);
        tokens.setTSA(new GeneralName(new X500Name(NAME)));
        tokens.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
        generator = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);

        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::serveHttp);
        http.start();
        tcp = new ServerSocket(0, 50, loopback);
        serveRecords(tcp);

        KeyPair tlsKeys = rsa.generateKeyPair();
        tlsCertificate = selfSigned(tlsKeys, "CN=localhost", true);
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("tls", tlsKeys.getPrivate(), new char[0], new X509Certificate[] {tlsCertificate});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, new char[0]);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        tls = context.getServerSocketFactory().createServerSocket(0, 50, loopback);
        serveRecords(tls);
    }

    /**
     * Makes a self-signed certificate: for TLS with the names localhost and 127.0.0.1, else a TSA
     * certificate (critical ExtendedKeyUsage timeStamping, KeyUsage digitalSignature and
     * nonRepudiation, subject key identifier).
     */
    private X509Certificate selfSigned(KeyPair keys, String name, boolean forTls) throws Exception {
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(name), BigInteger.valueOf(now),
            new Date(now - 3600000L), new Date(now + 86400000L), new X500Name(name), keys.getPublic());
        if (forTls) {
            builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
                new GeneralName(GeneralName.dNSName, "localhost"), new GeneralName(GeneralName.iPAddress, "127.0.0.1")}));
        } else {
            builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
            builder.addExtension(Extension.keyUsage, true,
                new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
            builder.addExtension(Extension.subjectKeyIdentifier, false,
                new JcaX509ExtensionUtils().createSubjectKeyIdentifier(keys.getPublic()));
        }
        return new JcaX509CertificateConverter().getCertificate(
            builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    /**
     * Answers a DER-encoded query with a DER-encoded TimeStampResp; a query that the generator
     * refuses gets the rejection response with its failure info.
     *
     * @throws IOException if the body is no query
     */
    private synchronized byte[] answer(byte[] query) throws IOException {
        TimeStampRequest request;
        try {
            request = new TimeStampRequest(query);
        } catch (IOException | RuntimeException e) {
            throw new IOException("Not a time-stamp query: " + e.getMessage());
        }
        try {
            return generator.generate(request, BigInteger.valueOf(serialNumber.getAndIncrement()), new Date())
                .getEncoded();
        } catch (Exception e) {
            throw new IOException("Cannot answer: " + e.getMessage());
        }
    }

    private void serveHttp(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try {
            body = answer(exchange.getRequestBody().readAllBytes());
            exchange.getResponseHeaders().set("Content-Type", "application/timestamp-reply");
        } catch (IOException e) {
            status = 400;
            body = e.getMessage().getBytes(StandardCharsets.US_ASCII);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
        }
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * Accepts connections on a thread of its own; each connection is one query record and its
     * answer, type 5 for a response and type 6 for an error text.
     */
    private void serveRecords(ServerSocket server) {
        Thread accepter = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    socket.setSoTimeout(10000);
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    int length = in.readInt();
                    int type = in.readByte();
                    byte[] data;
                    int answerType = 5;
                    try {
                        if (type != 0 || length < 1) {
                            throw new IOException("Not a query record: type " + type + ", length " + length);
                        }
                        data = new byte[length - 1];
                        in.readFully(data);
                        data = answer(data);
                    } catch (IOException e) {
                        answerType = 6;
                        data = e.getMessage().getBytes(StandardCharsets.US_ASCII);
                    }
                    out.writeInt(data.length + 1);
                    out.writeByte(answerType);
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    // a broken connection ends only itself; a closed server ends the loop
                }
            }
        }, "stand-in TSA " + server.getLocalPort());
        accepter.setDaemon(true);
        accepter.start();
    }

    /** The URL to POST queries to. */
    public URL getHttpUrl() throws IOException {
        return new URL("http://127.0.0.1:" + http.getAddress().getPort() + "/tsa");
    }

    public int getTcpPort() {
        return tcp.getLocalPort();
    }

    public int getTlsPort() {
        return tls.getLocalPort();
    }

    /**
     * Returns a client's JSSE context that trusts the certificate of the TLS port.
     */
    public SSLContext getTrustingContext() throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("tsa", tlsCertificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    public void close() throws IOException {
        http.stop(0);
        tcp.close();
        tls.close();
    }
}
