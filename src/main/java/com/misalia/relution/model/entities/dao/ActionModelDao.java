/*
 * Maps ActionModel objects to rows of the SQLite table Action through greenDAO's AbstractDao,
 * keyed by a Long Id. The Properties ordinals, the column order in createTable, the 1-based bind
 * slots in both bindValues methods and the cursor offsets in readEntity all follow one order, so a
 * field's bind slot is its ordinal + 1 and its cursor index is offset + ordinal. Writes go through
 * bindValues, inserts hand the new row id back through updateKeyAfterInsert, and reads either
 * build new entities or refill existing ones from a cursor. A nullable column is skipped when its
 * value is null, while primitive fields are always bound.
 */
package com.misalia.relution.model.entities.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.misalia.relution.model.entities.mdm.ActionModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Action".
*/
public class ActionModelDao extends AbstractDao<ActionModel, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "Action";

    /**
     * Properties of entity ActionModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key (the true argument), matching the INTEGER
         * PRIMARY KEY column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "Id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "Uuid");
        public final static Property DeviceUuid = new Property(2, String.class, "deviceUuid", false, "DeviceUuid");
        public final static Property State = new Property(3, String.class, "state", false, "State");
        public final static Property Type = new Property(4, String.class, "type", false, "Type");
        /**
         * The field argumentString is stored in the column Parameters, so queries must use this
         * Property rather than a column named after the field; its ordinal 5 gives bind slot 6 and
         * cursor index offset + 5.
         */
        public final static Property ArgumentString = new Property(5, String.class, "argumentString", false, "Parameters");
        /**
         * The primitive int and long types mean these values can never be null, which is why their
         * columns are declared NOT NULL.
         */
        public final static Property RetryCount = new Property(6, int.class, "retryCount", false, "RetryCount");
        public final static Property RetryDate = new Property(7, long.class, "retryDate", false, "RetryDate");
        public final static Property TimeoutDate = new Property(8, long.class, "timeoutDate", false, "TimeoutDate");
        public final static Property InternalState = new Property(9, int.class, "internalState", false, "InternalState");
        public final static Property Comment = new Property(10, String.class, "comment", false, "Comment");
        public final static Property Message = new Property(11, String.class, "message", false, "Message");
        public final static Property ErrorCode = new Property(12, int.class, "errorCode", false, "ErrorCode");
        public final static Property ErrorMessage = new Property(13, String.class, "errorMessage", false, "ErrorMessage");
        public final static Property Delivered = new Property(14, long.class, "delivered", false, "Delivered");
        public final static Property Created = new Property(15, long.class, "created", false, "Created");
        public final static Property CreatedBy = new Property(16, String.class, "createdBy", false, "CreatedBy");
        public final static Property Changed = new Property(17, long.class, "changed", false, "Changed");
        public final static Property ChangedBy = new Property(18, String.class, "changedBy", false, "ChangedBy");
    }


    public ActionModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This form also links the DAO to a DaoSession, alongside the config passed to AbstractDao.
     */
    public ActionModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "Action", so
        // calling it on an existing schema does nothing; with false it fails if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An Id declared INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted with Id
        // left unbound gets a new id from SQLite. Uuid, State and Type are NOT NULL text, and the
        // other text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"Action\" (" +
                "\"Id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"Uuid\" TEXT NOT NULL ," + // 1: uuid
                "\"DeviceUuid\" TEXT," + // 2: deviceUuid
                "\"State\" TEXT NOT NULL ," + // 3: state
                "\"Type\" TEXT NOT NULL ," + // 4: type
                "\"Parameters\" TEXT," + // 5: argumentString
                "\"RetryCount\" INTEGER NOT NULL ," + // 6: retryCount
                "\"RetryDate\" INTEGER NOT NULL ," + // 7: retryDate
                "\"TimeoutDate\" INTEGER NOT NULL ," + // 8: timeoutDate
                "\"InternalState\" INTEGER NOT NULL ," + // 9: internalState
                "\"Comment\" TEXT," + // 10: comment
                "\"Message\" TEXT," + // 11: message
                "\"ErrorCode\" INTEGER NOT NULL ," + // 12: errorCode
                "\"ErrorMessage\" TEXT," + // 13: errorMessage
                "\"Delivered\" INTEGER NOT NULL ," + // 14: delivered
                "\"Created\" INTEGER NOT NULL ," + // 15: created
                "\"CreatedBy\" TEXT," + // 16: createdBy
                "\"Changed\" INTEGER NOT NULL ," + // 17: changed
                "\"ChangedBy\" TEXT);"); // 18: changedBy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Action\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ActionModel entity) {
        // Clearing first is what leaves a skipped slot NULL, rather than holding a value bound by
        // an earlier use of the same statement.
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, so the INTEGER PRIMARY KEY column receives a new rowid
        // on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Uuid, state and type are bound without a null check because their columns are NOT NULL.
        stmt.bindString(2, entity.getUuid());
 
        String deviceUuid = entity.getDeviceUuid();
        if (deviceUuid != null) {
            stmt.bindString(3, deviceUuid);
        }
        stmt.bindString(4, entity.getState());
        stmt.bindString(5, entity.getType());
 
        String argumentString = entity.getArgumentString();
        if (argumentString != null) {
            stmt.bindString(6, argumentString);
        }
        // Primitive getters are bound unconditionally; for example, a retryCount of 0 is stored as
        // 0, never as NULL.
        stmt.bindLong(7, entity.getRetryCount());
        stmt.bindLong(8, entity.getRetryDate());
        stmt.bindLong(9, entity.getTimeoutDate());
        stmt.bindLong(10, entity.getInternalState());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(11, comment);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(12, message);
        }
        stmt.bindLong(13, entity.getErrorCode());
 
        String errorMessage = entity.getErrorMessage();
        if (errorMessage != null) {
            stmt.bindString(14, errorMessage);
        }
        stmt.bindLong(15, entity.getDelivered());
        stmt.bindLong(16, entity.getCreated());
 
        String createdBy = entity.getCreatedBy();
        if (createdBy != null) {
            stmt.bindString(17, createdBy);
        }
        stmt.bindLong(18, entity.getChanged());
 
        String changedBy = entity.getChangedBy();
        if (changedBy != null) {
            stmt.bindString(19, changedBy);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ActionModel entity) {
        // Makes the same bindings as the DatabaseStatement overload, slot for slot, so any change
        // to the column list must be made in both. Android's SQLiteStatement.bindString throws
        // IllegalArgumentException for null, so a null uuid, state or type fails here instead of
        // being stored.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUuid());
 
        String deviceUuid = entity.getDeviceUuid();
        if (deviceUuid != null) {
            stmt.bindString(3, deviceUuid);
        }
        stmt.bindString(4, entity.getState());
        stmt.bindString(5, entity.getType());
 
        String argumentString = entity.getArgumentString();
        if (argumentString != null) {
            stmt.bindString(6, argumentString);
        }
        stmt.bindLong(7, entity.getRetryCount());
        stmt.bindLong(8, entity.getRetryDate());
        stmt.bindLong(9, entity.getTimeoutDate());
        stmt.bindLong(10, entity.getInternalState());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(11, comment);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(12, message);
        }
        stmt.bindLong(13, entity.getErrorCode());
 
        String errorMessage = entity.getErrorMessage();
        if (errorMessage != null) {
            stmt.bindString(14, errorMessage);
        }
        stmt.bindLong(15, entity.getDelivered());
        stmt.bindLong(16, entity.getCreated());
 
        String createdBy = entity.getCreatedBy();
        if (createdBy != null) {
            stmt.bindString(17, createdBy);
        }
        stmt.bindLong(18, entity.getChanged());
 
        String changedBy = entity.getChangedBy();
        if (changedBy != null) {
            stmt.bindString(19, changedBy);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(ActionModel entity, long rowId) {
        // Writing rowId back makes hasKey true afterwards, so later updates and deletes by key
        // address the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ActionModel entity) {
        // Returns null for a null entity, whereas hasKey dereferences its argument and throws
        // NullPointerException on null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ActionModel entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports ActionModel as mutable, which matches the setters called by updateKeyAfterInsert
        // and by the readEntity overload that refills an entity.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public ActionModel readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the columns starting at offset, which is 0 for a plain query
        // and larger when these columns follow another entity's in a joined cursor; with offset
        // 19, for example, argumentString is read from index 24. Nullable columns are checked with
        // isNull first, so a NULL id stays null instead of going through getLong.
        ActionModel entity = new ActionModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceUuid
            cursor.getString(offset + 3), // state
            cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // argumentString
            cursor.getInt(offset + 6), // retryCount
            cursor.getLong(offset + 7), // retryDate
            cursor.getLong(offset + 8), // timeoutDate
            cursor.getInt(offset + 9), // internalState
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // comment
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // message
            cursor.getInt(offset + 12), // errorCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // errorMessage
            cursor.getLong(offset + 14), // delivered
            cursor.getLong(offset + 15), // created
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // createdBy
            cursor.getLong(offset + 17), // changed
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // changedBy
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActionModel entity, int offset) {
        // Refills an existing instance in place, using the same index-to-field mapping as the
        // constructor form, so the two overloads must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setDeviceUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setState(cursor.getString(offset + 3));
        entity.setType(cursor.getString(offset + 4));
        entity.setArgumentString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRetryCount(cursor.getInt(offset + 6));
        entity.setRetryDate(cursor.getLong(offset + 7));
        entity.setTimeoutDate(cursor.getLong(offset + 8));
        entity.setInternalState(cursor.getInt(offset + 9));
        entity.setComment(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMessage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setErrorCode(cursor.getInt(offset + 12));
        entity.setErrorMessage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDelivered(cursor.getLong(offset + 14));
        entity.setCreated(cursor.getLong(offset + 15));
        entity.setCreatedBy(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setChanged(cursor.getLong(offset + 17));
        entity.setChangedBy(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the Id at offset + 0, so a key can be taken from a row without building an
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
