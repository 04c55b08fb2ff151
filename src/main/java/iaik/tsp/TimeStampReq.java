package iaik.tsp;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.BOOLEAN;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.INTEGER;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.x509.X509ExtensionException;
import iaik.x509.X509Extensions;

import java.math.BigInteger;

/**
 * This class represents a RFC 3161 TimeStampReq a structure used in the RFC 3161 'Internet X.509 Public Key
 * Infrastructure Time Stamp Protocol (TSP)'.
 * <p>
 * 
 * A time-stamping request is processed by a Time Stamping Authority (TSA) some way and, if successful, a time-stamping
 * response is returned.
 * 
 * <pre>
 * -- TSA: Time-Stamp Authority
 * -- TSTInfo: Time-Stamp Token Information
 * 
 * TimeStampReq ::= SEQUENCE  {
 * version                      INTEGER  { v1(1) },
 * message_imprint              MessageImprint,
 * --a hash algorithm OID and the hash value of the data to be
 * --time-stamped
 * req_policy                   OBJECT IDENTIFIER          OPTIONAL,
 * nonce                        INTEGER                    OPTIONAL,
 * cert_req                     BOOLEAN                    DEFAULT  FALSE,
 * extensions                   [0] IMPLICIT Extensions    OPTIONAL
 * }
 * </pre>
 * 
 */
public class TimeStampReq {

	// ~ Instance fields ---------------------------------------

    // Static setup of the package
    static {
        // Runs once when the class is loaded, before any TimeStampReq is created.
        TspInitializer.init();
    }


	/**
	 * A policy identifier beeing asigned to the tst info
	 */
	private ObjectID reqPolicy = null;

	/**
	 * The MessageImprint structure holdes an algorithm identifier specifying the hash algorithm used to create the hash
	 * value and the hash value for messge base on which the {TimeStampToken} is established.
	 */
	private MessageImprint messageImprint = null;

	/**
	 * The nonce value as a big integer
	 */
	private BigInteger nonce = null;

	/**
	 * The cert request as id this certificate has to be verified or not.
	 */
	private boolean certReq = false;

	/**
	 * Some extensions as X509 extensions
	 */
	private X509Extensions extensions = null;

	/**
	 * Tag of the extensions element.
	 */
	private static final int EXTENSIONS_TAG = 0;

	private static final boolean IMPLICIT_EXTENSIONS = true;

	/**
	 * version, messageImprint, reqPolicy, nonce, certReq and extensions give 6 components at most.
	 */
	private static final int MAX_ELEMENTS = 6;

	/**
	 * version and messageImprint are the only required components.
	 */
	private static final int MIN_ELEMENTS = 2;

	/**
	 * Only version 1 is written and accepted. The version is not stored per instance, so
	 * getVersion always returns this value.
	 */
	public static final int PROTOCOL_VERSION = 1;

	// ~ Methods ------------------------------------------------
	/**
	 * Retruns an ASN1Object representation of a TimeStampReq.
	 * 
	 * @return TimeStampReq as ASN1Object.
	 */
	public ASN1Object toASN1Object() {

		// Build the top container
		SEQUENCE request = new SEQUENCE();

		// Add version
		request.addComponent(new INTEGER(PROTOCOL_VERSION));

		// Build MessageImprint
		request.addComponent(this.messageImprint.toASN1Object());

		// Build policy
		if (this.reqPolicy != null) {
			// messageImprint must be set before this method runs, or the call above throws
			// NullPointerException. Optional components follow schema order (OBJECT IDENTIFIER,
			// INTEGER, BOOLEAN, then [0]) because parse identifies them by type in that order.
			request.addComponent(this.reqPolicy);
		}

		// Build nonce if set from user
		if (this.nonce != null) {
			request.addComponent(new INTEGER(this.nonce));
		}

		// Build cert-request; DER leaves out the DEFAULT value FALSE.
		if (this.certReq) {
			request.addComponent(new BOOLEAN(this.certReq));
		}

		// Build extensions if present.
		if (this.extensions != null) {
			try {

				// Extensions are [0] IMPLICIT, hence true; parse undoes this with
				// forceImplicitlyTagged.
				request.addComponent(new CON_SPEC(EXTENSIONS_TAG, this.extensions.toASN1Object(), IMPLICIT_EXTENSIONS));
			} catch (X509ExtensionException e) {
				// Rethrown unchecked so that toASN1Object declares no checked exception.
				throw new InternalError("Exception occured where no exception has been thrown!");
			}
		}

		return request;
	}

