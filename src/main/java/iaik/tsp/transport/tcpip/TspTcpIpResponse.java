package iaik.tsp.transport.tcpip;

import iaik.tsp.TimeStampResp;

/**
 * Encapsulates a response of the tsp server via TCP/IP.
 * <p/>
 * This constitutes either a regular TimeStampResp object, as returned from
 * the TSA or an error message.
 *
 */
public class TspTcpIpResponse {

	/**
	 * true if this is an error response; false if it is a time stamp response
	 */
	private boolean errorResponse;

	/**
	 * errormessage, if any
	 */
	private String errorMsg;

	/**
	 * time stamp response TimestampResp object, if this is not an error response
	 */
	private TimeStampResp timeStampResp;

	/**
	 * Returns a string representation.
	 * @return A string representing this response message.
	 */
	public String toString() {
		// The error form wraps the message text; otherwise the time stamp response's own text is
		// used.
		if (errorResponse) {
			StringBuffer sb = new StringBuffer("<ErrorMsgRsp>\n");
			sb.append(this.errorMsg);
			sb.append("\n</ErrorMsgRsp>");
			return sb.toString();
	
		} else {
			return timeStampResp.toString();
	
		}
	}

	/**
	 * Checks whether this is an error response or not.
	 * @return <code>true</code> if this is an error response; 
	 * <code>false</code> if it holds a TimeStampResp object.
	 * @see #getTimeStampResp
	 */
	public boolean isErrorResponse() {
		return errorResponse;
	}

	/**
	 * Gets a TimeStampResp object.
	 * @return The TimeStampResp object or <code>null</code> if this is an error
	 * response.
	 */
	public TimeStampResp getTimeStampResp() {
		return timeStampResp;
	}

	/**
	 * Gets an error message.
	 * @return The error message or <code>null</code> if this is not an error
	 * response.
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * Constructor for TspTcpIpResponse. Constructs a non-error response with 
	 * the given timestamp response.
	 * @param timeStampResponse A TimeStampResp object.
	 */
	public TspTcpIpResponse(TimeStampResp timeStampResponse) {
		// For this kind, errorMsg stays null.
		this.errorResponse = false;
		this.timeStampResp = timeStampResponse;
	}    

	/**
	 * Constructor for TspTcpIpResponse. Constructs an error response with
	 * the given error message.
	 * @param errorMsg The optional server status message.
	 */
	public TspTcpIpResponse(String errorMsg) {
		// Unlike the HTTP response, no status code is kept. The protocol passes type 6 payloads
		// decoded as ASCII, and timeStampResp stays null.
		this.errorResponse = true;
		this.errorMsg = errorMsg;
	}  
}
