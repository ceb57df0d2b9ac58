/*
 * Converts byte arrays to standard Base64 text and back, using the A-Z, a-z, 0-9, + and / alphabet
 * with = padding and no line breaks. A static initializer fills the two lookup tables once, and
 * encode and decode only read them afterwards. Encoding works in 3-byte groups and pads a trailing
 * 1 or 2 bytes. Decoding first squeezes out whitespace in place, then reads 4-character groups,
 * and only the final group may carry padding. Malformed input makes decode return null instead of
 * throwing.
 */
package app.ui;

/**
 *
 * Base64 encode/decode.
 */
public final class Base64 {

    /**
     * Size of the decode table; any char at or above this value is rejected before indexing.
     */
    private static final int BYTE_RANGE = 0x80;

    private static final int SIX_BIT_RANGE = 0x40;

    private static final int GROUP_BITS = 24;

    private static final int BYTE_BITS = 8;

    private static final int TWO_BYTE_BITS = 16;

    private static final int QUARTET_LENGTH = 4;

    /**
     * Masks the high bit of a byte to tell whether it is negative and so would sign-extend when
     * shifted right.
     */
    private static final int SIGN_BIT = -128;

    private static char PAD_CHAR = '=';

    private static byte[] DECODE_TABLE;

    private static char[] ENCODE_TABLE;

