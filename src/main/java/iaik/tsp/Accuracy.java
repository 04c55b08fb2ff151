package iaik.tsp;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.INTEGER;
import iaik.asn1.SEQUENCE;

import java.math.BigInteger;

/**
 * An Accuracy element will hold the information about the accuracy of the {@link iaik.tsp.TimeStampToken}'s time.
 * This element, if present, includes an absolute and optional component
 * for the accuracy of the GeneralizedTime in a {@link iaik.tsp.TimeStampToken}.
 * The accuracy in this case is expressed using seconds (seconds),
 * milliseconds (millis; 1*10^-3 second) and microseconds (micros; 1*10^-6 seconds),
 * where the numbers must be taken as integers.
 * Note that if the "<i>Accuracy</i>" field is missing altogether the accuracy
 * of the time in TimeStampToken needs to be assessed using an
 * out-of-band mechanism.
 * <p>
 * This class holds the values of the "<i>Accuracy</i>" ASN.1 structure:
 *
 * <pre>
 * <i>
 * Accuracy ::= SEQUENCE {
 *					seconds		INTEGER				OPTIONAL,
 *					millis [0]	INTEGER (1..999)	OPTIONAL,
 *					micros [1]	INTEGER (1..999)	OPTIONAL  }
 * </i>
 * </pre>
 *
 * @see iaik.tsp.TimeStampToken
 */
public class Accuracy {

    // Fields

	/**
	 * The seconds field of the Accuracy
	 * @see #setSeconds(int)
	 */
    private int seconds;
    /**
	 * The millis field of the Accuracy
	 * @see #setMillis(int)
	 */
    private int millis;
    /**
	 * The micro seconds field of the Accuracy
	 * @see #setMicros(int)
	 */
    private int micros;

    // Constants

    /**
     * the maximun number of components used in this type
     */
    private static final int MAX_ELEMENTS = 3;

    /**
     * This variable defines the lower bound of in seconds. The
     * maximum value is only limited by the underlying INTEGER.
     */
    private static final int MIN_SECONDS = 0;
    /**
     * This variable set to <tt>true</tt> indicates that
     * the <i>millis</i> value is implicitly tagged.
     */
    private static final boolean IMPLICIT_MILLIS = true;
    /**
     * This variable set to <tt>true</tt> indicates that
     * the <i>micros</i> value is implicitly tagged.
     */
    private static final boolean IMPLICIT_MICROS = true;
    /**
     * This constant defines the lower bound of the <i>millis</i>
     * Value.
     */
    private static final int MIN_MILLIS = 1;
    /**
     * This constant identifies the tag used for the <i>mills</i> value
     * in the encoding.
     */
    private static final int MILLIS_TAG = 0;
    /**
     * This constant defines the upper bound of the <i>millis</i>
     * Value.
     */
    private static final int MAX_MILLIS = 999;
    /**
     * This constant identifies the tag used for the <i>micros</i> value
     * in the encoding.
     */
    private static final int MICROS_TAG = 1;
    /**
     * This constant defines the upper bound of the <i>micros</i>
     * Value.
     */
    private static final int MAX_MICROS = 999;
    /**
     * This constant defines the lower bound of the <i>micros</i>
     * Value.
     */
    private static final int MIN_MICROS = 1;
    /**
     * This constant defines the default value of the <i>millis</i>
     * and <i>micros</i>.
     */
    private static final int DEFAULT_MILLIS = 0;


    /**
	 * Returns the <code>String</code> representation of this <code>Accuracy</code>.
	 * @return this <code>Accuracy</code> as <code>String</code>
	 */
	public String toString() {
	    // Fields that were never set print as 0, which is also the value an absent millis or
	    // micros holds.
	    StringBuffer text = new StringBuffer();

        text.append("<Accuracy>\n");
        text.append("\tSeconds: " + String.valueOf(seconds) + "\n");
        text.append("\tMillis: " + String.valueOf(millis) + "\n");
        text.append("\tMicros: " + String.valueOf(micros) + "\n");
        text.append("</Accuracy>");

        return text.toString();
	}


