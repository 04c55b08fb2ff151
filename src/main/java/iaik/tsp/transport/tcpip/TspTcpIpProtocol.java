package iaik.tsp.transport.tcpip;

import iaik.asn1.CodingException;
import iaik.tsp.TimeStampReq;
import iaik.tsp.TimeStampResp;
import iaik.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class implements the TSP TCP/IP protocol.
 * 
 */
public class TspTcpIpProtocol {

	/**
	 * Constructor for TspTcpIpProtocol.
	 */
	public TspTcpIpProtocol() {
	}


	/**
	 * Send a request and get a response.
	 * <p/>
	 * Sends the request and waits syncronously until a response is received.
	 * This method doesn't create an internal thread.
	 * <p/>
	 * The retieved response is concerned prior to TimeStampToken verification.
	 * @param req The request.
	 * @param sout The output stream, got from socket.
	 * @param sin The input stream, got from socket.
	 * @return The response.
	 * @exception TspTcpIpFormatException 
	 * @exception CodingException 
	 */
	public TspTcpIpResponse sendRequest(TimeStampReq req, OutputStream sout, InputStream sin) 
		throws CodingException, TspTcpIpFormatException, IOException {
		TspTcpIpResponse r = null;

		DataInputStream in = new DataInputStream(sin);
		DataOutputStream out = new DataOutputStream(sout);

		// Example: a 100-byte encoding goes out as length 101, type byte 0, then the 100 bytes.
		byte[] requestData = req.getEncoded();

		// send request: length (including type byte), type 0 = request, data
		out.writeInt(requestData.length + 1);
		out.writeByte(0);
		out.write(requestData);
		out.flush();

		// read response
		int recordLen = in.readInt();
		// The length counts the type byte, so it must be at least 1; a length of 1 means an empty
		// payload.
		if (recordLen < 1) {
			throw new TspTcpIpFormatException("Invalid response record length: " + recordLen);
		}
		byte formatType = in.readByte();

		byte[] data = null;

		switch(formatType) {
			case 5: // time stamp response
				// Subtract the type byte that has already been read.
				data = readRecordData(in, recordLen - 1);
				r = new TspTcpIpResponse(new TimeStampResp(data));
				break;
			case 6: // error message
				data = readRecordData(in, recordLen - 1);
				r = new TspTcpIpResponse(Util.toASCIIString(data));
				break;
			default:
				throw new TspTcpIpFormatException("Not supported response format");
		}

		// Closing the wrappers also closes the caller's streams; close failures are ignored
		// because the response is already read.
		try { 
			in.close();
			out.close();
		} catch (IOException e) { }		

		return r;
	}

	/**
	 * Reads exactly <code>len</code> bytes, growing the buffer only as data arrives.
	 */
	private static byte[] readRecordData(DataInputStream in, int len) throws IOException {
		// Capacity is capped at 8192, so a large declared length only allocates memory as bytes
		// arrive.
		ByteArrayOutputStream bout = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buf = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			// read may return fewer bytes than asked, so loop until len bytes are consumed; an
			// early end of stream throws EOFException.
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n == -1) {
				throw new EOFException();
			}
			bout.write(buf, 0, n);
			remaining -= n;
		}
		return bout.toByteArray();
	}
}
