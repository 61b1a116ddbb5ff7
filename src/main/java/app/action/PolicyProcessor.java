/*
 * Serializes policy work on the task queue it extends. Apply, disable and device-state changes
 * each wrap the given configuration executors and listener in a PolicyQueueRunner built from the
 * matching PolicyRunnerFactory variant and enqueue it, so runs never overlap. Queued tasks run
 * synchronously inside executeTask. When the queue drains, collected violations are sent before
 * the base class handles the empty event.
 */
package app.action;

import app.device.ViolationSender;

import android.content.Context;

import app.alert.DatabaseHelper;
import app.logging.Logger2;
import app.queue.SerialTaskQueue;
import app.util.Stopwatch;

import com.misalia.relution.model.policies.processors.PolicyQueueRunner;
import com.misalia.relution.model.policies.processors.PolicyRunnerFactory;
import com.misalia.threading.Task;

import java.util.List;
import java.util.concurrent.Executor;

public class PolicyProcessor extends SerialTaskQueue {

    private final ViolationSender violationReporter;

    PolicyProcessor(Context context, Executor executor, ViolationSender violationReporter, DatabaseHelper databaseHelper) {
        // The fixed key "PolicyProcessor" is passed to the base queue, and no size argument is
        // given, unlike ActionTaskQueue.
        super(context, executor, databaseHelper, "PolicyProcessor");

        this.violationReporter = violationReporter;
    }

    @Override
    protected void executeTask(Task task) {
        Logger2.debug("Policy processor runs %s", task);

        // Runs synchronously within executeTask, so the next task starts only after this run
        // returns.
        task.run();
    }

    public void applyConfigurations(List executors, PolicyRunListener listener, boolean transaction) {
        Logger2.debug("Create policy queue runner to apply %d configurations", executors.size());

        // The transaction flag only selects the factory variant; the list and listener go to the
        // runner unchanged.
        PolicyRunnerFactory factory = PolicyRunnerFactory.forApply(transaction);
        PolicyQueueRunner runner = new PolicyQueueRunner(factory, executors, listener);

        Logger2.debug("Enqueue apply-runner for %d configurations", runner.size());

        enqueue(runner);
    }

    public void disableConfigurations(List executors, PolicyRunListener listener, boolean transaction) {
        Logger2.debug("Create policy queue runner to disable %d configurations", executors.size());

        PolicyRunnerFactory factory = PolicyRunnerFactory.forDisable(transaction);
        PolicyQueueRunner runner = new PolicyQueueRunner(factory, executors, listener);

        Logger2.debug("Enqueue disable-runner for %d configurations", runner.size());

        enqueue(runner);
    }

    public void changeDeviceState(List executors, PolicyRunListener listener, int state) {
        Logger2.debug("Create policy queue runner to change %d configurations", executors.size());

        PolicyRunnerFactory factory = PolicyRunnerFactory.forChangeDeviceState(state);
        PolicyQueueRunner runner = new PolicyQueueRunner(factory, executors, listener);

        Logger2.debug("Enqueue change-runner for %d configurations", runner.size());

        enqueue(runner);
    }

    @Override
    protected void onTaskQueueIdle() {
        Logger2.debug("onTaskQueueIdle()");

        super.onTaskQueueIdle();
    }

    @Override
    protected void onTaskQueueEmpty() {
        Logger2.debug("onTaskQueueEmpty() -> send violations");

        // Violations are sent before the base class's empty handling, with true and a null second
        // argument.
        violationReporter.sendViolations(true, null);

        super.onTaskQueueEmpty();
    }

    public interface PolicyRunListener {

        /**
         * Receives the stopwatch that timed the finished policy run.
         */
        void onPolicyRunFinished(Stopwatch time);
    }
}
