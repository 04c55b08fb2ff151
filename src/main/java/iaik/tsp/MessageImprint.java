package iaik.tsp;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This is a java representation of the ASN.1 "<i>MessageImprint</i>" feature.
 * The <i>MessageImprint</i> class is used for encapsulation of the
 * imprint of a message digest.
 *
 * <pre>
 * <i> MessageImprint ::= SEQUENCE  {
 *          hashAlgorithm                 AlgorithmIdentifier,
 *          hashedMessage                 OCTET STRING  }
 * </i>
 * </pre>
 *
 * This class does not use the direct ASN.1 representation of the
 * MessageImprint, rather it holds the values to represent the same in an
 * easy and adequate form.
 * <b>Note:</b> The <i>hash_algorithm</i> field must not be <i>null</i>.
 *
 * @see iaik.asn1.structures.AlgorithmID
 */
public class MessageImprint {

    // Fields

    /**
	 * The hashAlgorithm field of the MessageImprint
	 * @see #setHashAlgorithm(AlgorithmID)
	 */
    private AlgorithmID hashAlgorithm;

    /**
     * The hashedMessage field of the MessageImprint
	 * @see #setHashedMessage(byte[])
     */
    private byte[] hashedMessage;

    // Constants

    /**
     * Index to the Hashed Message in the encoded Message Imprint ASN.1 sequence.
     */
    private static final int HASHED_MESSAGE_INDEX = 1;

    /**
     * Index to the HashAlgorithm in the encoded Message Imprint ASN.1 sequence.
     */
    private static final int HASH_ALGORITHM_INDEX = 0;

    /**
     * The number of elements in the Message Imprint ASN.1 sequence.
     */
    private static final int ELEMENT_COUNT = 2;


	/**
	 * Returns the <code>String</code> representation of this MessageImprint.
	 * @return this MessageImprint as <code>String</code>
	 */
	public String toString() {
	    StringBuffer text = new StringBuffer();

        text.append("<Message Imprint>\n");
        // hashAlgorithm is non-null after either constructor, and setHashAlgorithm refuses null.
        text.append("\tHash Algorithm: " + hashAlgorithm.toString() + "\n");
        text.append("\tHashed Message: " + iaik.utils.Util.toString(hashedMessage) + "\n");
        text.append("</Message Imprint>");

        return text.toString();
	}


    /**
     * Generates the ASN.1 dirct object, this object is equal to.
     * @return the direct ASN.1 object this element is equal to.
     */
    public iaik.asn1.ASN1Object toASN1Object() {
        SEQUENCE asn = new SEQUENCE();
        // The component order must match HASH_ALGORITHM_INDEX (0) and HASHED_MESSAGE_INDEX (1),
        // which parse() reads.
        asn.addComponent(hashAlgorithm.toASN1Object());
        asn.addComponent(new OCTET_STRING(hashedMessage));

        return asn;
    } // toASN1Object()



	/**
	 * Sets the hashedMessage value of this MessageImprint.
	 * @param hashed_message the new hashedMessage value of this MessageImprint.
	 */
    public void setHashedMessage(byte[] hashed_message) {
        // The array is stored by reference, so later changes made by the caller show up in the
        // encoding, in equals and in hashCode.
        hashedMessage = hashed_message;
    } // setHashedMessage



	/**
	 * Sets the hash_algorithm value of this MessageImprint.
	 * The hash_algorithm value may mot be <i>null</i>.
	 * @param hash_algorithm the new hash_algorithm value of this MessageImprint.
	 */
    public void setHashAlgorithm(AlgorithmID hash_algorithm)
	  throws NullPointerException {

	    if (hash_algorithm == null) {
			throw new NullPointerException("Argument \"hash_algorithm\" must not be null");
		}

        hashAlgorithm = hash_algorithm;
    } // setHashAlgorithm



	/**
	 * Initialize this MessageImprint with the value
     * of the specified <i>asn</i>. The <i>asn</i> parameter
     * contains a direct ASN.1 stucture as defined in the specification
     * of this class.
	 * @param asn <code>ASN1Object</code> contains a direct ASN.1 stucture
     *			as defined in the class description.
     *
     * @throws CodingException if the given <code>ASN1Object</code> does not represent a
     * MessageImprint ASN.1 object.
     */
    private void parse(iaik.asn1.ASN1Object asn) throws CodingException {

        // check asn an cast to a structured type
        if ( !asn.isA(ASN.SEQUENCE) ) {
            throw new CodingException("Parsed MessageImprint is not a SEQUENCE");
        }

        SEQUENCE s = (SEQUENCE) asn; // cast this. will not throw an exception.

        // get the number of components in this sequence
        if (s.countComponents() != ELEMENT_COUNT )
			throw new CodingException("Wrong number of elements in MessageImprint SEQUENCE. Found "
										  + s.countComponents() + " elements.");

        // Exactly two components are present at this point. Component 0 is handed to AlgorithmID,
        // which decodes it.
        hashAlgorithm = new AlgorithmID(s.getComponentAt(HASH_ALGORITHM_INDEX) );

        // hashedMessage is an OCTET_STRING
        if (s.getComponentAt(HASHED_MESSAGE_INDEX).isA(ASN.OCTET_STRING)) {
            // The OCTET_STRING value is taken as the raw hash bytes; any other type at index 1 is
            // rejected.
            hashedMessage = (byte[]) s.getComponentAt(HASHED_MESSAGE_INDEX).getValue();
        } else {
               throw new CodingException("MessageImprint.hashedMessage is not a OCTET_STRING");
        }
    } // parse()

