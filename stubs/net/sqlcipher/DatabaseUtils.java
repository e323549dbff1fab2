// Stand-in for SQLCipher for Android's DatabaseUtils (see database/SQLiteDatabase.java): only the
// InsertHelper members that the main code calls, handing each row on to the database's replace.
package net.sqlcipher;

import android.content.ContentValues;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseUtils {
    public static class InsertHelper {
        private final SQLiteDatabase db;
        private final String table;

        public InsertHelper(SQLiteDatabase db, String table) {
            this.db = db;
            this.table = table;
        }

        public long replace(ContentValues values) {
            return db.replace(table, null, values);
        }

        /**
         * Empty here; the library's close releases the helper's compiled statements.
         */
        public void close() {
        }
    }
}
