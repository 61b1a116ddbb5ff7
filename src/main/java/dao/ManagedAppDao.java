/*
 * Keeps one ManagedApp row per package name, in a table it creates at construction if absent, with
 * a bit field of flags. Reads go through query, which binds the arguments and returns rows in Id
 * order. Writes go through save, which inserts when the app has no id yet and otherwise updates by
 * id. getOrCreate hands back an unsaved app, which only gets a row once it is saved.
 */
package dao;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.mdm.ManagedApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that this client installed or was told to manage, by package name, with their flags.
 */
public class ManagedAppDao {

    private static final String TABLE = "ManagedApp";

    private final SupportSQLiteDatabase db;

    public ManagedAppDao(SupportSQLiteDatabase db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS ManagedApp (Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "PackageName TEXT NOT NULL UNIQUE, Flags INTEGER NOT NULL)");
    }

    private static ManagedApp read(Cursor cursor) {
        // Column positions follow the SELECT in query: 0 is Id, 1 is PackageName, 2 is Flags.
        ManagedApp app = new ManagedApp(cursor.getString(1));
        app.setId(cursor.getLong(0));
        app.setFlags(cursor.getInt(2));
        return app;
    }

    private List<ManagedApp> query(String selection, Object... args) {
        List<ManagedApp> apps = new ArrayList<>();
        // The selection is pasted into the SQL while its values are bound as arguments; ordering
        // by Id keeps results stable from call to call.
        try (Cursor cursor = db.query("SELECT Id, PackageName, Flags FROM ManagedApp WHERE " + selection + " ORDER BY Id", args)) {
            while (cursor.moveToNext()) {
                apps.add(read(cursor));
            }
        }
        return apps;
    }

    public synchronized ManagedApp findByPackageName(String packageName) {
        List<ManagedApp> apps = query("PackageName = ?", packageName);
        return apps.isEmpty() ? null : apps.get(0);
    }

    /**
     * The apps that have every bit of the given flags set.
     */
    public synchronized List<ManagedApp> findByFlags(int flags) {
        // Bitwise match: for flags 5 (binary 101), a row with Flags 7 passes since 7 & 5 = 5,
        // while a row with Flags 4 fails since 4 & 5 = 4.
        return query("(Flags & ?) = ?", flags, flags);
    }

    public List<ManagedApp> findAll(int flags) {
        return findByFlags(flags);
    }

    public List<ManagedApp> getManagedApps(int flags) {
        return findByFlags(flags);
    }

    /**
     * The stored app for the package, or a new one that is not stored yet.
     */
    public synchronized ManagedApp getOrCreateForPackage(String packageName) {
        ManagedApp app = findByPackageName(packageName);
        return app != null ? app : new ManagedApp(packageName);
    }

    public ManagedApp getOrCreate(AppVersionModel version) {
        return getOrCreateForPackage(version.getPackageName());
    }

    public ManagedApp getOrCreate(PackageInfo packageInfo) {
        return getOrCreateForPackage(packageInfo.packageName);
    }

    /**
     * Inserts a new app or updates the stored one; the app gets its id.
     */
    public synchronized void save(ManagedApp app) {
        ContentValues values = new ContentValues();
        values.put("PackageName", app.getPackageName());
        values.put("Flags", app.getFlags());
        if (app.getId() == null) {
            // With CONFLICT_REPLACE, a new app whose package already has a row replaces that row,
            // and the app takes the id SQLite returns for the inserted row.
            app.setId(db.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values));
        } else {
            db.update(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values, "Id = ?", new Object[]{app.getId()});
        }
    }

    public void update(ManagedApp app) {
        save(app);
    }

    public synchronized void remove(ManagedApp app) {
        db.delete(TABLE, "PackageName = ?", new Object[]{app.getPackageName()});
    }

    /** Every stored app (AppRestrictionTask, AutoDeploymentManager). */
    public List<ManagedApp> findAll() {
        // Flags 0 turns the test into (Flags & 0) = 0, which holds for every row.
        return findByFlags(0);
    }

    public void updateAll(List<ManagedApp> apps) {
        for (ManagedApp app : apps) {
            save(app);
        }
    }
}
