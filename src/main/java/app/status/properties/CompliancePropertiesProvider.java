/*
 * Builds the device compliance section. It shows the overall compliance status, linked to the
 * compliance screen, then device id, device name and user name from the stored credentials. After
 * those come managed mode, unmanaged mode, VPN, Wi-Fi and an MDM permission, each with a label and
 * a matching icon. fill runs a compliance check every time the rows are built. Each label and its
 * icon come from separate helpers that query the same state, so the two must keep the same
 * branches to stay consistent.
 */
package app.status.properties;

import app.device.DeviceComplianceService;
import app.display.ViolationIcons;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.session.SessionHolder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.common.Properties;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.ui.activities.ComplianceActivity;

public class CompliancePropertiesProvider extends PropertiesSource implements ComplianceMarker {

    private final SessionHolder complianceManager;
    private final DeviceComplianceService checker;

    public CompliancePropertiesProvider(final Context context, final SessionHolder complianceManager, final DeviceComplianceService complianceService) {
        super(context);
        this.complianceManager = complianceManager;
        this.checker = complianceService;
    }

    /**
     * Managed and unmanaged are checked independently, so the two rows need not show opposite
     * states.
     */
    private int managedIcon() {
        if (Relution.isManaged()) return DrawableIds.ic_status_ok;
        else return DrawableIds.ic_status_warning;
    }

    private int managedLabel() {
        if (Relution.isManaged()) return ResourceIds.enabled;
        else return ResourceIds.disabled;
    }

    private int unmanagedIcon() {
        if (Relution.isUnmanaged()) return DrawableIds.ic_status_ok;
        else return DrawableIds.ic_status_warning;
    }

    private int unmanagedLabel() {
        if (Relution.isUnmanaged()) return ResourceIds.enabled;
        else return ResourceIds.disabled;
    }

    /**
     * Granted gives ok and denied gives error. Any Throwable from the permission check gives
     * warning, matching the unknown label in mdmPermissionLabel.
     */
    private int mdmPermissionIcon() {
        try {
            if (ContextCompat.checkSelfPermission(context, "android.permission.sec.MDM_APP_MGMT") == PackageManager.PERMISSION_GRANTED) {
                return DrawableIds.ic_status_ok;
            } else {
                return DrawableIds.ic_status_error;
            }
        } catch (Throwable e) {
            return DrawableIds.ic_status_warning;
        }
    }

    private int mdmPermissionLabel() {
        try {
            if (ContextCompat.checkSelfPermission(context, "android.permission.sec.MDM_APP_MGMT") == PackageManager.PERMISSION_GRANTED) {
                return ResourceIds.available;
            } else {
                return ResourceIds.not_available;
            }
        } catch (Throwable e) {
            return ResourceIds.unknown;
        }
    }

    /**
     * There are three states: unsupported gives error, enabled gives ok, and supported but not
     * enabled gives warning. wifiLabel maps these to not available, available and unknown.
     */
    private int wifiIcon() {
        if (!Relution.isWifiSupported()) return DrawableIds.ic_status_error;
        else if (Relution.isWifiEnabled()) return DrawableIds.ic_status_ok;
        else return DrawableIds.ic_status_warning;
    }

    private int wifiLabel() {
        if (!Relution.isWifiSupported()) return ResourceIds.not_available;
        else if (Relution.isWifiEnabled()) return ResourceIds.available;
        else return ResourceIds.unknown;
    }

    private int vpnIcon() {
        if (!Relution.isVpnSupported()) return DrawableIds.ic_status_error;
        else if (Relution.isVpnEnabled()) return DrawableIds.ic_status_ok;
        else return DrawableIds.ic_status_warning;
    }

    /**
     * Uses the same three states as vpnIcon, but labels the last two enabled and disabled rather
     * than available and unknown.
     */
    private int vpnLabel() {
        if (!Relution.isVpnSupported()) return ResourceIds.not_available;
        else if (Relution.isVpnEnabled()) return ResourceIds.enabled;
        else return ResourceIds.disabled;
    }

    @Override
    protected void fill(Properties data) {

        // Fetched once; the device id, device name and user name rows all read from this object.
        final DeviceCredentials credentials = complianceManager.getCredentials();

        final String status = checker.checkCompliance().getStatus();

        // Attached to the status row so that tapping it opens ComplianceActivity.
        final Intent complianceIntent = new Intent(context, ComplianceActivity.class);

        // ViolationIcons.forStatus turns the status string into the value shown in this row.
        data.addProperty(ResourceIds.compliance_status, ViolationIcons.forStatus(status))
                .withIntent(complianceIntent);

        data.addProperty(ResourceIds.device_id, credentials.getDeviceId());
        data.addProperty(ResourceIds.device_name, credentials.getDeviceName());
        data.addProperty(ResourceIds.user_name, credentials.getUserName());

        data.addProperty(ResourceIds.managed, managedLabel())
                .withImage(managedIcon());

        data.addProperty(ResourceIds.unmanaged, unmanagedLabel())
                .withImage(unmanagedIcon());

        data.addProperty(ResourceIds.vpn, vpnLabel())
                .withImage(vpnIcon());

        data.addProperty(ResourceIds.wifi, wifiLabel())
                .withImage(wifiIcon());

        data.addProperty(ResourceIds.mdm_permission, mdmPermissionLabel())
                .withImage(mdmPermissionIcon());
    }

}
