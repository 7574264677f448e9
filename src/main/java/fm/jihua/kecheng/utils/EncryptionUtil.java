/*
 * XORs a string's bytes with a key and renders the result as lowercase hex, two digits per byte.
 */
package fm.jihua.kecheng.utils;

public class EncryptionUtil {

    public static String encrypt(String originString, byte[] keys) {

        // getBytes uses the platform default charset, so non-ASCII input can give different bytes
        // on different devices.
        return toHex(xor(originString.getBytes(), keys));
    }

    /**
     * @param origin  origin value
     * @param pattern pattern value
     * @return encryption value
     */
    public static byte[] xor(byte[] origin, byte[] pattern) {

        boolean originIsBigger = origin.length > pattern.length;
        byte[] biggerBytes, smallerBytes;

        if (originIsBigger) {
            biggerBytes = origin;
            smallerBytes = pattern;
        } else {
            biggerBytes = pattern;
            smallerBytes = origin;
        }

        byte[] result = new byte[biggerBytes.length];

        // The shorter array is right-aligned against the longer one, and the longer one's leading
        // bytes are XORed with 0 and so copied unchanged. For example, origin {1,2,3} and pattern
        // {7} give {1,2,4}, because 3^7 is 4.
        int offset = biggerBytes.length - smallerBytes.length;

        byte val;

        for (int i = biggerBytes.length - 1; i >= 0; i--) {

            // With equal lengths the offset is 0, which makes this a plain pairwise XOR.
            val = i - offset >= 0 ? smallerBytes[i - offset] : 0;

            result[i] = (byte) (biggerBytes[i] ^ val);

        }
        return result;
    }

    public static String toHex(byte... number) {

        StringBuilder sb = new StringBuilder(number.length * 2);

        for (byte b : number) {
            // Values below 16 get a leading zero so that each byte yields two digits, e.g. 0x0a
            // becomes "0a".
            if ((b & 0xff) < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(b & 0xff));
        }

        return sb.toString();
    }

}
