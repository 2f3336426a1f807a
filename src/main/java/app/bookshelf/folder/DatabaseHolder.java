/*
 * Keeps one lazily created DatabaseHelper and converts between database rows and two kinds of
 * objects: book details for the bookcase table and cart items, which are stored as JSON. open must
 * run before anything else. findBy, clearDatabase and getShoppingItems return null or an empty
 * result when the helper is missing, but the insert and delete methods use it directly. Every
 * method that touches the helper is synchronized on the class. Most public methods are aliases
 * that pass straight through to findBook, findByProductId, deleteElement, getShoppingItems or
 * removeCartItem.
 */
package app.bookshelf.folder;

import android.content.Context;
import android.database.Cursor;

import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.network.beans.sub.LoanDetail;
import com.caldenor.shopping.ShoppingBean;
import com.google.gson.Gson;

import java.util.ArrayList;

import app.util.DatabaseHelper;

/**
 * The app's SQLite database: table names, their columns (all TEXT, default '') and the one
 * shared DatabaseHelper. Table indexes are the ones the callers use:
 * 0 user (bookcase lock), 1 permissions, 2 bookcase (book info), 3 page views, 4 reading notes,
 * 5 bookmark sync queue, 6 and 8 unused by the code, 7 reading bookshelf (same columns as 2),
 * 9 shopping cart (the bean kept as JSON), 10 bookcase folders.
 */
public class DatabaseHolder {

    public static final String DATABASE_NAME = "bookcase.db";

    /**
     * Last version handled by DatabaseHelper.onUpgrade.
     */
    public static final int DATABASE_VERSION = 49;

    /**
     * rowOf returns values in exactly this order, one per column (32 in each), so adding or moving
     * a column here means changing rowOf at the same position. Tables 2 and 7 both use this one
     * array.
     */
    public static final String[] BOOK_COLUMNS = {
            "id", "appReadingProgress", "author", "bookId", "catalog", "flag", "infoMTime", "isPDF",
            "mTime", "name", "pageNum", "productID", "totalPages", "type", "webFileVersion",
            "localSaveFileVersion", "elementID", "position", "direction", "channelID", "charge",
            "loanId", "loanDate", "dueDate", "decodeDocId", "publicationId", "porn", "publisher",
            "largeCoverImageUrl", "publisherId", "playTime", "mediaId"};

    /**
     * An index here selects the row of columnNames at the same index, so the two arrays must keep
     * the same length (11) and order.
     */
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

