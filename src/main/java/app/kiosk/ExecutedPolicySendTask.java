/*
 * Runs as a Task3 whose execute either parks the send when offline or queues one Volley request
 * and then waits on a one-count latch until onResponse or onErrorResponse releases it. The error
 * field is the only result the callbacks hand back, and the latch's countDown and await make its
 * write visible to the read after the wait. The pending key is cleared before sending and put back
 * on failure, so it stays set only while the send is still owed.
 */
package app.kiosk;

import app.alert.ExecutionHistory;
import app.device.NetworkStatus;
import app.device.PendingRequestQueue;
import app.logging.Logger2;
import app.module.RequestFactory;
import app.request.RelutionRequest;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.concurrent.CountDownLatch;

/**
 * Reports the executed policy versions to the server and blocks until the answer is in. Without a
 * policy the executed versions are reset. A send that fails or finds the device offline is parked
 * in the pending queue under "EXECUTED_POLICY_SENDER".
 */
public class ExecutedPolicySendTask extends Task3 implements RelutionRequest.ResponseListener {

    private final RequestQueue requestQueue;
    private final PendingRequestQueue pendingRequests;
    private final DevicePolicy policy;
    private final NetworkStatus connectivity;
    private final RequestFactory requestFactory;
    /**
     * Count 1: the first answer releases the wait, so each instance serves a single send.
     */
    private final CountDownLatch responseLatch = new CountDownLatch(1);

    /**
     * Set only by onErrorResponse; still null after the await means the server answered.
     */
    private Throwable error;

    public ExecutedPolicySendTask(RequestQueue requestQueue, PendingRequestQueue pendingRequests,
            DevicePolicy policy, Callback callback, NetworkStatus connectivity,
            RequestFactory requestFactory) {
        super(callback);
        this.requestQueue = requestQueue;
        this.pendingRequests = pendingRequests;
        this.policy = policy;
        this.connectivity = connectivity;
        this.requestFactory = requestFactory;
    }

    @Override
    protected DownloadError execute() throws InterruptedException {
        // Offline ends the task as cancelled rather than failed, with the send parked for later.
        if (!connectivity.isNetworkConnected()) {
            Logger2.info("Device is offline, cannot send executed policy.");
            pendingRequests.enqueue("EXECUTED_POLICY_SENDER");
            return DownloadError.cancelled();
        }
        // With a policy its version is sent; with none, the getExecutedPolicyVersions request goes
        // out instead. The task listens to either one.
        RelutionRequest request = policy != null
                ? requestFactory.sendExecutedPolicyVersion(policy, this)
                : requestFactory.getExecutedPolicyVersions(this);
        pendingRequests.removeRequest("EXECUTED_POLICY_SENDER");
        requestQueue.add(request);
        // Must not run on the thread that delivers the request's callbacks, or this wait never
        // ends.
        responseLatch.await();
        if (error != null) {
            pendingRequests.enqueue("EXECUTED_POLICY_SENDER");
            return DownloadError.failure(error);
        }
        // The history entry is stamped only after a successful answer.
        ExecutionHistory.recordNow("com.misalia.relution.services.History.TASK_SEND_EXECUTED_POLICY");
        return DownloadError.success(policy);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger2.warn("Failed to send executed policy: %s", error);
        this.error = error;
        responseLatch.countDown();
    }

    @Override
    public void onResponse(Object response) {
        Logger2.info("Executed policy %s sent", policy);
        responseLatch.countDown();
    }
}
