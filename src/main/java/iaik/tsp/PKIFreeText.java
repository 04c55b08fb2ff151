package iaik.tsp;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.SEQUENCE;

import java.util.Vector;

/**
 * The <i>PKIFreeText</i> could be used for
 * autorates to transmit human readable texts<br>
 * PKIFreeText ::= SEQUENCE SIZE (1..MAX) OF DirectoryString<br>
 * DirectoryString ::= CHOICE {<br>
 *             teletexString     TeletexString   (SIZE (1..MAX))<br>
 *             bmpString         BMPString (SIZE   (1..MAX)))<br>
 *             universalString   UniversalString (SIZE (1..MAX))<br>
 *             utf8String        UTF8String      (SIZE (1..MAX))<br>
 *         }<br>
 *
 * Only UTF8String elements are supported by this class.
 */
public class PKIFreeText {


// Constants

    /**
     * The minimum number of elements in this
     * <code>SEQUENCE</code>. (1)
     */
    private static final int MIN_ELEMENTS = 1;


    // Fields

    /**
     * A vector of al Strings of the <i>freeText</i> string
     *@see #getStringAt(int)
     *@see #toString
     */
    private Vector texts;


    // Overridden methods


	/**
	 * Returns the <code>String</code> representation of this <code>PKIFreeText</code>.
	 * @return this <code>PKIFreeText</code> as <code>String</code>
	 */
	public String toString() {
	    // Each entry is printed with its zero-based index, the same index getStringAt takes.
	    StringBuffer text = new StringBuffer();

        text.append("<PKIFreeText>\n");

        for (int i = 0; i < texts.size(); i++) {
            text.append("\t[" + String.valueOf(i) + "] " + (String)texts.elementAt(i) + "\n");
        }

        text.append("</PKIFreeText>");

        return text.toString();
	}


    /**
     * Generates the ASN.1 Object, this object is equal to.
     * @return the ASN.1 representation of this element.
     */
    public iaik.asn1.ASN1Object toASN1Object() {

        SEQUENCE asn = new SEQUENCE();


        for (int i = 0; i < texts.size(); i++) {
            // Every entry is encoded as a UTF8String, the only element type parse() accepts.
            asn.addComponent(new iaik.asn1.UTF8String((String)texts.elementAt(i)));
        }

        return asn;
    } // toASN1Object()




    // Setter methods


	/**
	 * Sets the <i>stringAt(index)</i> value of this <code>PKIFreeText</code>.
     * The value ould have the length (SIZE (1..MAX) ).
	 * @param text the new <i>theString</i> value of this <code>PKIFreeText</code>.
	 * @param index
	 *
	 * @throws ArrayIndexOutOfBoundsException if the given index is out of range
	 *            (index < 0 || index >= size()).
     * @see #addString(String)
	 */
	public void setStringAt(String text, int index) throws ArrayIndexOutOfBoundsException {

        // Vector.setElementAt only replaces an existing entry. An index equal to getSize() throws
        // instead of appending; use addString to append.
        texts.setElementAt(text, index);


    } // setStringAt()




    /**
	 * Initialise this <code>PKIFreeText</code> with the value
     * of the specified <i>asn</i>. The <i>asn</i> parameter
     * contains a direct ASN.1 stucture as defined in the specification
     * of this class.
	 * @param asn <code>ASN1Object</code> contains a direct ASN.1 stucture
     *			as defined in the class description.
     *
     * @throws CodingException if the given <code>ASN1Object</code> does not represent a
     * "PKIFreeText" ASN.1 object.
     * @throws CodingException if the given <code>ASN1Object</code> have not enough
     * elements or do not represent a <code>SEQUENCE</code>
     */
    private void parse(iaik.asn1.ASN1Object asn) throws CodingException {

        int                  elements;
        ASN1Object           coder;

        // Check if asn is a SEQUENCE, otherwise :
        if ( !asn.isA(ASN.SEQUENCE) ) {
            throw new CodingException("No PKIFreeText!");
        }

        // at this point we now that asn is a SEQUENCE
        SEQUENCE s = (SEQUENCE) asn; // cast this. will not throw an exception.

        // get the number of components in this SEQUENCE and
        // check the bounds
        elements = s.countComponents();

        // The SIZE (1..MAX) rule means an empty SEQUENCE is rejected.
        if (elements < MIN_ELEMENTS) {
            throw new CodingException("To few elements.");
        }

        for (int i = 0; i < elements; i++) {
            coder = s.getComponentAt(i);

        // check for UTF8String
            if (coder.isA(iaik.asn1.ASN.UTF8String)) {
                // Entries keep the order of the SEQUENCE. The first element that is not a
                // UTF8String aborts the whole parse.
                texts.addElement((String)((iaik.asn1.UTF8String)coder).getValue());

            } else {
                throw new CodingException("No UTF8String in PKIFreeText!");
            }
        }

    } // parse()



