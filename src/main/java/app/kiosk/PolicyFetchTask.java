/*
 * Fetches the device policy from the server as a blocking background task. execute returns
 * cancelled when the session is not enrolled, or when the device is offline, in which case it
 * queues a pending POLICY_RETRIEVAL request. Otherwise it adds a Volley request whose listener is
 * this task and waits on a one-shot latch. onPolicyReceived or onErrorResponse records the outcome
 * in the error field and releases the latch. execute then reports a failure, or the policy
 * manager's current policy.
 */
package app.kiosk;

import app.device.DeviceComplianceService;
import app.device.NetworkStatus;
import app.device.PendingRequestQueue;
import app.module.RequestFactory;
import app.session.SessionHolder;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.net.responses.PolicyResponse;
import com.misalia.relution.services.Scheduler;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import app.request.RelutionRequest;
import app.alert.ExecutionHistory;
import app.logging.Logger2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PolicyFetchTask extends Task3 implements RelutionRequest.ResponseListener {

    private final RequestQueue requestQueue;
    private final CountDownLatch responseLatch = new CountDownLatch(1);

    private final SessionHolder session;
    private final DeviceComplianceService policyManager;
    private final PendingRequestQueue taskStatusTracker;
    private final NetworkStatus connectivity;
    private final RequestFactory policyService;

    /**
     * Set by the response callbacks before the latch is released and read by execute after await;
     * the latch makes that write visible across threads.
     */
    private Throwable error;

    public PolicyFetchTask(RequestQueue requestQueue, SessionHolder session,
            DeviceComplianceService policyManager, PendingRequestQueue taskStatusTracker,
            NetworkStatus connectivity, RequestFactory policyService, Callback callback) {
        super(callback);
        this.requestQueue = requestQueue;
        this.session = session;
        this.policyManager = policyManager;
        this.taskStatusTracker = taskStatusTracker;
        this.connectivity = connectivity;
        this.policyService = policyService;
    }

    private DevicePolicy extractPolicy(final PolicyResponse policyResponse) {
        // A response with null or empty results yields a null policy.
        if (policyResponse.getResults() == null || policyResponse.getResults().size() == 0) {
            return null;
        }
        return policyResponse.getFirstResult();
    }

    private void applyPolicy(DevicePolicy devicePolicy) {
        if (!policyManager.isPolicyActive(devicePolicy)) {
            log(5, "Already have policy \"%s\", no update required", devicePolicy);
        }
        // Clearing error here makes a successful response count as success in execute.
        this.error = null;
        this.responseLatch.countDown();
    }

    @Override
    protected DownloadError execute() throws InterruptedException {
        Logger2.info("Check for policy update.");
        if (!session.getCurrentSession().isEnrolled()) {
            Logger2.warn("Session is not enrolled, aborted.");
            return DownloadError.cancelled();
        }
        if (!connectivity.isNetworkConnected()) {
            Logger2.info("Device is offline, cannot retrieve policy.");
            taskStatusTracker.enqueue("POLICY_RETRIEVAL");
            return DownloadError.cancelled();
        }
        RelutionRequest request = policyService.policyRequest(this);
        // Clears any pending retrieval queued by an earlier offline run before the request is
        // sent.
        taskStatusTracker.removeRequest("POLICY_RETRIEVAL");
        this.requestQueue.add(request);
        this.responseLatch.await();
        if (error != null) {
            return DownloadError.failure(error);
        }
        // Success returns the policy held by the policy manager, not the object taken from the
        // response.
        return DownloadError.success(policyManager.getDevicePolicy());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.error = error;
        try {
            Logger2.warn("Failed to retrieve policy, will retry in four hours");
            Scheduler.scheduleIn(4L, TimeUnit.HOURS);
            policyManager.onPolicyRetrievalFailed();
            policyManager.checkCompliance();
        } finally {
            this.responseLatch.countDown();
        }
    }

    @Override
    public void onResponse(Object response) {
        onPolicyReceived((PolicyResponse) response);
    }

    public void onPolicyReceived(final PolicyResponse policyResponse) {
        DevicePolicy policy = extractPolicy(policyResponse);
        ExecutionHistory
                .recordNow("com.misalia.relution.services.History.TASK_FETCH_POLICY");

        applyPolicy(policy);
    }
}
