/*
 * Runs action executors one at a time on the serial task queue. For each queued executor it builds
 * a task from the config store's create method and logs it; when the task completes it casts it
 * back to ActionProcessor, logs it and hands the finished model to the listener before the base
 * class handles completion. Queue-empty and queue-idle events go to the listener after the base
 * class has processed them.
 */
package app.action;

import android.content.Context;

import app.alert.DatabaseHelper;
import app.mdm.ConfigStore;
import app.queue.SerialTaskQueue;

import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.threading.Task;

import java.util.concurrent.Executor;

/**
 * Task queue for actions that runs one action executor per task.
 */
public class ActionTaskQueue extends SerialTaskQueue<ActionExecutor> {

    private final ActionTaskQueueListener listener;

    private final ConfigStore processorFactory;

    public ActionTaskQueue(Context context, Executor executor, ConfigStore processorFactory, DatabaseHelper databaseHelper, String key, int size, ActionTaskQueueListener listener) {
        super(context, executor, databaseHelper, key, size);

        this.processorFactory = processorFactory;
        this.listener = listener;
    }

    private void notifyActionDone(ActionModel action) {
        listener.onActionTaskDone(this, action);
    }

    private void notifyQueueEmpty() {
        listener.onQueueEmpty(this);
    }

    private void notifyQueueIdle() {
        listener.onQueueIdle(this);
    }

    /**
     * The returned object is also cast back to ActionProcessor in onTaskCompleted, so every task
     * this queue runs must come from here.
     */
    protected ActionProcessor createTask(ActionExecutor item) {
        ActionProcessor runner = processorFactory.create(item);

        ActionModel action = item.getModel();

        ActionLogger.of(action, "Create task", action, item, runner)
                .withLevelTag(4, "Create task for %1$s with %2$s on %3$s")
                .send();

        return runner;
    }

    @Override
    protected Runnable createRunnable(ActionExecutor item) {
        return createTask(item);
    }

    @Override
    protected void onTaskCompleted(Task task) {
        ActionProcessor runner = (ActionProcessor) task;
        ActionModel action = runner.getModel();

        ActionLogger.of(action, "Task completed", action, runner)
                .withLevelTag(4, "Task for %1$s on %2$s completed")
                .send();

        // The listener sees the finished model before the base class's own completion handling
        // runs.
        notifyActionDone(action);

        super.onTaskCompleted(task);
    }

    @Override
    protected void onTaskQueueEmpty() {
        // Base handling runs first, then the listener is told.
        super.onTaskQueueEmpty();

        notifyQueueEmpty();
    }

    @Override
    protected void onTaskQueueIdle() {
        super.onTaskQueueIdle();

        notifyQueueIdle();
    }

    @Override
    public void executeNextTaskIfIdle() {
        super.executeNextTaskIfIdle();
    }

    public interface ActionTaskQueueListener {

        void onActionTaskDone(ActionTaskQueue queue, ActionModel action);

        void onQueueEmpty(ActionTaskQueue queue);

        void onQueueIdle(ActionTaskQueue queue);
    }
}
