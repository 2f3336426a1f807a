package local;

import android.database.sqlite.SQLiteDatabase;

/** The local store's SQLite database and its target table access (Firestore's SQLitePersistence). */
public class NetworkInfo2 {
    public final SQLiteDatabase db;
    public TargetDbAccess targetAccess;

    public NetworkInfo2(SQLiteDatabase db) {
        this.db = db;
    }
}
