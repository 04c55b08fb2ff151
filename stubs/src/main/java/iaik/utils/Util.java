// Stand-in for the outside iaik.utils package: byte-array and certificate helpers, handed to the
// JDK and BouncyCastle.
package iaik.utils;

import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Hex;

/**
 * Helpers for byte arrays and certificates.
 */
public class Util {

    private Util() {
    }

    /**
     * Returns the bytes as hex digits.
     */
    public static String toString(byte[] bytes) {
        return bytes == null ? "null" : Hex.toHexString(bytes);
    }

    public static int calculateHashCode(byte[] bytes) {
        return Arrays.hashCode(bytes);
    }

    public static String toASCIIString(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /**
     * Returns the certificate as an iaik.x509.X509Certificate, parsing its encoding if it is
     * another implementation.
     */
    public static iaik.x509.X509Certificate convertCertificate(java.security.cert.X509Certificate cert)
        throws CertificateException {
        if (cert instanceof iaik.x509.X509Certificate) {
            return (iaik.x509.X509Certificate) cert;
        }
        return new iaik.x509.X509Certificate(cert.getEncoded());
    }

    public static iaik.x509.X509Certificate[] convertCertificateChain(java.security.cert.X509Certificate[] certs)
        throws CertificateException {
        iaik.x509.X509Certificate[] result = new iaik.x509.X509Certificate[certs.length];
        for (int i = 0; i < certs.length; i++) {
            result[i] = convertCertificate(certs[i]);
        }
        return result;
    }
}
