/*
 * Defines an abstract Room database that exposes thirteen data-access objects as abstract
 * properties and supplies one schema migration through its companion object. Callers get that
 * migration from defaultMigration. The migration rebuilds HistoryEntry so that Source, Created and
 * State become NOT NULL while the primary keys and the index are kept.
 */
package com.misalia.relution.io.room

import dao.ActionDao
import app.store.ActionStore
import app.dao.AppDao
import app.data.CacheStore
import app.dao.EnrollmentHistoryDao
import dao.FileDao
import app.dao.LogDao
import dao.ManagedAppDao
import app.stats.NetworkStatsStore
import dao.RoamingPolicy
import dao.TaskDao
import dao.VariableDao
import dao.ZoneDao
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class RelutionDatabase : RoomDatabase() {

    /**
     * Several property names differ from their declared types; for example, certificateDao returns
     * an ActionStore. Code that uses these properties should rely on the types.
     */
    abstract val appDao: AppDao
    abstract val fileDao: FileDao
    abstract val logDao: LogDao
    abstract val historyEntryDao: EnrollmentHistoryDao
    abstract val actionDao: ActionDao
    abstract val taskDao: TaskDao
    abstract val certificateDao: ActionStore
    abstract val notificationDao: ManagedAppDao
    abstract val variableDao: VariableDao
    abstract val zoneDao: ZoneDao
    abstract val roleDao: RoamingPolicy
    abstract val jobDao: CacheStore
    abstract val policyDao: NetworkStatsStore

    companion object {

        /**
         * Only the 33 to 34 migration is provided.
         */
        @JvmStatic
        val defaultMigration: Migration
            get() = migration33To34

        /**
         * This is created once with the companion object, so defaultMigration returns the same
         * instance on every call. Room runs it only when a version-33 database is opened at
         * version 34.
         */
        private val migration33To34: Migration = object : Migration(33, 34) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite cannot change a column's constraints in place, so the table is rebuilt:
                // create a copy, fill it, drop the old table, rename. Rows with a null Source or
                // Created make the copy fail.
                database.execSQL("CREATE TABLE IF NOT EXISTS HistoryEntry_Temp\n" +
                        "(\n" +
                        "\tId INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                        "\tSource TEXT NOT NULL ON CONFLICT FAIL,\n" +
                        "\tCreated INTEGER NOT NULL ON CONFLICT FAIL,\n" +
                        "\tState INTEGER NOT NULL,\n" +
                        "\tType TEXT NULL,\n" +
                        "\tCaption TEXT NULL,\n" +
                        "    Comment TEXT NULL\n" +
                        ");")
                // Copying Id keeps existing primary keys. COALESCE turns a null State into 0, so a
                // row with State NULL is stored with State 0 and passes the new NOT NULL rule.
                database.execSQL("INSERT INTO HistoryEntry_Temp\n" +
                        "(\n" +
                        "\tId,\n" +
                        "\tSource,\n" +
                        "\tCreated,\n" +
                        "\tState,\n" +
                        "\tType,\n" +
                        "\tCaption,\n" +
                        "    Comment\n" +
                        ")\n" +
                        "SELECT\n" +
                        "    Id,\n" +
                        "\tSource,\n" +
                        "\tCreated,\n" +
                        "\tCOALESCE(State, 0),\n" +
                        "\tType,\n" +
                        "\tCaption,\n" +
                        "    Comment\n" +
                        "    FROM HistoryEntry");
                // The drop must come after the copy, because dropping first would lose the rows.
                database.execSQL("DROP TABLE HistoryEntry")
                // The rename can only run once the drop has freed the HistoryEntry name.
                database.execSQL("ALTER TABLE HistoryEntry_Temp RENAME TO HistoryEntry")
                // Dropping the old table removed its index, so the index is recreated on the
                // renamed table.
                database.execSQL("CREATE INDEX IF NOT EXISTS IDX_HistoryEntry_Source_Created_DESC ON HistoryEntry (Source ASC, Created DESC)")
            }
        }

    }
}
