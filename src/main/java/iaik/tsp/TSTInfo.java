package iaik.tsp;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.BOOLEAN;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.GeneralizedTime;
import iaik.asn1.INTEGER;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.ChoiceOfTime;
import iaik.asn1.structures.GeneralName;
import iaik.cms.CMSParsingException;
import iaik.cms.Content;
import iaik.x509.X509ExtensionException;
import iaik.x509.X509Extensions;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * This class represents a RFC 3161 TSTInfo structure used in the RFC 3161 'Internet X.509 Public Key Infrastructure Time
 * Stamp Protocol (TSP)'.
 * <p>
 * 
 * The TSTInfo contains the signed information of the TimeStampToken (see {@link TimeStampToken}), that is basically the
 * timeset issued by the Timestamp Authority (TSA).
 * 
 * <pre>
 * 
 * -- TSA: Time-Stamp Authority
 * -- TSTInfo: Time-Stamp Token Information
 * 
 * TSTInfo ::= SEQUENCE {
 * version               INTEGER { v1(1) },
 * policy                TSAPolicyId,
 * message_imprint       MessageImprint,           
 * -- MUST have the same value as the similar field in 
 * -- TimeStampReq.message_imprint
 * serial_number         INTEGER,
 * -- Has to be unique per hash algorithm for a given TSA.
 * -- gen_time is UTC time to avoid ambiguities.
 * gen_time              GeneralizedTime,
 * accuracy              Accuracy                 OPTIONAL,
 * ordering              BOOLEAN                  DEFAULT FALSE,
 * nonce                 INTEGER                  OPTIONAL,
 * -- MUST be present if TimeStampReq.nonce needs to occur
 * -- MUST have the same value as the similar field in 
 * -- TimeStampReq.nonce if present.
 * tsa                   [0] GeneralName          OPTIONAL,
 * extensions            [1] IMPLICIT Extensions  OPTIONAL }
 * </pre>
 * 
 * @see TimeStampToken
 */
public class TSTInfo implements Content {

	// ~ Instance fields ---------------------------------------
	/**
	 * The version of the tst-info as an int
	 */
	private int version = VERSION;

	/**
	 * A policy identifier beeing asigned to the tst info
	 */
	private ObjectID policyId = null;

	/**
	 * The MessageImprint structure holdes an algorithm identifier specifying the hash algorithm used to create the hash
	 * value and the hash value for messge base on which the {TimeStampToken} is established.
	 */
	private MessageImprint messageImprint = null;

	/**
	 * The serialNumber is an unique integer per hash algorithm asigned to the the tst info.
	 */
	private BigInteger serialNumber = null;

	/**
	 * The genTime is a UTC GeneralizedTime used to avoid ambiguities.
	 */
	private ChoiceOfTime genTime = null;

	/**
	 * Time accuracy structure
	 */
	private Accuracy accuracy = null;

	/**
	 * Flag that tells the order of tst infos
	 */
	private boolean ordering = DEFAULT_ORDERING;

	/**
	 * The nonce value as a big integer
	 */
	private BigInteger nonce = null;

	/**
	 * A structure of type GeneralName to identify the TSA
	 */
	private GeneralName tsa = null;

	/**
	 * Some extensions as X509 extensions
	 */
	private X509Extensions extensions = null;

	/**
	 * A marker if the nonce is present or not.
	 */
	private boolean hasNonce = false;

	/**
	 * The extensions element is [1] IMPLICIT.
	 */
	private static final boolean IMPLICIT_EXTENSIONS = true;

	/**
	 * Version 1 constant.
	 */
	private static final int VERSION = 1;

	/**
	 * ordering is DEFAULT FALSE.
	 */
	private static final boolean DEFAULT_ORDERING = false;

	/**
	 * Tag of the extensions element.
	 */
	private static final int EXTENSIONS_TAG = 1;

	/**
	 * Tag of the tsa element.
	 */
	private static final int TSA_TAG = 0;

	/**
	 * Upper bound on the TSTInfo SEQUENCE: 10 components. These are the five required
	 * fields plus accuracy, ordering, nonce, tsa and extensions.
	 */
	private static final int MAX_ELEMENTS = 10;

	/**
	 * Lower bound: 5 components. These are version, policy, messageImprint,
	 * serialNumber and genTime, which parse reads without any presence check.
	 */
	private static final int MIN_ELEMENTS = 5;

