/*
 * Database migration from schema version 32 to 33 that creates the HistoryEntry table and a
 * composite index on it. Both statements use IF NOT EXISTS, so running them against a database
 * that already has either object does not fail.
 */
package com.misalia.relution.io.room;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class HistoryEntryMigration32To33 extends Migration {
	public HistoryEntryMigration32To33() {
		super(32, 33);
	}

	@Override
	public void migrate(SupportSQLiteDatabase database) {
		database.execSQL("CREATE TABLE IF NOT EXISTS `HistoryEntry` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `Source` TEXT NOT NULL, `Created` INTEGER NOT NULL, `State` INTEGER NOT NULL, `Type` TEXT, `Caption` TEXT, `Comment` TEXT)");
		// The index puts Source first and Created in descending order, so it fits lookups that
		// filter by source and list entries newest first.
		database.execSQL("CREATE INDEX IF NOT EXISTS `IDX_HistoryEntry_Source_Created_DESC` ON `HistoryEntry` (`Source` ASC, `Created` DESC)");
	}
}
