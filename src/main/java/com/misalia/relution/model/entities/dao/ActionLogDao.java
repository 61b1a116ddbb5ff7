package com.misalia.relution.model.entities.dao;

import android.database.Cursor;

import app.action.LogEntry;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The log lines of the actions, table "ActionLog"; the entry name is the action's uuid.
 */
public class ActionLogDao {

    private final Database db;

    public ActionLogDao(Database db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS \"ActionLog\" ("
                + "\"Id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"Name\" TEXT NOT NULL,"
                + "\"Message\" TEXT,"
                + "\"Timestamp\" INTEGER NOT NULL,"
                + "\"ElapsedRealtime\" INTEGER NOT NULL);");
    }

    public void insert(LogEntry entry) {
        db.execSQL("INSERT INTO \"ActionLog\" (\"Name\", \"Message\", \"Timestamp\", \"ElapsedRealtime\") VALUES (?, ?, ?, ?)",
                new Object[]{entry.getName(), entry.getMessage(), entry.getTimestamp(), entry.getElapsedRealtime()});
    }

    /** The log of one action, oldest first. */
    public List<LogEntry> findByActionUuid(String uuid) {
        List<LogEntry> result = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT \"Id\", \"Name\", \"Message\", \"Timestamp\", \"ElapsedRealtime\" FROM \"ActionLog\" WHERE \"Name\" = ? ORDER BY \"Id\"",
                new String[]{uuid})) {
            while (cursor.moveToNext()) {
                LogEntry entry = new LogEntry(cursor.getString(1));
                entry.setId(cursor.getLong(0));
                entry.setMessage(cursor.isNull(2) ? null : cursor.getString(2));
                entry.setTimestamp(cursor.getLong(3));
                entry.setElapsedRealtime(cursor.getLong(4));
                result.add(entry);
            }
        }
        return result;
    }
}
