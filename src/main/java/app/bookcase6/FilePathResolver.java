/*
 * Turns a document, content or file Uri into a file-system path string, or null when none is
 * found. Document Uris are dispatched by provider authority, and most remaining cases read the
 * _data column of the first matching row through queryDataColumn. Primary external storage
 * documents, the photos authority and file Uris build the path directly from the Uri.
 */
package app.bookcase6;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 根据Uri获取文件的绝对路径
 *
 */
public class FilePathResolver {

    public static String resolvePath(Context context, Uri uri) {
        String id;
        String id2;
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Ids here have the form "volume:relative/path". Only the "primary" volume is
                // resolved, and the path is built under the external storage root directory.
                String[] split3 = DocumentsContract.getDocumentId(uri).split(":");
                // A volume other than "primary" falls through, and the method returns null.
                if ("primary".equalsIgnoreCase(split3[0])) {
                    path = Environment.getExternalStorageDirectory()+"/" + split3[1];
                    return path;
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                id = DocumentsContract.getDocumentId(uri);
                // The download document id is parsed as a long; a non-numeric id resolves to
                // null.
                try {
                    // The numeric id is appended as the last path segment of the public downloads
                    // Uri, so id 15 queries that Uri ending in /15.
                    id2 = queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
                } catch (NumberFormatException e) {
                    id2 = null;
                }
                path = id2;
                return path;
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media ids look like "image:42". The prefix picks the images, video or audio
                // table and the number is matched against _id; any other prefix returns null with
                // no query.
                String[] split4 = DocumentsContract.getDocumentId(uri).split(":");
                String str = split4[0];
                Uri uri2 = null;
                if ("image".equals(str)) {
                    uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(str)) {
                    uri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(str)) {
                    uri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                path = uri2 == null ? null : queryDataColumn(context, uri2, "_id=?", new String[]{split4[1]});
                return path;
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                // For this authority the last path segment is returned directly as the path, with
                // no query.
                path = uri.getLastPathSegment();
                return path;
            } else {
                path = queryDataColumn(context, uri, null, null);
                return path;
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * Queries only the _data column with the given selection and returns that column from the
     * first row, or null when the resolver gives no cursor or no rows. Every exit closes the
     * cursor. Any exception, including the one getColumnIndexOrThrow raises when the column is
     * missing, is rethrown after the cursor is closed.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String path = null;
        String[] projection = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            cursor.close();
            return path;
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
    }
}
