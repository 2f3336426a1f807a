/*
 * Computes MD5 digests as lowercase hex: hash encodes the text as UTF-8 and hands the bytes to
 * hexDigest, which digests them and writes each byte as two hex digits.
 */
package app.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex text (e.g. "18da2bf10352443a00a5e046d9fca6bd").
 */
public class HashUtil {

    public static String hexDigest(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff, and %02x pads
                // 0x0a to 0a, giving 32 characters for MD5's 16 bytes.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // When the platform has no MD5, both hexDigest and hash return null.
            return null;
        }
    }

    public static String hash(String text) {
        return hexDigest(text.getBytes(StandardCharsets.UTF_8));
    }
}
