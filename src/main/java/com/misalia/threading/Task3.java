package com.misalia.threading;

/**
 * A {@link Task} whose callback receives it as a Task3.
 */
public abstract class Task3<R> extends Task {

    public interface Callback<R> {
        void onSuccess(Task3 task, R result);

        void onFailure(Task3 task, DownloadError error);
    }

    public interface TaskCallback extends Callback<Object> {
    }

    private static int lastId;

    public final int id = nextId();
    private final Callback callback;

    protected Task3() {
        this(null);
    }

    protected Task3(Callback callback) {
        this.callback = callback;
    }

    private static synchronized int nextId() {
        return ++lastId;
    }

    @Override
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

    /**
     * The callback as a {@link Task.Callback}, for work that reports as a plain task, such as a
     * download: the result and the error go to the callback, the task as a Task3 when it is one.
     */
    @SuppressWarnings("unchecked")
    public static <R> Task.Callback<Object> asTaskCallback(final Callback<R> callback) {
        return new Task.Callback<Object>() {
            @Override
            public void onSuccess(Task task, Object result) {
                callback.onSuccess(task instanceof Task3 ? (Task3) task : null, (R) result);
            }

            @Override
            public void onFailure(Task task, DownloadError error) {
                callback.onFailure(task instanceof Task3 ? (Task3) task : null, error);
            }
        };
    }
}
