package iaik.tsp;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.INTEGER;

import java.math.BigInteger;

/**
 * The status could have the following values:
 *    granted (0),
 *    this message contains a Time Stamp Token, can be used where the
 *    PKIStatus contains the value zero,
 *    grantedWithMods (1),
 *    this message contains a TimeStampToken with included modifications where
 *    the PKIStatus contains the value one,
 *    rejection  (2),
 *    this message doesn't have a TimeStampToken,
 *    waiting (3),
 *    the request body is part of the message body,
 *    revocationWarning (4),
 *    this message contains a warning that a revocation is impending,
 *    revocationNotification (5).
 *    this message contains notification that a revocation has occurred,
 *    This class helps to handel the status codes.
 */
public class PKIStatus {

    // Fields

    /**
     * This field holds the PKIStatus as integer parameter
     * @see #setStatus(int)
     */
    private int status = REJECTION;


    // Constants

    /**
     * Maximal value that status can get
     */
    private static final int MAX_STATUS = 5;

    /**
     * Minimal value that status can get
     */
    private static final int MIN_STATUS = 0;


    // Status texts that are shown when toString() is called.

    /**
     * This string holds the text that is shown, when the
     * <code>toString()</code> method is called
     * and the status value is set to <b>REVOCATION_NOTIFICATION</b>
     * @see #toString
     */
    public static final String REVOCATION_NOTIFICATION_TEXT =
        "revocationNotification, notification that a revocation has occurred";

    /**
     * This string holds the text that is shown, when the
     * <code>toString()</code> method is called
     * and the status value is set to <b>REVOCATION_WARNING</b>
     * @see #toString
     */
    public static final String REVOCATION_WARNING_TEXT =
        "revocationWarning, this message contains a warning that a revocation is imminent";

    /**
     * This string holds the text that is shown, when the
     * <code>toString()</code> method is called
     * and the status value is set to <b>WAITING</b>
     * @see #toString
     */
    public static final String WAITING_TEXT =
        "waiting";

    /**
     * This string holds the text that is shown, when the
     * <code>toString()</code> method is called
     * and the status value is set to <b>REJECTION</b>
     * @see #toString
     */
    public static final String REJECTION_TEXT =
        "rejection";

    /**
     * This string holds the text that is shown, when the
     * <code>toString()</code> method is called
     * and the status value is set to <b>GRANTED_WITH_MODS</b>
     * @see #toString
     */
    public static final String GRANTED_WITH_MODS_TEXT =
        "granted with mods, when the PKIStatus contains the value one a Time Stamp Token, with modifications, is present";

    /**
     * This string holds the text that is shown, when the
     * <code>toString()</code> method is called
     * and the status value is set to <b>GRANTED</b>
     * @see #toString
     */
    public static final String GRANTED_TEXT =
        "granted, when the PKIStatus contains the value zero a Time Stamp Token, as requested, is present";



    // Flags

    /**
     * This integer holds the value of status, when a
     * revocation has occurred
     */
    public static final int REVOCATION_NOTIFICATION = 5;

    /**
     * This integer holds the value of status, when a
     * revocation is imminent
     */
    public static final int REVOCATION_WARNING  = 4;

    /**
     * This integer holds the value of status, when a
     * request is waiting
     */
    public static final int WAITING = 3;

    /**
     * This integer holds the value of status, when a
     * request is rejected
     */
    public static final int REJECTION = 2;

    /**
     * This integer holds the value of status, when a
     * request is granted with modifications
     */
    public static final int GRANTED_WITH_MODS = 1;

    /**
     * This integer holds the value of status, when a
     * request is granted
     */
    public static final int GRANTED = 0;


    // Methods

 	/**
	 * Returns the <code>String</code> representation of this
     * <code>PKIStatus</code>.
	 * @return this <code>PKIStatus</code> as <code>String</code>
	 */
	public String toString() {
	    StringBuffer text = new StringBuffer();

        // Prints the numeric value, then its text from getStatusString.
        text.append("<PKIStatus>\n\t" + String.valueOf(this.status) + "\n\t");

        text.append(this.getStatusString());

        text.append("\n</PKIStatus>");

        return text.toString();
	}


    /**
     * Generates the ASN.1 Object, this object is equal to.
     * @return the ASN.1 representation of this element.
     */
    public iaik.asn1.ASN1Object toASN1Object() {

        // status is always in 0..5 when it is encoded, because the field default is REJECTION and
        // every other assignment is range-checked.
        return new iaik.asn1.INTEGER(status);

    } // toASN1Object()




	/**
	 * This method tests if the given input <i>status</i> is inside
     * that range (MIN_STATUS..MAX_STATUS). If not,
     * it throws an exception.
	 * @exception IllegalArgumentException the <i>status</i> value is outside the limits.
	 */
    protected void testStatusBounds(int status) throws IllegalArgumentException {
        // Both bounds are inclusive: 0 (GRANTED) and 5 (REVOCATION_NOTIFICATION) pass, while -1
        // and 6 fail.
        if (status < MIN_STATUS || status > MAX_STATUS) {
		    throw new IllegalArgumentException("Status must be between " +
                String.valueOf(MIN_STATUS) + " and " +
                String.valueOf(MAX_STATUS));
        }
    } // testStatusBounds