	/**
	 * Retruns a string representation of a TimeStampReq.
	 * 
	 * @return TimeStampReq as String.
	 */
	public String toString() {

		StringBuffer ret = new StringBuffer();

		ret.append("<TimeStampReq>" + "\n");

		ret.append("<Version>" + "\n");
		ret.append("\t" + String.valueOf(PROTOCOL_VERSION) + "\n");
		ret.append("</Version>" + "\n");

		// Throws NullPointerException if no messageImprint was set, as after the no-argument
		// constructor.
		ret.append(this.messageImprint.toString() + "\n");

		if (this.reqPolicy != null) {
			ret.append("<RegPolicy>" + "\n");
			ret.append("\t" + this.reqPolicy.toString() + "\n");
			ret.append("</RegPolicy>" + "\n");

		}

		if (this.nonce != null) {
			ret.append("<nonce (low-order 64 bits)>" + "\n");
			// Prints only the low 64 bits of the nonce; the encoding keeps the full value.
			ret.append("\t" + String.valueOf(this.nonce.longValue()) + "\n");
			ret.append("</nonce>" + "\n");
		}

		ret.append("<CertReq>" + "\n");
		ret.append("\t" + String.valueOf(this.certReq) + "\n");
		ret.append("</CertReq>" + "\n");

		if (this.extensions != null) {
			ret.append("<Extensions>" + "\n");
			ret.append(this.extensions.toString() + "\n");
			ret.append("</Extensions>" + "\n");
		}

		ret.append("</TimeStampReq>");

		return ret.toString();
	}

	/**
	 * Sets the TSAPolicyID which indicates the tsa policy that shall be used to create the time-stamp token.
	 * 
	 * @param reqPolicy
	 *        The policy that was used.
	 * @exception NullPointerException
	 *            If req_policy is null.
	 */
	public void setTSAPolicyID(ObjectID reqPolicy) throws NullPointerException {
		if (reqPolicy != null) {
			this.reqPolicy = reqPolicy;
		} else {
			throw new NullPointerException("Argument \"req_policy\" must not be null");
		}
	}

	/**
	 * Sets the nonce as the nonce value given and not null.
	 * 
	 * @param nonce
	 *        The nonce value for the TimeStampReq.
	 * @exception NullPointerException
	 *            If nonce is null.
	 */
	public void setNonce(BigInteger nonce) throws NullPointerException {
		if (nonce != null) {
			// null is rejected, so a nonce once set can be replaced but never removed.
			this.nonce = nonce;
		} else {
			throw new NullPointerException("Argument \"nonce\" must not be null");
		}
	}

	/**
	 * Sets the MessageImprint of the TimeStampReq.
	 * 
	 * @param messageImprint
	 *        The messabeImprint for the TimeStampReq.
	 * @exception NullPointerException
	 *            If messageImprint is null.
	 */
	public void setMessageImprint(MessageImprint messageImprint) throws NullPointerException {
		if (messageImprint != null) {
			this.messageImprint = messageImprint;
		} else {
			throw new NullPointerException("Argument \"mesage_imprint\" must not be null");
		}
	}

	/**
	 * Sets extension for the TimeStampReq.
	 * 
	 * @param extensions
	 *        The extension for the TimeStampReq.
	 * @exception NullPointerException
	 *            If extensions is null.
	 */
	public void setExtensions(X509Extensions extensions) throws NullPointerException {
		if (extensions != null) {
			this.extensions = extensions;
		} else {
			throw new NullPointerException("Extensions must be set!");
		}
	}

