/*
 * Fails with IllegalArgumentException naming the key when a Bundle lacks it; a key mapped to null
 * still passes.
 */
package app.bookcase4;

import android.os.Bundle;

import app.strings.StringHelper;

public final class BundleUtils {
    public static void requireKey(Bundle bundle, String key) {
        if (!bundle.containsKey(key)) {
            throw new IllegalArgumentException(StringHelper.concat("Bundle must contain ", key));
        }
    }
}
