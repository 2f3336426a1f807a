/*
 * Singleton comparator that groups references by id and sorts each group by document key.
 */
package local;

import java.util.Comparator;

/** Orders references by id, then by document key. */
public final class IdOrder implements Comparator<DocumentReference> {
    public static final IdOrder INSTANCE = new IdOrder();

    @Override
    public int compare(DocumentReference first, DocumentReference second) {
        int comparison = Integer.compare(first.id, second.id);
        // Equal ids fall back to the key, so the result is 0 only when both fields match.
        return comparison != 0 ? comparison : first.key.compareTo(second.key);
    }
}