	/**
	 * Sets the boolean cert request for this TimestampReq.
	 * 
	 * @param certReq
	 *        The cert request for the timestampreq.
	 */
	public void setCertReq(boolean certReq) {
		this.certReq = certReq;
	}

	/**
	 * Parses the RFCC 3161 TimeStampReq. TimeStampReq ::= SEQUENCE { version INTEGER { v1(1) }, message_imprint
	 * MessageImprint, --a hash algorithm OID and the hash value of the data to be --time-stamped req_policy OBJECT
	 * IDENTIFIER OPTIONAL, nonce INTEGER OPTIONAL, cert_req BOOLEAN DEFAULT FALSE, extensions [0] IMPLICIT Extensions
	 * OPTIONAL }
	 * 
	 * @param object
	 *        ASN1Object representation of the TimeStampReq.
	 * @exception CodingException
	 *            If the TimeStampReq is wrong regarding the DER encoded TimeStampReq structure as described in the
	 *            class documentation.
	 */
	private void parse(ASN1Object object) throws CodingException {
		// Same cursor scheme as TSTInfo. Required fields come first, then optional ones recognised
		// by type in schema order. A final count check rejects any component that matched nothing.
		int count = 0;
		ASN1Object o;
		// Check if it is a SEQUENCE
		if (!object.isA(ASN.SEQUENCE)) {

			throw new CodingException("Parsed TimeStampReq is not a SEQUENCE");
		}

		SEQUENCE sequence = (SEQUENCE) object;

		// Check the size of the sequence
		if (sequence.countComponents() < MIN_ELEMENTS) {

			throw new CodingException("Too few elements in TimeStampReq SEQUENCE. Minimum is 2 elements.");
		}

		// Check the size of the sequence
		if (sequence.countComponents() > MAX_ELEMENTS) {

			throw new CodingException("Too many elements in TimeStampReq SEQUENCE. Maximum is 6 elements.");
		}

		// Check if this is a TimeStampReq:version
		if (sequence.getComponentAt(count).isA(ASN.INTEGER)) {

			int currentversion = ((BigInteger) ((INTEGER) sequence.getComponentAt(count)).getValue()).intValue();

			// The parsed version is only checked, never kept.
			if (PROTOCOL_VERSION != currentversion) {
				throw new CodingException("TimeStampReq.Version " + sequence.getComponentAt(count)
						+ " is not provided");
			} else {
				count++;
			}

		} else {
			throw new CodingException("TimeStampReq.Version not found.");
		}

		// Build MessageImprint
		this.messageImprint = new MessageImprint(sequence.getComponentAt(count));
		count++;

		// Maybe there are more items.
		if (count == sequence.countComponents()) {
			// With two components, every optional field is absent.
			return;
		}

		// Build policy
		if (sequence.getComponentAt(count).isA(ASN.ObjectID)) {
			this.reqPolicy = (ObjectID) sequence.getComponentAt(count);
			count++;
			// Maybe there are more items.
			if (count == sequence.countComponents()) {
				return;
			}
		}

		// The next might be the nonce
		if (sequence.getComponentAt(count).isA(ASN.INTEGER)) {
			this.nonce = (BigInteger) ((INTEGER) sequence.getComponentAt(count)).getValue();
			count++;
			// Maybe there are more items.
			if (count == sequence.countComponents()) {
				return;
			}
		}

		// The next might be the cert request
		if (sequence.getComponentAt(count).isA(ASN.BOOLEAN)) {

			// The BOOLEAN is accepted with either value. When it is absent, certReq is left
			// unchanged.
			this.certReq = ((Boolean) ((BOOLEAN) sequence.getComponentAt(count)).getValue()).booleanValue();
			count++;
			// Maybe there are more items.
			if (count == sequence.countComponents()) {
				return;
			}
		}

		// The next might be the extensions
		if (sequence.getComponentAt(count).isA(ASN.CON_SPEC)) {

			CON_SPEC con = (CON_SPEC) sequence.getComponentAt(count);
			// The implicit tag hides the SEQUENCE type of Extensions; forcing it makes getValue
			// return the SEQUENCE. The tag check follows, so any context tag other than 0 is
			// rejected.
			con.forceImplicitlyTagged(ASN.SEQUENCE);
			if (con.getAsnType().getTag() != EXTENSIONS_TAG) {
				throw new CodingException("TimeStampReq.Extension has wrong tag "
						+ con.getAsnType().getTag());
			}
			o = (ASN1Object) con.getValue();
			try {
				this.extensions = new X509Extensions(o);
				// count advances only when the extensions parse, so a failure always ends in
				// CodingException.
				count++;
			} catch (X509ExtensionException e) {
				throw new CodingException(e.getMessage());
			}

		}

		// Check if we counted everything correct, otherwise we have a wrong encoding
		if (count == sequence.countComponents()) {
			return;
		} else {
			throw new CodingException("Parsed TimeStampReq has unknown elements.");
		}
	}

