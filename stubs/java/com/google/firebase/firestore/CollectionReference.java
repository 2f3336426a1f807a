// Stand-in for the unserved Cloud Firestore SDK: a collection of the in-process store; add(map) keeps the data under a new id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public a_2 document(String documentPath) {
        return new a_2(firestore, path + "/" + documentPath);
    }

    /** Obfuscated name of document(String). */
    public a_2 a(String documentPath) {
        return document(documentPath);
    }

    /** Stores a copy of data as a new document with a generated id; the task holds its reference. */
    public Task<a_2> add(Map<String, Object> data) {
        a_2 document = document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        synchronized (firestore) {
            firestore.documents.put(document.getPath(), new HashMap<>(data));
        }
        return Tasks.forResult(document);
    }
}
