package image.decode;

import android.database.Cursor;
import android.net.Uri;

/**
 * Looks up the thumbnail row of a media-store image or video for ThumbnailStreamOpener.
 */
public interface ThumbnailQuery {
    /** A cursor over the thumbnail data of the given content uri, or null if there is none. */
    Cursor query(Uri uri);
}
