package app.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text (one line, no wrapping) and MD5 hex digests of text.
 */
public class Base64Util {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Lowercase hex MD5 of the UTF-8 bytes; null when the digest is unavailable. */
    public static String md5(String text) {
        return HashUtil.hash(text);
    }

    public static String getMD5Str(String text) {
        return md5(text);
    }

    /** The checksum sent with carrier service calls: the MD5 of the joined values. */
    public static String hash(String text) {
        return md5(text);
    }
}
