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

    /** True on the emergency database (see {@link #open}). */
    private boolean safeMode;

    /**
     * Opens the database file of this name. When it cannot be opened, the app goes on with the
     * emergency database "Emergency.db" and runs in safe mode (as app.di.DatabaseModule does).
     */
    public static AppDatabase open(Context context, String name) {
        AppDatabase database = create(context, name);
        try {
            database.getVersion();
        } catch (RuntimeException primaryOpeningException) {
            android.util.Log.wtf("database.AppDatabase", "EMERGENCY - Database is in an unusable state", primaryOpeningException);
            database = create(context, "Emergency.db");
            database.safeMode = true;
        }
        return database;
    }

    private static AppDatabase create(Context context, String name) {
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(VERSION) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback).build());
        // Write-ahead logging, as Room sets it: a read on another thread need not wait for a transaction.
        helper.setWriteAheadLoggingEnabled(true);
        return new AppDatabase(helper);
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

    /** The stored violations (ViolationListSender); the same DAO as zoneDao(). */
    public dao.ZoneDao violationDao() {
        return zoneDao();
    }

    // what an enrollment clears (DeviceEnrollTask); tables this build does not store hold nothing
    public TableDao appDao() {
        return new TableDao(this, "ManagedApp");
    }

    public TableDao deviceDao() {
        return new TableDao(this);
    }

    public TableDao policyDao() {
        return new TableDao(this, "PolicyState");
    }

    public TableDao restrictionDao() {
        return new TableDao(this);
    }

    public TableDao certificateDao() {
        return new TableDao(this);
    }

    public TableDao statusDao() {
        return new TableDao(this);
    }

    // the tables of the actions (greenDAO, in the same database)
    private com.misalia.relution.model.entities.dao.DaoSession daoSession;
    private dao.ActionDao actionDao;
    private app.store.ActionStore actionStore;
    private app.dao.EnrollmentHistoryDao enrollmentHistoryDao;

    public synchronized com.misalia.relution.model.entities.dao.DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = new com.misalia.relution.model.entities.dao.DaoSession(
                    new com.misalia.relution.model.entities.dao.SupportDatabase(getOpenHelper().getWritableDatabase()));
        }
        return daoSession;
    }

    /** The log lines of the actions. */
    public com.misalia.relution.model.entities.dao.ActionLogDao getActionLogDao() {
        return getDaoSession().getActionLogDao();
    }

    /** The actions the device has received. */
    public synchronized dao.ActionDao actionDao() {
        if (actionDao == null) {
            actionDao = new dao.ActionDao(getDaoSession().getActionModelDao());
        }
        return actionDao;
    }

    /** The actions and the states that are to be sent to the server for them. */
    public synchronized app.store.ActionStore actionStore() {
        if (actionStore == null) {
            actionStore = new app.store.ActionStore(actionDao(), getDaoSession().getActionStateDao());
        }
        return actionStore;
    }

    /** The enrolments of this device and how they were withdrawn. */
    public synchronized app.dao.EnrollmentHistoryDao enrollmentHistoryDao() {
        if (enrollmentHistoryDao == null) {
            enrollmentHistoryDao = new app.dao.EnrollmentHistoryDao(getDaoSession().getDatabase());
        }
        return enrollmentHistoryDao;
    }

    // the tables of the policies
    private dao.TaskDao taskDao;
    private dao.ZoneDao zoneDao;

    /** The states of the policy services. */
    public synchronized dao.TaskDao taskDao() {
        if (taskDao == null) {
            taskDao = new dao.TaskDao(getOpenHelper().getWritableDatabase());
        }
        return taskDao;
    }

    /** The violations of the policies. */
    public synchronized dao.ZoneDao zoneDao() {
        if (zoneDao == null) {
            zoneDao = new dao.ZoneDao(getOpenHelper().getWritableDatabase());
        }
        return zoneDao;
    }

    public dao.ZoneDao getZoneDao() {
        return zoneDao();
    }

    /** True for the emergency database, which the app runs on in safe mode. */
    public boolean isSafeModeEnabled() {
        return safeMode;
    }
}
