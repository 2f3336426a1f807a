package local;

import android.database.sqlite.SQLiteDatabase;

/** The local store's SQLite database and its target table access (Firestore's SQLitePersistence). */
public class LocalDatabase {
    public final SQLiteDatabase db;
    public TargetDbAccess targetAccess;

    public LocalDatabase(SQLiteDatabase db) {
        this.db = db;
    }
}
