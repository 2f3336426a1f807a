// Stand-in for the unserved Cloud Firestore SDK: a DocumentSnapshot (obfuscated b_2; a() = exists(), b() = getData()).
package com.google.firebase.firestore;

import java.util.Map;

public class b_2 {
    private final Map<String, Object> data;

    b_2(Map<String, Object> data) {
        this.data = data;
    }

    /** exists(). */
    public boolean a() {
        return data != null;
    }

    /** getData(): the document's fields, or null when it does not exist. */
    public Map<String, Object> b() {
        return data;
    }
}
