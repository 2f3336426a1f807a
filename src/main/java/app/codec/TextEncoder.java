/*
 * Encodes input into a string of base-900 codeword characters, where each char is one codeword,
 * and byte runs also get a header character. Byte runs pack six bytes into five codewords. Digit
 * runs become big-integer base-900 groups. Text runs map each character to a value 0–29 under one
 * of four sub-modes, then pair those values into codewords. The static block fills the two
 * 128-entry lookup tables from their alphabets, and isMixedChar and encodeText read them, so the
 * alphabets decide which characters count as mixed or punctuation.
 */
package app.codec;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

// Compacts text, bytes and digits into base-900 codewords.
public final class TextEncoder {
    // 混合模式输出字符集
    public static final byte[] mixedAlphabet = new byte[]{};
    // 标点输出字符集
    public static final byte[] punctAlphabet = new byte[]{};
    // 混合模式查询数组
    public static final byte[] mixedIndex = new byte[128];
    // 标点符号查询数组
    public static final byte[] punctIndex = new byte[128];
    // 字符集编码
    public static final Charset latin1 = StandardCharsets.ISO_8859_1;

    static {
        // 初始化查询数组
        Arrays.fill(mixedIndex, (byte) -1);
        // Inverts the alphabet so mixedIndex[c] gives the sub-mode value of character c. Bytes of
        // zero or below are skipped, so their slots keep -1, meaning "not in the set".
        for (int ai = 0; ai < mixedAlphabet.length; ai++) {
            if (mixedAlphabet[ai] > 0) {
                // If a byte appears twice in the alphabet, the later position overwrites the
                // earlier one.
                mixedIndex[mixedAlphabet[ai]] = (byte) ai;
            }
        }
        // 初始化标点符号查询数组
        Arrays.fill(punctIndex, (byte) -1);
        // Same inversion for punctuation, which encodeText reads through punctIndex[ch].
        for (int ai = 0; ai < punctAlphabet.length; ai++) {
            if (punctAlphabet[ai] > 0) {
                punctIndex[punctAlphabet[ai]] = (byte) ai;
            }
        }
    }

    /**
     * c must be below 128: the table has 128 entries, and a larger code indexes past its end and
     * throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isMixedChar(char c) {
        if (mixedIndex[c] != -1) {
            return true;
        }
        return false;
    }

    /**
     * Space belongs to both the lower and the upper set, so either letter sub-mode encodes it as
     * value 26 without switching.
     */
    public static boolean isLowerChar(char c) {
        if (c == ' ' || (c >= 'a' && c <= 'z')) {
            return true;
        }
        return false;
    }

    public static boolean isUpperChar(char c) {
        if (c == ' ' || (c >= 'A' && c <= 'Z')) {
            return true;
        }
        return false;
    }

    public static boolean isDigit(char c) {
        if (c >= '0' && c <= '9') {
            return true;
        }
        return false;
    }

    /**
     * Writes a header character, then values[offset..offset+count-1]. Each whole group of six
     * bytes becomes five base-900 codewords, and each leftover byte becomes one codeword holding
     * its raw value 0–255.
     */
    public static void encodeBytes(byte[] values, int offset, int count, int segMode, StringBuilder sb) {
        // The header has three cases: a single byte while segMode is 0, a count divisible by six,
        // or any other count. For example, count 13 takes the last case and writes two packed
        // groups plus one raw byte.
        if (count == 1 && segMode == 0) {
            sb.append('\u0391');
        } else if (count % 6 == 0) {
            sb.append('\u039c');
        } else {
            sb.append('\u0385');
        }

        char[] chunk = new char[5]; // 0-899
        int i = offset;
        if (count >= 6) {
            while (offset + count - i >= 6) {
                // Six bytes form a 48-bit big-endian number. 2^48 is below 900^5, so five base-900
                // digits always suffice and the value fits in a long.
                long l = 0;
                for (int j = 0; j < 6; j++) {
                    l = (l << 8) + (values[i + j] & 255);
                }

                // Digits come out least significant first, and the loop below writes them
                // reversed. Bytes 00 00 00 00 01 00 give 256, so the digits are 256,0,0,0,0 and
                // the output is 0,0,0,0,256.
                for (int j = 0; j < 5; j++) {
                    chunk[j] = (char) (l % 900);
                    l /= 900;
                }

                for (int j = 4; j >= 0; j--) {
                    sb.append(chunk[j]);
                }

                i += 0x6;
            }
        }
        // Fewer than six bytes remain, so each is written unpacked as its unsigned value.
        while (i < offset + count) {
            sb.append((char) (values[i++] & 255));
        }
    }

