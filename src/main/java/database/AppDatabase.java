package database;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's SQLite database as its users see it: its transactions and the executor for its
 * queries. Each DAO works on {@code getOpenHelper().getWritableDatabase()} and creates its own
 * tables when it is made.
 */
public class AppDatabase {

    /** The schema version of the database file. */
    private static final int VERSION = 34;

    private final SupportSQLiteOpenHelper openHelper;
    private final Executor queryExecutor = Executors.newSingleThreadExecutor();

    public AppDatabase(SupportSQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    /** Opens the database file of this name. */
    public static AppDatabase open(Context context, String name) {
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(VERSION) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return new AppDatabase(new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback).build()));
    }

    public int getVersion() {
        return openHelper.getWritableDatabase().getVersion();
    }

    public SupportSQLiteOpenHelper getOpenHelper() {
        return openHelper;
    }

    public void runInTransaction(Runnable body) {
        runInTransaction(() -> {
            body.run();
            return null;
        });
    }

    public <V> V runInTransaction(Callable<V> body) {
        SupportSQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            V result = body.call();
            db.setTransactionSuccessful();
            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    /** Runs the task on the database's query executor. */
    public void execute(Runnable task) {
        queryExecutor.execute(task);
    }

    /** The database screens colour the status bar. */
    public boolean useStatusBarColor() {
        return true;
    }
}
