package com.misalia.relution.model.entities.dao;

import android.database.Cursor;
import android.database.SQLException;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Lets the DAOs of the DaoSession work on the app's database, which Room opens.
 */
public class SupportDatabase implements Database {

    private final SupportSQLiteDatabase db;

    public SupportDatabase(SupportSQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.query(sql, selectionArgs != null ? selectionArgs : new Object[0]);
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        db.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        db.execSQL(sql, bindArgs);
    }

    @Override
    public void beginTransaction() {
        db.beginTransaction();
    }

    @Override
    public void endTransaction() {
        db.endTransaction();
    }

    @Override
    public boolean inTransaction() {
        return db.inTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    @Override
    public DatabaseStatement compileStatement(String sql) {
        return new Statement(db.compileStatement(sql));
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        return db.isDbLockedByCurrentThread();
    }

    @Override
    public boolean isOpen() {
        return db.isOpen();
    }

    @Override
    public void close() {
        try {
            db.close();
        } catch (java.io.IOException e) {
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public Object getRawDatabase() {
        return db;
    }

    private static final class Statement implements DatabaseStatement {
        private final SupportSQLiteStatement statement;

        Statement(SupportSQLiteStatement statement) {
            this.statement = statement;
        }

        @Override
        public void execute() {
            statement.execute();
        }

        @Override
        public long simpleQueryForLong() {
            return statement.simpleQueryForLong();
        }

        @Override
        public void bindNull(int index) {
            statement.bindNull(index);
        }

        @Override
        public long executeInsert() {
            return statement.executeInsert();
        }

        @Override
        public void bindString(int index, String value) {
            statement.bindString(index, value);
        }

        @Override
        public void bindBlob(int index, byte[] value) {
            statement.bindBlob(index, value);
        }

        @Override
        public void bindLong(int index, long value) {
            statement.bindLong(index, value);
        }

        @Override
        public void clearBindings() {
            statement.clearBindings();
        }

        @Override
        public void bindDouble(int index, double value) {
            statement.bindDouble(index, value);
        }

        @Override
        public void close() {
            try {
                statement.close();
            } catch (java.io.IOException e) {
                throw new SQLException(e.getMessage());
            }
        }

        @Override
        public Object getRawStatement() {
            return statement;
        }
    }
}
