/*
 * Sends a given list of violations as a blocking background task and copies the UUIDs from the
 * server's response onto the locally stored violations. execute handles the offline case by
 * enqueuing a fixed key and returning skipped; otherwise it waits on a latch for the Volley
 * callback. On success it records the run time, then in one database transaction matches each
 * stored violation to the response map by payload key and saves the matched UUID. A non-retryable
 * error schedules another attempt four hours later.
 */
package app.kiosk;

import android.util.Log;

import app.alert.ExecutionHistory;
import dao.ZoneDao;
import database.AppDatabase;
import app.device.DeviceManager;
import app.device.NetworkStatus;
import app.device.PendingRequestQueue;
import app.logging.Logger2;
import app.module.RequestFactory;
import app.request.RelutionRequest;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.common.Entity;
import com.misalia.relution.model.entities.mdm.Violation;
import com.misalia.relution.net.responses.ViolationResponse;
import com.misalia.relution.services.Scheduler;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.Objects;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ViolationListSender extends Task3 implements RelutionRequest.ResponseListener<ViolationResponse> {

    private final CountDownLatch done;
    private final RequestQueue requestQueue;
    private final DeviceManager retryChecker;
    private final PendingRequestQueue taskStatus;
    /**
     * Sent exactly as passed in; this class neither changes nor reloads it.
     */
    private final List violations;
    /**
     * Fetched from the database once in the constructor and used later inside the transaction.
     */
    private final ZoneDao violationDao;
    private final AppDatabase database;
    private final NetworkStatus connectivity;
    private final RequestFactory api;
    private Throwable error;

    public ViolationListSender(RequestQueue requestQueue, DeviceManager retryChecker, PendingRequestQueue taskStatus,
                               AppDatabase database, NetworkStatus connectivity, RequestFactory api,
                               List violations, Callback callback) {
        super(callback);

        this.done = new CountDownLatch(1);
        this.requestQueue = requestQueue;
        this.retryChecker = retryChecker;
        this.taskStatus = taskStatus;
        this.database = database;
        this.violationDao = database.violationDao();
        this.connectivity = connectivity;
        this.api = api;
        this.violations = violations;
    }

    /**
     * A null map yields no match, so no stored violation is updated. Otherwise the lookup uses
     * payloadKey.
     */
    private Violation findMatch(Map violations, Violation violation) {
        if (violations == null) {
            return null;
        }
        return (Violation) violations.get(payloadKey(violation));
    }

    private String payloadKey(Violation violation) {
        String payloadUuid = violation.getPayloadUuid();
        // violations with these fixed payload UUIDs are keyed by their type
        if (Objects.equals(payloadUuid, "00000000-0000-0000-0000-000000000000")) {
            return violation.getViolationType();
        }
        if (Objects.equals(payloadUuid, "00000000-0000-0000-0000-000000000001")) {
            return violation.getViolationType();
        }
        // Every other violation is keyed by its own payload UUID.
        return payloadUuid;
    }

    private void applyUuids(ViolationResponse response) {
        Map violations = response.getMap();
        // Every stored violation is checked, not only those in the sent list; finding a match
        // decides which ones get a new UUID.
        List<Violation> existingViolations = violationDao.getAll();

        for (Violation violation : existingViolations) {
            Violation match = findMatch(violations, violation);
            if (match != null) {
                violation.setUuid(match.getUuid());
                // Each match is saved on its own, inside the surrounding transaction.
                Entity.save(violationDao, violation);
            }
        }
    }

    private void applyResponseAsync(ViolationResponse response) {
        // The transaction runs before handleResponse's finally block releases the latch, so
        // execute returns only after the UUIDs are saved.
        database.runInTransaction(() -> applyUuids(response));
    }

    @Override
    protected DownloadError execute() throws InterruptedException {

        log(Log.DEBUG, "Sending violation list to server…");

        if (!connectivity.isNetworkConnected()) {
            Logger2.info("Device is offline, cannot send violations.");
            taskStatus.enqueue("VIOLATION_SENDER");
            return DownloadError.skipped();
        }

        RelutionRequest request = api.sendComplianceViolations(violations, this);
        // The pending key is cleared as soon as the request is queued, whether the send later
        // succeeds or not.
        taskStatus.removeRequest("VIOLATION_SENDER");
        requestQueue.add(request);

        done.await();
        if (error != null) {
            return DownloadError.failure(error);
        }
        return DownloadError.completed();

    }

    public void handleResponse(ViolationResponse response) {
        try {
            log(Log.DEBUG, "Successfully sent violation list to server");
            // The run is recorded before the UUIDs are applied, so it stays recorded even if that
            // step throws.
            ExecutionHistory.recordNow("com.misalia.relution.services.History.TASK_SEND_VIOLATIONS");
            applyResponseAsync(response);
        } finally {
            done.countDown();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.error = error;
        try {

            // A retryable error skips the four-hour schedule but still fails the task, because
            // error is already set.
            if (retryChecker.shouldRetry(error)) {
                return;
            }

            log(Log.WARN, "Failed to send violation list to server, will retry in four hours");
            Scheduler.scheduleViolationListRetry(4L, TimeUnit.HOURS, true);

        } finally {
            done.countDown();
        }
    }

    @Override
    public void onResponse(ViolationResponse response) {
        handleResponse(response);
    }
}