    static {
        DECODE_TABLE = new byte[BYTE_RANGE];
        ENCODE_TABLE = new char[SIX_BIT_RANGE];

        int i = 0;
        int j = 0;

        //
        // Populate decoding array
        // 1. Set default to be -1 (illegal code)
        // 2. set A-Z, a-z, 0-9, + and / to legal codes

        for (i = 0; i < BYTE_RANGE; i++) {
            // Every slot starts invalid so that isBase64Char rejects anything not set below,
            // including the pad character.
            DECODE_TABLE[i] = -1;
        }

        for (i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = (byte) 62;
        DECODE_TABLE['/'] = (byte) 63;

        //
        // Populate encoding array.
        //

        for (i = 0, j = 'A'; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) (j + i);
        }
        for (i = 0, j = 'a'; i <= 25; i++) {
            ENCODE_TABLE[(26) + i] = (char) (j + i);
        }
        for (i = 0, j = '0'; i <= 9; i++) {
            ENCODE_TABLE[(52) + i] = (char) (j + i);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Whitespace
     */
    private static boolean isWhitespace(char c) {
        return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }

    private static boolean isPad(char c) {
        return (c == PAD_CHAR);
    }

    private static boolean isBase64Char(char c) {
        // The range check comes first, so chars of 128 and above never index past the table.
        return ((c < BYTE_RANGE) && (DECODE_TABLE[c] != -1));
    }

    /**
     * Encode the given data using the base64 algorithm, but do not break lines
     * afterwards.
     *
     * @param pArrayOctet
     *            Data to encode
     * @return String containing the base64 encoded data
     */
    public static String encode(byte[] pArrayOctet) {
        if (pArrayOctet == null)
            return null;

        int numBits = pArrayOctet.length * BYTE_BITS;

        if (numBits == 0)
            return "";

        // Example: 5 bytes give 40 bits, which is one full triplet plus 16 leftover bits; the
        // leftover still needs a second quartet, so the output is 8 chars in all.
        int fewerThan24bits = numBits % GROUP_BITS;
        int numTriplets = numBits / GROUP_BITS;
        int numQuartet = numTriplets;

        //
        // A partial group at the end still takes a full quartet.
        //

        if (fewerThan24bits != 0) {
            numQuartet += 1;
        }

        int numEncodedBytes = numQuartet * QUARTET_LENGTH;
        char pArrayChar[] = new char[numEncodedBytes];

        int i = 0;
        int j = 0;
        int index = 0;

        for (i = 0; i < numTriplets; i++) {

            byte b1 = pArrayOctet[index++];
            byte b2 = pArrayOctet[index++];
            byte b3 = pArrayOctet[index++];

            byte l = (byte) (b2 & 0x0f);
            byte k = (byte) (b1 & 0x03);

            // For a negative byte the shift fills the top bits with ones; the XOR and the byte
            // cast leave only the six wanted bits, so the index stays in 0..63. Example: b1 = -1
            // gives 0x3F, index 63.
            byte val1 = ((b1 & SIGN_BIT) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);

            byte val2 = ((b2 & SIGN_BIT) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = ((b3 & SIGN_BIT) == 0) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            // Example: "Man" (77, 97, 110) gives indexes 19, 22, 5, 46, which is "TWFu".
            pArrayChar[j++] = ENCODE_TABLE[val1];

            pArrayChar[j++] = ENCODE_TABLE[val2 | (k << 4)];

            pArrayChar[j++] = ENCODE_TABLE[val3 | (l << 2)];

            pArrayChar[j++] = ENCODE_TABLE[(b3 & 0x3F)];
        }

        //
        // Encode the leftover bytes with padding
        //

        switch (fewerThan24bits) {
            // One leftover byte yields two chars and two pads; "M" encodes as "TQ==".
            case BYTE_BITS: // 8 left over bits ==> two more chars
                byte lastByte;
                lastByte = pArrayOctet[index++];
                byte k2 = (byte) (lastByte & 0x03);

                byte val4 = ((lastByte & SIGN_BIT) == 0) ? (byte) (lastByte >> 2) : (byte) ((lastByte) >> 2 ^ 0xc0);

                pArrayChar[j++] = ENCODE_TABLE[val4];
                pArrayChar[j++] = ENCODE_TABLE[k2 << 4];
                pArrayChar[j++] = PAD_CHAR;
                pArrayChar[j++] = PAD_CHAR;
                break;

            case TWO_BYTE_BITS: // 16 left over bits ==> three more chars

                byte lastByte1 = pArrayOctet[index++];
                byte lastByte2 = pArrayOctet[index++];

                byte x = (byte) (lastByte2 & 0x0f);
                byte y = (byte) (lastByte1 & 0x03);

                byte val11 = ((lastByte1 & SIGN_BIT) == 0) ? (byte) (lastByte1 >> 2) : (byte) ((lastByte1) >> 2 ^ 0xc0);

                byte val22 = ((lastByte2 & SIGN_BIT) == 0) ? (byte) (lastByte2 >> 4) : (byte) ((lastByte2) >> 4 ^ 0xf0);

                pArrayChar[j++] = ENCODE_TABLE[val11];
                pArrayChar[j++] = ENCODE_TABLE[val22 | (y << 4)];
                pArrayChar[j++] = ENCODE_TABLE[x << 2];

                // This is the last slot of the array, so j is not advanced; "Ma" encodes as
                // "TWE=".
                pArrayChar[j] = PAD_CHAR;
                break;

            default:
                break;
        }

        return new String(pArrayChar);
    }

    /**
     * Decode data presented in base64
     *
     * @param data
     *            String to decode
     * @return Decoded data
     */
    public static byte[] decode(String data) {
        if (data == null)
            return null;

        char[] pArrayChar = data.toCharArray();
        // Whitespace is removed in place and only the returned count is used, so stale chars
        // beyond it are ignored.
        int pArrayChar_length = stripWhitespace(pArrayChar);

        // Checked after stripping, so line-wrapped input of a valid length still decodes.
        if (pArrayChar_length % QUARTET_LENGTH != 0) {
            return null; // should be divisible by four
        }

        int numberTriplets = pArrayChar_length / QUARTET_LENGTH;

        // Empty or all-whitespace input yields an empty array rather than null.
        if (numberTriplets == 0) {
            return new byte[0];
        }

        byte[] pArrayOctetByte = new byte[3 * numberTriplets];
        int charCtr = 0;
        int byteCtr = 0;
        char d1 = 0;
        char d2 = 0;
        char d3 = 0;
        char d4 = 0;

        // All quartets but the last are decoded here; the last is handled apart because only it
        // may hold padding.
        for (int i = 0; i < numberTriplets - 1; i++) {
            d1 = pArrayChar[charCtr++];

            if (!isBase64Char(d1)) {
                return null;
            }

            d2 = pArrayChar[charCtr++];

            if (!isBase64Char(d2)) {
                return null;
            }

            d3 = pArrayChar[charCtr++];

            if (!isBase64Char(d3)) {
                return null;
            }

            d4 = pArrayChar[charCtr++];

            if (!isBase64Char(d4)) {
                return null;
            }

            // Each char's 6-bit value is spliced in: the first byte takes all 6 bits of d1 and the
            // top 2 of d2, the second takes the low 4 of d2 and the top 4 of d3, and the third
            // takes the low 2 of d3 and all 6 of d4.
            byte value1 = (byte) ((DECODE_TABLE[d1] << 2) | (DECODE_TABLE[d2] >> 4));
            byte value2 = (byte) (((DECODE_TABLE[d2] & 0x0F) << 4) | ((DECODE_TABLE[d3] >> 2) & 0x0F));
            byte value3 = (byte) (DECODE_TABLE[d4] | (DECODE_TABLE[d3] << 6));

            pArrayOctetByte[byteCtr++] = value1;
            pArrayOctetByte[byteCtr++] = value2;
            pArrayOctetByte[byteCtr++] = value3;
        }

        d1 = pArrayChar[charCtr++];

        if (!isBase64Char(d1)) {
            return null;
        }

        d2 = pArrayChar[charCtr++];

        if (!isBase64Char(d2)) {
            return null;
        }

        byte value1 = (byte) ((DECODE_TABLE[d1] << 2) | (DECODE_TABLE[d2] >> 4));

        d3 = pArrayChar[charCtr++];

        d4 = pArrayChar[charCtr++];

        // Pad chars are not in the table, so a failed check here means padding or an invalid char;
        // the branches below tell them apart.
        if (!isBase64Char(d3) || !isBase64Char(d4)) // Check if they are PAD
                                                    // characters
        {
            if (isPad(d3) && isPad(d4)) {
                // With two pads, the low 4 bits of d2 carry no data and must be zero, otherwise
                // the text is rejected.
                if ((DECODE_TABLE[d2] & 0x0F) != 0) // last 4 bits should be
                                                    // zero
                {
                    return null;
                }

                // The buffer was sized for full triplets, so a shorter copy drops the 2 unused
                // bytes.
                byte[] tPArrayOctetByte = new byte[3 * (numberTriplets - 1) + 1];
                System.arraycopy(pArrayOctetByte, 0, tPArrayOctetByte, 0, 3 * (numberTriplets - 1));
                tPArrayOctetByte[byteCtr] = value1;

                return (tPArrayOctetByte);
            } else if (isBase64Char(d3) && isPad(d4)) {
                byte value2 = (byte) (((DECODE_TABLE[d2] & 0x0F) << 4) | ((DECODE_TABLE[d3] >> 2) & 0x0F));

                if ((DECODE_TABLE[d3] & 0x03) != 0) // last 2 bits should be
                                                    // zero
                {
                    return null;
                }

                byte[] tPArrayOctetByte = new byte[3 * (numberTriplets - 1) + 2];
                System.arraycopy(pArrayOctetByte, 0, tPArrayOctetByte, 0, 3 * (numberTriplets - 1));
                tPArrayOctetByte[byteCtr++] = value1;
                tPArrayOctetByte[byteCtr] = value2;

                return (tPArrayOctetByte);
            } else {
                // Covers a pad in the third slot followed by a real char.
                return null; // invalid padding
            }
        } else // No PAD e.g 3cQl
        {
            byte value2 = (byte) (((DECODE_TABLE[d2] & 0x0F) << 4) | ((DECODE_TABLE[d3] >> 2) & 0x0F));
            byte value3 = (byte) (DECODE_TABLE[d4] | (DECODE_TABLE[d3] << 6));

            pArrayOctetByte[byteCtr++] = value1;
            pArrayOctetByte[byteCtr++] = value2;
            pArrayOctetByte[byteCtr++] = value3;
        }

        return (pArrayOctetByte);
    }

    private static int stripWhitespace(char pChar[]) {
        if (pChar == null)
            return 0;

        int i = 0;
        int j = 0;
        int len = 0;

        for (i = 0, len = pChar.length; i < len; i++) {
            if (!isWhitespace(pChar[i])) {
                pChar[j++] = pChar[i];
            }
        }
        return j;
    }

}