	/**
	 * Returned by getContentType to identify this content within CMS.
	 */
	public static final ObjectID ID_CT_TSTINFO = new ObjectID("1.2.840.113549.1.9.16.1.4", "id-ct-TSTInfo");

	// ~ Methods ------------------------------------------------
	/**
	 * Retruns an ASN1Object representation of a TSTInfo.
	 * 
	 * @return TSTInfo as ASN1Object
	 */
	public ASN1Object toASN1Object() {

		// messageImprint and genTime are dereferenced directly, so both must be set before
		// encoding. The argument constructor and parse set all four required fields. Components
		// are appended in schema order because parse recognises the optional ones only in that
		// order.
		SEQUENCE tst_info = new SEQUENCE();

		// Build version
		tst_info.addComponent(new INTEGER(this.version));

		// Build policy
		tst_info.addComponent(this.policyId);

		// Build MessageImprint
		tst_info.addComponent(this.messageImprint.toASN1Object());

		// Build serial-number
		tst_info.addComponent(new INTEGER(this.serialNumber));

		// Build generateTime
		this.genTime.setEncodingType(ASN.GeneralizedTime);
		// The encoding type is forced to GeneralizedTime because parse rejects any other time type
		// in this position. The setting stays on the stored genTime.
		tst_info.addComponent(this.genTime.toASN1Object());

		// Build accuracy
		if (this.accuracy != null) {
			tst_info.addComponent(this.accuracy.toASN1Object());
		}

		// Build order if set from user to true
		if (this.ordering) {
			// ordering is DEFAULT FALSE, so it is written only when true. When the BOOLEAN is
			// absent, parse falls back to the field default of false.
			tst_info.addComponent(new BOOLEAN(this.ordering));
		}

		// Build nonce if set from user
		if (this.hasNonce) {
			// Emission follows hasNonce rather than a null check. hasNonce is set only by setNonce
			// and parse, and is never reset.
			tst_info.addComponent(new INTEGER(this.nonce));
		}

		// Build the tsa
		try {
			if (this.tsa != null) {
				// tsa is [0] GeneralName without IMPLICIT, so the last argument false keeps the
				// tag explicit around the GeneralName encoding.
				tst_info.addComponent(new CON_SPEC(TSA_TAG, this.tsa.toASN1Object(), false));
			}
		} catch (CodingException ce) {
			ce.printStackTrace();
			// Encoding errors from tsa are rethrown unchecked, so callers of toASN1Object see no
			// checked exception.
			throw new InternalError("Exception where no exception can be");
		}
		// Build extensions
		try {
			if (this.extensions != null) {
				// extensions are [1] IMPLICIT, hence true. parse must therefore restore the
				// SEQUENCE type with forceImplicitlyTagged.
				tst_info.addComponent(new CON_SPEC(EXTENSIONS_TAG, this.extensions.toASN1Object(), IMPLICIT_EXTENSIONS));
			}
		} catch (X509ExtensionException e) {
			e.printStackTrace();
			throw new InternalError("Exception where no exception can be");
		}

		return tst_info;
	}

	/**
	 * With debug false, only the fixed text "TSTInfo" is returned, without any field contents.
	 */
	public String toString(boolean debug) {

		if (debug) {
			return this.toString();
		} else {
			return "TSTInfo";
		}
	}

