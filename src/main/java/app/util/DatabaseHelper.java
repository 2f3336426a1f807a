/*
 * SQLiteOpenHelper whose schema comes in as parallel arrays: the table names, plus the column
 * names and SQL types for each table. onCreate builds one CREATE TABLE statement per table from
 * those arrays. onUpgrade either rebuilds everything or applies cumulative ALTER steps. The
 * remaining methods wrap insert, update, delete, query and raw SQL, and each one opens the
 * readable or writable database on demand. Several public names are aliases that delegate to
 * insertRow, updateRows, deleteRows or queryRows.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.logging.ErrorLogger;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Index i of tableNames matches row i of columnNames and columnTypes. Within a row, index j
     * pairs a column name with its type, so columnTypes[i] must be at least as long as
     * columnNames[i].
     */
    public String[] tableNames;
    public String[][] columnNames;
    public String[][] columnTypes;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String[] tableNames, String[][] columnNames, String[][] columnTypes) {
        super(context, name, factory, version);
        this.tableNames = tableNames;
        this.columnNames = columnNames;
        this.columnTypes = columnTypes;
    }

    /**
     * Returns the number of rows deleted; a null whereClause deletes every row of the table.
     */
    public int deleteRows(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public void execSql(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * Pairs columns[i] with values[i], so values must be at least as long as columns, and every
     * value is stored as a string. Returns the new row ID, or -1 when SQLiteDatabase.insert
     * reports an error.
     */
    public long insertRow(String table, String[] columns, String[] values) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        return writableDatabase.insert(table, null, contentValues);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        if (this.tableNames != null) {
            for (int i = 0; i < this.tableNames.length; i++) {
                // For a table t_a with columns id and name, both of type TEXT, the loop builds
                // CREATE TABLE t_a (id TEXT,name TEXT, and the final comma is then swapped for a
                // closing parenthesis.
                String sql = "CREATE TABLE " + this.tableNames[i] + " (";
                for (int j = 0; j < this.columnNames[i].length; j++) {
                    sql = sql + this.columnNames[i][j] + " " + this.columnTypes[i][j] + ",";
                }
                // Drop the trailing comma before closing the column list
                String withoutTrailingComma = sql.substring(0, sql.length() - 1);
                database.execSQL(withoutTrailingComma + ")");
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // oldVersion is the schema version stored on the device, and each block below runs when
        // that version is older than the step the block introduces.
        ErrorLogger.log("update db oldVersion " + oldVersion);
        // A database older than 33 loses all its tables and data and is rebuilt through onCreate;
        // the return keeps the ALTER steps below from running against the freshly created tables.
        if (oldVersion < 33) {
            for (int i = 0; i < this.tableNames.length; i++) {
                database.execSQL("DROP TABLE IF EXISTS " + this.tableNames[i]);
            }
            onCreate(database);
            return;
        }
        // These checks are separate ifs, not else-ifs, so steps accumulate. A database at version
        // 39 gets the 40, 41, 42, 45, 46, 48 and 49 steps in that order, while one at 48 gets only
        // the 49 step.
        if (oldVersion < 34) {
            database.execSQL("ALTER TABLE  t_webbookinfo  ADD COLUMN decodeDocId TEXT  DEFAULT '' ;");
        }
        if (oldVersion < 38) {
            database.execSQL("ALTER TABLE  t_ReadingBookself  ADD COLUMN decodeDocId TEXT  DEFAULT '' ;");
            // t_bookcaseFolder is created here, and the version 41 step later adds its modified
            // and folderId columns.
            database.execSQL("CREATE TABLE  t_bookcaseFolder (id TEXT  DEFAULT '', documentId TEXT  DEFAULT '', productId TEXT  DEFAULT '', folderTitle TEXT  DEFAULT '', folderGroup TEXT  DEFAULT '', folderType TEXT  DEFAULT '');");
        }
        if (oldVersion < 40) {
            database.execSQL("ALTER TABLE  t_webbookinfo  ADD COLUMN publicationId TEXT  DEFAULT '' ;");
            database.execSQL("ALTER TABLE  t_webbookinfo  ADD COLUMN porn TEXT  DEFAULT '' ;");
            database.execSQL("ALTER TABLE  t_webbookinfo  ADD COLUMN publisher TEXT  DEFAULT '' ;");
            database.execSQL("ALTER TABLE  t_webbookinfo  ADD COLUMN largeCoverImageUrl TEXT  DEFAULT '' ;");
            database.execSQL("ALTER TABLE  t_ReadingProgress  ADD COLUMN publicationId TEXT  DEFAULT '' ;");
            database.execSQL("ALTER TABLE  t_ReadingProgress  ADD COLUMN porn TEXT  DEFAULT '' ;");
            database.execSQL("ALTER TABLE  t_ReadingProgress  ADD COLUMN publisher TEXT  DEFAULT '' ;");
            database.execSQL("ALTER TABLE  t_ReadingProgress  ADD COLUMN largeCoverImageUrl TEXT  DEFAULT '' ;");
        }
        if (oldVersion < 41) {
            database.execSQL("ALTER TABLE  t_bookcaseFolder  ADD COLUMN modified TEXT  DEFAULT '' ;");
            database.execSQL("ALTER TABLE  t_bookcaseFolder  ADD COLUMN folderId TEXT  DEFAULT '' ;");
        }
        if (oldVersion < 42) {
            database.execSQL("ALTER TABLE  t_webbookinfo  ADD COLUMN publisherId TEXT  DEFAULT '' ;");
            database.execSQL("ALTER TABLE  t_ReadingProgress  ADD COLUMN publisherId TEXT  DEFAULT '' ;");
        }
        if (oldVersion < 45) {
            database.execSQL("ALTER TABLE  t_user  ADD COLUMN bookcaseLock TEXT  DEFAULT '' ;");
            database.execSQL("ALTER TABLE  t_user  ADD COLUMN bookcaseLock_PW TEXT  DEFAULT '' ;");
        }
        if (oldVersion < 46) {
            database.execSQL("ALTER TABLE  t_ReadingProgress  ADD COLUMN  selectContentText  TEXT  DEFAULT '' ;");
        }
        if (oldVersion < 48) {
            database.execSQL("ALTER TABLE  t_ReadingProgress  ADD COLUMN  bookIndex  TEXT  DEFAULT '' ;");
        }
        if (oldVersion < 49) {
            database.execSQL("ALTER TABLE  t_webbookinfo  ADD COLUMN  playTime  TEXT  DEFAULT '' ;");
            database.execSQL("ALTER TABLE  t_webbookinfo  ADD COLUMN  mediaId  TEXT  DEFAULT '' ;");
        }
    }

    /**
     * Returns a cursor that the caller must close; a null argument leaves out the matching clause.
     */
    public Cursor queryRows(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Follows the same column and value pairing rule as insertRow and returns the number of rows
     * changed.
     */
    public int updateRows(String table, String[] columns, String[] values, String whereClause, String[] whereArgs) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        return writableDatabase.update(table, contentValues, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return queryRows(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return deleteRows(table, whereClause, whereArgs);
    }

    public long insert(String table, String[] columns, String[] values) {
        return insertRow(table, columns, values);
    }

    public long insertValues(String table, String[] columns, String[] values) {
        return insertRow(table, columns, values);
    }

    public int update(String table, String[] columns, String[] values, String whereClause, String[] whereArgs) {
        return updateRows(table, columns, values, whereClause, whereArgs);
    }

    /**
     * Without a where clause every row of the table is changed.
     */
    public int update(String table, String[] columns, String[] values) {
        return updateRows(table, columns, values, null, null);
    }
}
