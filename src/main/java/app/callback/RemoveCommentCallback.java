package app.callback;

/**
 * Told when a comment (or answer) was removed.
 */
public interface RemoveCommentCallback {
    void onCommentRemoved();

    /** Same call, as the comment view makes it. */
    default void onRemoved() {
        onCommentRemoved();
    }
}
