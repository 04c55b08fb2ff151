// Stand-in for the outside iaik.security.ssl package: a TLS context, handed to JSSE.
package iaik.security.ssl;

/**
 * The TLS settings of a client: here a JSSE context, which holds the trust.
 */
public class SSLContext {

    final javax.net.ssl.SSLContext context;

    public SSLContext(javax.net.ssl.SSLContext context) {
        this.context = context;
    }
}