    /**
     * Converts the digits input[offset, offset+len) in groups of at most 44 digits. The substring
     * must be all decimal digits, or new BigInteger throws NumberFormatException. A len of 0
     * writes nothing.
     */
    public static void encodeNumeric(String input, int offset, int len, StringBuilder sb) {
        StringBuilder group = new StringBuilder(len / 3 + 1);
        BigInteger numVal;
        BigInteger modulus;
        BigInteger zero;
        int chunk;
        modulus = BigInteger.valueOf(900);
        zero = BigInteger.valueOf(0);
        for (int pos = 0; pos < len; pos += chunk) {
            group.setLength(0);
            chunk = Math.min(44, len - pos);
            String part = input.substring(offset + pos, offset + pos + chunk);
            // The leading 1 keeps leading zeros through the conversion. For example, "05" becomes
            // 105, which is one codeword, 105.
            numVal = new BigInteger("1" + part);
            do {
                // Remainders arrive least significant first, so the loop below appends them
                // reversed.
                group.append((char) numVal.mod(modulus).intValue());
                numVal = numVal.divide(modulus);
            } while (!numVal.equals(zero));

            for (int j = group.length() - 1; j >= 0; j--) {
                sb.append(group.charAt(j));
            }
        }

    }

    /**
     * Maps input[offset, offset+len) to values 0–29 under sub-modes 0 upper, 1 lower, 2 mixed and
     * 3 punctuation, inserting switch values as needed. It returns the sub-mode it ends in, so the
     * next run can pass that back as segMode. The first character is read before any length check,
     * so len must be at least 1.
     */
    public static int encodeText(CharSequence input, int offset, int len, StringBuilder sb, int segMode) {
        StringBuilder segment = new StringBuilder(len);
        char ch;
        int sc;
        int pos = 0;
        // a mode switch re-reads the same character in the new mode
        while (true) {
            ch = input.charAt(offset + pos);
            if (segMode == 0) { // charset upper
                if (isUpperChar(ch)) {
                    if (ch == ' ') {
                        segment.append((char) 26);
                    } else {
                        sc = ch - 'A';
                        segment.append((char) sc);
                    }
                } else if (isLowerChar(ch)) {
                    // Value 27 latches to lower, and the same character is then re-read as a lower
                    // letter.
                    segment.append((char) 27);
                    segMode = 1;
                    continue;
                } else if (isMixedChar(ch)) {
                    segment.append((char) 28);
                    segMode = 2;
                    continue;
                } else {
                    // Value 29 shifts for a single punctuation character, and the sub-mode stays
                    // upper.
                    segment.append((char) 29);
                    segment.append((char) punctIndex[ch]);
                }
            } else if (segMode == 1) { // charset lower
                if (isLowerChar(ch)) {
                    if (ch == ' ') {
                        segment.append((char) 26);
                    } else {
                        sc = ch - 'a';
                        segment.append((char) sc);
                    }
                } else if (isUpperChar(ch)) {
                    // In lower mode, 27 is a one-character shift: segMode stays 1, so "aBc" gives
                    // 0, 27, 1, 2.
                    segment.append((char) 27);
                    sc = ch - 'A';
                    segment.append((char) sc);
                } else if (isMixedChar(ch)) {
                    segment.append((char) 28);
                    segMode = 2;
                    continue;
                } else {
                    segment.append((char) 29);
                    segment.append((char) punctIndex[ch]);
                }
            } else if (segMode == 2) { // charset mixed
                if (isMixedChar(ch)) {
                    segment.append((char) mixedIndex[ch]);
                } else if (isUpperChar(ch)) {
                    segment.append((char) 28);
                    segMode = 0;
                    continue;
                } else if (isLowerChar(ch)) {
                    segment.append((char) 27);
                    segMode = 1;
                    continue;
                } else {
                    // The punctuation latch 25 is chosen only when the following character is also
                    // punctuation. A lone punctuation character gets the 29 shift instead.
                    int next = offset + pos + 1;
                    if (next < len && punctIndex[input.charAt(next)] != -1) {
                        segMode = 3;
                        segment.append((char) 25);
                        continue;
                    }
                    segment.append((char) 29);
                    segment.append((char) punctIndex[ch]);
                }
            } else { // charset punctuation
                if (punctIndex[ch] != -1) {
                    segment.append((char) punctIndex[ch]);
                } else {
                    // A non-punctuation character ends the latch: 29 returns to upper, and the
                    // character is re-read there.
                    segment.append((char) 29);
                    segMode = 0;
                    continue;
                }
            }
            if (++pos >= len) {
                break;
            }
        }
        sc = segment.length();
        char previous = 0;
        boolean high = false;
        // Values are paired as first*30+second, so "AB" in upper gives 0*30+1 = 1.
        for (int i = 0; i < sc; i++) {
            if (!high) {
                previous = segment.charAt(i);
                high = true;
            } else {
                char value = (char) (previous * 30 + segment.charAt(i));
                sb.append(value);
                high = false;
            }
        }
        // An odd count pads the last value with 29, so a lone "A" gives 0*30+29 = 29.
        if (high) {
            char tail = (char) (previous * 30 + 29);
            sb.append(tail);
        }

        return segMode;
    }
}
