/*
 * Builds a report of app-compliance violations as a background task. User package names are run
 * through the handler's filterAllowed for the blacklist check, and all installed package names are
 * run through filterRestricted for the required-apps check. Whatever each filter returns is added
 * to the same ViolationDetailsAppCompliance object. After both checks it posts a required-apps
 * PolicyUpdateEvent on the default EventBus and returns the report as the task's successful
 * result; neither check can make the task fail.
 */
package app.kiosk;

import android.util.Log;

import app.action.AppRestrictionHandler;
import app.events.PolicyUpdateEvent;
import app.packages.PackageUtils;
import app.util.Stopwatch;

import com.misalia.relution.model.entities.mdm.ViolationDetailsAppCompliance;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class AppComplianceCheckTask extends Task3 {

    private final AppComplianceConfigurationService complianceService;
    private final AppRestrictionHandler restrictionHelper;

    public AppComplianceCheckTask(AppComplianceConfigurationService complianceService, AppRestrictionHandler restrictionHelper, Callback callback) {
        super(callback);
        this.complianceService = complianceService;
        this.restrictionHelper = restrictionHelper;
    }

    /**
     * When the service is restricted to roaming, the report gets no blacklist entries at all.
     * Otherwise only the set that filterAllowed returns is added, and an empty result adds
     * nothing.
     */
    private void applyBlacklist(ViolationDetailsAppCompliance compliance, Set packageNames) {

        if (complianceService.isRestrictedToRoaming()) {
            return;
        }

        packageNames = restrictionHelper.filterAllowed(complianceService, packageNames);
        if (!packageNames.isEmpty()) {
            compliance.addBlacklistedApps(complianceService, packageNames);
        }
    }

    /**
     * Follows the same pattern as applyBlacklist, but uses filterRestricted and has no roaming
     * check, so it runs on every execution.
     */
    private void applyRequiredApps(ViolationDetailsAppCompliance compliance, Set packageNames) {

        packageNames = restrictionHelper.filterRestricted(complianceService, packageNames);
        if (!packageNames.isEmpty()) {
            compliance.addRequiredApps(complianceService, packageNames);
        }
    }

    @Override
    protected DownloadError execute() {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();

        ViolationDetailsAppCompliance compliance = new ViolationDetailsAppCompliance();
        applyBlacklist(compliance, PackageUtils.getUserPackageNames());
        applyRequiredApps(compliance, PackageUtils.getInstalledPackageNames());

        stopwatch.stop();
        log(Log.INFO, "Verified application restrictions in %,d ms", stopwatch.elapsedMillis());
        // Posted on every run, even when the report stays empty, and always after both checks have
        // written into it.
        EventBus.getDefault().post(new PolicyUpdateEvent(PolicyUpdateEvent.REQUIRED_APPS));
        return DownloadError.success(compliance);
    }

}
