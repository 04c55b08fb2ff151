package iaik.tsp.transport.tcpip;

import iaik.asn1.CodingException;
import iaik.tsp.TimeStampReq;

import java.io.IOException;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Client connection via TCP/IP protocol.
 * <p/>
 * Usage:
 * <pre>
 * TimeStampReq request = null;
 * try {
 *   TspClientSocket client = new TspClientSocket("tsa.example", port, 180000); // timeout for one request = 3 min.
 *   TspTcpIpResponse s;
 *   s = client.sendRequest(request);
 *   if (s != null) {
 *     if (s.isErrorResponse()) {
 *       // time-stamp error; message in s.getErrorMsg();
 *     } else {
 *       // time-stamp OK
 *     }
 *   }
 *
 * } catch (Exception e) {
 *   // Socket exception or TspTcpIpFormatException
 * }
 *
 * </pre>
 *
 * <b>Note: </b> Your TSP Server must support the TCP socket context.
 */
public class TspClientSocket extends Socket {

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
		// The protocol closes both streams, and closing a socket stream closes the socket, so each
		// instance serves one request.
		return protocol.sendRequest(req, getOutputStream(), getInputStream());
	}

    public TspClientSocket(Proxy proxy) {
        // This creates an unconnected socket with no read timeout; call connect before
        // sendRequest.
        super(proxy);
    }

    public TspClientSocket(String host, int port, int timeout) throws IOException, UnknownHostException {
        super(host, port);
		// The read timeout is in milliseconds, for example 180000 for three minutes; 0 means no
		// limit.
		setSoTimeout(timeout);
    }

}
