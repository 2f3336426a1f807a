package app.prefs;

import android.os.Handler;
import android.os.Looper;
import com.caldenor.bookInfo.CommentAPIModel;
import com.caldenor.bookInfo.CommentModel;
import app.util.BugReportLogger;
import java.io.IOException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * A helper R8 merged from three roles, each kept with its own behaviour:
 * - the process-wide cache of the comments of the book on screen (getInstance(), commentModel, getComment);
 * - the platform logger UtilsKt.createPlatform() hands out (new CommentCache(13)): the bug report log (BugReportLogger);
 * - the store page fetcher MultiTask runs off the main thread: fetch the page of a package, read its version
 *   (primary) and release notes (secondary), post the result through handler.
 */
public class CommentCache extends BugReportLogger {
    private static CommentCache instance;

    /** The comments of the book on screen (a CommentAPIModel); set after each comments call, read by the comment screens. */
    public CommentAPIModel commentModel;

    /** Main-thread handler the fetch result is posted through. */
    public Object handler = new Handler(Looper.getMainLooper());

    /** The role this instance was made for (13 = platform logger). */
    public final int kind;

    public CommentCache() {
        this(0);
    }

    public CommentCache(int kind) {
        this.kind = kind;
    }

    public static synchronized CommentCache getInstance() {
        if (instance == null) {
            instance = new CommentCache();
        }
        return instance;
    }

    /** The cached comment with this id, or null when there is none (or nothing is cached). */
    public CommentModel getComment(String id) {
        if (commentModel == null || commentModel.getComments() == null) {
            return null;
        }
        for (CommentModel comment : commentModel.getComments()) {
            if (comment.getId() != null && comment.getId().equals(id)) {
                return comment;
            }
        }
        return null;
    }

    /** Read timeout of the store page fetch, in milliseconds. */
    public int getFetchOptions() {
        return 30000;
    }

    /** The store page of an app package. */
    public Document fetchDocument(String packageName, int timeoutMillis) throws IOException {
        return Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                .timeout(timeoutMillis)
                .get();
    }

    /** The version the store page lists, or null. */
    public String extractPrimaryText(Document document) {
        Element element = document.selectFirst("[itemprop=softwareVersion]");
        return element == null ? null : element.text().trim();
    }

    /** The release notes ("What's new") of the store page, or null. */
    public String extractSecondaryText(Document document) {
        Element element = document.selectFirst("[itemprop=description]");
        return element == null ? null : element.text().trim();
    }
}
