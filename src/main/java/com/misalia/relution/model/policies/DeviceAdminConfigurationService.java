/*
 * Reports and enforces whether the app holds device admin rights and, where needed, system admin
 * rights, working as one policy service. addProperties fills the status view, checkCompliance
 * records violations on a ViolationBuilder, and doEnforce prompts the user for the missing right.
 * Each of these asks Relution for the current admin state on every call, so the service holds no
 * admin state of its own. Its name, UUID and name resource come from a private
 * DeviceAdminConfiguration, and whether it is active or enabled depends only on whether the
 * session is enrolled.
 */
package com.misalia.relution.model.policies;

import app.action.Identifiable;
import database.AppDatabase;
import app.logging.Logger2;
import app.resources.ResourceIds;
import app.session.SessionHolder;

import android.content.Context;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;

import java.util.concurrent.TimeUnit;

public class DeviceAdminConfigurationService extends AbstractPolicyService {

    /**
     * This text is passed to resolve() in both branches where no admin right is missing.
     */
    private static final String REASON_RESOLVED = "The application has been granted administrative privileges.";

    /**
     * Used only as the source of the name, name resource and UUID, so this service matches the
     * fixed device admin policy identity.
     */
    private final DeviceAdminConfiguration deviceAdminConfiguration =
            new DeviceAdminConfiguration();

    public DeviceAdminConfigurationService(SessionHolder sessionHolder,
            AppDatabase appDatabase) {
        super(sessionHolder, appDatabase);
    }

    @Override
    protected void addProperties(Context context, PolicyProperties properties) {

        // The state is read again for the hint below rather than reused, so the two lines can
        // differ if the state changes between calls.
        boolean active = Relution.isDeviceAdminActive();
        properties.add(active, ResourceIds.device_admin_active);

        // The status uses isSystemAdminSupported, while checkCompliance and doEnforce use
        // isSystemAdminRequired. A device that supports system admin but has not activated it
        // therefore shows an error here even if no violation is recorded.
        if (Relution.isSystemAdminSupported() && !Relution.isSystemAdminActive()) {
            properties.addError(ResourceIds.system_admin);
        } else {
            properties.add(ResourceIds.system_admin);
        }

        // The hint is shown as an error while device admin is off and as plain info once it is on,
        // so it is always listed.
        if (!Relution.isDeviceAdminActive()) {
            properties.addError(ResourceIds.device_admin_hint);
        } else {
            properties.addInfo(ResourceIds.device_admin_hint);
        }
    }

    @Override
    public void checkCompliance(ViolationBuilder violationBuilder) {

        // A missing device admin is checked first, so a missing system admin is only reported once
        // device admin is active. A device missing both gets only the no-device-admin flag.
        if (!Relution.isDeviceAdminActive()) {
            violationBuilder.setNoDeviceAdmin(true);
            // Both violation paths pass the same 15-minute delay, so device admin and system admin
            // problems are treated alike.
            violationBuilder.setViolatedIfPendingAfter(15, TimeUnit.MINUTES);
        } else {
            // When system admin is not required, an active device admin alone resolves the
            // violation.
            if (Relution.isSystemAdminRequired()) {
                if (!Relution.isSystemAdminActive()) {
                    violationBuilder.setNoSystemAdmin(true);
                    violationBuilder.setViolatedIfPendingAfter(15, TimeUnit.MINUTES);
                } else {
                    violationBuilder.resolve(REASON_RESOLVED);
                }
            } else {
                violationBuilder.resolve(REASON_RESOLVED);
            }
        }
    }

    /**
     * Enabling and disabling do no work, because the admin state is only checked and prompted for,
     * never set by this service.
     */
    @Override
    public void doDisable(ConfigurationCallback callback) {
        callback.success();
    }

    @Override
    public void doEnable(ConfigurationCallback callback) {
        callback.success();
    }

    @Override
    public void doEnforce(ConfigurationCallback callback, Context context) {
        // At most one prompt is shown per call: the system admin request happens only after device
        // admin is already active, so fixing both needs two enforce passes.
        if (!Relution.isDeviceAdminActive()) {
            Logger2.d("Asked to resolve device admin violation, prompting for device admin.");
            Relution.requestDeviceAdmin(context);
        } else {
            if (Relution.isSystemAdminRequired() && !Relution.isSystemAdminActive()) {
                Logger2.d("Asked to resolve Enterprise license violation, prompting to accept " +
                        "license.");
                Relution.requestSystemAdmin(true);
            }
        }
        // completed() is called right after the prompt is launched, without waiting for the user
        // to answer. The result shows up in the next compliance check.
        callback.completed();
    }

    @Override
    public String getDescription() {
        return getString(ResourceIds.device_admin_description);
    }

    @Override
    public int getExplanation() {
        return ResourceIds.device_admin_explanation;
    }

    @Override
    public String getName() {
        return deviceAdminConfiguration.getName();
    }

    @Override
    public int getNameResId() {
        return deviceAdminConfiguration.getNameResId();
    }

    @Override
    public String getUuid() {
        return deviceAdminConfiguration.getUuid();
    }

    @Override
    public String getViolationType() {
        return "DEVICE_ADMINISTRATOR_DISABLED";
    }

    /**
     * isActive and isEnabled both follow enrollment, so the policy turns on and off with the
     * session rather than with any server setting.
     */
    @Override
    public boolean isActive() {
        return sessionHolder.getSession().isEnrolled();
    }

    @Override
    public boolean isEnabled() {
        return sessionHolder.getSession().isEnrolled();
    }

    /**
     * Returns true for any other identifiable, so this service never blocks a merge.
     */
    @Override
    public boolean isMergeable(Identifiable other) {
        return true;
    }
}
