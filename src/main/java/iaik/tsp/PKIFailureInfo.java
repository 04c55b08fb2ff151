package iaik.tsp;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.BIT_STRING;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;

/**
 * PKIFailureInfo ::= PKIFailureInfo denotes a (BIT STRING) list of
 * flags each of which indicates the reason for a request being rejected.
 * It could be combined with the status value of the PKIStatusInfo field
 * to provide more information on the failure to the client.
 * The following flags are possible:
 *    systemFailure, the request cannot be handled due to system failure
 *    badAlg, unrecognized or unsupported Algorithm Identifier
 *    badRequest, transaction not permitted or supported
 *    badDataFormat, the data submitted has the wrong format.
 * It is possible that more flags will be defined in the future
 * to provide more information to the client.
 *
 * @see iaik.tsp.PKIStatusInfo
 */
public class PKIFailureInfo {

	/**
	 * This field holds the <i>PKIFailureInfo</i> as binary <code>String</code>
     * parameter of the {@link iaik.tsp.PKIFailureInfo#PKIFailureInfo} constructor.
	 * @see #setFailureInfo(String)
	 */
    private String failureInfo = DEFAULT_FAILURE_INFO;

    /**
     * The default value of the<i>failureInfo</i>.
     */
    private static final  String DEFAULT_FAILURE_INFO = "0";




    // Text that are shown when toString() is called.

    /**
     * This string holds the text that is shown, when the
     * <code>toString()</code> method is called
     * and the  <i>failureInfo</i> contains the value <b>SYSTEM_FAILURE</b>
     * @see #toString
     */
    protected static final String SYSTEM_FAILURE_TEXT =
        "the request cannot be handled due to system failure";

    /**
     * This string holds the text that is shown, when the
     * <code>toString()</code> method is called
     * and the <i>failureInfo</i> contains the value <b>ADD_INFO_NOT_AVAILABLE</b>
     * @see #toString
     */
     protected static final String ADD_INFO_NOT_AVAILABLE_TEXT =
         "the additional information requested could not be understood or is not available";


    /**
     * This string holds the text that is shown, when the
     * <code>toString()</code> method is called
     * and the  <i>failureInfo</i> contains the value <b>UNACCEPTED_EXTENSION</b>
     * @see #toString
     */
    protected static final String UNACCEPTED_EXTENSION_TEXT =
        "the requested extension is not supported by the TSA";

    /**
     * This string holds the text that is shown, when the
     * <code>toString()</code> method is called
     * and the  <i>failureInfo</i> contains the value <b>UNACCEPTED_POLICY</b>
     * @see #toString
     */
    protected static final String UNACCEPTED_POLICY_TEXT =
        "the requested TSA policy is not supported by the TSA";

    /**
     * This string holds the text that is shown, when the
     * <code>toString()</code> method is called
     * and the  <i>failureInfo</i> contains the value <b>TIME_NOT_AVAILABLE</b>
     * @see #toString
     */
    protected static final String TIME_NOT_AVAILABLE_TEXT =
        "the TSA's time source is not available";

    /**
     * This string holds the text that is shown, when the
     * <code>toString()</code> method is called
     * and the  <i>failureInfo</i> contains the value <b>BAD_DATA_FORMAT</b>
     * @see #toString
     */
    protected static final String BAD_DATA_FORMAT_TEXT =
        "the data submitted has the wrong format";

    /**
     * This string holds the text that is shown, when the
     * <code>toString()</code> method is called
     * and the  <i>failureInfo</i> contains the value <b>BAD_REQUEST</b>
     * @see #toString
     */
    protected static final String BAD_REQUEST_TEXT =
        "transaction not permitted or supported";

    /**
     * This string holds the text that is shown, when the
     * <code>toString()</code> method is called
     * and the  <i>failureInfo</i> contains the value <b>BAD_ALG</b>
     * @see #toString
     */
    protected static final String BAD_ALG_TEXT =
        "unrecognized or unsupported Algorithm Identifier";


    // Flags

