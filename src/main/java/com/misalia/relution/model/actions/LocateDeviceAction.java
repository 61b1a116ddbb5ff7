/*
 * Finds the device's location when the management settings allow it, through a chain of
 * asynchronous callbacks. execute asks once for fine-location permission if it is missing;
 * otherwise it fetches the device-ownership settings, which arrive in onValue. onValue requests
 * the current device record. The listener passes that record, or null on error, to resume, which
 * checks the ownership rules, the notification, provider availability and callback registration.
 * Location fixes then arrive in onLocationChanged until one is at most 1000 m inaccurate and no
 * more than 15 minutes old. onResult stops tracking and turns GPS back off once a result is no
 * longer running.
 */
package com.misalia.relution.model.actions;

import app.action.ValueCallback;
import app.action.ActionArguments;
import app.device.DeviceManager;
import app.device.LocationTracker;
import app.device.SettingsStore;
import app.logging.Logger2;
import app.module.RequestFactory;
import app.packages.PermissionRequester;
import app.request.RelutionRequest;
import app.resources.ResourceIds;
import app.resources.IdIds;
import app.session.SessionHolder;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.Settings.DeviceOwnership;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.model.entities.mdm.DeviceModel;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.net.responses.DeviceResponse;
import com.misalia.relution.ui.activities.PermissionActivity;
import com.misalia.relution.util.Notifications;
import com.samsung.android.knox.EnterpriseDeviceManager;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

public class LocateDeviceAction extends Action<LocateDeviceAction.Arguments> implements LocationTracker.LocationCallback, ValueCallback<DeviceOwnership>
{
    public static class Arguments implements ActionArguments
    {
        @SerializedName("type")
        @Expose
        private String type;

        @SerializedName("showNotification")
        @Expose
        private boolean showNotification;

        @SerializedName("notificationMessage")
        @Expose
        private String notificationMessage;

        public String getType()
        {
            return this.type;
        }
    }

