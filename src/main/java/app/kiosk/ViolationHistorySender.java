/*
 * Uploads stored violation-history entries as a blocking background task. When offline it enqueues
 * a fixed key in the pending queue and returns skipped. Otherwise it takes a batch from the
 * history store, sends it with Volley, and waits on a latch until the response or error callback
 * releases it. Success deletes the sent batch. A non-retryable error passes the batch to update
 * with 0 and schedules another run four hours later.
 */
package app.kiosk;

import android.util.Log;

import app.device.DeviceManager;
import app.device.NetworkStatus;
import app.device.PendingRequestQueue;
import app.logging.Logger2;
import app.module.RequestFactory;
import app.request.RelutionRequest;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.mdm.ViolationHistory;
import com.misalia.relution.net.responses.ViolationHistoryResponse;
import com.misalia.relution.services.Scheduler;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ViolationHistorySender extends Task3 implements RelutionRequest.ResponseListener<ViolationHistoryResponse> {

    private final CountDownLatch done;
    private final RequestQueue requestQueue;
    private final DeviceManager retryChecker;
    private final PendingRequestQueue taskStatus;
    private final ViolationHistory violationHistory;
    private final NetworkStatus connectivity;
    private final RequestFactory api;
    private Throwable error;
    /**
     * The batch from the current run; both callbacks act on exactly these entries.
     */
    private Collection sentItems;

    public ViolationHistorySender(RequestQueue requestQueue, DeviceManager retryChecker, PendingRequestQueue taskStatus, ViolationHistory violationHistory, Callback callback, NetworkStatus connectivity, RequestFactory api) {
        super(callback);

        this.done = new CountDownLatch(1);
        this.requestQueue = requestQueue;
        this.retryChecker = retryChecker;
        this.taskStatus = taskStatus;
        this.violationHistory = violationHistory;
        this.connectivity = connectivity;
        this.api = api;
    }

    @Override
    protected DownloadError execute() throws InterruptedException {

        log(Log.DEBUG, "Sending violation history to server…");

        if (!connectivity.isNetworkConnected()) {
            Logger2.info("Device is offline, cannot send violation history.");
            // The same key is removed from the pending queue once a request is actually built and
            // queued below.
            taskStatus.enqueue("VIOLATION_HISTORY_SENDER");
            return DownloadError.skipped();
        }

        // getAndUpdate(0, 1) supplies the batch, and a non-retryable error later passes these same
        // items to update with 0.
        sentItems = violationHistory.getAndUpdate(0, 1);
        RelutionRequest request = api.sendComplianceHistories((List) sentItems, this);
        taskStatus.removeRequest("VIOLATION_HISTORY_SENDER");
        requestQueue.add(request);

        // No timeout is set: the task waits until one of the callbacks counts down.
        done.await();
        // error stays null only after success. Any error, retryable or not, fails the task.
        if (error != null) {
            return DownloadError.failure(error);
        }
        return DownloadError.completed();

    }

    public void handleResponse(ViolationHistoryResponse response) {
        try {
            log(Log.DEBUG, "Successfully sent violation history to server");
            // countDown sits in finally, so execute is released even if delete throws.
            violationHistory.delete(sentItems);
        } finally {
            done.countDown();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.error = error;
        try {

            // When shouldRetry is true, the batch is not written back and no retry is scheduled.
            // The error is still recorded and the latch still released by the finally block.
            if (retryChecker.shouldRetry(error)) {
                return;
            }

            log(Log.WARN, "Failed to send violation history to server, will retry in fours hours");
            violationHistory.update(sentItems, 0);
            Scheduler.scheduleViolationHistoryRetry(4L, TimeUnit.HOURS, true);

        } finally {
            done.countDown();
        }
    }

    @Override
    public void onResponse(ViolationHistoryResponse response) {
        handleResponse(response);
    }
}
