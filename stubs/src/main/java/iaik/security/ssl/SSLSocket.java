// Stand-in for the outside iaik.security.ssl package: a TLS client socket, run by JSSE.
package iaik.security.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * A TLS client socket; its streams, timeout and close act on the JSSE socket it holds.
 */
public class SSLSocket extends Socket {

    private final javax.net.ssl.SSLSocket tls;

    public SSLSocket(String host, int port, SSLContext context) throws IOException {
        tls = (javax.net.ssl.SSLSocket) context.context.getSocketFactory().createSocket(host, port);
    }

    /**
     * Runs TLS over an already connected socket.
     */
    public SSLSocket(Socket socket, SSLContext context, String host, int port) throws IOException {
        tls = (javax.net.ssl.SSLSocket) context.context.getSocketFactory().createSocket(socket, host, port, true);
    }

    public InputStream getInputStream() throws IOException {
        return tls.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return tls.getOutputStream();
    }

    public void setSoTimeout(int timeout) throws SocketException {
        tls.setSoTimeout(timeout);
    }

    public void close() throws IOException {
        tls.close();
    }
}
