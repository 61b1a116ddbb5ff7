/*
 * Keeps PolicyState rows in a table it creates at construction, one per PayloadUuid, which the
 * UNIQUE constraint enforces. read and values map between rows and objects using the fixed column
 * order in COLUMNS, and queryOne loads only the first match. findState always returns a state:
 * either a stored one refreshed with the service's name and uuid, or a fresh one. insert, update
 * and delete then work by row id, which insert copies back into the state.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import com.misalia.relution.model.policies.PolicyService;
import com.misalia.relution.model.policies.PolicyState;

/**
 * Stores the state of each policy service (applied status and target status) in the table
 * "PolicyState", one row per configuration uuid.
 */
public class TaskDao implements EntityDao<PolicyState> {

    /**
     * Split on ", " to give the query's column list; read takes the columns by position in this
     * order, from 0 for Id to 5 for ModificationDate.
     */
    private static final String COLUMNS = "Id, PayloadUuid, PolicyStatus, TargetStatus, CreationDate, ModificationDate";

    private final SupportSQLiteDatabase db;

    public TaskDao(SupportSQLiteDatabase db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS PolicyState (Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "PayloadUuid TEXT NOT NULL UNIQUE, PolicyStatus TEXT NOT NULL, TargetStatus TEXT NOT NULL, "
                + "CreationDate INTEGER NOT NULL, ModificationDate INTEGER)");
    }

    private static PolicyState read(Cursor cursor) {
        PolicyState state = new PolicyState(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
        state.setCreationDate(cursor.getLong(4));
        // getLong would give 0 for a NULL column, so the null check keeps a never-modified state
        // apart from one modified at time 0.
        state.setModificationDate(cursor.isNull(5) ? null : cursor.getLong(5));
        return state;
    }

    private static ContentValues values(PolicyState state) {
        ContentValues values = new ContentValues();
        values.put("PayloadUuid", state.getPayloadUuid());
        values.put("PolicyStatus", state.getPolicyStatus());
        values.put("TargetStatus", state.getTargetStatus());
        values.put("CreationDate", state.getCreationDate());
        values.put("ModificationDate", state.getModificationDate());
        return values;
    }

    private PolicyState queryOne(String selection, String argument) {
        try (Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("PolicyState").columns(COLUMNS.split(", ")).selection(selection, new Object[]{argument}).create())) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    /** The stored state of the service, or a new unsaved one in status DISABLED. */
    public PolicyState findState(PolicyService service) {
        PolicyState state = queryOne("PayloadUuid = ?", service.getUuid());
        if (state == null) {
            return new PolicyState(service);
        }
        // The name has no column, so a loaded state takes it from the service on every lookup.
        state.setConfigurationNameAndUuid(service.getName(), service.getUuid());
        return state;
    }

    @Override
    public long insert(PolicyState state) {
        // With CONFLICT_ABORT, a second row for the same PayloadUuid breaks the UNIQUE constraint
        // instead of replacing the first row.
        long id = db.insert("PolicyState", SQLiteDatabase.CONFLICT_ABORT, values(state));
        state.setId(id);
        return id;
    }

    @Override
    public void update(PolicyState state) {
        // A state without an id gives the argument "null", which matches no row.
        db.update("PolicyState", SQLiteDatabase.CONFLICT_ABORT, values(state), "Id = ?", new String[]{String.valueOf(state.getId())});
    }

    @Override
    public PolicyState findById(long id) {
        return queryOne("Id = ?", String.valueOf(id));
    }

    public void delete(PolicyState state) {
        if (state.getId() != null) {
            db.delete("PolicyState", "Id = ?", new String[]{String.valueOf(state.getId())});
        }
    }
}