	/**
	 * Sets the <i>status</i> value of this <code>PKIStatus</code>.
     * This methods checks the bounds of the <i>status</i> parameter
	 * against <i>MIN_STATUS</i> and <i>MAX_STATUS</i>
	 * @param status the new <i>status</i> value of this <code>PKIStatus</code>.
     *        The default value is "rejection".
	 *
	 * @throws IllegalArgumentException if the value of the parameter
	 *				<i>status</i> is greather then the upper bound or
    *              lesser then the lower bound.
     * @see #getStatus
	 */
    public void setStatus(int status) throws IllegalArgumentException {
        // The check runs before the assignment, so a rejected value keeps the old status.
        testStatusBounds(status);
        this.status = status;
    } // setStatus



	/**
	 * Initialise this <code>PKIStatus</code> with the value
     * of the specified <i>asn</i>. The <i>asn</i> parameter
     * contains a direct ASN.1 stucture as defined in the specification
     * of this class.
	 * @param asn <code>ASN1Object</code> contains a direct ASN.1 stucture
     *			as defined in the class description.
     *
     * @throws CodingException if the given <code>ASN1Object</code> does not represent an
     * "PKIStatus" ASN.1 object.
     */
    private void parse(iaik.asn1.ASN1Object asn) throws CodingException {
        // Only an INTEGER is accepted as a PKIStatus.
        if ( !asn.isA(ASN.INTEGER) ) {
		    throw new CodingException("No PKIStatus!");
        }

        int intValue;

        // all seems to be ok
        intValue = ((BigInteger) ((INTEGER)asn).getValue()).intValue();


        // check the bounds
        try
        {
            // The value is range-checked after it is narrowed to int. IllegalArgumentException
            // becomes CodingException, so the ASN.1 constructor throws only coding errors.
            testStatusBounds(intValue);
        }
        catch (IllegalArgumentException e) {
            throw new CodingException("Wrong status field value: "
                + String.valueOf(intValue));
        }

        // status is assigned only after the range check passes.
        status = intValue;
    } // parse()


    /**
	 * returns the text of the <i>status</i> value of this
     * <code>PKIStatus</code>.
	 * @return the text of the <i>status</i> value of this
     * <code>PKIStatus</code>.
	 */
    public String getStatusString() {
        // The empty string is the fallback for values outside the switch. Because status always
        // stays within 0..5, one of the six texts is returned.
        String text = "";

        switch (status) {

            case GRANTED:
                text = PKIStatus.GRANTED_TEXT;
                break;

            case GRANTED_WITH_MODS:
                text = PKIStatus.GRANTED_WITH_MODS_TEXT;
                break;
                
            case REJECTION:
                text = PKIStatus.REJECTION_TEXT;
                break;
                
            case WAITING:
                text = PKIStatus.WAITING_TEXT;
                break;
                
            case REVOCATION_WARNING:
                text = PKIStatus.REVOCATION_WARNING_TEXT;
                break;

            case REVOCATION_NOTIFICATION:
                text = PKIStatus.REVOCATION_NOTIFICATION_TEXT;
                break;

            default:break;
        }

        return text;
    } // getStatusString




    /**
	 * Returns the <i>status</i> value of this
     * <code>PKIStatus</code>.
	 * @return the <i>status</i> value value of this
     * <code>PKIStatus</code>. Possible values are:
     * <ul>
     *    <li> GRANTED,          <i>this message contains a Time Stamp Token, as requested, is present</i>
     *    <li> GRANTED_WITH_MODS <i>this message contains a TimeStampToken with included modifications</i>
     *    <li>REJECTION          <i>this message doesn't have a TimeStampToken</i>
     *    <li>WAITING            <i>the request body is part of the message body, data is within the same Message Body.</i>
     *    <li>REVOCATION_WARNING <i>this message contains a warning that a revocation is impending</i>
     *    <li>REVOCATION_NOTIFICATION <i>this message contains notification that a revocation has occurred</i>
     *</ul>
     * @see #setStatus
	 */
    public int getStatus() {
        return status;
    }



    /**
	 * Returns the DER coded format of this Element.
	 * @return the DER coded format of this Element.
	 */
	public byte[] getEncoded() {

        return DerCoder.encode(this.toASN1Object());
    }



    // Constructors

	/**
	 * Initialise this <code>PKIStatus</code> with the value
     * of the specified <i>asn</i>. The <i>asn</i> parameter
     * contains a direct ASN.1 stucture as defined in the specification
     * of this class.
	 * @param asn <code>ASN1Object</code> contains a direct ASN.1 stucture
     *			as defined in the class description.
     *
     * @throws CodingException if the given <code>ASN1Object</code> does not represent a
     * "PKIStatus" ASN.1 object.
     */
    public PKIStatus(iaik.asn1.ASN1Object asn) throws CodingException {
        // parse the PKIStatus
        this.parse(asn);
    } // PKIStatus()



    /**
	 * Initialise this <code>PKIStatus</code> with the value
     * of the specified <i>status</i>. The <i>status</i> parameter
     * should be an valid integer.
	 * @param status An Integer
     *
     * @throws IllegalArgumentException if <i>status</i>
     *         contains a value out of the valid range.
     */
    public PKIStatus(int status) throws IllegalArgumentException {
        // check parameters
        testStatusBounds(status);

        // Assigned only after testStatusBounds has passed.
        this.status = status;
    } // PKIStatus()

} // class PKIStatus