	/**
	 * Retruns a string representation of a TSTInfo.
	 * 
	 * @return TSTInfo as String
	 */
	public String toString() {

		StringBuffer ret = new StringBuffer();

		ret.append("<TSTInfo>" + "\n");

		ret.append("<Version>" + "\n");
		ret.append("\t" + String.valueOf(this.version) + "\n");
		ret.append("</Version>" + "\n");

		ret.append("<Policy>" + "\n");
		// Throws NullPointerException when policyId is unset, as after the no-argument
		// constructor.
		ret.append("\t" + this.policyId.toString() + "\n");
		ret.append("</Policy>" + "\n");

		ret.append(this.messageImprint.toString() + "\n");

		ret.append("<SerialNumber (low-order 64 bits)>" + "\n");
		// longValue keeps only the low 64 bits, so a serial of 2^64 + 5 prints as 5. The encoding
		// keeps the full value.
		ret.append("\t" + String.valueOf(this.serialNumber.longValue()) + "\n");
		ret.append("</SerialNumber>" + "\n");

		ret.append("<GenTime>" + "\n");
		ret.append("\t" + this.genTime + "\n");
		ret.append("</GenTime>" + "\n");

		if (this.accuracy != null) {
			ret.append(this.accuracy.toString() + "\n");
		}

		ret.append("<Ordering>" + "\n");
		ret.append("\t" + String.valueOf(this.ordering) + "\n");
		ret.append("</Ordering>" + "\n");

		if (this.hasNonce) {
			ret.append("<nonce (low-order 64 bits)>" + "\n");
			// Same 64-bit truncation as the serial number above.
			ret.append("\t" + String.valueOf(this.nonce.longValue()) + "\n");
			ret.append("</nonce>" + "\n");
		}

		if (this.tsa != null) {
			ret.append("<tsa>" + "\n");
			ret.append("\t" + this.tsa.toString() + "\n");
			ret.append("</tsa>" + "\n");
		}

		if (this.extensions != null) {
			ret.append("<Extensions>" + "\n");
			ret.append("\t" + this.extensions.toString() + "\n");
			ret.append("</Extensions>" + "\n");
		}

		ret.append("</TSTInfo>");

		return ret.toString();
	}

	/**
	 * Sets the TSA for the TSTInfo.
	 * 
	 * @param genName
	 *        The generalname of the TSA.
	 * @exception NullPointerException
	 *            If genName is null.
	 */
	public void setTsa(GeneralName genName) throws IllegalArgumentException {
		if (genName != null) {
			this.tsa = genName;
		} else {
			throw new NullPointerException("Argument \"genName\" must noat be null");
		}
	}

	/**
	 * Sets the TSAPolicyID which indicates the TSA policy that has to be used to create the {@link TimeStampToken}.
	 * 
	 * @param policyID
	 *        The policy that was used.
	 * @exception NullPointerException
	 *            If policy is null.
	 */
	public void setTSAPolicyID(ObjectID policyID) throws NullPointerException {
		if (policyID != null) {
			this.policyId = policyID;
		} else {
			throw new NullPointerException("Argument \"policy\" must not be null");
		}
	}

	/**
	 * Sets the serialnumber that helps TSTInfos together with the gerTime of the TST info uniquely identify a tst info.
	 * 
	 * @param number
	 *        The number of the serial.
	 * @exception NullPointerException
	 *            If number is null.
	 */
	public void setSerialNumber(BigInteger number) throws NullPointerException {
		if (number != null) {
			this.serialNumber = number;
		} else {
			throw new NullPointerException("Argument \"serial_number\" must not be null");
		}
	}

	/**
	 * Sets the ordering as a boolean value.
	 * 
	 * @param order
	 *        The order value for the TSTInfo.
	 */
	public void setOrdering(boolean order) {
		this.ordering = order;
	}

	/**
	 * Sets the nonce as the nonce value given and not null.
	 * 
	 * @param nonce
	 *        The nonce value for the TSTInfo.
	 * @exception NullPointerException
	 *            If nonce is null.
	 */
	public void setNonce(BigInteger nonce) throws NullPointerException {
		if (nonce != null) {
			this.nonce = nonce;
			// Once set, the nonce is encoded by every toASN1Object call. null is rejected, so the
			// nonce can be replaced but never removed.
			this.hasNonce = true;
		} else {
			throw new NullPointerException("Argument \"nonce\" must not be null");
		}
	}

	/**
	 * Sets the MessageImprint of the TSTInfo.
	 * 
	 * @param messageImprint
	 *        The messabeImprint for the TSTInfo.
	 * @exception NullPointerException
	 *            If messageImprint is null.
	 */
	public void setMessageImprint(MessageImprint messageImprint) throws NullPointerException {
		if (messageImprint != null) {
			this.messageImprint = messageImprint;
		} else {
			throw new NullPointerException("Argument \" message_imprint\" must not be null");
		}
	}

