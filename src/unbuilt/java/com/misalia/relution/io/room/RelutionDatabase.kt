package com.misalia.relution.io.room

import dao.ActionDao
import dao.ActionStore
import dao.AppDao
import dao.CacheStore
import dao.EnrollmentHistoryDao
import dao.FileDao
import dao.LogDao
import dao.ManagedAppDao
import dao.NetworkStatsStore
import dao.RoamingPolicy
import dao.TaskDao
import dao.VariableDao
import dao.ZoneDao
import e0.s_2
import f0.b_2
import i0.g_2

abstract class RelutionDatabase : s_2() {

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
        val defaultMigration: b_2
            get() = migration33To34

        private val migration33To34: b_2 = object : b_2(33, 34) {
            override fun a(database: g_2) {
                // SQLite cannot change a column's constraints in place, so the table is rebuilt:
                // create a copy, fill it, drop the old table, rename. Rows with a null Source or
                // Created make the copy fail.
                database.t("CREATE TABLE IF NOT EXISTS HistoryEntry_Temp\n" +
                        "(\n" +
                        "\tId INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                        "\tSource TEXT NOT NULL ON CONFLICT FAIL,\n" +
                        "\tCreated INTEGER NOT NULL ON CONFLICT FAIL,\n" +
                        "\tState INTEGER NOT NULL,\n" +
                        "\tType TEXT NULL,\n" +
                        "\tCaption TEXT NULL,\n" +
                        "    Comment TEXT NULL\n" +
                        ");")
                database.t("INSERT INTO HistoryEntry_Temp\n" +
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
                database.t("DROP TABLE HistoryEntry")
                database.t("ALTER TABLE HistoryEntry_Temp RENAME TO HistoryEntry")
                // Dropping the old table removed its index, so the index is recreated on the
                // renamed table.
                database.t("CREATE INDEX IF NOT EXISTS IDX_HistoryEntry_Source_Created_DESC ON HistoryEntry (Source ASC, Created DESC)")
            }
        }

    }
}
