/*
 * Lists every database file that the context names and opens each one read-only. For each table it
 * counts the rows, and fill writes the results into the Properties it is given. That Properties
 * object is filled in order: a separator, a caption, then one row per table. Repeated for each
 * database, so the first block also begins with a separator.
 */
package app.status.properties;

import app.resources.ResourceIds;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.misalia.relution.model.entities.common.Properties;

import java.io.File;

/**
 * Lists the app's databases: a caption per database, then each of its tables with its row count.
 */
public class DatabaseInfoProvider extends PropertiesSource implements SectionMarker {

    public DatabaseInfoProvider(final Context context) {
        super(context);
    }

    private void addTables(final Properties data, final File file) {
        // The resources close in reverse order, cursor before database, even when a query throws.
        // Opening read-only means the listing never writes to the files.
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor tables = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ? ORDER BY name", new String[]{"table"})) {
            while (tables.moveToNext()) {
                final String table = tables.getString(0);
                // queryNumEntries runs a SELECT COUNT(*) on the table. For example, a table with
                // 42 rows passes 42 to the formatted string.
                final long rows = DatabaseUtils.queryNumEntries(database, table);
                data.addProperty(table, context.getString(ResourceIds.database_rows, rows));
            }
        }
    }

    @Override
    protected void fill(Properties data) {
        for (final String name : context.databaseList()) {
            final File file = context.getDatabasePath(name);
            // Skips SQLite's side files (rollback journal, write-ahead log, shared-memory index),
            // which databaseList also names. Also skips names with no regular file behind them.
            if (name.endsWith("-journal") || name.endsWith("-wal") || name.endsWith("-shm") || !file.isFile()) {
                continue;
            }
            data.addSeparator();
            data.addCaption(name);
            addTables(data, file);
        }
    }
}
