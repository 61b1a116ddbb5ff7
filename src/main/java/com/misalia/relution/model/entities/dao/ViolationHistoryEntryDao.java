/*
 * Maps ViolationHistoryEntry objects to rows of the "ViolationHistory" SQLite table through
 * greenDAO's AbstractDao. Properties fixes the column order. createTable lays the columns out in
 * that same order, bindValues writes entity fields to statement parameters 1 to 7, and readEntity
 * reads cursor columns offset+0 to offset+6. The compliance state passes through
 * ComplianceStateConverter in both directions and is stored in the "Description" column. The
 * nullable Long id is the key, and after an insert the new row id is written back into the entity.
 */
package com.misalia.relution.model.entities.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.misalia.relution.model.entities.mdm.ViolationHistoryEntry;

import converters.ComplianceStateConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ViolationHistory".
 */
public class ViolationHistoryEntryDao extends AbstractDao<ViolationHistoryEntry, Long> {

    public static final String TABLENAME = "ViolationHistory";

    /**
     * One converter instance serves both the bind and the read paths, so the string written at
     * parameter 6 must convert back through convertToEntityProperty when column 5 is read.
     */
    private final ComplianceStateConverter complianceStateConverter = new ComplianceStateConverter();

    /**
     * Properties of entity ViolationHistoryEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are 0-based while statement parameters are 1-based, so Id (ordinal 0) is bound
         * at parameter 1 and State (ordinal 6) at parameter 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "Id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "Uuid");
        public final static Property PayloadUuid = new Property(2, String.class, "payloadUuid", false, "PayloadUuid");
        public final static Property ViolationDate = new Property(3, long.class, "violationDate", false, "ViolationDate");
        public final static Property Status = new Property(4, String.class, "status", false, "Status");
        /**
         * The complianceState field maps to the column "Description", not "ComplianceState".
         * Queries should use this Property rather than a hand-written column name.
         */
        public final static Property ComplianceState = new Property(5, String.class, "complianceState", false, "Description");
        public final static Property State = new Property(6, int.class, "state", false, "State");
    }

    public ViolationHistoryEntryDao(DaoConfig config) {
        super(config);
    }

    public ViolationHistoryEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS "ViolationHistory"
        // (...), so running it on an existing database does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "Id" is INTEGER PRIMARY KEY, which makes it SQLite's rowid alias. The NOT NULL columns 3
        // to 6 match the values that bindValues binds unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"ViolationHistory\" (" +
                "\"Id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"Uuid\" TEXT," + // 1: uuid
                "\"PayloadUuid\" TEXT," + // 2: payloadUuid
                "\"ViolationDate\" INTEGER NOT NULL ," + // 3: violationDate
                "\"Status\" TEXT NOT NULL ," + // 4: status
                "\"Description\" TEXT NOT NULL ," + // 5: complianceState
                "\"State\" INTEGER NOT NULL );"); // 6: state
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ViolationHistory\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ViolationHistoryEntry entity) {
        // The statement is reused across entities. Clearing resets every parameter to NULL, so a
        // null id, uuid or payloadUuid does not keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound (NULL), which lets SQLite assign the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }

        String payloadUuid = entity.getPayloadUuid();
        if (payloadUuid != null) {
            stmt.bindString(3, payloadUuid);
        }
        // Status and the converted compliance state are bound without null checks, so both must be
        // non-null, as the NOT NULL columns require.
        stmt.bindLong(4, entity.getViolationDate());
        stmt.bindString(5, entity.getStatus());
        stmt.bindString(6, complianceStateConverter.convertToDatabaseValue(entity.getComplianceState()));
        stmt.bindLong(7, entity.getState());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ViolationHistoryEntry entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement abstraction. Both
        // overloads must keep the same parameter order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }

        String payloadUuid = entity.getPayloadUuid();
        if (payloadUuid != null) {
            stmt.bindString(3, payloadUuid);
        }
        stmt.bindLong(4, entity.getViolationDate());
        stmt.bindString(5, entity.getStatus());
        stmt.bindString(6, complianceStateConverter.convertToDatabaseValue(entity.getComplianceState()));
        stmt.bindLong(7, entity.getState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block. The offset allows the entity to start
        // later in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ViolationHistoryEntry readEntity(Cursor cursor, int offset) {
        // Columns 3 to 6 are read without isNull checks, which relies on their NOT NULL
        // constraints.
        ViolationHistoryEntry entity = new ViolationHistoryEntry(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // payloadUuid
                cursor.getLong(offset + 3), // violationDate
                cursor.getString(offset + 4), // status
                complianceStateConverter.convertToEntityProperty(cursor.getString(offset + 5)), // complianceState
                cursor.getInt(offset + 6) // state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ViolationHistoryEntry entity, int offset) {
        // Refreshes an existing instance in place with the same column order that the constructor
        // path uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPayloadUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setViolationDate(cursor.getLong(offset + 3));
        entity.setStatus(cursor.getString(offset + 4));
        entity.setComplianceState(complianceStateConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setState(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(ViolationHistoryEntry entity, long rowId) {
        // Because Id is the rowid alias, the insert's row id is the primary key and becomes the
        // entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ViolationHistoryEntry entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, there is no null check here, so a null entity throws.
     */
    public boolean hasKey(ViolationHistoryEntry entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations on these entities.
        return true;
    }

}
