/*
 * Derives every status of this pseudo policy from two checks: whether the push token manager holds
 * a non-empty token, and whether the network is connected. isActive needs both, while enablement
 * follows the session's enrollment, not a server configuration. Uuid and name come from a private
 * GcmServiceConfiguration instance. An unregistered device is not reported as violated at once:
 * its violation becomes a notice, timed from the last token save recorded in the execution
 * history.
 */
package com.misalia.relution.model.policies;

import android.content.Context;
import android.text.TextUtils;

import app.action.Identifiable;
import app.alert.ExecutionHistory;
import app.device.NetworkStatus;
import app.device.PushTokenManager;
import app.resources.ResourceIds;
import app.session.SessionHolder;

import com.google.firebase.messaging.FirebaseMessaging;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;

import java.util.concurrent.TimeUnit;

import database.AppDatabase;

/**
 * Pseudo policy reporting whether the device is registered for push messages. Enable, disable and
 * enforce only signal success; the work happens in checkCompliance and addProperties.
 */
public class GcmServiceConfigurationService extends AbstractPolicyService {

    private static final String REASON_RESOLVED = "The device is registered with Firebase Cloud Messaging.";

    /**
     * Gives only the identity of this service, its uuid and name; nothing else reads it.
     */
    private final GcmServiceConfiguration gcmServiceConfiguration = new GcmServiceConfiguration();
    private final NetworkStatus networkStatus;
    private final PushTokenManager pushTokenManager;

    public GcmServiceConfigurationService(SessionHolder sessionHolder, AppDatabase appDatabase,
            FirebaseMessaging firebaseMessaging, NetworkStatus networkStatus, PushTokenManager pushTokenManager) {
        super(sessionHolder, appDatabase);
        this.networkStatus = networkStatus;
        this.pushTokenManager = pushTokenManager;
    }

    private boolean isRegistered() {
        // A null token and an empty token both count as not registered.
        return !TextUtils.isEmpty(pushTokenManager.getToken());
    }

    @Override
    protected void addProperties(Context context, PolicyProperties properties) {
        // When unregistered, the properties get one info line and two error lines; when
        // registered, the same resolution text and the success text go in as plain entries.
        if (!isRegistered()) {
            properties.addInfo(ResourceIds.gcmErrorServiceUnavailable);
            properties.addError(ResourceIds.gcmViolationResolution);
            properties.addError(ResourceIds.gcmPushFailure);
        } else {
            properties.add(ResourceIds.gcmViolationResolution);
            properties.add(ResourceIds.gcmPushSuccess);
        }
    }

    @Override
    public void checkCompliance(ViolationBuilder builder) {
        if (isRegistered()) {
            builder.resolve(REASON_RESOLVED);
            return;
        }
        builder.setResolution(ResourceIds.gcmViolationResolution);
        builder.setReason("Device not registered with GCM");
        // Starts resolved, and becomes a notice one day after the token was last saved.
        builder.setStatus("RESOLVED");
        // Each call reads this timestamp again, so a later token save moves the point from which
        // the one-day wait is counted.
        long tokenSaved = ExecutionHistory.getLastExecution("com.misalia.relution.services.History.SAVE_GCM_TOKEN");
        builder.transition().setShowNotificationTo(true).to("NOTICE").after(1L, TimeUnit.DAYS).since(tokenSaved);
    }

    @Override
    protected void createViolationInactive(ViolationBuilder builder) {
        // Both the inactive path and the resolve path mark the violation resolved with the same
        // reason, and nothing is done on the device.
        builder.resolve(REASON_RESOLVED);
    }

    @Override
    protected void resolveViolation(ViolationBuilder builder, String message) {
        builder.resolve(REASON_RESOLVED);
    }

    @Override
    public void doEnable(ConfigurationCallback callback) {
        callback.success();
    }

    @Override
    public void doDisable(ConfigurationCallback callback) {
        callback.success();
    }

    @Override
    public void doEnforce(ConfigurationCallback callback, Context context) {
        callback.success();
    }

    @Override
    public boolean canResolveViolation() {
        return false;
    }

    @Override
    public int getNotActiveResource() {
        // Offline is checked first, so a device that is both offline and unregistered gets the
        // offline message; the superclass resource is used only when both checks pass.
        if (!networkStatus.isNetworkConnected()) {
            return ResourceIds.gcmInactiveOffline;
        }
        if (!isRegistered()) {
            return ResourceIds.gcmInactive;
        }
        return super.getNotActiveResource();
    }

    @Override
    public boolean isActive() {
        return networkStatus.isNetworkConnected() && isRegistered();
    }

    @Override
    public boolean isEnabled() {
        // Any enrolled session enables this policy, whatever policies the server has assigned.
        return sessionHolder.getSession().isEnrolled();
    }

    @Override
    public boolean isMergeable(Identifiable other) {
        // Like the other pseudo policies, it agrees to merge with any other identifiable.
        return true;
    }

    @Override
    public String getUuid() {
        return gcmServiceConfiguration.getUuid();
    }

    @Override
    public int getNameResId() {
        return gcmServiceConfiguration.getNameResId();
    }

    @Override
    public String getName() {
        return gcmServiceConfiguration.getName();
    }

    @Override
    public String getDescription() {
        return getString(ResourceIds.gcmServiceDescription);
    }

    @Override
    public int getExplanation() {
        return ResourceIds.gcmServiceExplanation;
    }

    @Override
    public String getViolationType() {
        return "GCM_UNSUPPORTED";
    }
}