    /**
     * If the status value in the PKIStatusInfo field is not "granted" or "grantedWithMods"
     * i.e. the time stamp request is rejected, then this field indicates the reason
     * <i>systemFailure</i> corresponds to the <b>00000000000000000000000001</b>
     * (bit 25)
     */
    public static final String SYSTEM_FAILURE =            "00000000000000000000000001";

    /**
     * This string holds the failureInico value, when the
     * additional information requested could not be understood or is not available
     */
    public static final String ADD_INFO_NOT_AVAILABLE =    "000000000000000001";


    /**
     * This string holds the failureInico value, when the
     * requested extension is not supported by the TSA
     */
    public static final String UNACCEPTED_EXTENSION =      "00000000000000001";

    /**
     * This string holds the failureInico value, when the
     * requested TSA policy is not supported by the TSA
     */
    public static final String UNACCEPTED_POLICY =         "0000000000000001";

    /**
     * This string holds the failureInico value, when the
     * TSA's time source is not available
     */
    public static final String TIME_NOT_AVAILABLE =        "000000000000001";


    /**
     * This string holds the failureInico value, when the
     * data submitted has the wrong format
     */
    public static final String BAD_DATA_FORMAT =           "000001";


    /**
     * This string holds the failureInico value, when the
     * transaction is not permitted or supported
     */
    public static final String BAD_REQUEST =               "001";


    /**
     * This string holds the failureInico value, when the
     * algorithm identifier is unrecognized or unsupported
     */
    public static final String BAD_ALG =                   "1";


    // Constants

    /**
	 * This variable represents the location of the <b>SYSTEM_FAILURE</b>
     * field in the <i>failureInfo</i>.<br>
     * Default value : 25
     *
     * @see #ADD_INFO_NOT_AVAILABLE_INDEX
     * @see #UNACCEPTED_EXTENSION_INDEX
     * @see #UNACCEPTED_POLICY_INDEX
     * @see #TIME_NOT_AVAILABLE_INDEX
     * @see #BAD_DATA_FORMAT_INDEX
     * @see #BAD_REQUEST_INDEX
     * @see #BAD_ALG_INDEX
	 */
	private static final int SYSTEM_FAILURE_INDEX  = 25;


	/**
	 * This variable represents the location of the <b>ADD_INFO_NOT_AVAILABLE</b>
     * field in the <i>failureInfo</i>.<br>
     * Default value : 17
     *
     * @see #SYSTEM_FAILURE_INDEX
     * @see #UNACCEPTED_EXTENSION_INDEX
     * @see #UNACCEPTED_POLICY_INDEX
     * @see #TIME_NOT_AVAILABLE_INDEX
     * @see #BAD_DATA_FORMAT_INDEX
     * @see #BAD_REQUEST_INDEX
     * @see #BAD_ALG_INDEX
	 */
	private static final int ADD_INFO_NOT_AVAILABLE_INDEX  = 17;


    /**
	 * This variable represents the location of the <b>UNACCEPTED_EXTENSION</b>
     * field in the <i>failureInfo</i>.<br>
     * Default value : 16
     *
     * @see #SYSTEM_FAILURE_INDEX
     * @see #ADD_INFO_NOT_AVAILABLE_INDEX
     * @see #UNACCEPTED_POLICY_INDEX
     * @see #TIME_NOT_AVAILABLE_INDEX
     * @see #BAD_DATA_FORMAT_INDEX
     * @see #BAD_REQUEST_INDEX
     * @see #BAD_ALG_INDEX
	 */
	private static final int UNACCEPTED_EXTENSION_INDEX  = 16;


    /**
	 * This variable represents the location of the <b>UNACCEPTED_POLICY</b>
     * field in the <i>failureInfo</i>.<br>
     * Default value : 15
     *
     * @see #SYSTEM_FAILURE_INDEX
     * @see #ADD_INFO_NOT_AVAILABLE_INDEX
     * @see #UNACCEPTED_EXTENSION_INDEX
     * @see #TIME_NOT_AVAILABLE_INDEX
     * @see #BAD_DATA_FORMAT_INDEX
     * @see #BAD_REQUEST_INDEX
     * @see #BAD_ALG_INDEX
	 */
	private static final int UNACCEPTED_POLICY_INDEX  = 15;


