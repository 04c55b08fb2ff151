package iaik.tsp.transport.ssl;

import iaik.asn1.CodingException;
import iaik.security.ssl.SSLContext;
import iaik.security.ssl.SSLSocket;
import iaik.tsp.TimeStampReq;
import iaik.tsp.transport.tcpip.TspTcpIpFormatException;
import iaik.tsp.transport.tcpip.TspTcpIpProtocol;
import iaik.tsp.transport.tcpip.TspTcpIpResponse;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Client connection via TCP/IP protocol with SSL security.
 */
public class TspSSLClientSocket extends SSLSocket {

	/**
	 * Send a request. Sends the request and waits syncronously until a response is received.
	 * <p/>
	 * The retieved response is concerned prior to TimeStampToken verification.
	 * @param req The request.
	 * @return The response.
	 * @exception IOException 
	 * @exception CodingException 
	 * @exception TspTcpIpFormatException 
	 */
	public TspTcpIpResponse sendRequest(TimeStampReq req) 
		throws CodingException, TspTcpIpFormatException, IOException {

		TspTcpIpProtocol protocol = new TspTcpIpProtocol();

		// The protocol closes both streams after one exchange, so send only one request per
		// socket.
		return protocol.sendRequest(req, getOutputStream(), getInputStream());
	}

    public TspSSLClientSocket(Socket socket, String host, int port, int timeout, SSLContext sslctx) throws IOException, UnknownHostException {
        super(socket, sslctx, host, port);
		// The timeout is in milliseconds for blocking reads; 0 waits without limit.
		setSoTimeout(timeout);
    }

    public TspSSLClientSocket(String host, int port, int timeout, SSLContext sslctx) throws IOException, UnknownHostException {
        super(host, port, sslctx);
		setSoTimeout(timeout);
    }

}
