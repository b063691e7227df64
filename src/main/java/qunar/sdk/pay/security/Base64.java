/*
 * Decodes standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding) into bytes, returning
 * null instead of throwing on malformed input. A static block fills the lookup tables once. decode
 * removes blanks, requires a length that is a multiple of four, decodes every full group except
 * the last, then trims the output according to the last group's padding.
 */
package qunar.sdk.pay.security;

public final class Base64 {
    private static final byte[] DECODE_TABLE = new byte[128];
    private static final char[] ENCODE_TABLE = new char[64];

    static {
        int i, j;

        // -1 marks a character outside the alphabet; isBase64Char depends on this marker.
        for (i = 0; i < 128; i++) DECODE_TABLE[i] = -1;
        for (i = 'Z'; i >= 'A'; i--) DECODE_TABLE[i] = (byte) (i - 'A');
        for (i = 'z'; i >= 'a'; i--) DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        for (i = '9'; i >= '0'; i--) DECODE_TABLE[i] = (byte) (i - '0' + 52);
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (i = 0; i <= 25; i++) ENCODE_TABLE[i] = (char) ('A' + i);
        for (i = 26, j = 0; i <= 51; i++, j++) ENCODE_TABLE[i] = (char) ('a' + j);
        for (i = 52, j = 0; i <= 61; i++, j++) ENCODE_TABLE[i] = (char) ('0' + j);
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isPadding(char octet) {
        return (octet == '=');
    }

    private static boolean isBase64Char(char octet) {
        // The check below 128 keeps the index inside the 128-entry table.
        return (octet < 128) && (DECODE_TABLE[octet] != -1);
    }

    public static byte[] decode(String string) {
        if (string == null) {
            return null;
        }

        char[] sArray = string.toCharArray();
        int sIx = 0, eIx = 0;
        // strip whitespace in place
        for (int i = 0, iEnd = (sArray == null ? 0 : sArray.length); i < iEnd; i++) {
            boolean isBlank = (sArray[i] == ' ' || sArray[i] == '\r' || sArray[i] == '\n' || sArray[i] == '\t');
            if (!isBlank) sArray[eIx++] = sArray[i];
        }

        // After blanks are removed, a length such as 3 in "QQ=" gives null.
        if (eIx % 4 != 0) {
            return null;
        }

        int iterations = eIx / 4;
        // Empty or all-blank input decodes to an empty array.
        if (iterations == 0) {
            return new byte[0];
        }

        byte[] dArr = new byte[iterations * 3];
        int dIx = 0, i = 0;
        char c0, c1, c2, c3;
        // The last group is left out of this loop because it may carry padding.
        for (; i < (iterations - 1); i++, dIx += 3) {
            if (!isBase64Char(c0 = sArray[sIx++])
                    || !isBase64Char(c1 = sArray[sIx++])
                    || !isBase64Char(c2 = sArray[sIx++])
                    || !isBase64Char(c3 = sArray[sIx++])) {
                return null;
            }

            byte b0 = DECODE_TABLE[c0];
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            // "TWFu" gives 19, 22, 5 and 46, which decode to bytes 77, 97 and 110 ("Man"). The
            // cast to byte drops the high bits of b2 << 6.
            dArr[dIx] = (byte) (b0 << 2 | b1 >> 4);
            dArr[dIx + 1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            dArr[dIx + 2] = (byte) (b2 << 6 | b3);
        }

        if (!isBase64Char(c0 = sArray[sIx++]) || !isBase64Char(c1 = sArray[sIx++])) {
            return null;
        }

        byte b0 = DECODE_TABLE[c0];
        byte b1 = DECODE_TABLE[c1];

        c2 = sArray[sIx++];
        c3 = sArray[sIx++];

        if (isBase64Char(c2) && isBase64Char(c3)) {
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];

            dArr[dIx++] = (byte) (b0 << 2 | b1 >> 4);
            dArr[dIx++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            dArr[dIx++] = (byte) (b2 << 6 | b3);
            return dArr;
        } else if (isPadding(c2) && isPadding(c3)) {
            if ((b1 & 0xf) != 0) {
                return null;
            }

            byte[] tmp = new byte[iterations * 3 - 2];
            // After the loop, i equals iterations - 1, so this copies every full group already
            // decoded.
            System.arraycopy(dArr, 0, tmp, 0, i * 3);
            tmp[dIx++] = (byte) (b0 << 2 | b1 >> 4);
            return tmp;
        } else if (!isPadding(c2) && isPadding(c3)) {
            byte b2 = DECODE_TABLE[c2];
            if ((b2 & 3) != 0) {
                return null;
            }

            byte[] tmp = new byte[iterations * 3 - 1];
            System.arraycopy(dArr, 0, tmp, 0, i * 3);
            tmp[dIx++] = (byte) (b0 << 2 | b1 >> 4);
            tmp[dIx++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            return tmp;
        } else {
            // Any other mix, such as "=A" in the last two positions, is rejected.
            return null;
        }
    }
}