    /**
	 * This variable represents the location of the <b>TIME_NOT_AVAILABLE</b>
     * field in the <i>failureInfo</i>.<br>
     * Default value : 14
     *
     * @see #SYSTEM_FAILURE_INDEX
     * @see #ADD_INFO_NOT_AVAILABLE_INDEX
     * @see #UNACCEPTED_EXTENSION_INDEX
     * @see #UNACCEPTED_POLICY_INDEX
     * @see #BAD_DATA_FORMAT_INDEX
     * @see #BAD_REQUEST_INDEX
     * @see #BAD_ALG_INDEX
	 */
	private static final int TIME_NOT_AVAILABLE_INDEX  = 14;



    /**
	 * This variable represents the location of the <b>BAD_DATA_FORMAT</b>
     * field in the <i>failureInfo</i>.<br>
     * Default value : 5
     *
     * @see #SYSTEM_FAILURE_INDEX
     * @see #ADD_INFO_NOT_AVAILABLE_INDEX
     * @see #UNACCEPTED_EXTENSION_INDEX
     * @see #UNACCEPTED_POLICY_INDEX
     * @see #TIME_NOT_AVAILABLE_INDEX
     * @see #BAD_REQUEST_INDEX
     * @see #BAD_ALG_INDEX
	 */
	private static final int BAD_DATA_FORMAT_INDEX  = 5;




    /**
	 * This variable represents the location of the <b>BAD_REQUEST</b>
     * field in the <i>failureInfo</i>.<br>
     * Default value : 2
     *
     * @see #SYSTEM_FAILURE_INDEX
     * @see #ADD_INFO_NOT_AVAILABLE_INDEX
     * @see #UNACCEPTED_EXTENSION_INDEX
     * @see #UNACCEPTED_POLICY_INDEX
     * @see #TIME_NOT_AVAILABLE_INDEX
     * @see #BAD_DATA_FORMAT_INDEX
     * @see #BAD_ALG_INDEX
	 */
	private static final int BAD_REQUEST_INDEX  = 2;


    /**
	 * This variable represents the location of the <b>BAD_ALG</b>
     * field in the <i>failureInfo</i>.<br>
     * Default value : 0
     *
     * @see #SYSTEM_FAILURE_INDEX
     * @see #ADD_INFO_NOT_AVAILABLE_INDEX
     * @see #UNACCEPTED_EXTENSION_INDEX
     * @see #UNACCEPTED_POLICY_INDEX
     * @see #TIME_NOT_AVAILABLE_INDEX
     * @see #BAD_DATA_FORMAT_INDEX
     * @see #BAD_REQUEST_INDEX
	 */
	private static final int BAD_ALG_INDEX  = 0;




 	/**
	 * Returns the <code>String</code> representation of this <code>PKIFailureInfo</code>.
	 * @return this <code>PKIFailureInfo</code> as <code>String</code>
	 */
	public String toString() {
	    // The descriptive text depends only on the position of the first '1'. Example: "001" has
	    // it at index 2, which is BAD_REQUEST_INDEX, so BAD_REQUEST_TEXT is printed. "101" prints
	    // only BAD_ALG_TEXT, although index 2 is set as well.
	    StringBuffer text = new StringBuffer();
        int index;

        text.append("<PKIFailureInfo>\n\t" + String.valueOf(failureInfo) + "\n\t");

        // indexOf returns -1 when the string contains no '1'. That matches no branch, so only the
        // raw string is printed.
        index = failureInfo.indexOf('1');

        // The branch order does not matter because the index values are all distinct.
        if ( index == SYSTEM_FAILURE_INDEX ) {
            text.append(SYSTEM_FAILURE_TEXT);

        } else if ( index == ADD_INFO_NOT_AVAILABLE_INDEX ) {
            text.append(ADD_INFO_NOT_AVAILABLE_TEXT);

        } else if ( index == BAD_REQUEST_INDEX ) {
            text.append(BAD_REQUEST_TEXT);

        } else if ( index == BAD_ALG_INDEX ) {
            text.append(BAD_ALG_TEXT);

        } else if ( index == UNACCEPTED_EXTENSION_INDEX ) {
            text.append(UNACCEPTED_EXTENSION_TEXT);

        } else if ( index == UNACCEPTED_POLICY_INDEX ) {
            text.append(UNACCEPTED_POLICY_TEXT);

        } else if ( index == TIME_NOT_AVAILABLE_INDEX ) {
            text.append(TIME_NOT_AVAILABLE_TEXT);

        } else if ( index == BAD_DATA_FORMAT_INDEX ) {
            text.append(BAD_DATA_FORMAT_TEXT);
        }

        text.append("\n</PKIFailureInfo>");

        return text.toString();
	}