	/**
	 * Returns the version of the TimeStampReq.
	 * 
	 * @return The version of the TimeStampReq.
	 */
	public int getVersion() {
		return PROTOCOL_VERSION;
	}

	/**
	 * Returns the tsa policy as a ObjectID.
	 * 
	 * @return The tsa policy or null if none is set.
	 */
	public ObjectID getTSAPolicyID() {
		return this.reqPolicy;
	}

	/**
	 * Returns the nonce as a BigInteger object of the TimeStampReq.
	 * 
	 * @return The nonce or null if none is set.
	 */
	public BigInteger getNonce() {
		return this.nonce;
	}

	/**
	 * Returns the message imprint as a MessageImprint of the TimeStampReq.
	 * 
	 * @return The message imprint or null if none is set.
	 */
	public MessageImprint getMessageImprint() {
		return this.messageImprint;
	}

	/**
	 * Returns the extensions of the TimeStampReq.
	 * 
	 * @return The extensions or null if none is set.
	 */
	public X509Extensions getExtensions() {
		return this.extensions;
	}

	/**
	 * Returns the DER encoded TimeStampReq structure as byte array.
	 * 
	 * @return The DER encoded TimeStampReq structure as byte array.
	 */
	public byte[] getEncoded() {
		return DerCoder.encode(toASN1Object());
	}

	/**
	 * Returns the certReq as a boolean of the TimeStampReq.
	 * 
	 * @return The cerReq.
	 */
	public boolean getCertReq() {
		return this.certReq;
	}

	/**
	 * Creates a new TimeStampReq by parsing the DER encoded TimeStampReq from a byte[].
	 * 
	 * @exception CodingException
	 *            If the parsing failes and a TimeStampReq cannot be created.
	 */
	public TimeStampReq(byte[] enc) throws CodingException {

		// DER decoding errors and parse errors both surface as CodingException.
		this(DerCoder.decode(enc));
	}

	/**
	 * Creates a new TimeStampReq.
	 * 
	 * @exception NullPointerException
	 *            If messageImprint is null.
	 */
	public TimeStampReq(MessageImprint messageImprint) throws NullPointerException {

		// All optional fields start absent, and certReq is false.
		if (messageImprint == null) {
			throw new NullPointerException("Argument \"message_imprint\" must not be null");
		}
		this.messageImprint = messageImprint;

	}

	/**
	 * Creates a new TimeStampReq by parsing the given ASN.1 structure as ASN1Object.
	 * 
	 * @exception CodingException
	 *            If the parsing failes and a TimeStampReq cannot be created
	 */
	public TimeStampReq(ASN1Object object) throws CodingException {
		parse(object);
	}

	/**
	 * Creates a new TimeStampReq.
	 */
	public TimeStampReq() {

	}
}
