/*
 * Lets a query run with typed arguments instead of strings: SQLiteDatabase calls newCursor with
 * the compiled query, the values are bound, and an ordinary SQLiteCursor is returned.
 */
package local;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/** Cursor factory that binds the given values to the query's ? placeholders in order. */
public final class BoundArgs implements SQLiteDatabase.CursorFactory {
    private final Object[] args;

    public BoundArgs(Object[] args) {
        this.args = args;
    }

    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        // SQLite placeholders are numbered from 1, so args[i] binds to index i + 1.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                query.bindNull(i + 1);
            } else if (arg instanceof String) {
                query.bindString(i + 1, (String) arg);
            } else if (arg instanceof Integer || arg instanceof Long) {
                query.bindLong(i + 1, ((Number) arg).longValue());
            } else if (arg instanceof Double) {
                query.bindDouble(i + 1, (Double) arg);
            } else if (arg instanceof byte[]) {
                query.bindBlob(i + 1, (byte[]) arg);
            } else {
                // Throwing here stops before any cursor is created.
                throw new IllegalArgumentException("Unknown argument " + arg + " of type " + arg.getClass());
            }
        }
        return new SQLiteCursor(masterQuery, editTable, query);
    }
}
