/*
 * Opens the app's Room database and exposes its DAOs and stores. openDatabase tries the primary
 * database file with its default migration; if building or opening throws, it logs the failure and
 * falls back to a separate emergency file. That file is rebuilt destructively on schema change,
 * and if it too fails to open it is deleted and reopened once. Both paths read the schema version
 * to force the open and log it, and the emergency result keeps the primary failure. The provide
 * methods only forward to the matching accessor on whichever database was returned.
 */
package app.di;

import android.content.Context;
import android.util.Log;
import androidx.room.Room;

import dao.ActionDao;
import app.dao.AppDao;
import app.data.CacheStore;
import app.dao.EnrollmentHistoryDao;
import dao.FileDao;
import app.dao.LogDao;
import dao.ManagedAppDao;
import app.stats.NetworkStatsStore;
import dao.RoamingPolicy;
import dao.VariableDao;
import dao.ZoneDao;
import database.AppDatabase;
import app.database.DatabaseHandle;
import app.database.EmergencyDatabase;
import com.misalia.relution.io.room.RelutionDatabase;

public class DatabaseModule {

    private static EmergencyDatabase openEmergencyDatabase(Context context, Exception primaryOpeningException)
    {
        // With destructive fallback, a version mismatch wipes and recreates the emergency tables
        // instead of throwing; queries are also allowed on the main thread.
        final RelutionDatabase databaseComponent = Room.databaseBuilder(
                context,
                // the class
                RelutionDatabase.class,
                // the name of the database
                "Emergency.db")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();

        // Room opens the file lazily, so getWritableDatabase forces the open and any migration
        // here, and failures surface inside the caller's try instead of at the first query.
        final int version = databaseComponent.getOpenHelper().getWritableDatabase().getVersion();
        Log.i("com.misalia.relution.ioc.modules.DatabaseModule", String.format("Opened EMERGENCY database in version %d", version));
        return new EmergencyDatabase(databaseComponent, version, primaryOpeningException);
    }

    private static EmergencyDatabase reopenEmergencyDatabase(Context context, Exception primaryOpeningException)
    {
        final EmergencyDatabase emergencyDatabase;
        try {
            emergencyDatabase = openEmergencyDatabase(context, primaryOpeningException);
        } catch (Exception emergencyOpeningException) {
            Log.wtf("com.misalia.relution.ioc.modules.DatabaseModule", "EMERGENCY - EMERGENCY database is in an unusable state, delete", emergencyOpeningException);
            // Deleting the file lets the retry create an empty database; if that second open also
            // throws, the exception propagates out of openDatabase uncaught.
            context.deleteDatabase("Emergency.db");
            return openEmergencyDatabase(context, primaryOpeningException);
        }
        return emergencyDatabase;
    }

    private static DatabaseHandle openPrimaryDatabase(Context context)
    {
        // Without destructive fallback, a missing migration path throws here, which sends
        // openDatabase to the emergency path.
        final RelutionDatabase databaseComponent = Room.databaseBuilder(
                context,
                // the class
                RelutionDatabase.class,
                // the name of the database
                "Relution.db")
                .addMigrations(RelutionDatabase.getDefaultMigration())
                .allowMainThreadQueries()
                .build();

        final int version = databaseComponent.getOpenHelper().getWritableDatabase().getVersion();
        Log.i("com.misalia.relution.ioc.modules.DatabaseModule", String.format("Opened database in version %d", version));
        return new DatabaseHandle(databaseComponent, version);
    }

    /**
     * Each provide method below just forwards to the database's accessor, so the DAO it returns
     * comes from whichever database openDatabase produced.
     */
    ActionDao provideActionDao(AppDatabase databaseComponent) {
        return databaseComponent.actionDao();
    }

    FileDao provideFileDao(AppDatabase databaseComponent) {
        return databaseComponent.fileDao();
    }

    EnrollmentHistoryDao provideEnrollmentHistoryDao(AppDatabase databaseComponent) {
        return databaseComponent.enrollmentHistoryDao();
    }

    CacheStore provideCacheStore(AppDatabase databaseComponent) {
        return databaseComponent.cacheStore();
    }

    LogDao provideLogDao(AppDatabase databaseComponent) {
        return databaseComponent.logDao();
    }

    ManagedAppDao provideManagedAppDao(AppDatabase databaseComponent) {
        return databaseComponent.managedAppDao();
    }

    NetworkStatsStore provideNetworkStatsStore(AppDatabase databaseComponent) {
        return databaseComponent.networkStatsStore();
    }

    RoamingPolicy provideRoamingPolicy(AppDatabase databaseComponent) {
        return databaseComponent.roamingPolicy();
    }

    VariableDao provideVariableDao(AppDatabase databaseComponent) { return databaseComponent.variableDao(); }

    ZoneDao provideZoneDao(AppDatabase databaseComponent) {
        return databaseComponent.zoneDao();
    }

    AppDao provideAppDao(AppDatabase databaseComponent) {
        return databaseComponent.appDao();
    }

    AppDatabase openDatabase(Context context) {
        try {
            return openPrimaryDatabase(context);
        } catch (Exception primaryOpeningException) {
            // fall back to a separate emergency database if the primary one cannot be opened
            Log.wtf("com.misalia.relution.ioc.modules.DatabaseModule", "EMERGENCY - Database is in an unusable state", primaryOpeningException);
            // Any Exception from the primary path lands here, including one thrown while forcing
            // the open; Errors are not caught.
            return reopenEmergencyDatabase(context, primaryOpeningException);
        }
    }

}