    /**
     * Generates the ASN.1 Object, this object is equal to.
     * @return the ASN.1 representation of this element.
     */
    public iaik.asn1.ASN1Object toASN1Object() {
        // Seconds is always written, even when 0, while millis and micros are written only when
        // above 0. Example: seconds 2, millis 0, micros 500 gives SEQUENCE { INTEGER 2, [1]
        // INTEGER 500 }.
        SEQUENCE asn = new SEQUENCE();
        asn.addComponent(new INTEGER(seconds));
        // A value of 0 can only come from the constructors' defaults, since setMillis and parse()
        // accept only 1..999, so 0 stands for "field absent".
        if (millis > 0) {
        // Implicit tagging replaces the INTEGER tag with context tag [0]; parse() undoes this with
        // forceImplicitlyTagged before reading the value.
        asn.addComponent(new CON_SPEC(MILLIS_TAG, new INTEGER(millis), IMPLICIT_MILLIS));
        }
        if (micros > 0) {
        asn.addComponent(new CON_SPEC(MICROS_TAG, new INTEGER(micros), IMPLICIT_MICROS));
        }

        return asn;
    } // toASN1Object()



    // Getter / Setter methods


	/**
	 * Sets the <i>seconds</i> value of this <code>Accuracy</code>.
	 * This methods checks the bounds of the <i>seconds</i> parameter
	 * against <i>MIN_SECONDS</i>
	 * @param seconds the new <i>seconds</i> value of this <code>Accuracy</code>.
	 *
	 * @throws IllegalArgumentException if the value of the parameter
	 *				<i>seconds</i> is not in the bounds.
     * @see #getSeconds
	 */
    public void setSeconds(int seconds) throws IllegalArgumentException {
        // The check runs before the assignment, so a rejected value leaves the previous seconds in
        // place.
        checkRangeOfSeconds(seconds);

        this.seconds = seconds;
    } // setSeconds



	/**
	 * Sets the <i>millis</i> value of this <code>Accuracy</code>.
	 * This methods checks the bounds of the <i>millis</i> parameter
	 * against <i>MIN_MILLIS</i> and <i>MAX_MILLIS</i>
	 * @param millis the new <i>millis</i> value of this <code>Accuracy</code>.
	 *
	 * @throws IllegalArgumentException if the value of the parameter
	 *				<i>millis</i> is not in the bounds.
     * @see #getMillis
	 */
    public void setMillis(int millis) throws IllegalArgumentException {
        // Same order as in setSeconds: on IllegalArgumentException the old millis is kept.
        checkRangeOfMillis(millis);

        this.millis = millis;
    } // setMillis



	/**
	 * Sets the <i>micros</i> value of this <code>Accuracy</code>.
	 * This methods checks the bounds of the <i>micros</i> parameter
	 * against <i>MIN_MICROS</i> and <i>MAX_MICROS</i>
	 * @param micros the new <i>micros</i> value of this <code>Accuracy</code>.
	 *
	 * @throws IllegalArgumentException if the value of the parameter
	 *				<i>micros</i> is not in the bounds.
     * @see #getMicros()
	 */
    public void setMicros(int micros) throws IllegalArgumentException {
        // The range is 1..999 here as well; 0 is rejected, so once micros is set it cannot be made
        // absent again through this setter.
        checkRangeOfMicros(micros);

        this.micros = micros;
    } // setMicros()



