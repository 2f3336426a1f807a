/*
 * Holds a URL built from its Builder: the scheme, a resolved port, percent-decoded path segments
 * and the full text. The text is fixed when the object is constructed, and equals, hashCode and
 * toString all use only that string. percentDecode decodes the path segments, and hexDigitToInt
 * reads the two hex digits after each '%'.
 */
package net.jalvovia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.text3.TextBuffer;

public final class HttpUrl {
    public final int port;
    public final List<String> pathSegments;
    public final String scheme;
    public final String url;

    public HttpUrl(Builder builder, HttpUrlMarker httpUrlMarker) {
        percentDecode("", 0, 0, false);
        percentDecode("", 0, 0, false);
        this.scheme = builder.scheme;
        // -1 means no port was set, so the scheme's default is used; for example https resolves to
        // 443.
        this.port = builder.port == -1 ? defaultPort(builder.scheme) : builder.port;
        this.pathSegments = canonicalizeAll(builder.pathSegments, false);
        this.url = builder.toString();
    }

    /**
     * Any scheme other than http or https returns -1.
     */
    public static int defaultPort(String str) {
        return str.equals("http") ? 80 : str.equals("https") ? 443 : -1;
    }

    /**
     * Decodes str from pos up to limit. Each valid %XY becomes one byte, and '+' becomes a space
     * when plusIsSpace is set.
     */
    public static String percentDecode(String str, int pos, int limit, boolean plusIsSpace) {
        int i = pos;
        while (i < limit) {
            char c = str.charAt(i);
            // Fast path: the input is only copied into a buffer once a character needs decoding.
            if (c == '%' || (c == '+' && plusIsSpace)) {
                TextBuffer textBuffer = new TextBuffer();
                // Characters before the first escape are copied as they are.
                textBuffer.appendRange(str, pos, i);
                int codePoint;
                for (; i < limit; i += Character.charCount(codePoint)) {
                    codePoint = str.codePointAt(i);
                    // Example: in "a%20b", '%' reads hex digits 2 and 0, giving byte 32 (a space).
                    // i += 2 skips the digits, and the loop step moves past the '%'.
                    if (codePoint == 37 && i + 2 < limit) {
                        int high = hexDigitToInt(str.charAt(i + 1));
                        int low = hexDigitToInt(str.charAt(i + 2));
                        // A '%' without two valid hex digits after it falls through and is written
                        // as a literal '%'.
                        if (high != -1 && low != -1) {
                            textBuffer.writeByte((high << 4) + low);
                            i += 2;
                            continue;
                        }
                    } else if (codePoint == 43 && plusIsSpace) {
                        textBuffer.writeByte(32);
                        continue;
                    }
                    // encode the code point as UTF-8
                    if (codePoint < 128) {
                        textBuffer.writeByte(codePoint);
                    } else if (codePoint < 2048) {
                        textBuffer.writeByte((codePoint >> 6) | 192);
                        textBuffer.writeByte((codePoint & 63) | 128);
                    } else if (codePoint < 65536) {
                        if (codePoint < 55296 || codePoint > 57343) {
                            textBuffer.writeByte((codePoint >> 12) | 224);
                            textBuffer.writeByte(((codePoint >> 6) & 63) | 128);
                            textBuffer.writeByte((codePoint & 63) | 128);
                        } else {
                            // An unpaired surrogate, which UTF-8 cannot encode, is written as '?'.
                            textBuffer.writeByte(63);
                        }
                    } else {
                        if (codePoint > 1114111) {
                            throw new IllegalArgumentException(new StringBuilder("Unexpected code point: ").append(Integer.toHexString(codePoint)).toString());
                        }
                        textBuffer.writeByte((codePoint >> 18) | 240);
                        textBuffer.writeByte(((codePoint >> 12) & 63) | 128);
                        textBuffer.writeByte(((codePoint >> 6) & 63) | 128);
                        textBuffer.writeByte((codePoint & 63) | 128);
                    }
                }
                return textBuffer.readString();
            }
            i++;
        }
        // No escapes were found, so the range is returned as a substring.
        return str.substring(pos, limit);
    }

    /**
     * Decodes each segment. A null segment stays null, and the returned list cannot be modified.
     */
    public final List<String> canonicalizeAll(List<String> list, boolean plusIsSpace) {
        ArrayList arrayList = new ArrayList(list.size());
        for (String segment : list) {
            arrayList.add(segment != null ? percentDecode(segment, 0, segment.length(), plusIsSpace) : null);
        }
        return Collections.unmodifiableList(arrayList);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof HttpUrl) && ((HttpUrl) obj).url.equals(this.url);
    }

    @Override
    public int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public String toString() {
        return this.url;
    }

    /**
     * Letters are shifted so that 'a' and 'A' both map to 10; for example 'a' (97) minus 'W' (87)
     * is 10. Any non-hex character returns -1.
     */
    public static int hexDigitToInt(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'W';
        }
        if (c < 'A' || c > 'F') {
            return -1;
        }
        return c - '7';
    }

    public static final class Builder {
        public String host;
        public String scheme;
        public final List<String> pathSegments = new ArrayList<>();
        public int port = -1;

        public Builder() {
            // Starts with one empty segment, so a builder with no added segments renders a
            // trailing "/".
            this.pathSegments.add("");
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // scheme and host must be set before this is called, because both are used without
            // null checks.
            sb.append(this.scheme);
            sb.append("://");
            // A host that contains ':', such as an IPv6 address, is wrapped in brackets.
            if (this.host.indexOf(58) != -1) {
                sb.append('[');
                sb.append(this.host);
                sb.append(']');
            } else {
                sb.append(this.host);
            }
            int i = this.port;
            if (i == -1) {
                i = HttpUrl.defaultPort(this.scheme);
            }
            // The port is shown only when it differs from the scheme's default; for example https
            // with 8443 adds ":8443", while http with 80 adds nothing.
            if (i != HttpUrl.defaultPort(this.scheme)) {
                sb.append(':');
                sb.append(i);
            }
            List<String> list = this.pathSegments;
            int size = list.size();
            for (int i2 = 0; i2 < size; i2++) {
                sb.append('/');
                sb.append(list.get(i2));
            }
            return sb.toString();
        }
    }
}
