package com.misalia.relution.model.entities.mdm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.misalia.relution.model.policies.ComplianceState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import database.AppDatabase;

/**
 * The compliance history of the device: what happened to its compliance and policies, kept in
 * the table "ViolationHistory" until it has been sent to the server. An entry waits in state 0
 * and is in state 1 while it is being sent.
 */
public class ViolationHistory {

    private static final String[] COLUMNS = {"Id", "Uuid", "PayloadUuid", "ViolationDate", "Status", "Description", "State"};

    private static ViolationHistory instance;

    private final AppDatabase appDatabase;
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private SupportSQLiteDatabase db;

    public ViolationHistory(AppDatabase appDatabase) {
        this.appDatabase = appDatabase;
        instance = this;
    }

    /** The history the object graph made. */
    public static ViolationHistory getInstance() {
        return instance;
    }

    private synchronized SupportSQLiteDatabase db() {
        if (db == null) {
            db = appDatabase.getOpenHelper().getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS ViolationHistory (Id INTEGER PRIMARY KEY AUTOINCREMENT, Uuid TEXT, "
                    + "PayloadUuid TEXT, ViolationDate INTEGER NOT NULL, Status TEXT NOT NULL, Description TEXT NOT NULL, "
                    + "State INTEGER NOT NULL)");
        }
        return db;
    }

    /** Adds an entry with the status and compliance state, to be sent. */
    public synchronized void add(String status, ComplianceState complianceState) {
        ContentValues values = new ContentValues();
        values.put("ViolationDate", System.currentTimeMillis());
        values.put("Status", status);
        values.put("Description", gson.toJson(complianceState));
        values.put("State", 0);
        db().insert("ViolationHistory", SQLiteDatabase.CONFLICT_ABORT, values);
    }

    public void addInfo(String format, Object... args) {
        add("INFO", new ComplianceState(format, args));
    }

    public void addWarning(String format, Object... args) {
        add("WARNING", new ComplianceState(format, args));
    }

    public void addViolation(String format, Object... args) {
        add("VIOLATED", new ComplianceState(format, args));
    }

    private List<ViolationHistoryEntry> query(String selection, Object[] arguments) {
        List<ViolationHistoryEntry> entries = new ArrayList<>();
        try (Cursor cursor = db().query(SupportSQLiteQueryBuilder.builder("ViolationHistory").columns(COLUMNS)
                .selection(selection, arguments).orderBy("Id").create())) {
            while (cursor.moveToNext()) {
                entries.add(new ViolationHistoryEntry(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getLong(3), cursor.getString(4), gson.fromJson(cursor.getString(5), ComplianceState.class),
                        cursor.getInt(6)));
            }
        }
        return entries;
    }

    /** The entries in the one state, now moved to the other. */
    public synchronized List<ViolationHistoryEntry> getAndUpdate(int fromState, int toState) {
        List<ViolationHistoryEntry> entries = query("State = ?", new Object[]{fromState});
        update(entries, toState);
        return entries;
    }

    public synchronized void update(Collection<ViolationHistoryEntry> entries, int state) {
        ContentValues values = new ContentValues();
        values.put("State", state);
        for (ViolationHistoryEntry entry : entries) {
            entry.setState(state);
            db().update("ViolationHistory", SQLiteDatabase.CONFLICT_ABORT, values, "Id = ?", new Object[]{entry.getId()});
        }
    }

    public synchronized void delete(Collection<ViolationHistoryEntry> entries) {
        for (ViolationHistoryEntry entry : entries) {
            db().delete("ViolationHistory", "Id = ?", new Object[]{entry.getId()});
        }
    }
}
