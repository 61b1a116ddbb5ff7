package app.mdm;

import app.action.ActionTaskQueue;

/**
 * Creates a queue that runs actions under a key, at most size of them at once.
 */
public interface ActionQueue {
    ActionTaskQueue create(String key, int size, ActionTaskQueue.ActionTaskQueueListener listener);
}
