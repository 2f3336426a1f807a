/*
 * Hands a digest id found by DigestIdLookupRunnable to that lookup's callback, together with its
 * position, once posted on the fragment's main handler.
 */
package app.ui;

public class DigestIdCallbackRunnable implements Runnable {
    public final DigestIdLookupRunnable lookup;
    public final String digestId;

    public DigestIdCallbackRunnable(DigestIdLookupRunnable lookup, String digestId) {
        this.lookup = lookup;
        this.digestId = digestId;
    }

    @Override
    public void run() {
        lookup.callback.onResult(digestId, lookup.position);
    }
}
