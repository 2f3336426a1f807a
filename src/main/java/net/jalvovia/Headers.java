/*
 * An immutable list of header name/value pairs stored flat, with the name at index 2i and its
 * value at 2i+1. The array is copied from a Builder's list when constructed.
 */
package net.jalvovia;

import java.util.ArrayList;
import java.util.List;

public final class Headers {
    public final String[] namesAndValues;

    public Headers(Builder builder, HeadersMarker marker) {
        List list = builder.namesAndValues;
        // Copying into an array means later changes to the builder's list don't affect this
        // instance.
        this.namesAndValues = (String[]) list.toArray(new String[list.size()]);
    }

    public String value(int i) {
        // For example, pair 1 reads index 3. A negative index or one past the end returns null.
        int index = i * 2 + 1;
        if (index >= 0) {
            String[] strArr = this.namesAndValues;
            if (index < strArr.length) {
                return strArr[index];
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // An odd trailing element has no value and is left out of the output.
        int length = this.namesAndValues.length / 2;
        for (int i = 0; i < length; i++) {
            int nameIndex = i * 2;
            String name = null;
            if (nameIndex >= 0) {
                String[] strArr = this.namesAndValues;
                if (nameIndex < strArr.length) {
                    name = strArr[nameIndex];
                }
            }
            sb.append(name).append(": ").append(value(i)).append("\n");
        }
        return sb.toString();
    }

    public static final class Builder {
        public final List<String> namesAndValues = new ArrayList<>(20);
    }
}
