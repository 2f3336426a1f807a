package app.bookshelf.folder;

import android.content.Context;

import app.util.DatabaseHelper;

/**
 * The app's SQLite database: table names, their columns (all TEXT, default '') and the one
 * shared DatabaseHelper. Table indexes are the ones the callers use:
 * 0 user (bookcase lock), 1 permissions, 2 bookcase (book info), 3 page views, 4 reading notes,
 * 5 bookmark sync queue, 6 and 8 unused by the code, 7 reading bookshelf (same columns as 2),
 * 9 shopping cart, 10 bookcase folders.
 */
public class DatabaseHolder {

    public static final String DATABASE_NAME = "bookcase.db";

    /**
     * Last version handled by DatabaseHelper.onUpgrade.
     */
    public static final int DATABASE_VERSION = 49;

    public static final String[] BOOK_COLUMNS = {
            "id", "appReadingProgress", "author", "bookId", "catalog", "flag", "infoMTime", "isPDF",
            "mTime", "name", "pageNum", "productID", "totalPages", "type", "webFileVersion",
            "localSaveFileVersion", "elementID", "position", "direction", "channelID", "charge",
            "loanId", "loanDate", "dueDate", "decodeDocId", "publicationId", "porn", "publisher",
            "largeCoverImageUrl", "publisherId", "playTime", "mediaId"};

    public static final String[] tableNames = {
            "t_user",
            "t_permission",
            "t_webbookinfo",
            "t_pageView",
            "t_ReadingProgress",
            "t_bookmarkQueue",
            "t_unused6",
            "t_ReadingBookself",
            "t_unused8",
            "t_shoppingCart",
            "t_bookcaseFolder"};

    /**
     * Same array as tableNames.
     */
    public static final String[] tables = tableNames;

    public static final String[][] columnNames = {
            {"name", "bookcaseLock", "bookcaseLock_PW"},
            {"channelId", "areaType", "begin", "end", "refId"},
            BOOK_COLUMNS,
            {"endDate", "productID", "progress", "upload", "cannel", "pageCount"},
            {"id", "startParentXPath", "chapterIndex", "startOffset", "endOffset", "startNodeType",
                    "endNodeType", "endParentText", "type", "content", "title", "selectContentText",
                    "bookIndex", "publicationId", "porn", "publisher", "largeCoverImageUrl", "publisherId"},
            {"note", "pageNum", "syncStatus"},
            {"id"},
            BOOK_COLUMNS,
            {"id"},
            {"userAccount", "getProductId"},
            {"id", "documentId", "productId", "folderTitle", "folderGroup", "folderType", "modified", "folderId"}};

    public static final String[][] columnTypes = typesOf(columnNames);

    /**
     * The shared helper, under each name the callers use. Null until open() runs.
     */
    public static DatabaseHelper database;
    public static DatabaseHelper helper;
    public static DatabaseHelper db;
    public static DatabaseHelper table;
    public static DatabaseHelper bookcaseDb;
    public static DatabaseHelper bookcaseTable;
    public static DatabaseHelper BookcaseDbTable;

    /**
     * Creates the shared helper once (the tables are created on first use of the database).
     */
    public static synchronized DatabaseHelper open(Context context) {
        if (database == null) {
            DatabaseHelper created = new DatabaseHelper(context.getApplicationContext(), DATABASE_NAME, null,
                    DATABASE_VERSION, tableNames, columnNames, columnTypes);
            database = created;
            helper = created;
            db = created;
            table = created;
            bookcaseDb = created;
            bookcaseTable = created;
            BookcaseDbTable = created;
        }
        return database;
    }

    private static String[][] typesOf(String[][] names) {
        String[][] types = new String[names.length][];
        for (int i = 0; i < names.length; i++) {
            types[i] = new String[names[i].length];
            for (int j = 0; j < names[i].length; j++) {
                types[i][j] = "TEXT DEFAULT ''";
            }
        }
        return types;
    }
}
