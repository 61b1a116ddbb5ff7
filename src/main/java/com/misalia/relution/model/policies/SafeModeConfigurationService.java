package com.misalia.relution.model.policies;

import android.content.Context;

import app.action.Identifiable;
import app.resources.ResourceIds;
import app.session.SessionHolder;

import com.misalia.relution.model.entities.mdm.ViolationBuilder;

import database.AppDatabase;

/**
 * Pseudo policy that the policy manager adds while the app runs in safe mode: it reports that
 * state as a violation, which the device cannot resolve itself. Enable, disable and enforce only
 * signal success.
 */
public class SafeModeConfigurationService extends AbstractPolicyService {

    /** Fixed identifier, next to those of the other pseudo policies. */
    public static final String UUID = "00000000-0000-0000-0000-000000000003";

    private static final String REASON_SAFE_MODE = "The app runs in safe mode.";

    public SafeModeConfigurationService(SessionHolder sessionHolder, AppDatabase appDatabase) {
        super(sessionHolder, appDatabase);
    }

    @Override
    public void checkCompliance(ViolationBuilder builder) {
        builder.setStatus("VIOLATED");
        builder.setReason(REASON_SAFE_MODE);
        builder.setShowNotification(false);
    }

    @Override
    public boolean canResolveViolation() {
        return false;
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
    public boolean isEnabled() {
        return sessionHolder.getSession().isEnrolled();
    }

    @Override
    public boolean isMergeable(Identifiable other) {
        return true;
    }

    @Override
    public String getUuid() {
        return UUID;
    }

    @Override
    public int getNameResId() {
        return ResourceIds.safeModeName;
    }

    @Override
    public String getName() {
        return getString(ResourceIds.safeModeName);
    }

    @Override
    public String getDescription() {
        return getString(ResourceIds.safeModeDescription);
    }

    @Override
    public int getExplanation() {
        return ResourceIds.safeModeDescription;
    }

    @Override
    public String getViolationType() {
        return "SAFE_MODE";
    }
}
