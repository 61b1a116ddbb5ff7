package com.misalia.threading;

import android.os.Handler;
import android.os.Looper;

import app.logging.Logger2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A unit of background work. {@link #run()} calls {@link #execute()}, hands its result to the
 * callback on the main thread (success or failure) and then tells the observers, such as the
 * queue that runs it, that it has completed.
 */
public abstract class Task implements Runnable {

    public interface Callback<R> {
        void onSuccess(Task task, R result);

        void onFailure(Task task, DownloadError error);
    }

    public interface TaskObserver {
        void onCompleted(Task task);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<TaskObserver> observers = new CopyOnWriteArrayList<>();
    private final Callback callback;

    protected Task() {
        this(null);
    }

    protected Task(Callback callback) {
        this.callback = callback;
    }

    public void addObserver(TaskObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(TaskObserver observer) {
        observers.remove(observer);
    }

    /** The work; the result goes to the callback. */
    protected DownloadError execute() throws Exception {
        return DownloadError.none();
    }

    @Override
    public void run() {
        DownloadError result;
        try {
            result = execute();
        } catch (Exception e) {
            log(android.util.Log.WARN, "%s failed: %s", this, e);
            result = DownloadError.failure(e);
        }
        final DownloadError outcome = result == null ? DownloadError.none() : result;
        MAIN.post(() -> deliver(outcome));
        onCompleted();
    }

    /** Hands the result to the callback; runs on the main thread. */
    @SuppressWarnings("unchecked")
    protected void deliver(DownloadError result) {
        if (callback == null) {
            return;
        }
        if (result.isSuccess()) {
            callback.onSuccess(this, result.getPayload());
        } else {
            callback.onFailure(this, result);
        }
    }

    /** Tells the observers that this task has ended. */
    protected void onCompleted() {
        for (TaskObserver observer : observers) {
            observer.onCompleted(this);
        }
    }

    protected void log(int priority, String format, Object... args) {
        Logger2.log(priority, getClass().getSimpleName() + ": " + format, args);
    }
}
