package database;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.concurrent.Callable;

/**
 * The app's database as its users see it: its DAOs, its transactions and the executor for its
 * queries. {@code DatabaseModule.openDatabase} opens the primary database, or the emergency one
 * when the primary cannot be opened; each is an AppDatabase over the Room database it opened.
 */
public abstract class AppDatabase {

    private final RoomDatabase database;
    private final int version;

    protected AppDatabase(RoomDatabase database, int version) {
        this.database = database;
        this.version = version;
    }

    /** The Room database, for the DAO accessors. */
    protected RoomDatabase database() {
        return database;
    }

    /** The schema version read when the database was opened. */
    public int getVersion() {
        return version;
    }

    public SupportSQLiteOpenHelper getOpenHelper() {
        return database.getOpenHelper();
    }

    public void runInTransaction(Runnable body) {
        database.runInTransaction(body);
    }

    public <V> V runInTransaction(Callable<V> body) {
        return database.runInTransaction(body);
    }

    /** Runs the task on the database's query executor. */
    public void execute(Runnable task) {
        database.getQueryExecutor().execute(task);
    }

    /** Whether the database screen shows in its own status bar colour (issue 14). */
    public boolean useStatusBarColor() {
        return true;
    }
}