    /**
     * Generates the ASN.1 Object, this object is equal to.
     * @return the ASN.1 representation of this element.
     */
    public iaik.asn1.ASN1Object toASN1Object() {
        // The stored binary string goes straight into the BIT_STRING. Every value left after
        // construction or setFailureInfo has passed testFailureInfoBounds.
        return new BIT_STRING(failureInfo);
    } // toASN1Object()



	/**
	 * This method tests if the first set flag of the given input is
     * one of the known failure flags. If not,
     * it throws an exception.
	 * @exception IllegalArgumentException  is thrown if the first set flag
     * of the input parameter is not a known failure flag.
	 */
    protected void testFailureInfoBounds(String failureInfo)
        throws IllegalArgumentException {

        // Flag strings are read left to right, with character i standing for flag position i.
        // SYSTEM_FAILURE is 26 characters long with its '1' at index 25. Only the first '1' is
        // checked; characters after it are not inspected.
        int index = failureInfo.indexOf('1');

        // Example: BAD_DATA_FORMAT "000001" has its '1' at index 5, which is
        // BAD_DATA_FORMAT_INDEX, so it passes. "0001" has its '1' at index 3, which is not a known
        // index, so it fails. A string with no '1', such as "0" or "", gives -1 and is rejected. A
        // null string throws NullPointerException from indexOf.
        if (   index != BAD_ALG_INDEX &&
               index != BAD_REQUEST_INDEX &&
               index != BAD_DATA_FORMAT_INDEX &&
               index != TIME_NOT_AVAILABLE_INDEX &&
               index != UNACCEPTED_POLICY_INDEX &&
               index != UNACCEPTED_EXTENSION_INDEX &&
               index != ADD_INFO_NOT_AVAILABLE_INDEX &&
               index != SYSTEM_FAILURE_INDEX) {

		    throw new IllegalArgumentException("Illegale FailureInfo value.");
        }
    } // testFailureInfoBounds



	/**
	 * Sets the <i>failureInfo</i> value of this <code>PKIFailureInfo</code>.
     * Valid values are binary strings whose first set flag is the one of
     * <b>BAD_ALG</b>, <b>BAD_REQUEST</b>, <b>BAD_DATA_FORMAT</b>,
     * <b>TIME_NOT_AVAILABLE</b>, <b>UNACCEPTED_POLICY</b>,
     * <b>UNACCEPTED_EXTENSION</b>, <b>ADD_INFO_NOT_AVAILABLE</b> or
     * <b>SYSTEM_FAILURE</b>.
	 * @param failureInfo the new <i>failureInfo</i> value of this <code>PKIFailureInfo</code>.
     *        The default value is "0".
	 *
	 * @throws IllegalArgumentException if the value of the parameter
	 *				<i>failureInfo</i> is not a valid failure info value.
     * @see #getFailureInfo
	 */
    public void setFailureInfo(String failureInfo) throws IllegalArgumentException {
        // The value is validated before it is assigned, so a rejected value leaves the previous
        // one in place.
        testFailureInfoBounds(failureInfo);

        this.failureInfo = failureInfo;
    } // setFailureInfo