	/**
	 * Sets the gernerated tiem of the TSTInfo.
	 * 
	 * @param genTime
	 *        The gerTime for the TSTInfo.
	 * @exception NullPointerException
	 *            If genTime is null.
	 */
	public void setGenTime(java.util.Date genTime) throws NullPointerException {
		if (genTime != null) {
			this.genTime = new ChoiceOfTime(genTime);
		} else {
			throw new NullPointerException("Argument \"get_time\" must not be null");
		}
	}

	/**
	 * Sets the extension as X509 extension for the TSTInfo.
	 * 
	 * @param extensions
	 *        The extensions for the TSTInfo.
	 * @exception NullPointerException
	 *            If extensions is null.
	 */
	public void setExtensions(X509Extensions extensions) throws NullPointerException {
		if (extensions != null) {
			this.extensions = extensions;
		} else {
			throw new NullPointerException("Argument \"extensions\" must not be null");
		}
	}

	/**
	 * Sets the blocksize for the TSTInfo. The value is not used by this class.
	 * 
	 * @param blocksize
	 *        The blocksize for the external data
	 */
	public void setBlockSize(int blocksize) {

	}

	/**
	 * Sets the accuracy for the TSTInfo.
	 * 
	 * @param accuracy
	 *        The accuracy for the TSTInfo.
	 * @exception NullPointerException
	 *            If accuracy is null.
	 */
	public void setAccuracy(Accuracy accuracy) throws NullPointerException {
		if (accuracy != null) {
			this.accuracy = accuracy;
		} else {
			throw new NullPointerException("Argument \"accuracy\" must not be null");
		}
	}

