package com.misalia.threading;

/**
 * Runs runnables in the background in the order they are queued; a tag lets a caller cancel
 * what it queued.
 */
public interface TaskQueue {
    void enqueue(Runnable task);

    void enqueue(Runnable task, Object tag);

    void cancel(Object tag);
}
