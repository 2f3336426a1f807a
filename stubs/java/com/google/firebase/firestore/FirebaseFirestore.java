// Stand-in for the unserved Cloud Firestore SDK: an in-process document store (nothing is synced to a server).
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Documents by path ("collection/id"), in the order they were written. */
    final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** Obfuscated name of getInstance(). */
    public static FirebaseFirestore b() {
        return getInstance();
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Obfuscated name of collection(String). */
    public CollectionReference a(String collectionPath) {
        return collection(collectionPath);
    }
}