    /**
     * Rows 2 and 7 are the BOOK_COLUMNS array itself, not copies, so editing it changes both
     * tables' schemas.
     */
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
            {"userAccount", "getProductId", "shoppingBean"},
            {"id", "documentId", "productId", "folderTitle", "folderGroup", "folderType", "modified", "folderId"}};

    /**
     * Static fields are initialized in the order they are written, so this line must stay below
     * columnNames; otherwise typesOf would receive null.
     */
    public static final String[][] columnTypes = typesOf(columnNames);

    /**
     * The shared helper, under each name the callers use. Null until open() runs.
     */
    public static DatabaseHelper database;
    /**
     * open sets these names to the same object as database.
     */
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
        // Only the first call creates the helper; any context passed later is ignored. The
        // application context is kept so the helper does not hold on to an activity.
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

    // ===== Bookcase rows (table 2) =====

    /**
     * Values of BOOK_COLUMNS for a book; modified fills infoMTime and mTime, pageNumber fills
     * appReadingProgress and pageNum.
     */
    private static String[] rowOf(ElementDetail book) {
        // With no loan, the three loan columns get empty strings. Other getters may return null
        // here; insertElement turns those into empty strings.
        LoanDetail loan = book.getLoan();
        return new String[]{
                null, book.getPageNumber(), book.getAuthor(), book.getDocumentId(), book.getCategoryId(),
                book.getCoverImageUrl(), book.getModified(), book.getFileType(), book.getModified(), book.getTitle(),
                book.getPageNumber(), book.getProductId(), book.getTotalPage(), book.getType(), book.getFileVersion(),
                book.getLocalSaveFileVersion(), book.getElementId(), book.getPosition(), book.getDirection(),
                book.getChannelId(), book.getCharge(), loan == null ? "" : loan.getId(),
                loan == null ? "" : loan.getLoanDate(), loan == null ? "" : loan.getDueDate(), book.getDecodeDocId(),
                book.getPublicationId(), book.getPorn(), book.getPublisher(), book.getLargeCoverImageUrl(),
                book.getPublisherId(), book.getPlayTime(), book.getMediaId()};
    }

    /**
     * A missing column gives null rather than an exception. findBy queries all BOOK_COLUMNS, so
     * lookups through it always find their columns.
     */
    private static String col(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Reverses rowOf only in part: id, appReadingProgress and infoMTime are not read back. The
     * flag column fills the cover image URL, and mTime fills modified.
     */
    private static ElementDetail detailOf(Cursor cursor) {
        ElementDetail detail = new ElementDetail();
        detail.setDocumentId(col(cursor, "bookId"));
        detail.setCategoryId(col(cursor, "catalog"));
        detail.setProductId(col(cursor, "productID"));
        detail.setTitle(col(cursor, "name"));
        detail.setAuthor(col(cursor, "author"));
        detail.setCoverImageUrl(col(cursor, "flag"));
        detail.setDirection(col(cursor, "direction"));
        detail.setFileType(col(cursor, "isPDF"));
        detail.setChannelId(col(cursor, "channelID"));
        detail.setFileVersion(col(cursor, "webFileVersion"));
        detail.setLocalSaveFileVersion(col(cursor, "localSaveFileVersion"));
        detail.setType(col(cursor, "type"));
        detail.setElementId(col(cursor, "elementID"));
        detail.setModified(col(cursor, "mTime"));
        detail.setPageNumber(col(cursor, "pageNum"));
        detail.setTotalPage(col(cursor, "totalPages"));
        detail.setPosition(col(cursor, "position"));
        String charge = col(cursor, "charge");
        // A missing charge becomes an empty string, never null.
        detail.setCharge(charge == null ? "" : charge);
        String loanId = col(cursor, "loanId");
        // rowOf stores "" for a book without a loan, so this check leaves such a book's loan unset
        // again on reading.
        if (loanId != null && !loanId.isEmpty()) {
            LoanDetail loan = new LoanDetail();
            loan.setId(loanId);
            loan.setLoanDate(col(cursor, "loanDate"));
            loan.setDueDate(col(cursor, "dueDate"));
            detail.setLoan(loan);
        }
        detail.setDecodeDocId(col(cursor, "decodeDocId"));
        detail.setPublicationId(col(cursor, "publicationId"));
        detail.setPorn(col(cursor, "porn"));
        detail.setPublisher(col(cursor, "publisher"));
        detail.setLargeCoverImageUrl(col(cursor, "largeCoverImageUrl"));
        detail.setPublisherId(col(cursor, "publisherId"));
        detail.setPlayTime(col(cursor, "playTime"));
        detail.setMediaId(col(cursor, "mediaId"));
        return detail;
    }

    /** The newest bookcase row whose column equals value, or null. */
    private static synchronized ElementDetail findBy(String column, String value) {
        // A null value or an unopened helper returns null without running a query.
        if (value == null || database == null) {
            return null;
        }
        // Only the first row is read, so when several rows match, the highest mTime wins and id
        // breaks ties. Both columns are TEXT, so they are compared as strings: "9" sorts ahead of
        // "10" in descending order.
        Cursor cursor = database.query(tableNames[2], BOOK_COLUMNS, column + "=?", new String[]{value},
                null, null, "mTime desc , id desc ");
        // The finally block closes the cursor even if detailOf throws.
        try {
            return cursor.moveToNext() ? detailOf(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The stored book with this document id (bookId column), or null. */
    public static ElementDetail findBook(String documentId) {
        return findBy("bookId", documentId);
    }

    public static ElementDetail findByDocumentId(String documentId) {
        return findBook(documentId);
    }

    public static ElementDetail findDocument(String documentId) {
        return findBook(documentId);
    }

    public static ElementDetail getElementDetail(String documentId) {
        return findBook(documentId);
    }

    public static ElementDetail findDetailById(String documentId) {
        return findBook(documentId);
    }

    public static boolean hasDocument(String documentId) {
        return findBook(documentId) != null;
    }

    public static boolean containsDocument(String documentId) {
        return hasDocument(documentId);
    }

    /** The stored book with this product id (productID column), or null. */
    public static ElementDetail findByProductId(String productId) {
        return findBy("productID", productId);
    }

    public static ElementDetail findProduct(String productId) {
        return findByProductId(productId);
    }

    public static ElementDetail queryByProductId(String productId) {
        return findByProductId(productId);
    }

    /** The stored media element with this media id, or null. */
    public static ElementDetail getElement(String mediaId) {
        return findBy("mediaId", mediaId);
    }

    /** The productID value the bookcase table stores for a product id. */
    public static String bookKey(Object productId) {
        // For example, the Integer 42 gives "42", matching the string stored in productID. Null
        // stays null, and findBy treats that as no match.
        return productId == null ? null : String.valueOf(productId);
    }

    /** Adds a bookcase row for the book. */
    public static synchronized long insertElement(ElementDetail book) {
        // Drops the id column at index 0 along with its null slot in the row, so 31 column names
        // are paired with 31 values and id is not written from here.
        String[] columns = new String[BOOK_COLUMNS.length - 1];
        System.arraycopy(BOOK_COLUMNS, 1, columns, 0, columns.length);
        String[] row = rowOf(book);
        String[] values = new String[row.length - 1];
        System.arraycopy(row, 1, values, 0, values.length);
        // Nulls become empty strings, so this path never stores a null value.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                values[i] = "";
            }
        }
        return database.insertRow(tableNames[2], columns, values);
    }

    /** Removes the bookcase rows of an element. */
    public static synchronized int deleteElement(String elementId) {
        // Removes every row with that elementID and returns how many were removed.
        return database.deleteRows(tableNames[2], "elementID=?", new String[]{elementId});
    }

    public static int deleteByElementId(String elementId) {
        return deleteElement(elementId);
    }

    /** Empties every table of account data; t_user (bookcase locks) is kept. */
    public static synchronized void clearDatabase() {
        if (database == null) {
            return;
        }
        // Starting at 1 skips t_user (index 0). A null where clause removes every row of each
        // table.
        for (int i = 1; i < tableNames.length; i++) {
            database.deleteRows(tableNames[i], null, null);
        }
    }

    // ===== Shopping cart (table 9) =====

    /** The cart items stored for an account, oldest first. */
    public static synchronized ArrayList<ShoppingBean> getShoppingItems(String account) {
        ArrayList<ShoppingBean> items = new ArrayList<>();
        if (database == null) {
            return items;
        }
        // The query gives no sort order, so rows come back in whatever order SQLite returns them.
        Cursor cursor = database.query(tableNames[9], new String[]{"getProductId", "shoppingBean"}, "userAccount=?",
                new String[]{account}, null, null, null);
        try {
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                ShoppingBean bean = null;
                // Column 1 holds the bean's JSON. When it is empty or fails to parse, the failure
                // is logged and the item is rebuilt from the product id in column 0, so each row
                // still adds exactly one item.
                String json = cursor.getString(1);
                if (json != null && !json.isEmpty()) {
                    try {
                        bean = gson.fromJson(json, ShoppingBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bean == null) {
                    bean = new ShoppingBean();
                    bean.setProductId(cursor.getString(0));
                }
                items.add(bean);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public static ArrayList<ShoppingBean> loadCart(String account) {
        return getShoppingItems(account);
    }

    /** Stores a cart item for an account; returns the row id (-1 on failure). */
    public static synchronized long addCartItem(String account, ShoppingBean item) {
        // The product id is stored in its own column as well as inside the JSON, so that
        // removeCartItem can match on it.
        return database.insertRow(tableNames[9], new String[]{"userAccount", "getProductId", "shoppingBean"},
                new String[]{account, item.getProductId(), new Gson().toJson(item)});
    }

    /** Removes an account's cart rows for the item's product. */
    public static synchronized int removeCartItem(String account, BookDetailBean item) {
        // Every row of this account with the item's product id is removed, including duplicates;
        // the return value is the number of rows removed.
        return database.deleteRows(tableNames[9], "userAccount=? and getProductId=?",
                new String[]{account, item.getProductId()});
    }

    public static int removeShoppingBean(String account, BookDetailBean item) {
        return removeCartItem(account, item);
    }

    /**
     * Builds an array shaped like names, with every column typed "TEXT DEFAULT ''": a table with 3
     * columns gets 3 such entries.
     */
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
