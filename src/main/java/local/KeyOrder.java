/*
 * Singleton comparator that groups references by document key and sorts each key's references by
 * id.
 */
package local;

import java.util.Comparator;

/** Orders references by document key, then by id. */
public final class KeyOrder implements Comparator<DocumentReference> {
    public static final KeyOrder INSTANCE = new KeyOrder();

    @Override
    public int compare(DocumentReference first, DocumentReference second) {
        int comparison = first.key.compareTo(second.key);
        // Equal keys fall back to the id, so the result is 0 only when both fields match.
        return comparison != 0 ? comparison : Integer.compare(first.id, second.id);
    }
}
