/*
 * Runs submitted tasks one at a time, in submission order, on a backing executor. Each task is
 * wrapped in a SerialTask that starts the next queued task when it finishes, even if it throws.
 * The lock guards both the queue and the active slot, which execute and the finishing task both
 * update.
 */
package app.work.runner;

import app.work.executor.QueuedExecutor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements QueuedExecutor {
    final Object lock;
    private final Executor executor;
    private final ArrayDeque<Runnable> tasks;

    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
        this.tasks = new ArrayDeque<>();
        this.lock = new Object();
    }

    /**
     * Must be called while holding lock. When the queue is empty, active becomes null, so the next
     * execute call starts its task at once.
     */
    void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            executor.execute(active);
        }
    }

    @Override
    public void execute(Runnable command) {
        // A task is handed to the backing executor only when none is active; otherwise it waits
        // for the running task's finally block.
        synchronized (lock) {
            tasks.add(new SerialTask(this, command));
            if (active == null) {
                scheduleNext();
            }
        }
    }

    /**
     * Counts only queued tasks that have not started; the running task was already removed by
     * poll.
     */
    @Override
    public boolean hasPendingTasks() {
        synchronized (lock) {
            return !tasks.isEmpty();
        }
    }

    static class SerialTask implements Runnable {
        final Runnable task;
        final SerialExecutor serial;

        SerialTask(SerialExecutor serial, Runnable task) {
            this.serial = serial;
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                synchronized (serial.lock) {
                    serial.scheduleNext();
                }
            }
        }
    }

}