    /**
	 * Initialise this <code>Accuracy</code> with the value
     * of the specified <i>asn</i>. The <i>asn</i> parameter
     * contains a direct ASN.1 stucture as defined in the specification
     * of this class.
	 * @param asn <code>ASN1Object</code> contains a direct ASN.1 stucture
     *			as defined in the class description.
     *
     * @throws CodingException if the given <code>ASN1Object</code> does not represent an
     * "Accuracy" ASN.1 object.
     */
    private void parse(iaik.asn1.ASN1Object asn) throws CodingException {

        // The fields are read in the fixed order seconds, [0] millis, [1] micros. index points at
        // the next unread component and moves only when a field is accepted, so when a field is
        // missing, the next check looks at the same component.
        int  index;
        int  tag;
        int intValue;
        CON_SPEC conSpec;



        // check asn an cast to a structured type
        if ( !asn.isA(ASN.SEQUENCE) ) {
            throw new CodingException("No Accuracy!");
        }

        SEQUENCE  s = (SEQUENCE) asn; // cast this. will not throw an exception.

        // check the bounds of the sequence
        if (s.countComponents() < 0) {
            throw new CodingException("Too few elements.");
        }
        // More than three components cannot fit the three optional fields.
        if (s.countComponents() > MAX_ELEMENTS) {
            throw new CodingException("Too many elements.");
        }

        // parse the elemements  of s
        // first elemnt is seconds
        index = 0;

     // check from which element to start parsing
        if (index == s.countComponents()) {
            // An empty SEQUENCE is accepted and leaves all three fields at 0.
            return;
        }


        // seconds is an INTEGER
        if (s.getComponentAt( index ).isA(ASN.INTEGER) == true) {

        // compute the value of seconds
            intValue = ((BigInteger) ((INTEGER) s.getComponentAt(index)).getValue()).intValue();

        // check the value of seconds
            try
            {
                // The range check runs on the value after it is narrowed to int.
                // IllegalArgumentException is rethrown as CodingException, so callers of the ASN.1
                // constructor see only coding errors.
                checkRangeOfSeconds(intValue);
            }
            catch (IllegalArgumentException e)
            {
                throw new CodingException("Wrong seconds format");
            }

            // all seems to be ok
            seconds = intValue;
            // index moves past seconds only if seconds was present; otherwise the first component
            // is tried as a tagged field below.
            index++;

         // check from which element to start parsing
            if (index == s.countComponents()) {
                return;
            }
        }

        // check for millis
        if (s.getComponentAt( index ).isA(ASN.CON_SPEC) == true) {
            // A CON_SPEC whose tag is not MILLIS_TAG leaves index unchanged and falls through to
            // the micros check on the same component, so [1] may directly follow seconds.
            conSpec = (CON_SPEC) s.getComponentAt( index );

        // check for implicit tagging
            if (conSpec.isImplicitlyTagged()) {
                // Implicit tagging hides the INTEGER type, so the content is marked as INTEGER
                // before the cast below.
                conSpec.forceImplicitlyTagged(ASN.INTEGER);
            }

            tag = conSpec.getAsnType().getTag();
            // check for millis
            if (tag == MILLIS_TAG) {

                // compute the value of millis
                intValue = ((BigInteger) ((INTEGER)conSpec.getValue()).getValue()).intValue();
                // check the value of millis
                    try
                    {
                        checkRangeOfMillis(intValue);
                    }
                    catch (IllegalArgumentException e)
                    {
                        throw new CodingException("Wrong millis format");
                    }

                // all seems to be ok
                    millis = intValue;
                    index++;

             // check from which element to start parsing
                if (index == s.countComponents()) {
                    return;
                }
            } // if tag == MILLIS_TAG
         } // if CON_SPEC

         // check for micros
        if (s.getComponentAt( index ).isA(ASN.CON_SPEC) == true) {
            conSpec = (CON_SPEC) s.getComponentAt( index );

        // check for implicit tagging
            if (conSpec.isImplicitlyTagged()) {
                conSpec.forceImplicitlyTagged(ASN.INTEGER);
            }

            tag = conSpec.getAsnType().getTag();
            if (tag == MICROS_TAG) {
                // compute the value of micros
                intValue = ((BigInteger) ((INTEGER)conSpec.getValue()).getValue()).intValue();

                // check the value of micros (same range as millis)
                    try
                    {
                        checkRangeOfMillis(intValue);
                    }
                    catch (IllegalArgumentException e)
                    {
                        throw new CodingException("Wrong micros format");
                    }

                // all seems to be ok
                    micros = intValue;
                    index++;
            } else { // if tag == MICROS_TAG
		        // Any tag other than [1] in this position is rejected, including a second [0]
		        // after millis has been read.
		        throw new CodingException("Wrong millis tag " + conSpec.getAsnType().getTag() );
             }
        } // if CON_SPEC

        // all components must have been parsed
        if (index != s.countComponents()) {
            // Catches leftover components, for example a second INTEGER or an untagged element
            // where a tagged one was expected.
            throw new CodingException("No Accuracy!");
        }
    } // parse()



    // Getter methods

