package app.prefs;

import com.caldenor.bookInfo.CommentAPIModel;
import com.caldenor.bookInfo.CommentModel;

/**
 * Holds the comment list last loaded for the book on screen, so the comment screens opened from
 * the book detail read the same data.
 */
public class CommentCache {

    private static CommentCache instance;

    /** The loaded comment result (a CommentAPIModel); callers cast it. */
    public Object commentModel;

    public static synchronized CommentCache getInstance() {
        if (instance == null) {
            instance = new CommentCache();
        }
        return instance;
    }

    /** The cached comment with this id, or null. */
    public CommentModel getComment(String id) {
        if (!(commentModel instanceof CommentAPIModel) || ((CommentAPIModel) commentModel).getComments() == null) {
            return null;
        }
        for (CommentModel comment : ((CommentAPIModel) commentModel).getComments()) {
            if (comment.getId().equals(id)) {
                return comment;
            }
        }
        return null;
    }
}
