// Stand-in for the unserved Cloud Firestore SDK: a DocumentReference (obfuscated a_2) into the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private final FirebaseFirestore firestore;
    private final String path;

    a_2(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Reads the document: a snapshot of what is stored, or a snapshot that does not exist. */
    public Task<b_2> get() {
        Map<String, Object> data;
        synchronized (firestore) {
            Map<String, Object> stored = firestore.documents.get(path);
            data = stored == null ? null : new HashMap<>(stored);
        }
        return Tasks.forResult(new b_2(data));
    }

    /** set(data): stores a copy of data as this document, replacing what was there. */
    public Task<Void> set(Map<String, Object> data) {
        synchronized (firestore) {
            firestore.documents.put(path, new HashMap<>(data));
        }
        return Tasks.forResult(null);
    }
}
