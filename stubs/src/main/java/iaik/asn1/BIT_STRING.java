// Stand-in for the outside iaik.asn1 package: an ASN.1 BIT STRING, DER work by BouncyCastle.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.DERBitString;

/**
 * ASN.1 BIT STRING made from and read as a binary string: character i is named bit i.
 */
public class BIT_STRING extends ASN1Object {

    /**
     * @param binaryString '0' and '1' characters, bit 0 first; trailing zero bits are dropped
     */
    public BIT_STRING(String binaryString) {
        super(toBitString(binaryString));
    }

    BIT_STRING(ASN1BitString bits) {
        super(bits);
    }

    private static DERBitString toBitString(String bits) {
        int length = bits.lastIndexOf('1') + 1;
        byte[] data = new byte[(length + 7) / 8];
        for (int i = 0; i < length; i++) {
            char c = bits.charAt(i);
            if (c == '1') {
                data[i / 8] |= (byte) (0x80 >> (i % 8));
            } else if (c != '0') {
                throw new NumberFormatException("Not a binary string: " + bits);
            }
        }
        return new DERBitString(data, data.length * 8 - length);
    }

    /**
     * Returns the bits as a string of '0' and '1', bit 0 first.
     */
    public String getBinaryString() {
        ASN1BitString bits = (ASN1BitString) primitive;
        byte[] data = bits.getBytes();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length * 8 - bits.getPadBits(); i++) {
            sb.append((data[i / 8] & (0x80 >> (i % 8))) != 0 ? '1' : '0');
        }
        return sb.toString();
    }
}