    // Getter methods


	/**
	 * Returns the <i>stringAt()</i> value of this <code>PKIFreeText</code>.
	 * The text vector exists as long as the <code>PKIFreeText</code> object exists.
     * The value ould have the length (SIZE (1..MAX) ).
	 * @return the <i>stringAt()</i> value of this <code>PKIFreeText</code>.
	 * @param index
	 *
	 * @throws ArrayIndexOutOfBoundsException if the given index is out of range
	 *            (index < 0 || index >= size()).
     * @see #setStringAt(String, int)
	 */
	public String getStringAt(int index) throws ArrayIndexOutOfBoundsException {
        // Valid indices are 0..getSize()-1.
        return (String)texts.elementAt(index);
	}   // getStringAt()


	/**
	 * Returns the size of the vector, that contains the <i>texts</i>
     * of this <code>PKIFreeText</code>.
     *
	 * @return the size of the vector.
	 *
     * @see #addString
	 */
	public int getSize() {
        return texts.size();
    }  // getSize()


    /**
	 * Returns the DER coded format of this Element.
	 * @return the DER coded format of this Element.
	 */
	public byte[] getEncoded() {

        return DerCoder.encode(this.toASN1Object());
    }

    // methods


	/**
	 * Adds the <i>text</i> to this <code>PKIFreeText</code>.
     * The value ould have the length (SIZE (1..MAX) ).
	 * @param text the new <i>text</i> to this <code>PKIFreeText</code>.
	 *
     * @see #setStringAt(String, int)
	 */
	public void addString(String text)  {

        // After this call the new text is at index getSize()-1.
        texts.addElement(text);

    } // addString()




    // Constructors

	/**
	 * Initialise this <code>PKIFreeText</code> with the value
     * of the specified <i>text</i>. The vector is inited and the
     * <i>text</i> is added at postion 0.
     *
	 * @param text A string containing<br>
     * "text, a human-readable message containing an explanation of a status".
     *
     * @throws NullPointerException if the given <code>String</code> is
     * null.
     */
    public PKIFreeText(String text)
        throws NullPointerException {
        // The vector is created only for a non-null text, so every instance starts with at least
        // one entry, as SIZE (1..MAX) requires.
        if (text != null)
		{
		  	texts = new Vector();
            texts.addElement(text);
        }
		else
		{
			throw new NullPointerException("Argument \"text\" must not be null");
		}
    } // PKIFreeText()



	/**
	 * Initialise this <code>PKIFreeText</code> with the value
     * of the specified <i>asn</i>. The <i>asn</i> parameter
     * contains a direct ASN.1 stucture as defined in the specification
     * of this class.
	 * @param asn <code>ASN1Object</code> contains a direct ASN.1 stucture
     *			as defined in the class description.
     *
     * @throws CodingException if the given <code>ASN1Object</code> does not represent a
     * "PKIFreeText" ASN.1 object.
     * @throws CodingException if the given <code>ASN1Object</code> have not enough
     * elements or do not represent a <code>SEQUENCE</code>
     */
    public PKIFreeText(iaik.asn1.ASN1Object asn) throws CodingException {
       // The vector must exist before parse() adds entries to it.
       texts = new Vector();
       parse(asn);
    }

} // class PKIFreeText