    /**
	 * Initialise this <code>PKIFailureInfo</code> with the value
     * of the specified <i>asn</i>. The <i>asn</i> parameter
     * contains a direct ASN.1 stucture as defined in the specification
     * of this class.
	 * @param asn <code>ASN1Object</code> contains a direct ASN.1 stucture
     *			as defined in the class description.
     *
     * @throws CodingException if the given <code>ASN1Object</code> does not represent a
     * "PKIFailureInfo" ASN.1 object.
     */
    private void parse(iaik.asn1.ASN1Object asn) throws CodingException {
        if ( !asn.isA(ASN.BIT_STRING) ) {
		    throw new CodingException("No PKIFailureInfo!");
        }

        // all seems to be ok
        try
        {
           // A failure of getBinaryString shows up as NumberFormatException and is turned into
           // CodingException.
           failureInfo = ((BIT_STRING)asn).getBinaryString();
        }
        catch (NumberFormatException e) {
            throw new CodingException("No BIT_STRING!");
        }

        // check the bounds
        try
        {
            // The decoded string must pass the same first-flag check as the String constructor.
            testFailureInfoBounds(failureInfo);
        }
        catch (IllegalArgumentException e) {
            throw new CodingException("Wrong failure info field value: "
                + String.valueOf(failureInfo));
        }

    } // parse()


   // getter method

    /**
	 * Returns the <i>failureInfo</i> value of this
     * <code>PKIFailureInfo</code> as binary string. Its first set flag is
     * one of <b>BAD_ALG</b>, <b>BAD_REQUEST</b>, <b>BAD_DATA_FORMAT</b>,
     * <b>TIME_NOT_AVAILABLE</b>, <b>UNACCEPTED_POLICY</b>,
     * <b>UNACCEPTED_EXTENSION</b>, <b>ADD_INFO_NOT_AVAILABLE</b> or
     * <b>SYSTEM_FAILURE</b>.
	 * @return the <i>failureInfo</i> value value of this
     * <code>PKIFailureInfo</code>.
     * @see #setFailureInfo
	 */
    public String getFailureInfo() {
        return failureInfo;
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
	 * Initialise this <code>PKIFailureInfo</code> with the value
     * of the specified <i>failureInfo</i>. The <i>failureInfo</i> parameter
     * shuld be a binary String containing valid fail flags.
     * Valid values are binary strings whose first set flag is the one of
     * <b>BAD_ALG</b>, <b>BAD_REQUEST</b>, <b>BAD_DATA_FORMAT</b>,
     * <b>TIME_NOT_AVAILABLE</b>, <b>UNACCEPTED_POLICY</b>,
     * <b>UNACCEPTED_EXTENSION</b>, <b>ADD_INFO_NOT_AVAILABLE</b> or
     * <b>SYSTEM_FAILURE</b>.
	 * @param failureInfo A valid fail flag.
     *
     * @throws IllegalArgumentException if <i>failureInfo</i>
     *         contains a value out of the valid range.
     */
    public PKIFailureInfo(String failureInfo) throws IllegalArgumentException {
        // check parameters
        testFailureInfoBounds(failureInfo);

        // The field default "0" is always replaced by a checked value, both here and in parse().
        this.failureInfo = failureInfo;
    } // PKIFailureInfo()



	/**
	 * Initialise this <code>PKIFailureInfo</code> with the value
     * of the specified <i>asn</i>. The <i>asn</i> parameter
     * contains a direct ASN.1 stucture as defined in the specification
     * of this class.
	 * @param asn <code>ASN1Object</code> contains a direct ASN.1 stucture
     *			as defined in the class description.
     *
     * @throws CodingException if the given <code>ASN1Object</code> does not represent
     * a "PKIFailureInfo" ASN.1 object.
     */
    public PKIFailureInfo(ASN1Object asn) throws CodingException {
        // parse() either stores a checked value or throws, so no instance keeps the default.
        parse(asn);
    } // PKIFailureInfo()


} // PKIFailureInfo
