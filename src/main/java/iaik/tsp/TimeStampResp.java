package iaik.tsp;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.SEQUENCE;
import iaik.cms.CMSException;

/**
 * This class represents a RFC 3161 TimeStampResp structure used in the RFC 3161 'Internet X.509 Public Key
 * Infrastructure Time Stamp Protocol (TSP)'.
 * <p>
 * 
 * The TimeStampResp structure holds the status of a timestampreq and carries a timestamp token as a CMS {SignedData).
 * 
 * <pre>
 * -- TSA: Time-Stamp Authority
 * -- TSTInfo: Time-Stamp Token Information
 * 
 * TimeStampResp ::= SEQUENCE  {
 * status                  PKIStatusInfo,
 * timeStampToken          TimeStampToken     OPTIONAL  }
 * </pre>
 * 
 * See {TimeStampToken}.
 */
public class TimeStampResp {

	// ~ Instance fields ---------------------------------------

    // Static setup of the package
    static {
        // Runs once when the class is loaded, before any TimeStampResp is created.
        TspInitializer.init();
    }

	/**
	 * The TimeStampToken the timestamp.
	 */
	private TimeStampToken timeStampToken = null;

	/**
	 * The status of the TimeStampResp as a PKIStatusInfo
	 */
	private PKIStatusInfo status = null;

	private static final int MAX_ELEMENTS = 2;

	private static final int MIN_ELEMENTS = 1;

	// ~ Methods ------------------------------------------------
	/**
	 * Retruns an ASN1Object representation of a TimeStampResp.
	 * 
	 * @return TimeStampResp as ASN1Object
	 */
	public ASN1Object toASN1Object() {

		// Build content
		SEQUENCE content = new SEQUENCE();

		// status is required. After the no-argument constructor, this throws NullPointerException
		// until setPKIStatusInfo is called.
		content.addComponent(this.status.toASN1Object());

		if (this.timeStampToken != null) {
			try {
				content.addComponent(this.timeStampToken.toASN1Object());
			} catch (CMSException e1) {
				// Rethrown unchecked so that toASN1Object declares no checked exception, and no
				// response is encoded without the token it was given.
				throw new IllegalStateException("Cannot encode TimeStampToken: " + e1.getMessage(), e1);
			}
		}

		return content;
	}

	/**
	 * Retruns a string representation of a TimeStampResp.
	 * 
	 * @return TimeStampResp as String
	 */
	public String toString() {

		StringBuffer ret = new StringBuffer();

		ret.append("<TimeStampResp>" + "\n");

		// Throws NullPointerException when no status was set.
		ret.append(this.status.toString() + "\n");

		if (this.timeStampToken != null) {

			ret.append(this.timeStampToken.toString() + "\n");
		}

		ret.append("</TimeStampResp>");

		return ret.toString();
	}

	/**
	 * Sets the TimeStampToken of the TimestampResp.
	 * 
	 * @param timeStampToken
	 *        The TimeStampToken of the TimestampResp.
	 * @exception NullPointerException
	 *            If timeStampToken is null.
	 */
	public void setTimeStampToken(TimeStampToken timeStampToken) throws NullPointerException {

		if (timeStampToken != null) {
			this.timeStampToken = timeStampToken;
		} else {
			throw new NullPointerException("Argument \"time_stamp_token\" must not be null");
		}
	}

	/**
	 * Sets the PKIStatusInfo of the TimeStampResp.
	 * 
	 * @param status
	 *        The PKIStatusInfo of the TimeStampResp.
	 * @exception NullPointerException
	 *            If status is null.
	 */
	public void setPKIStatusInfo(PKIStatusInfo status) throws NullPointerException {
		if (status != null) {
			this.status = status;
		} else {
			throw new NullPointerException("Argument \"status\" must not be null");
		}
	}

	/**
	 * Parses a TimeStampResp in ASN1Object representation. TimeStampResp ::= SEQUENCE { status PKIStatusInfo,
	 * timeStampToken TimeStampToken OPTIONAL }
	 * 
	 * @param object
	 *        The TimeStampResp as an ASN1Object.
	 * @exception CodingException
	 *            If the TimeStampResp is wrong regarding the DER encoded TimeStampResp structure as described in the
	 *            class documentation.
	 */
	private void parse(ASN1Object object) throws CodingException {

		// Accepts one or two components: the status, then optionally a token that must be a
		// SEQUENCE. Any other second component fails the final count check.
		int count = 0;

		// Check if it is a SEQUENCE
		if (!object.isA(ASN.SEQUENCE)) {
			throw new CodingException("No TimeStampResp!");
		}

		SEQUENCE sequence = (SEQUENCE) object;

		// Check the size of the sequence

		if (sequence.countComponents() < MIN_ELEMENTS) {
			throw new CodingException("Too few elements.");
		}

		// Check the size of the sequence
		if (sequence.countComponents() > MAX_ELEMENTS) {

			throw new CodingException("Too many elements.");
		}

		// Build status

		this.status = new PKIStatusInfo(sequence.getComponentAt(count));

		count++;

		// Maybe there are more items.
		if (count == sequence.countComponents()) {
			return;
		}

		if (sequence.getComponentAt(count).isA(ASN.SEQUENCE)) {

			try {
				// CMS errors from the token are reported as CodingException, the single error type
				// of parse.
				this.timeStampToken = new TimeStampToken(sequence.getComponentAt(count));
				count++;

			} catch (CMSException e) {
				throw new CodingException(e.getMessage());
			}

		}

		// Check if we counted everything correct, otherwise we have a wrong encoding
		if (count == sequence.countComponents()) {
			return;
		} else {
			throw new CodingException("No TimeStampResp!");
		}

	}

	/**
	 * Returns the timeStampToken as a TimeStampToken of the TimeStampResp.
	 * 
	 * @return The timeStampToken or null if none is set.
	 */
	public TimeStampToken getTimeStampToken() {
		return this.timeStampToken;
	}

	/**
	 * Returns the status as a PKIStatusInfo of the TimeStampResp.
	 * 
	 * @return The status.
	 */
	public PKIStatusInfo getPKIStatusInfo() {
		return this.status;
	}

	/**
	 * Returns the DER encoded TimeStampResp structure as byte array.
	 * 
	 * @return The DER encoded TimeStampResp structure as byte array.
	 */
	public byte[] getEncoded() {
		return DerCoder.encode(toASN1Object());
	}

	/**
	 * Creates a new TimeStampResp be decoding a byte[].
	 * 
	 * @exception CodingException
	 *            If the parsing failes and a TimeStampResp cannot be created.
	 */
	public TimeStampResp(byte[] enc) throws CodingException {

		// DER decoding errors and parse errors both surface as CodingException.
		this(DerCoder.decode(enc));
	}

	/**
	 * Creates a new TimeStampResp.
	 * 
	 * @exception NullPointerException
	 *            If status is null.
	 */
	public TimeStampResp(PKIStatusInfo status) throws NullPointerException {

		if (status != null) {
			this.status = status;
		} else {
			throw new NullPointerException("Argument \"status\" must not be null");
		}

	}

	/**
	 * Creates a new TimeStampResp by parsing the given ASN.1 structure from ASN1Object.
	 * 
	 * @exception CodingException
	 *            If the parsing failes and a TimeStampResp cannot be created
	 */
	public TimeStampResp(ASN1Object object) throws CodingException {

		parse(object);
	}

	/**
	 * Creates a new TimeStampResp.
	 */
	public TimeStampResp() {

	}
}
