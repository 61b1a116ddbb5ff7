/*
 * Runs device enrollment as a blocking background task that turns asynchronous Volley callbacks
 * into a sequential flow. execute refuses an already enrolled session, then clears the session,
 * the compliance state and the local tables. Next it sends an authorization check and waits on one
 * latch, gets the device model on the main thread, and calls the subclass's enrollDevice before
 * waiting on a second latch. The two listener classes share the error and deviceResponse fields
 * with execute and release the latches. Only an EnrollmentListener counts down the second latch,
 * so a subclass request that reports elsewhere makes execute time out after a minute.
 */
package app.kiosk;

import database.AppDatabase;
import app.device.DeviceComplianceService;
import app.logging.Logger2;
import app.mdm.Callbacks;
import app.module.RequestFactory;
import app.notification.NotificationIds;
import app.request.RelutionRequest;
import app.session.SessionHolder;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.DeviceModel;
import com.misalia.relution.net.responses.AuthorizationResponse;
import com.misalia.relution.net.responses.DeviceResponse;
import com.misalia.relution.util.Notifications;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class DeviceEnrollTask extends Task3 {

    /**
     * Each latch has a count of one and is released by its listener on both success and error, so
     * a single callback ends each wait.
     */
    private final CountDownLatch authLatch;
    private final CountDownLatch enrollLatch;
    private final SessionHolder enrollmentService;
    protected final RequestQueue requestQueue;
    private final DeviceComplianceService stateStore;
    private final Callbacks deviceModelProvider;
    private final String enrollmentToken;
    protected final RequestFactory api;
    private final AppDatabase database;
    /**
     * Written on the callback thread and read after await. The countDown/await pair makes the
     * write visible to execute.
     */
    private Throwable error;
    private DeviceResponse deviceResponse;


    public DeviceEnrollTask(SessionHolder protectedStore, RequestQueue requestQueue,
                            DeviceComplianceService stateStore, Callbacks deviceModelProvider,
                            RequestFactory api, AppDatabase database, String enrollmentToken,
                            Object ignored, Callback callback) {
        super(callback);
        this.authLatch = new CountDownLatch(1);
        this.enrollLatch = new CountDownLatch(1);
        this.enrollmentService = protectedStore;
        this.requestQueue = requestQueue;
        this.stateStore = stateStore;
        this.deviceModelProvider = deviceModelProvider;
        this.enrollmentToken = enrollmentToken;
        this.api = api;
        this.database = database;
    }

    private void checkAuthorization() {
        RelutionRequest request = api.currentAuthorizationRequest(new AuthorizationListener());

        Logger2.debug("Check current authorization");
        requestQueue.add(request);
    }

    /**
     * Deletes all rows from seven tables. It is run only through runInTransaction, so the deletes
     * commit or fail together.
     */
    private void clearLocalData() {
        database.appDao().deleteAll();
        database.deviceDao().clear();
        database.policyDao().deleteAll();
        database.restrictionDao().deleteAll();
        database.certificateDao().deleteAll();
        database.statusDao().deleteAll();
        database.violationDao().deleteAll();
    }

    private void removeExpiredEnrollment() {
        Logger2.debug("Remove expired enrollment information");
        // Failures are logged and swallowed, so enrollment continues even if old local data could
        // not be removed.
        try {
            database.runInTransaction(this::clearLocalData);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    protected abstract void enrollDevice(DeviceModel deviceModel, String enrollmentToken);

    @Override
    protected DownloadError execute() throws InterruptedException {

        SessionHolder sessionHolder = enrollmentService;
        // An enrolled session returns skipped before anything is cleared, so the reset steps below
        // never run for it.
        if (sessionHolder.session().isEnrolled()) {
            Logger2.warn("Attempting to enroll already enrolled device with enrollment token");
            return DownloadError.skipped();
        }

        // Session and compliance state are reset before the tables are cleared and before any
        // request is sent.
        sessionHolder.clear();
        stateStore.reset();

        removeExpiredEnrollment();
        Notifications.cancel(Relution.getInstance().getPackageName(), NotificationIds.DEVICE_ENROLLMENT);

        Relution.getInstance().refresh();
        checkAuthorization();

        // await returns false if no callback arrives within one minute. That case becomes a
        // TimeoutException failure instead of blocking the worker indefinitely.
        if (!authLatch.await(1L, TimeUnit.MINUTES)) {
            Logger2.warn("Timeout while waiting for response");
            return DownloadError.failure(new TimeoutException());
        }
        // The authorization response is not used; only whether the request failed matters here.
        if (error != null) {
            return DownloadError.failure(error);
        }

        // The value returned by callOnMainThread is cast to DeviceModel and used directly, so this
        // worker continues only once the main thread has produced it.
        DeviceModel deviceModel = (DeviceModel) new MainThreadCaller().callOnMainThread(
                deviceModelProvider::getDeviceModel);

        enrollDevice(deviceModel, enrollmentToken);
        if (!enrollLatch.await(1L, TimeUnit.MINUTES)) {
            Logger2.warn("Timeout while waiting for response");
            return DownloadError.failure(new TimeoutException());
        }
        if (error != null) {
            return DownloadError.failure(error);
        }
        // deviceResponse was set in onEnrollmentReceived before the latch was released.
        return DownloadError.success(deviceResponse);

    }

    /**
     * Used only by checkAuthorization. Both callbacks count down authLatch, and only the error
     * path sets the shared error.
     */
    private class AuthorizationListener implements RelutionRequest.ResponseListener<AuthorizationResponse> {
        public void onAuthorizationReceived(AuthorizationResponse response) {
            Logger2.debug("Current authorization received");
            authLatch.countDown();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger2.debug("Current authorization request failed");
            DeviceEnrollTask.this.error = error;
            authLatch.countDown();
        }

        @Override
        public void onResponse(AuthorizationResponse response) {
            onAuthorizationReceived(response);
        }
    }

    /**
     * Package-private, so it can be created from code in this package. Both callbacks count down
     * enrollLatch, which execute waits on after enrollDevice.
     */
    class EnrollmentListener implements RelutionRequest.ResponseListener<DeviceResponse> {
        public void onEnrollmentReceived(DeviceResponse response) {
            deviceResponse = response;
            Logger2.debug("Enrollment request completed");
            enrollLatch.countDown();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            DeviceEnrollTask.this.error = error;
            Logger2.debug("Enrollment request failed");
            enrollLatch.countDown();
        }

        @Override
        public void onResponse(DeviceResponse response) {
            onEnrollmentReceived(response);
        }
    }
}
