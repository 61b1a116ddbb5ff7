package app.queue;

import android.content.Context;

import app.action.TimingStats;
import app.alert.DatabaseHelper;

import com.misalia.threading.Task;
import com.misalia.threading.ThrottledTaskExecutor;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Runs the tasks made from its items, one at a time unless a size is given, and records how long
 * each one took under the queue's key.
 */
public class SerialTaskQueue<T> extends ThrottledTaskExecutor {

    protected final Context context;

    private final DatabaseHelper databaseHelper;

    private final String key;

    private final Map<Task, TimingStats> timings = Collections.synchronizedMap(new IdentityHashMap<Task, TimingStats>());

    public SerialTaskQueue(Context context, Executor executor, DatabaseHelper databaseHelper, String key) {
        this(context, executor, databaseHelper, key, 1);
    }

    public SerialTaskQueue(Context context, Executor executor, DatabaseHelper databaseHelper, String key, int size) {
        super(executor, key, size);
        this.context = context;
        this.databaseHelper = databaseHelper;
        this.key = key;
    }

    /** Makes the task that runs the item; an item that is a runnable runs itself. */
    protected Runnable createRunnable(T item) {
        return (Runnable) item;
    }

    /** Queues the task for the item; the item is also its tag. */
    public void enqueue(T item) {
        enqueue(createRunnable(item), item);
    }

    @Override
    protected void executeTask(Task task) {
        timings.put(task, TimingStats.start(key));
        super.executeTask(task);
    }

    @Override
    protected void onTaskCompleted(Task task) {
        TimingStats started = timings.remove(task);
        if (started != null && databaseHelper != null) {
            databaseHelper.add(started.snapshot());
        }
        super.onTaskCompleted(task);
    }
}
