package iaik.tsp.transport.http;

import iaik.asn1.CodingException;
import iaik.tsp.TimeStampReq;
import iaik.tsp.TimeStampResp;
import iaik.utils.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

/**
 * This class is a simple http client implementation for Tsp.
 * <p> Usage:
 * <pre>
 * ...
 * TimeStampReq request = ... // create request;
 * TspHttpClient client = new TspHttpClient(tsaUrl);
 * 
 * TspHttpResponse response = client.sendRequest(request);
 * if (response.isErrorResponse()) {
 *   // http communication failed
 *   response.getHttpCode();
 *   response.getErrorMsg();
 * } else {
 *   // timestamp response received
 *   response.getTimeStampResp();
 * }
 * </pre>
 * </p><p/>
 * <b>Note: </b> Your TSP Server must return HTTP OK and a time stamp content type
 * for a response to be parsed as time stamp response.
 *
 */
public class TspHttpClient {

    /**
     * cached url connection.
     */
    private HttpURLConnection connection;

    /**
     * The URL of the TSA, from which a new connection is opened for each further request; null
     * when the connection was given.
     */
    private URL url;

    /**
     * Whether the cached connection has already carried a request.
     */
    private boolean used;

	/**
	 * Constructor for TspHttpClient.
	 * @param url The URL of the TSA.
	 * @throws NullPointerException If <code>url</code> is
	 * <code>null</code>.
	 */
	public TspHttpClient(URL url) throws IOException {
		if (url == null) {
			throw new NullPointerException("url must not be null");
		}

		// openConnection does not connect yet, so the output, cache and POST settings below still
		// take effect; sendRequest relies on output being enabled.
		connection = (HttpURLConnection)url.openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setDefaultUseCaches(false);
		connection.setRequestMethod("POST");
		this.url = url;
	}

	/**
	 * Constructor for TspHttpClient.
	 * @param urlConnection The set up URL connection.
	 * @throws NullPointerException If <code>urlConnection</code> is
	 * <code>null</code>.
	 */
	public TspHttpClient(HttpURLConnection urlConnection) throws IOException {
		if (urlConnection == null) {
			throw new NullPointerException("urlConnection must not be null");
		}

		// The connection is used as given; it must already allow output and use POST, since
		// sendRequest only adds headers and writes the body. It carries one request only.
		this.connection = urlConnection;
	}

	/**
	 * Send a request. Sends the request and waits syncronously until a response is received.
	 * <p/>
	 * The retieved response is concerned prior to TimeStampToken verification.
	 * @param req The request.
	 * @return The response.
	 */
	public TspHttpResponse sendRequest(TimeStampReq req) 
		throws CodingException, IOException {
		byte[] requestData = req.getEncoded();

		// A URL connection carries one exchange, so each further request gets a new one.
		if (used && url != null) {
			connection = new TspHttpClient(url).connection;
		}
		used = true;

		// send request
	    connection.setRequestProperty("Content-Type", "application/timestamp-query");
		// Asks the server to close after the reply, so the body can be read to end of stream.
		connection.setRequestProperty("Connection", "close");
	
	    // All request headers must be set before this call, because it starts the exchange.
	    OutputStream ostream = connection.getOutputStream();
	    ostream.write(requestData);
	    ostream.flush();
		ostream.close();

		// read result
	    BufferedInputStream bufin = null;
		ByteArrayOutputStream mbo = new ByteArrayOutputStream();
	    try {
		    // For HTTP error status codes the body is read from the error stream, so that the
		    // caller gets an error response with the status code and the body as text.
		    bufin = new BufferedInputStream(connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST
		    	? Objects.requireNonNullElse(connection.getErrorStream(), InputStream.nullInputStream())
		    	: connection.getInputStream());
	    	int bytesRead = 0;
	    	byte[] b = new byte[1024];
	    	try {
		    	// Reads until read returns -1; an EOFException also counts as the end of the body.
		    	while ( (bytesRead = bufin.read(b)) != -1) {
			    	mbo.write(b, 0, bytesRead);
	    		}
		    } catch (EOFException eofe) {
	    		// nop
	    	}
			connection.disconnect();
	    } finally {
    		if (bufin != null) {
    			try {
	    			bufin.close();
	    		} catch (IOException ioe) {
	    			// nop
    			}
    		}
	    }

		byte[] responseData = mbo.toByteArray();
		TspHttpResponse r = null;

		String contentType = connection.getContentType();
		int httpCode = connection.getResponseCode();

		// The substring match accepts both media type names and allows parameters after them. Any
		// other type, or a status other than 200, becomes an error response carrying the body as
		// ASCII text.
		if ( ((contentType != null) && 
		    (
		     contentType.indexOf("application/timestamp-reply") != -1 ||
		     contentType.indexOf("application/timestamp-response") != -1
		    )       
			) && (httpCode == HttpURLConnection.HTTP_OK) ) {
			r = new TspHttpResponse(new TimeStampResp(responseData));
		} else {
			r = new TspHttpResponse(connection.getResponseCode(), Util.toASCIIString(responseData));
		}

		return r;
	}
}