    // Overrides Object


	public int hashCode()
	{
		// Built from the same two parts that equals compares, so equal imprints give equal hash
		// codes.
		return hashAlgorithm.hashCode() + iaik.utils.Util.calculateHashCode(hashedMessage);
	}


    // Getter methods

	/**
	 * Returns the hashedMessage value of this MessageImprint.
	 * @return the hashedMessage value value of this MessageImprint.
     * @see #setHashedMessage
	 */
    public byte[] getHashedMessage() {
        // Returns the internal array, not a copy.
        return hashedMessage;
    }


	/**
	 * Returns the hashAlgorithm value of this MessageImprint.
	 * The hashAlgorithm value cannot be <i>null</i>.
	 * @return the hashAlgorithm value of this MessageImprint.
     * @see #setHashAlgorithm
	 */
    public AlgorithmID getHashAlgorithm() {
		 return hashAlgorithm;
	}


    /**
	 * Returns the DER coded format of this Element.
	 * @return the DER coded format of this Element.
	 */
	public byte[] getEncoded() {

        return DerCoder.encode(this.toASN1Object());
    }


    /**
     * Compares the specifed <code>Object</code> with this
     * <code>Object</code> for equality.
     *
     * @param obj The <code>Object</code> to be compared.
     * @return <code>true</code> if the specifed <code>Object</code> is equal
     * to this <code>Object</code>. Otherwise <code>false</code> is returned.
     */
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        else if(obj == this)
            return true;
        else if(!(obj instanceof MessageImprint))
            return false;
        else {
            MessageImprint other = (MessageImprint) obj;
            // The algorithm is compared first, then the hash byte by byte; arrays of different
            // length are never equal.
            if(!this.hashAlgorithm.equals(other.hashAlgorithm))
                return false;
            if(this.hashedMessage.length != other.hashedMessage.length)
                return false;
            for(int i = 0; i < this.hashedMessage.length; i++)
                if(this.hashedMessage[i] != other.hashedMessage[i])
                    return false;
            return true;
        }
    }


    // Static Methods


	/**
	 * This static method calculates the Messagedigest of a given data using the
     * MessageDigest (JCA). The given input paramaters must not be null and the
     * <i>name</i> of the algorithm must be associated with a valid MessageDigest.
     *
	 * @param toBeHashed The data to be hashed.
	 * @param hash_algorithm specifies the hash algorithm.
     *
     * @return the created MessageDigest.
     * @exception NoSuchAlgorithmException if the <i>hash_algorithm</i>
     * cannot be associated with a MessageDigest.
     * @exception NullPointerException if one of the given parameters is <i>null</i>.
	 */
    public static byte[] calculateHash(byte[] toBeHashed, AlgorithmID hash_algorithm)
        throws NullPointerException, NoSuchAlgorithmException {

        if (toBeHashed == null)
        {
            throw new NullPointerException("Argument \"toBeHashed\" must not be null");
        }

        if (hash_algorithm == null)
        {
            throw new NullPointerException("Argument \"hashAlgorithm\" must not be null");
        }

        // The AlgorithmID name is used as the JCA algorithm name. If no installed provider knows
        // it, getInstance throws NoSuchAlgorithmException.
        MessageDigest md = MessageDigest.getInstance(hash_algorithm.getName());
        md.update(toBeHashed);

        // A new MessageDigest is created on each call, so no digest state is shared between calls.
        return md.digest();
    }


    // Constructors

	/**
	 * Creates a new MessageImprint with the specified parameter.
	 * The hash_algorithm value may mot be <i>null</i>. The <i>hashed_message</i>
     * parameter may neither be <i>null</i>.
	 * @param hash_algorithm the hash_algorithm value of this MessageImprint.
     * @param hashed_message the hash of the original message.
     * @exception NullPointerException if one of the given parameters is <i>null</i>.
     *
     */
    public MessageImprint(AlgorithmID hash_algorithm, byte[] hashed_message)
        throws NullPointerException {

    	    if (hash_algorithm == null)
        	    throw new NullPointerException("Argument \"hash_algorithm\" must not be null");

        if (hashed_message == null)
            throw new NullPointerException("Argument \"hashed_message\" must not be null");

        hashAlgorithm = hash_algorithm;
        // Stored by reference, as in setHashedMessage.
        hashedMessage = hashed_message;

    } // MessageImprint()



	/**
	 * Creates a new MessageImprint and init the fields with the values
     * of the specified <i>asn</i>. The <i>asn</i> parameter
     * contains a direct ASN.1 stucture as defined in the specification
     * of this class.
	 * @param asn <code>ASN1Object</code> contains a direct ASN.1 stucture
     *			as defined in the class description.
     *
     * @throws CodingException if the given <code>ASN1Object</code> does not represent a
     * MessageImprint ASN.1 object.
     */
    public MessageImprint(ASN1Object asn) throws CodingException {
	    // parse() either fills both fields or throws CodingException.
	    hashedMessage = null;
        parse(asn);
    }

} // class MessageImprint