	/**
	 * Parses the TSTInfo via parsing an ASN1Object. This method is used by decode or constctor.
	 * 
	 * @param object
	 *        The TSTInfo as an ASN1Object.
	 * @exception CodingException
	 *            If the TSTInfo is not valid regarding the ASN1 definition in class documentation.
	 */
	private void parse(ASN1Object object) throws CodingException {
		// Reads components left to right, with count as the cursor. Required fields come first in
		// fixed order. Each optional field is recognised only by its ASN.1 type and only in schema
		// order, and each optional step returns as soon as count reaches the component count. A
		// component that matches no expected type leaves count short and fails the final check.
		int count = 0;
		ASN1Object o;
		CON_SPEC con_spec;
		// Check if it is a SEQUENCE
		if (!object.isA(ASN.SEQUENCE)) {
			throw new CodingException("No TSTInfo!");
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

		// Check if this is a TST Info:version
		if (!sequence.getComponentAt(count).isA(ASN.INTEGER)) {
			throw new CodingException("No TSTInfo!");
		}

		// this.version is never assigned outside its initialiser, so only version 1 is accepted.
		int currentversion = ((BigInteger) ((INTEGER) sequence.getComponentAt(count)).getValue()).intValue();

		if (this.version == currentversion) {
			count++;
		} else {
			throw new CodingException("Version " + sequence.getComponentAt(count) + " not provided");
		}
		try {
			// Build policy
			if (!sequence.getComponentAt(count).isA(ASN.ObjectID)) {
				throw new CodingException("No policy found!");
			}
			this.policyId = (ObjectID) sequence.getComponentAt(count);
			count++;

			// Build MessageImprint
			this.messageImprint = new MessageImprint(sequence.getComponentAt(count));
			count++;

			// Build serial-number
			if (!sequence.getComponentAt(count).isA(ASN.INTEGER)) {
				throw new CodingException("No serialNumber found!");
			}
			this.serialNumber = (BigInteger) ((INTEGER) sequence.getComponentAt(count)).getValue();
			count++;

			// Build generateTime
			if (!sequence.getComponentAt(count).isA(ASN.GeneralizedTime)) {
				throw new CodingException("No genTime found!");
			}
			this.genTime = new ChoiceOfTime((GeneralizedTime) sequence.getComponentAt(count));
			count++;

			// With exactly five components, all optional fields are absent.
			if (count == sequence.countComponents()) {
				return;
			}

			// The next might be the accuracy or than use defaults
			if (sequence.getComponentAt(count).isA(ASN.SEQUENCE)) {
				this.accuracy = new Accuracy(sequence.getComponentAt(count));
				count++;
				// Maybe there are more items.
				if (count == sequence.countComponents()) {
					return;
				}
			}

			// The next might be the ordering or than use defaults
			if (sequence.getComponentAt(count).isA(ASN.BOOLEAN)) {
				// A BOOLEAN here overrides the default false. An explicit FALSE is accepted even
				// though toASN1Object never writes one.
				this.ordering = ((Boolean) ((BOOLEAN) sequence.getComponentAt(count)).getValue()).booleanValue();
				count++;
				// Maybe there are more items.
				if (count == sequence.countComponents()) {
					return;
				}
			}

			// The next might be the nonce
			if (sequence.getComponentAt(count).isA(ASN.INTEGER)) {
				this.nonce = (BigInteger) ((INTEGER) sequence.getComponentAt(count)).getValue();
				// hasNonce mirrors toASN1Object, so a parsed nonce is written back on re-encoding.
				this.hasNonce = true;
				count++;
				// Maybe there are more items.
				if (count == sequence.countComponents()) {
					return;
				}
			}

			// The next might be the tsa
			if (sequence.getComponentAt(count).isA(ASN.CON_SPEC)) {

				con_spec = (CON_SPEC) sequence.getComponentAt(count);
				// A context-specific component with a tag other than 0 is not consumed here. It
				// falls through to the extensions check, which demands tag 1.
				if (con_spec.getAsnType().getTag() == TSA_TAG) {

					o = (ASN1Object) con_spec.getValue();
					this.tsa = new GeneralName(o);
					count++;
					// Maybe there are more items.
					if (count == sequence.countComponents()) {
						return;
					}
				}
			}

			// The next might be the extensions
			if (sequence.getComponentAt(count).isA(ASN.CON_SPEC)) {

				con_spec = (CON_SPEC) sequence.getComponentAt(count);
				// The implicit [1] tag hides the SEQUENCE type of Extensions. Forcing it lets
				// getValue yield the SEQUENCE that X509Extensions expects; the tag is checked only
				// afterwards.
				con_spec.forceImplicitlyTagged(ASN.SEQUENCE);
				if (con_spec.getAsnType().getTag() != EXTENSIONS_TAG) {
					throw new CodingException("Wrong extensions tag " + con_spec.getAsnType().getTag());
				}

				o = (ASN1Object) con_spec.getValue();
				this.extensions = new X509Extensions(o);
				count++;

				// Maybe there are more items.
				if (count == sequence.countComponents()) {
					return;
				}
			}

		} catch (X509ExtensionException e1) {
			// Extension errors are reported as CodingException, like every other format error of
			// this method.
			throw new CodingException(e1.getMessage());
		}
		// Check if we counted everything correct, otherwise we have a wrong encoding
		if (count == sequence.countComponents()) {
			return;
		} else {
			throw new CodingException("No TimeStampReq!");
		}

	}

	/**
	 * Returns the version of the TSTInfo, which has to be version 1.
	 * 
	 * @return The version of the encoded TST info.
	 */
	public int getVersion() {
		return this.version;
	}

	/**
	 * Returns the tsa as a GeneralName of the TSTInfo.
	 * 
	 * @return The tsa or null if none is set.
	 */
	public GeneralName getTsa() {
		return this.tsa;
	}

	/**
	 * Returns the tsa policy as a ObjectID of the TSTInfo.
	 * 
	 * @return The tsa policy or null if none is set.
	 */
	public ObjectID getTSAPolicyID() {
		return this.policyId;
	}

	/**
	 * Returns the serial number as a BigInteger object of the TSTInfo.
	 * 
	 * @return The serial number or null if none is set.
	 */
	public BigInteger getSerialNumber() {
		return this.serialNumber;
	}

	/**
	 * Returns the ordering as a boolean value of the TSTInfo.
	 * 
	 * @return The ordering or <CODE>false</CODE> if none is set.
	 */
	public boolean getOrdering() {
		return this.ordering;
	}

	/**
	 * Returns the nonce as a BigInteger object of the TSTInfo.
	 * 
	 * @return The nonce or null if none is set.
	 */
	public BigInteger getNonce() {
		return this.nonce;
	}

	/**
	 * Returns the message imprint as a MessageImprint of the TSTInfo.
	 * 
	 * @return The message imprint or null if none is set.
	 */
	public MessageImprint getMessageImprint() {
		return this.messageImprint;
	}

	/**
	 * Returns the generated time as a java.util.Date object of the TSTInfo.
	 * 
	 * @return The generated time.
	 */
	public java.util.Date getGenTime() {
		// Throws NullPointerException if genTime was never set.
		return this.genTime.getDate();
	}

	/**
	 * Returns the extensions of the TSTInfo.
	 * 
	 * @return The extensions or null if none is set.
	 */
	public X509Extensions getExtensions() {
		return this.extensions;
	}

	/**
	 * Returns the DER encoded TSTInfo structure as byte array.
	 * 
	 * @return The DER encoded TSTInfo structure as byte array.
	 */
	public byte[] getEncoded() {
		// Needs the same required fields as toASN1Object.
		return DerCoder.encode(toASN1Object());
	}

	public ObjectID getContentType() {

		return ID_CT_TSTINFO;
	}

	/**
	 * Block size has no meaning for this content: setBlockSize ignores its argument and this
	 * always returns 0.
	 */
	public int getBlockSize() {

		return 0;
	}

	/**
	 * Returns the accuracy as a Accuracy of the TSTInfo.
	 * 
	 * @return The accuracy or null if none is set.
	 */
	public Accuracy getAccuracy() {
		return this.accuracy;
	}

	/**
	 * Decodes the DER encoded TSTInfo structure as a byte array.
	 * 
	 * @param encoded
	 *        The DER encoded TSTInfo structure as a byte array.
	 * @exception CodingException
	 *            If the byte array cannot be DER decoded.
	 * @exception CMSParsingException
	 *            If the TSTInfo is wrong regarding the DER encoded TSTInfo structure as described in the class
	 *            documentation.
	 */
	public void decode(byte[] encoded) throws CodingException, CMSParsingException {

		// Byte-level DER errors surface as CodingException, while structural errors from parse
		// become CMSParsingException.
		decode(DerCoder.decode(encoded));
	}

	/**
	 * Decodes the DER encoded TSTInfo structure from a byte array. The encoded is the data of the InputStream.
	 * 
	 * @param encoded
	 *        The DER encoded TSTInfo structure as InputStream.
	 * @exception CMSParsingException
	 *            If the TSTInfo is wrong regarding the DER encoded TSTInfo structure as described in the class
	 *            documentation.
	 * @exception java.io.IOException
	 *            If the DER stream cannot be created correct.
	 */
	public void decode(InputStream encoded) throws CMSParsingException, IOException {

		try {
			// Both DER and structural errors are reported as CMSParsingException here; only stream
			// failures stay IOException.
			parse(DerCoder.decode(encoded));
		} catch (CodingException e) {
			throw new CMSParsingException(e.getMessage());
		}
	}

	/*
	 * Decodes the DER encoded TSTInfo structure from a given ASN.1 structure as ASN1Object.
	 * 
	 * @param encoded The DER encoded TSTInfo structure as ASN1Object. @exception CMSParsingException If the TSTInfo is
	 * wrong regarding the DER encoded TSTInfo structure as described in the class documentation.
	 */
	public void decode(ASN1Object encoded) throws CMSParsingException {
		try {
			parse(encoded);
		} catch (CodingException e) {
			throw new CMSParsingException(e.getMessage());
		}

	}

	/**
	 * Creates a new TSTInfo.
	 * 
	 * @exception NullPointerException
	 *            If one of the required field is set to null.
	 */
	public TSTInfo(ObjectID policyId, MessageImprint messageImprint, BigInteger serialNumber, java.util.Date genTime)
			throws NullPointerException {
		if ((policyId == null) || (messageImprint == null) || (serialNumber == null) || (genTime == null)) {
			throw new NullPointerException("All parameters must be set!");
		}
		this.policyId = policyId;
		this.messageImprint = messageImprint;
		this.serialNumber = serialNumber;
		// Optional fields stay absent: no accuracy, ordering false, and no nonce, tsa or
		// extensions.
		this.genTime = new ChoiceOfTime(genTime);

	}

	/**
	 * Creates a new TSTInfo by parsing the given ASN.1 structure as ASN1Object.
	 * 
	 * @exception CodingException
	 *            If the parsing failes and a TSTInfo cannot be created
	 */
	public TSTInfo(ASN1Object object) throws CodingException {

		// Unlike decode, parse errors propagate here as CodingException.
		parse(object);
	}

	/**
	 * Creates a new TSTInfo.
	 */
	public TSTInfo() {

	}
}
