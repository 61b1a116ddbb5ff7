/*
 * Records requests in a PendingRequestStore for later retry and removes them again by path. Each
 * public method only passes a task to the AppDatabase's execute method. Creating, logging,
 * inserting and deleting entries all happen inside that task.
 */
package app.device;

import com.misalia.relution.model.entities.common.PendingRequestEntry;

import database.AppDatabase;
import app.logging.Logger2;
import app.requests.PendingRequestStore;

/**
 * Helper object to enqueue request for later retry.
 */
public class PendingRequestQueue {

    private final AppDatabase taskRunner;
    private final PendingRequestStore requestStore;

    public PendingRequestQueue(AppDatabase taskRunner, PendingRequestStore requestStore) {
        this.taskRunner = taskRunner;
        this.requestStore = requestStore;
    }

    private void storeRequest(String path, int retries, long delay) {
        PendingRequestEntry pendingEntry = requestStore.createEntry(path, retries, delay);
        Logger2.info("Add pending request %s", pendingEntry);
        requestStore.insert(pendingEntry);
    }

    private void deleteRequest(String path) {
        requestStore.delete(path);
    }

    public void enqueue(String path) {
        // No retries, and Long.MIN_VALUE as the delay, which is passed unchanged to createEntry.
        enqueueWithDelay(path, 0, Long.MIN_VALUE);
    }

    public void enqueueWithRetries(String path, int retries) {
        enqueueWithDelay(path, retries, Long.MIN_VALUE);
    }

    /**
     * The entry is created inside the task, so it is built when the task runs and not when this
     * method is called.
     */
    public void enqueueWithDelay(String path, int retries, long delay) {
        this.taskRunner.execute(() -> {
            storeRequest(path, retries, delay);
        });
    }

    public void removeRequest(String path) {
        this.taskRunner.execute(() -> {
            deleteRequest(path);
        });
    }
}
