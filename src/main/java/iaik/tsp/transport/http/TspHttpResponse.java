package iaik.tsp.transport.http;

import iaik.tsp.TimeStampResp;

/**
 * Encapsulates a response of the tsp server via http.
 * <p/>
 * This constitutes either a regular TimeStampResp object, as returned from
 * the TSA or an HTTP error response.
 */
public class TspHttpResponse {

	/**
	 * true if this is an error response; false if it is a time stamp response
	 */
	private boolean errorResponse;

	/**
	 * errormessage, if any
	 */
	private String errorMsg;
	
	/**
	 * error code, if any
	 */
	private int httpCode;

	/**
	 * time stamp response TimestampResp object, if this is not an error response
	 */
	private TimeStampResp timeStampResp;

	/**
	 * Returns a string representation.
	 * @return A string representing this response message.
	 */
	public String toString() {
		// The error form shows the HTTP code and the raw body; otherwise the time stamp response's
		// own text is used.
		if (errorResponse) {
			StringBuffer sb = new StringBuffer();
			sb.append("<ErrorMsgRsp>\n\t");
			sb.append(new StringBuffer("HttpCode: ").append(this.httpCode).toString());
			sb.append("\n<Content>\n");
			sb.append(this.errorMsg);
			sb.append("\n</Content>");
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
	 * This is only set for error responses; a time stamp response reports 0.
	 */
	public int getHttpCode() {
		return this.httpCode;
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
	 * Constructor for TspHttpResponse. Constructs a non-error response with 
	 * the given timestamp response.
	 * @param timeStampResponse A TimeStampResp object.
	 */
	public TspHttpResponse(TimeStampResp timeStampResponse) {
		// For this kind, httpCode stays 0 and errorMsg stays null.
		this.errorResponse = false;
		this.timeStampResp = timeStampResponse;
	}    

	/**
	 * Constructor for TspHttpResponse. Constructs an error response with
	 * the given error message.
	 * @param httpCode The http code of the error.
	 * @param errorMsg The optional server status message.
	 */
	public TspHttpResponse(int httpCode, String errorMsg) {
		// The code is stored as given; TspHttpClient also passes 200 here when the content type
		// did not match.
		this.errorResponse = true;
		this.httpCode = httpCode;
		this.errorMsg = errorMsg;
	}
}
