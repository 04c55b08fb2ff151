package iaik.tsp;

import iaik.asn1.ASN;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.SEQUENCE;

/**
 * PKIStatusInfo ::= SEQUENCE {
  1      status               PKIStatus
  2      statusString         PKIFreeText          OPTIONAL
  3      failInfo             PKIFailureInfo       OPTIONAL
   }
 *
 *
 * @see iaik.tsp.PKIFailureInfo
 * @see iaik.tsp.PKIFreeText
 * @see iaik.tsp.PKIStatus
 */
public class PKIStatusInfo {

    // Fields

    /**
     * The status of this <code>PKIStatusInfo</code>
     */
    private PKIStatus status;


    /**
     * The FREE TEXT fileld of this <code>PKIStatusInfo</code>
     * @see #getPKIFreeText
     */
    private PKIFreeText freeText;

    /**
     * The FAILURE info of this <code>PKIStatusInfo</code>
     * @see #getPKIFailureInfo
     */
    private PKIFailureInfo failureInfo;


    // Constants

    /**
     * The index of the status element in the SEQUENCE
     */
    private static final int STATUS_INDEX = 0;

    /**
     * The maximum number of elements in this
     * <code>SEQUENCE</code>. (3)
     */
    private static final int MAX_ELEMENTS = 3;

    /**
     * The index of the freeText element in the SEQUENCE
     */
    private static final int FREE_TEXT_INDEX = 1;


    // Overridden methods


	/**
	 * Returns the <code>String</code> representation of this PKIStatusInfo.
	 * @return this PKIStatusInfo as <code>String</code>
	 */
	public String toString() {
	    StringBuffer text = new StringBuffer();

        text.append("<PKIStatusInfo>\n");

        // status is non-null after either constructor, so it is printed every time; the optional
        // parts are printed only when set.
        text.append(this.status.toString() + "\n");

        if(freeText != null)
        {
            text.append(this.freeText.toString() + "\n");
        }

        if(failureInfo != null)
        {
            text.append(this.failureInfo.toString() + "\n");
        }

        text.append("</PKIStatusInfo>");

        return text.toString();
	}


    /**
     * Generates the ASN.1 Object, this object is equal to.
     * @return the ASN.1 representation of this element.
     */
    public iaik.asn1.ASN1Object toASN1Object() {

        SEQUENCE asn = new SEQUENCE();

        // The order status, freeText, failureInfo is the order parse() expects. Optional parts are
        // left out when null rather than encoded as empty elements.
        asn.addComponent(status.toASN1Object());

        if (freeText != null) {
        asn.addComponent(freeText.toASN1Object());
        }

        if (failureInfo != null) {
            asn.addComponent(failureInfo.toASN1Object());
        }

        return asn;
    } // toASN1Object()





    // Setter methods


	/**
	 * Sets the <i>status</i> value of this PKIStatusInfo.
     * Without this element, the PKIStatusInfo is not valid.
	 * @param status the new <i>status</i> value of this PKIStatusInfo.
     * @exception NullPointerException if the given parameter is <i>null</i>.
     * @see #getPKIStatus
	 */
    public void setPKIStatus(PKIStatus status)
	  throws NullPointerException {

	    if (status == null)
			throw new NullPointerException("Argument \"status\" must not be null");

        // The PKIStatus object is stored by reference, not copied.
        this.status = status;
    } // setPKIStatus


	/**
	 * Sets the <i>freeText</i> value of this PKIStatusInfo.
	 * @param freeText the new <i>freeText</i> value of this PKIStatusInfo.
     * @exception NullPointerException if the given parameter is <i>null</i>.
     * @see #getPKIFreeText
	 */
    public void setPKIFreeText(PKIFreeText freeText)
	  throws NullPointerException {

	    // The setters refuse null, so once an optional part is set it cannot be cleared again.
	    if (freeText == null)
			throw new NullPointerException("Argument \"status_string\" must not be null");

        this.freeText = freeText;
    } // setPKIFreeText()


	/**
	 * Sets the <i>failureInfo</i> value of this PKIStatusInfo.
	 * @param failureInfo the new <i>failureInfo</i> value of this PKIStatusInfo.
     * @exception NullPointerException if the given parameter is <i>null</i>.
     * @see #getPKIFailureInfo
	 */
    public void setPKIFailureInfo(PKIFailureInfo failureInfo)
	  throws NullPointerException {

	    if (failureInfo == null)
			throw new NullPointerException("Argument \"fail_info\" must not be null");

        this.failureInfo = failureInfo;
    } // setPKIFailureInfo()



