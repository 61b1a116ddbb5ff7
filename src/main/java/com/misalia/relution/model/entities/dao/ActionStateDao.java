/*
 * Maps ActionEntry objects to rows of the SQLite table ActionState through greenDAO's AbstractDao,
 * keyed by a Long Id. A unique index on Uuid allows at most one row per uuid. The Properties
 * ordinal, the column order in createTable, the bind slot (ordinal + 1) and the cursor index
 * (offset + ordinal) line up, so all four must change together. Only message and errorMessage may
 * be null; the remaining fields are NOT NULL text or primitives, and all of them are always bound.
 */
package com.misalia.relution.model.entities.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.ActionEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ActionState".
*/
public class ActionStateDao extends AbstractDao<ActionEntry, Long> {

    public static final String TABLENAME = "ActionState";

    /**
     * Properties of entity ActionEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only primary-key property, and because its column is INTEGER PRIMARY KEY,
         * SQLite assigns it when the slot is left unbound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "Id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "Uuid");
        public final static Property State = new Property(2, String.class, "state", false, "State");
        public final static Property Message = new Property(3, String.class, "message", false, "Message");
        public final static Property ErrorCode = new Property(4, int.class, "errorCode", false, "ErrorCode");
        public final static Property ErrorMessage = new Property(5, String.class, "errorMessage", false, "ErrorMessage");
        /**
         * The field sequence is stored in the column SequenceNumber and is reached on the entity
         * through getSequenceNumber and setSequenceNumber; its ordinal 6 gives bind slot 7 and
         * cursor index offset + 6.
         */
        public final static Property Sequence = new Property(6, int.class, "sequence", false, "SequenceNumber");
        public final static Property RetryCount = new Property(7, int.class, "retryCount", false, "RetryCount");
        public final static Property RetryDate = new Property(8, long.class, "retryDate", false, "RetryDate");
        public final static Property RequestStatus = new Property(9, int.class, "requestStatus", false, "RequestStatus");
    }


    public ActionStateDao(DaoConfig config) {
        super(config);
    }
    
    public ActionStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS to both the table statement and the index statement, so
        // running createTable again on an existing schema succeeds.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The second statement creates IDX_ActionState_Uuid as a UNIQUE index, so a second row
        // with an existing uuid violates the constraint. It must run after CREATE TABLE because it
        // refers to that table.
        db.execSQL("CREATE TABLE " + constraint + "\"ActionState\" (" +
                "\"Id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"Uuid\" TEXT NOT NULL ," + // 1: uuid
                "\"State\" TEXT NOT NULL ," + // 2: state
                "\"Message\" TEXT," + // 3: message
                "\"ErrorCode\" INTEGER NOT NULL ," + // 4: errorCode
                "\"ErrorMessage\" TEXT," + // 5: errorMessage
                "\"SequenceNumber\" INTEGER NOT NULL ," + // 6: sequence
                "\"RetryCount\" INTEGER NOT NULL ," + // 7: retryCount
                "\"RetryDate\" INTEGER NOT NULL ," + // 8: retryDate
                "\"RequestStatus\" INTEGER NOT NULL );"); // 9: requestStatus
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ActionState_Uuid ON \"ActionState\"" +
                " (\"Uuid\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its index; with ifExists false, a table that does not
        // exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ActionState\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ActionEntry entity) {
        // Clearing first makes a skipped message or errorMessage slot NULL, instead of holding a
        // value left from an earlier binding of this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Uuid and state are bound without a check because their columns are NOT NULL, and the
        // unique index means the uuid must not already belong to another row.
        stmt.bindString(2, entity.getUuid());
        stmt.bindString(3, entity.getState());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
        stmt.bindLong(5, entity.getErrorCode());
 
        String errorMessage = entity.getErrorMessage();
        if (errorMessage != null) {
            stmt.bindString(6, errorMessage);
        }
        // sequenceNumber, retryCount, retryDate and requestStatus are primitives and are bound
        // unconditionally into slots 7 to 10.
        stmt.bindLong(7, entity.getSequenceNumber());
        stmt.bindLong(8, entity.getRetryCount());
        stmt.bindLong(9, entity.getRetryDate());
        stmt.bindLong(10, entity.getRequestStatus());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ActionEntry entity) {
        // Mirrors the DatabaseStatement overload slot for slot; on Android's SQLiteStatement, a
        // null uuid or state makes bindString throw IllegalArgumentException.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUuid());
        stmt.bindString(3, entity.getState());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
        stmt.bindLong(5, entity.getErrorCode());
 
        String errorMessage = entity.getErrorMessage();
        if (errorMessage != null) {
            stmt.bindString(6, errorMessage);
        }
        stmt.bindLong(7, entity.getSequenceNumber());
        stmt.bindLong(8, entity.getRetryCount());
        stmt.bindLong(9, entity.getRetryDate());
        stmt.bindLong(10, entity.getRequestStatus());
    }

    @Override
    protected final Long updateKeyAfterInsert(ActionEntry entity, long rowId) {
        // Stores the new rowId on the entity, so hasKey becomes true and later updates target this
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ActionEntry entity) {
        // Returns null for a null entity, whereas hasKey throws NullPointerException on null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ActionEntry entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public ActionEntry readEntity(Cursor cursor, int offset) {
        // Builds a new entry from the columns at offset + 0 through offset + 9; with offset 4, for
        // example, sequence comes from index 10. Only id, message and errorMessage go through
        // isNull first.
        ActionEntry entity = new ActionEntry(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.getString(offset + 2), // state
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message
            cursor.getInt(offset + 4), // errorCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // errorMessage
            cursor.getInt(offset + 6), // sequence
            cursor.getInt(offset + 7), // retryCount
            cursor.getLong(offset + 8), // retryDate
            cursor.getInt(offset + 9) // requestStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActionEntry entity, int offset) {
        // Refills an existing entry using the same index mapping as the constructor form, so both
        // must change whenever the column list changes.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setState(cursor.getString(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setErrorCode(cursor.getInt(offset + 4));
        entity.setErrorMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSequenceNumber(cursor.getInt(offset + 6));
        entity.setRetryCount(cursor.getInt(offset + 7));
        entity.setRetryDate(cursor.getLong(offset + 8));
        entity.setRequestStatus(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the Id at offset + 0, so a key is available without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
