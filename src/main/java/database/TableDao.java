package database;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The rows of some tables of the app database, as far as they are stored in this build: an
 * enrollment clears them (DeviceEnrollTask). A table that no DAO has created yet holds nothing.
 */
public class TableDao {
    private final AppDatabase database;
    private final String[] tables;

    public TableDao(AppDatabase database, String... tables) {
        this.database = database;
        this.tables = tables;
    }

    public void deleteAll() {
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        for (String table : tables) {
            try (Cursor cursor = db.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new Object[]{table})) {
                if (cursor.moveToFirst()) {
                    db.delete(table, null, null);
                }
            }
        }
    }

    public void clear() {
        deleteAll();
    }
}