    /**
	 * Initialize this <code>PKIStatusInfo</code> with the values
     * of the specified <i>asn</i>. The <i>asn</i> parameter
     * contains a direct ASN.1 stucture as defined in the specification
     * of this class.
	 * @param asn <code>ASN1Object</code> contains a direct ASN.1 stucture
     *			as defined in the class description.
     *
     * @throws CodingException if the given <code>ASN1Object</code> does not represent a
     * PKIStatusInfo ASN.1 object.
     */
    private void parse(iaik.asn1.ASN1Object asn) throws CodingException {

        int  index;


        // check asn an cast to a structured type
        if ( !asn.isA(ASN.SEQUENCE) ) {
            throw new CodingException("No PKIStatusInfo!");
        }

        SEQUENCE s = (SEQUENCE) asn; // cast this. will not throw an exception.

        // check the bounds of the sequence
        if (s.countComponents() < 1) {
            // Between 1 and 3 components are allowed: status plus up to two optional parts.
            throw new CodingException("Too few elements.");
        }
        if (s.countComponents() > MAX_ELEMENTS) {
            throw new CodingException("Too many elements.");
        }


        // parse mandatory elements

        // the status element is mandetory
        status = new PKIStatus(s.getComponentAt(STATUS_INDEX));

        // check from which element to start parsing
        index = FREE_TEXT_INDEX;
        // If only status is present, freeText and failureInfo stay null.
        if (index == s.countComponents()) {
            return;
        }

        // check the freeText

        if ( s.getComponentAt( index ).isA(ASN.SEQUENCE) == true )	{

           // The optional parts are told apart by ASN.1 type: a SEQUENCE is taken as PKIFreeText
           // and a BIT_STRING as PKIFailureInfo. Decoding errors inside them propagate as
           // CodingException.
           freeText = new PKIFreeText(s.getComponentAt( index ));

           index++;

            // check from which element to start parsing
            if (index == s.countComponents()) {
                return;
            }
        }


        // check the Bit_String with the failureInfo
        if (s.getComponentAt( index ).isA(ASN.BIT_STRING) == true) {
            // Reached either directly after status or after freeText; if freeText is absent, this
            // is index 1.
            failureInfo = new PKIFailureInfo(s.getComponentAt(index));
            index++;
        }

        // Rejects any component left over, for example an element after the BIT_STRING, or an
        // element of another type in the second position.
        if (index != s.countComponents()) {
            throw new CodingException("No TimeStampReq!");
        }
    } // parse()



    // getter methods


	/**
	 * Returns the <i>PKIStatus</i> value of this PKIStatusInfo.
	 * @return the <i>PKIStatus</i> value value of this PKIStatusInfo.
     * @see #setPKIStatus
	 */
    public PKIStatus getPKIStatus() {
        return status;
    }



	/**
	 * Returns the <i>freeText</i> value of this PKIStatusInfo.
	 * @return the <i>freeText</i> value value of this PKIStatusInfo.
     * If <i>null</i> is returned no <i>freeText</i> is set.
     * @see #setPKIFreeText
	 */
    public PKIFreeText getPKIFreeText() {
        return freeText;
    }



	/**
	 * Returns the <i>failureInfo</i> value of this PKIStatusInfo.
	 * @return the <i>failureInfo</i> value value of this PKIStatusInfo.
     * If <i>null</i> is returned no <i>failureInfo</i> is set.
     * @see #setPKIFailureInfo
	 */
    public PKIFailureInfo getPKIFailureInfo() {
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
	 * Initialise this <code>PKIStatusInfo</code> with the value
     * of the specified <i>status</i>.
	 * @param status The mandenatory PKIStatus element
     *             of this PKIStatusInfo.
     * @exception NullPointerException if the given parameter is <i>null</i>.
     *
     */
    public PKIStatusInfo(PKIStatus status) throws NullPointerException {
		if (status == null)
		{
		   throw new NullPointerException ("Arguent \"satus\" must not be null");
        }
		else
        {
		   this.status = status;
        }
    } // PKIStatusInfo(PKIStatus)


	/**
	 * Initialise this <code>PKIStatusInfo</code> with the value
     * of the specified <i>asn</i>. The <i>asn</i> parameter
     * contains a direct ASN.1 stucture as defined in the specification
     * of this class.
	 * @param asn <code>ASN1Object</code> contains a direct ASN.1 stucture
     *			as defined in the class description.
     *
     * @throws CodingException if the given <code>ASN1Object</code> does not represent a
     * PKIStatusInfo ASN.1 object.
     */
    public PKIStatusInfo(iaik.asn1.ASN1Object asn) throws CodingException {
        // Set to null explicitly so absent optional parts read as "not set" through the getters.
        freeText = null;
        failureInfo = null;

        parse(asn);
    }

} // class PKIStatusInfo