	/**
	 * Returns the <i>seconds</i> value of this <code>Accuracy</code>.
	 * @return the <i>seconds</i> value value of this <code>Accuracy</code>.
     * @see #setSeconds
	 */
    public int getSeconds() {
        return seconds;
    }


	/**
	 * Returns the <i>Millis</i> value of this <code>Accuracy</code>.
	 * @return the <i>Millis</i> value of this <code>Accuracy</code>.
     * @see #setMillis
	 */
    public int getMillis() {
        return millis;
    }


	/**
	 * Returns the <i>Micros</i> value of this <code>Accuracy</code>.
	 * @return the <i>Micros</i> value of this <code>Accuracy</code>.
     * @see #setMicros(int)
	 */
    public int getMicros() {
        return micros;
    }


    /**
	 * Returns the DER coded format of this Element.
	 * @return the DER coded format of this Element.
	 */
	public byte[] getEncoded() {

        // The encoding is rebuilt from the current fields on every call.
        return DerCoder.encode(this.toASN1Object());
    }



    // checkers

	/**
	 * This method tests if the given input <i>seconds</i> is inside
     * that range (MIN_SECONDS). If not,
     * it throws an exception.
     * @param seconds the seconds that is checked
	 * @exception IllegalArgumentException the <i>secods</i> value is outside the limits.
	 */
    protected void checkRangeOfSeconds(int seconds) throws IllegalArgumentException {
        // There is no upper bound. 0 is allowed, and it is the value kept when seconds is absent.
        if (seconds < MIN_SECONDS) {
		    throw new IllegalArgumentException("Seconds >= " + String.valueOf(MIN_SECONDS));
        }
    } // checkRangeOfSeconds



	/**
	 * This method tests if the given input <i>milis</i> is inside
     * that range (MIN_MILLIS..MAX_MILLIS). If not,
     * it throws an exception.
	 * @exception IllegalArgumentException the <i>millis</i> value is outside the limits.
	 */
    protected void checkRangeOfMillis(int millis) throws IllegalArgumentException {
        // Both ends are inclusive: 1 and 999 pass, 0 and 1000 fail.
        if (millis < MIN_MILLIS || millis > MAX_MILLIS) {
		    throw new IllegalArgumentException("Millis " + String.valueOf(MIN_MILLIS) +
                ".." + String.valueOf(MAX_MILLIS));
        }
    } // checkRangeOfMillis



	/**
	 * This method tests if the given input <i>micros</i> is inside
     * that range (MIN_MICROS..MAX_MICROS). If not,
     * it throws an exception.
	 * @exception IllegalArgumentException the <i>micros</i> value is outside the limits.
	 */
    protected void checkRangeOfMicros(int micros) throws IllegalArgumentException {
        if (micros < MIN_MICROS || micros > MAX_MICROS) {
		    throw new IllegalArgumentException("Micros " + String.valueOf(MIN_MICROS) +
                ".." + String.valueOf(MAX_MICROS));
        }
    } // checkRangeOfMicros



    // Constructors

    /**
	 * Initialise this <code>Accuracy</code> with the value
     * of the specified <i>asn</i>. The <i>asn</i> parameter
     * contains a direct ASN.1 stucture as defined in the specification
     * of this class.
	 * @param asn <code>ASN1Object</code> contains a direct ASN.1 stucture
     *			as defined in the class description.
     *
     * @throws CodingException if the given <code>ASN1Object</code> does not represent an
     * "Accuracy" ASN.1 object.
     */
    public Accuracy(ASN1Object asn) throws CodingException {

        // init the non-mandatory fiels
        millis =  DEFAULT_MILLIS;
        // micros shares the millis default; 0 marks both fields as absent for toASN1Object.
        micros = DEFAULT_MILLIS;

        // parse() assigns each field only after its range check passes.
        parse(asn);

    } // Accuracy()



    /**
     * Creates an empty <code>Accuracy</code> object.
     */
    public Accuracy() {
        // init the non-mandatory fiels
        millis =  DEFAULT_MILLIS;
        // seconds keeps the int default 0, so toASN1Object writes INTEGER 0 until setSeconds is
        // called.
        micros = DEFAULT_MILLIS;
    }
} // class Accuracy
