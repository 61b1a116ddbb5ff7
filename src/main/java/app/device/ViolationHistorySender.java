package app.device;

import app.alert.ExecutionHistory;
import app.module.RequestFactory;
import app.mdm.Callbacks;

import app.session.SessionHolder;

import com.misalia.relution.model.entities.mdm.ViolationHistory;
import com.misalia.relution.services.Scheduler;
import com.misalia.threading.TaskQueue;
import com.misalia.threading.Task3;

import app.logging.Logger2;

import java.util.concurrent.TimeUnit;

/**
 * Sends the {@link ViolationHistory} to the server.
 */
public final class ViolationHistorySender {

    /** User manager. */
    private final DeviceManager user;

    /** Network queue to execute requests. */
    private final com.android.volley.RequestQueue requestQueue;

    /** Task queue to run async {@link Task3}s in background. */
    private final TaskQueue taskQueue;

    /** Pending request queue. */
    private final PendingRequestQueue sessionChecker;

    /** Violation history. */
    private final ViolationHistory violationHistory;

    /** Enrollment checker. */
    private final SessionHolder deviceSession;

    /** Network monitor. */
    private final NetworkStatus networkMonitor;

    private final RequestFactory taskRunner;

    public ViolationHistorySender(DeviceManager user,
            com.android.volley.RequestQueue requestQueue,
            TaskQueue taskQueue,
            PendingRequestQueue sessionChecker,
            ViolationHistory violationHistory,
            SessionHolder deviceSession,
            NetworkStatus networkMonitor,
            RequestFactory taskRunner
    ) {
        this.user = user;
        this.requestQueue = requestQueue;
        this.taskQueue = taskQueue;
        this.sessionChecker = sessionChecker;
        this.violationHistory = violationHistory;
        this.deviceSession = deviceSession;
        this.networkMonitor = networkMonitor;
        this.taskRunner = taskRunner;
    }

    /**
     * Send {@link ViolationHistory} to the server, does nothing if the
     * {@link ViolationHistory} cannot be sent to the server.
     * @param force if true, send the violations even if this was done less than 4 hours ago
     */
    public void sendViolationHistory(boolean force) {
        // Passes no callback, so nothing is told when the task finishes.
        sendViolationHistoryAsync(force, null);
    }

    /**
     * Send {@link ViolationHistory} to the server, does nothing if the
     * {@link ViolationHistory} cannot be sent to the server.
     * @param force if true, send the violations even if this was done less than 4 hours ago
     * @param callback Callback being called when the task is done.
     */
    public synchronized void sendViolationHistoryAsync(boolean force, final Task3.Callback callback) {
        // Checks run in a fixed order: enrollment, then the 4-hour window, then connectivity.
        // force skips only the window check; an unenrolled or offline device never sends, even
        // when forced.
        if (!deviceSession.getCurrentSession().isEnrolled()) {
            Logger2.debug("Not sending violation history, device not enrolled");
            Callbacks.notifyDone(callback);
            return;
        }
        if (ExecutionHistory.wasWithin("com.misalia.relution.services.History.TASK_SEND_VIOLATION_HISTORY", 4L, TimeUnit.HOURS) && !force) {
            Logger2.info("Violation history sent less than 4 hours ago, no need to send.");
            Callbacks.notifyDone(callback);
            return;
        }

        // Check if the device is offline
        if (!networkMonitor.isNetworkConnected()) {
            Logger2.info("Device is offline, cannot send violation history.");
            // When offline, the send is recorded in the pending queue under this key instead of
            // being made. The callback is still notified, so the caller is not left waiting.
            sessionChecker.enqueue("VIOLATION_HISTORY_SENDER");
            Callbacks.notifyDone(callback);
            return;
        }

        // Reached only when every check has passed, so skipped calls never mark a start.
        Scheduler.markHistoryStarted();
        // Execute request to send violation history to the server
        app.kiosk.ViolationHistorySender sender = new app.kiosk.ViolationHistorySender(requestQueue, user, sessionChecker, violationHistory, callback, networkMonitor, taskRunner);
        // The task receives the callback, so on this path completion is reported by the task and
        // not by this method.
        taskQueue.enqueue(sender);
    }

}