    /**
     * Internal-state flags stored on the running result; a state of 0 means neither has been
     * recorded yet.
     */
    private static final int STATE_PERMISSION_REQUIRED    = 0x0001;
    private static final int STATE_LOCATION_UPDATE_STARTED  = 0x0002;
    /**
     * Maximum age of a usable fix: 15 minutes, which is 900,000 ms.
     */
    private static final long REQUIRED_MIN_CURRENCY         = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES);
    /**
     * Maximum accepted accuracy radius, in meters as reported by Location.getAccuracy.
     */
    private static final int REQUIRED_MIN_ACCURACY          = 1000;
    private final Context context;
    private final LocationTracker geoLocationManager;
    private final SessionHolder sessionHolder;
    private final RequestQueue requestQueue;
    private final DeviceManager deviceManager;
    private final RequestFactory requestFactory;
    private final SettingsStore settingsManager;

    /**
     * Allows only one permission prompt per action instance; a second run without the permission
     * fails instead of prompting again.
     */
    private boolean mHasRequestedPermission;
    /**
     * True only when this action switched GPS on, so resetGps never turns off GPS that was already
     * on.
     */
    private boolean mHasEnabledGps;
    private EnterpriseDeviceManager mEdm;

    public LocateDeviceAction(Context context, LocationTracker geoLocationManager, SessionHolder sessionHolder, RequestQueue requestQueue, DeviceManager deviceManager, SettingsStore settingsManager, RequestFactory requestFactory, ActionModel model, Arguments args, ActionCallback callback)
    {
        super(model, args, callback);
        this.context = context;
        this.geoLocationManager = geoLocationManager;
        this.sessionHolder = sessionHolder;
        this.requestQueue = requestQueue;
        this.deviceManager = deviceManager;
        this.settingsManager = settingsManager;
        this.requestFactory = requestFactory;
    }

    /**
     * Keeps the manager even when GPS is already on. Any exception is logged and swallowed, so
     * locating continues with whatever providers are enabled.
     */
    private void enabledGps(EnterpriseDeviceManager edm) {
       try {
           mEdm = edm;
            if (!edm.getLocationPolicy().isGPSOn()) {
                edm.getLocationPolicy().startGPS(true);
                mHasEnabledGps = true;
            }
        } catch (Exception ex) {
            Logger2.error(ex);
        }
    }

    /**
     * Example: a fix with 800 m accuracy taken 10 minutes ago passes, while 1200 m accuracy or an
     * age of 20 minutes fails. Math.abs also accepts timestamps up to 15 minutes ahead of the
     * clock.
     */
    private boolean isAccurateAndCurrentEnough(Location location)
    {
        long now = System.currentTimeMillis();
        long timestamp = location.getTime();
        float accuracy = location.getAccuracy();

        boolean isAccurate = (accuracy <= REQUIRED_MIN_ACCURACY);
        boolean isCurrent = (Math.abs(now - timestamp) <= REQUIRED_MIN_CURRENCY);

        return isAccurate && isCurrent;
    }

    /**
     * A null device, as passed after a failed device request, is never locatable. Ownership is
     * compared with Objects.equals, so a null or unrecognized ownership value yields false.
     * deviceOwnership itself must not be null.
     */
    private boolean isAllowedToLocate(DeviceOwnership deviceOwnership, DeviceModel currentDevice)
    {
        if(currentDevice == null) {
            return false;
        }

        String ownership = currentDevice.getOwnership();

        if(Objects.equals(ownership, "BYOD") && deviceOwnership.isByodLocatable()) {
            return true;
        } else if(Objects.equals(ownership, "COD") && deviceOwnership.isCodLocatable()) {
            return true;
        } else {
            return Objects.equals(ownership, "UNKNOWN") && deviceOwnership.isUnknownLocatable();
        }
    }

    private ActionResult requestPermission()
    {
        if(this.mHasRequestedPermission) {
            return ActionResult.failure(503, "User denied permission to locate device.");
        }

        this.mHasRequestedPermission = true;

        // Opens a separate activity for the prompt; the action keeps running for up to 30 minutes
        // while it waits for the user.
        PermissionActivity.start(this.context, Manifest.permission.ACCESS_FINE_LOCATION, ResourceIds.location_permission_title, ResourceIds.location_permission_message);

        return ActionResult.running("Waiting for user permission to locate device.")
                .setInternalState(STATE_PERMISSION_REQUIRED)
                .setTimeout(30, TimeUnit.MINUTES);
    }

    private void resetGps() {
        try {
            if(mEdm != null && mHasEnabledGps) {
                mEdm.getLocationPolicy().startGPS(false);
            }
        } catch (Exception ex) {
            Logger2.error(ex);
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        ActionResult result;

        try {
            // A fix that is not good enough keeps the action running and leaves the tracker active
            // for further updates; only an acceptable fix stops it and removes the locate
            // notification.
            if(isAccurateAndCurrentEnough(location)) {
                this.geoLocationManager.stop();
                Notifications.cancel(IdIds.locate_notification);
                result = ActionResult.success("Location fix completed with %s provider.", location.getProvider());
            } else {
                result = ActionResult.running("Location update received from %s provider", location.getProvider());
            }
        }
        catch(Exception e) {
            // An exception while checking the fix becomes a 500 failure, which also stops tracking
            // through onResult.
            result = ActionResult.failure(500, e);
        }

        onResult(result);
    }

    @Override
    public void onLocationUnavailable(String reason)
    {
        onResult(ActionResult.failure(503, String.format("Location services have been disabled by the user while locating the device (%s).", reason)));
    }

    /**
     * Each result, running or not, schedules a device update. Cleanup happens before the base
     * class receives a finished result.
     */
    @Override
    public void onResult(ActionResult result)
    {
        if(!result.isRunning()) {
            this.geoLocationManager.stop();
            resetGps();
        }

        this.deviceManager.scheduleUpdate(2, null);

        super.onResult(result);
    }

    /**
     * Entry point from DeviceModelListener once the device record request finishes, whether it
     * succeeded or failed.
     */
    void resume(DeviceOwnership deviceOwnership, DeviceModel currentDevice)
    {
        Arguments args = getArguments();
        ActionResult result = execute(args, deviceOwnership, currentDevice);
        onResult(result);
    }

    @Override
    protected ActionResult execute(Arguments args)
    {
        if(!PermissionRequester.isPermissionGranted(this.context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return requestPermission();
        }

        DeviceCredentials dc = this.sessionHolder.getCredentials();
        // The ownership settings come back in onValue, so this run reports only a running
        // placeholder result.
        this.settingsManager.fetchDeviceOwnership(dc, this);

        return ActionResult.running("Checking device ownership settings…");
    }

    @Override
    protected ActionResult executeSAFE(Arguments args) {
        enabledGps(Relution.getEnterpriseDeviceManager());
        return execute(args);
    }

    @Override
    public void onValue(DeviceOwnership ownership)
    {
        // The listener carries the ownership settings forward, because resume needs them together
        // with the device record.
        DeviceModelListener listener = new DeviceModelListener(ownership);

        RelutionRequest req = this.requestFactory.getCurrentDevice(listener);
        this.requestQueue.add(req);
    }

    /**
     * Checks run in order: the ownership policy (401), then the optional notification, then
     * location hardware (503), then enabled providers (503). The notification is posted before the
     * hardware and provider checks run.
     */
    private ActionResult execute(Arguments args, DeviceOwnership deviceOwnership, DeviceModel currentDevice)
    {
        if(!isAllowedToLocate(deviceOwnership, currentDevice)) {
            return ActionResult.failure(401, "Device location for this device is disabled in device management settings");
        }

        if(args.showNotification) {
            // An empty or missing custom message falls back to the default notification text.
            String text = TextUtils.isEmpty(args.notificationMessage) ? Relution.getContext().getString(ResourceIds.locate_notification_message) : args.notificationMessage;
            Notifications n = Notifications.create(ResourceIds.locate_notification_title, text)
                    .setTicker(ResourceIds.locate_notification_message)
                    .setChannelId("Relution-notification-channel-mdm-low")
                    .setOngoing(true);
            n.show(IdIds.locate_notification);
        }

        if(!this.geoLocationManager.hasLocationFeature()) {
            return ActionResult.failure(503, "No location provider is available, device does not support location services.");
        }

        if(!this.geoLocationManager.isGpsEnabled() && !this.geoLocationManager.isNetworkEnabled()) {
            return ActionResult.failure(503, "Location services are disabled, sending last known location.");
        }

        // The location callback is registered only while the internal state is still 0.
        if(getInternalState() == 0) {
            this.geoLocationManager.setCallback(this);
        }

        return ActionResult.running("Waiting for geo location manager to fix device location.")
                .setInternalState(STATE_LOCATION_UPDATE_STARTED)
                .setTimeout(30, TimeUnit.MINUTES);
    }

    @Override
    public boolean isReentrant()
    {
        return true;
    }

    private class DeviceModelListener implements RelutionRequest.ResponseListener<DeviceResponse>
    {
        private final DeviceOwnership deviceOwnership;

        DeviceModelListener(DeviceOwnership deviceOwnership)
        {
            this.deviceOwnership = deviceOwnership;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed device request passes a null device, which isAllowedToLocate rejects,
            // producing the 401 failure.
            LocateDeviceAction.this.resume(this.deviceOwnership, null);
        }

        @Override
        public void onResponse(DeviceResponse response) {
            LocateDeviceAction.this.resume(this.deviceOwnership, response.getFirstOrDefaultResult());
        }
    }
}
