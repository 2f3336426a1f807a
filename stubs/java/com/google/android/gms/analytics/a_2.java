// Obfuscated name of the outlined helper "new HashMap(); put(key, value)" that R8 put in this package; builds a real HashMap.
package com.google.android.gms.analytics;

import java.util.HashMap;

public final class a_2 {
    private a_2() {
    }

    /** A new HashMap holding the one entry key -> value. */
    public static HashMap a(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
