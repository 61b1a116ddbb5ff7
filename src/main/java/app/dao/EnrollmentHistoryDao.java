/*
 * Reads and writes EnrollmentHistory rows with raw SQL on a greenDAO Database. The constructor
 * creates the table when it is absent, so a new dao can be used at once. findByCredentials reads
 * the newest row for an enrollment id, and save inserts or updates depending on whether the entity
 * carries an id.
 */
package app.dao;

import android.database.Cursor;

import com.misalia.relution.model.entities.mdm.EnrollmentHistory;
import com.misalia.relution.model.security.DeviceCredentials;

import org.greenrobot.greendao.database.Database;

/**
 * The enrolments of this device, table "EnrollmentHistory".
 */
public class EnrollmentHistoryDao {

    /**
     * The cursor indexes 0 to 10 in findByCredentials follow this column order, so any change here
     * must be mirrored there.
     */
    private static final String COLUMNS = "\"Id\", \"DeviceId\", \"EnrollmentId\", \"UserId\", \"ServerUrl\", \"WithdrawAt\", "
            + "\"KeepApp\", \"KeepManagedApps\", \"UserTriggered\", \"SendWithdrawRequest\", \"Comment\"";

    private final Database db;

    public EnrollmentHistoryDao(Database db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS \"EnrollmentHistory\" ("
                + "\"Id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"DeviceId\" TEXT, \"EnrollmentId\" TEXT, \"UserId\" TEXT, "
                + "\"ServerUrl\" TEXT, \"WithdrawAt\" INTEGER NOT NULL, \"KeepApp\" INTEGER NOT NULL, "
                + "\"KeepManagedApps\" INTEGER NOT NULL, \"UserTriggered\" INTEGER NOT NULL, "
                + "\"SendWithdrawRequest\" INTEGER NOT NULL, \"Comment\" TEXT);");
    }

    /** The record of the enrolment that the credentials belong to, or null. */
    public EnrollmentHistory findByCredentials(DeviceCredentials credentials) {
        String enrollmentId = credentials.getEnrollmentId();
        // A null enrollment id is bound as an empty string, which matches only rows stored with an
        // empty EnrollmentId and never NULL ones; when several rows share the id, the one with the
        // highest Id wins.
        try (Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM \"EnrollmentHistory\" WHERE \"EnrollmentId\" = ? ORDER BY \"Id\" DESC LIMIT 1",
                new String[]{enrollmentId != null ? enrollmentId : ""})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            EnrollmentHistory history = new EnrollmentHistory(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
            history.setId(cursor.getLong(0));
            history.setWithdrawAt(cursor.getLong(5));
            // Flags are stored as integers, and any nonzero value reads as true.
            history.setKeepApp(cursor.getInt(6) != 0);
            history.setKeepManagedApps(cursor.getInt(7) != 0);
            history.setIsUserTriggered(cursor.getInt(8) != 0);
            history.setSendWithdrawRequest(cursor.getInt(9) != 0);
            history.setComment(cursor.getString(10));
            return history;
        }
    }

    public void save(EnrollmentHistory history) {
        // These ten values bind to the placeholders in column order for both the INSERT and the
        // UPDATE, with each flag written as 1 or 0.
        Object[] values = {history.getDeviceId(), history.getEnrollmentId(), history.getUserId(), history.getServerUrl(),
                history.getWithdrawAt(), history.isKeepApp() ? 1 : 0, history.isKeepManagedApps() ? 1 : 0,
                history.isUserTriggered() ? 1 : 0, history.isSendWithdrawRequest() ? 1 : 0, history.getComment()};
        if (history.getId() == null) {
            db.execSQL("INSERT INTO \"EnrollmentHistory\" (\"DeviceId\", \"EnrollmentId\", \"UserId\", \"ServerUrl\", \"WithdrawAt\", "
                    + "\"KeepApp\", \"KeepManagedApps\", \"UserTriggered\", \"SendWithdrawRequest\", \"Comment\") "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
        } else {
            // The id is appended as an eleventh value to fill the trailing WHERE placeholder.
            Object[] withId = java.util.Arrays.copyOf(values, values.length + 1);
            withId[values.length] = history.getId();
            db.execSQL("UPDATE \"EnrollmentHistory\" SET \"DeviceId\" = ?, \"EnrollmentId\" = ?, \"UserId\" = ?, \"ServerUrl\" = ?, "
                    + "\"WithdrawAt\" = ?, \"KeepApp\" = ?, \"KeepManagedApps\" = ?, \"UserTriggered\" = ?, "
                    + "\"SendWithdrawRequest\" = ?, \"Comment\" = ? WHERE \"Id\" = ?", withId);
        }
    }
}
