package app.device;

import app.kiosk.PasscodeEnrollTask;
import app.kiosk.SerialEnrollTask;
import app.logging.Logger2;
import app.mdm.Callbacks;
import app.module.RequestFactory;
import app.entities.ActionEntityService;
import app.session.SessionHolder;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.model.actions.Action;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.model.entities.mdm.DeviceModel;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.net.responses.DeviceResponse;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.misalia.threading.TaskQueue;

import database.AppDatabase;
import events.StatusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs the device's exchanges with the server: enrolling it (by enrollment code or serial
 * number). An enrollment keeps the identity the server gives the device in the session, which is
 * live from then on, and posts a StatusEvent: 0 once enrolled, -1 with the error when it failed.
 */
public class DeviceManager {
    private final SessionHolder sessionHolder;
    private final RequestQueue requestQueue;
    private final dagger.Lazy<DeviceComplianceService> complianceService;
    private final Callbacks deviceDataSource;
    private final RequestFactory requestFactory;
    private final AppDatabase database;
    private final TaskQueue taskQueue;
    private final EventBus eventBus;
    private final javax.inject.Provider<ActionService> actionService;
    private final ActionEntityService actionEntityService;

    public DeviceManager(SessionHolder sessionHolder, RequestQueue requestQueue, dagger.Lazy<DeviceComplianceService> complianceService,
                         Callbacks deviceDataSource, RequestFactory requestFactory, AppDatabase database, TaskQueue taskQueue,
                         EventBus eventBus, javax.inject.Provider<ActionService> actionService,
                         ActionEntityService actionEntityService) {
        this.sessionHolder = sessionHolder;
        this.requestQueue = requestQueue;
        this.complianceService = complianceService;
        this.deviceDataSource = deviceDataSource;
        this.requestFactory = requestFactory;
        this.database = database;
        this.taskQueue = taskQueue;
        this.eventBus = eventBus;
        this.actionService = actionService;
        this.actionEntityService = actionEntityService;
    }

    /**
     * Withdraws the device by a local WITHDRAW action, which runs with the server's actions
     * (MdmDeviceAdminReceiver: the user disabled the device administrator).
     */
    public void withdrawDevice(boolean keepApp, boolean sendWithdrawRequest, String reason) {
        Action.ActionMap arguments = new Action.ActionMap();
        arguments.put("keepApp", keepApp);
        arguments.put("sendWithdrawRequest", sendWithdrawRequest);
        arguments.put("reason", reason);
        actionEntityService.save(new ActionModel("WITHDRAW", arguments));
        actionService.get().processActions();
    }

    /** Enrolls the device with the enrollment code; the callback (may be null) hears the outcome too. */
    public void enrollByPasscode(String passcode, Task3.Callback callback) {
        taskQueue.enqueue(new PasscodeEnrollTask(sessionHolder, requestQueue, complianceService.get(), deviceDataSource,
                requestFactory, database, passcode, new EnrollmentCallback(callback)));
    }

    /** Enrolls the device by its serial number; the callback (may be null) hears the outcome too. */
    public void enrollBySerial(String serialNumber, Task3.Callback callback) {
        taskQueue.enqueue(new SerialEnrollTask(sessionHolder, requestQueue, complianceService.get(), deviceDataSource,
                requestFactory, database, serialNumber, new EnrollmentCallback(callback)));
    }

    private class EnrollmentCallback implements Task3.Callback<Object> {
        private final Task3.Callback callback;

        EnrollmentCallback(Task3.Callback callback) {
            this.callback = callback;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Task3 task, Object result) {
            DeviceResponse response = (DeviceResponse) result;
            DeviceModel device = response.getFirstOrDefaultResult();
            DeviceCredentials credentials = sessionHolder.getCredentials();
            credentials.setServerUrl(requestFactory.getBaseUrl());
            credentials.setEnrolledDevice(device.getDeviceUuid(), device.getEnrollmentUuid(), null, device.getDeviceName());
            credentials.setDeviceKey(response.getHeader("Relution-Device-Key"), response.getHeader("Relution-Device-Key-Identifier"));
            credentials.release();
            sessionHolder.store(credentials);
            Logger2.info("Device enrolled as %s", device.getDeviceUuid());
            eventBus.post(new StatusEvent(0));
            if (callback != null) {
                callback.onSuccess(task, response);
            }
        }

        @Override
        public void onFailure(Task3 task, DownloadError error) {
            Logger2.warn("Enrollment failed: %s", error);
            eventBus.post(new StatusEvent(StatusEvent.FAILED, error.getError()));
            if (callback != null) {
                callback.onFailure(task, error);
            }
        }
    }

    // ---- the device record

    /**
     * Sends the device record to the server: the device with its details and installed apps;
     * flag {@link DeviceUpdateTask#FLAG_LOCATION} adds its location. The callback (may be null)
     * hears the outcome.
     */
    public void updateDevice(int flags, Task3.Callback callback) {
        taskQueue.enqueue(new DeviceUpdateTask(sessionHolder, deviceDataSource, requestFactory, requestQueue, flags, callback));
    }

    public void sendDevice(int flags, Task3.Callback callback) {
        updateDevice(flags, callback);
    }

    public void sendDeviceInfo(int flags, Task3.Callback callback) {
        updateDevice(flags, callback);
    }

    public void runTask(int flags, Task3.Callback callback) {
        updateDevice(flags, callback);
    }

    public void scheduleUpdate(int flags, Task3.Callback callback) {
        updateDevice(flags, callback);
    }

    /** Sends the device record; the callback (AuthFlowActivity: the policy check-in) runs when it is done. */
    public void schedule(int flags, Task3.Callback callback) {
        updateDevice(flags, callback);
    }

    /**
     * True for an error of a missing connection: the senders run again when the connection
     * returns (DataStateReceiver), so they schedule no timed retry.
     */
    public boolean shouldRetry(VolleyError error) {
        return error instanceof NoConnectionError;
    }

    /** Sends the device record after the delay. */
    public void scheduleTask(int flags, long delay, java.util.concurrent.TimeUnit unit, Task3.Callback callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> updateDevice(flags, callback), unit.toMillis(delay));
    }
}
