/*
 * Applies app restrictions to packages on the device in one of two modes fixed at construction. In
 * blacklist mode, every installed package not on the listed set is freed, then every listed
 * package is restricted. In whitelist mode, installed packages that shouldBlockPackage rejects are
 * restricted, then every listed package is freed. Each handler call reports into one shared
 * PackageErrors object, which becomes the task's successful result.
 */
package app.kiosk;

import android.util.Log;

import app.action.AppRestrictionHandler;
import app.action.PackageErrors;
import app.packages.PackageUtils;
import app.util.Stopwatch;

import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.Set;

public class AppRestrictionsTask extends Task3 {

    /**
     * True selects applyWhitelist and false selects applyBlacklist; it cannot change after
     * construction.
     */
    private final boolean whitelistMode;
    private final AppRestrictionHandler restrictionHelper;
    private final AppComplianceConfigurationService complianceService;

    public AppRestrictionsTask(AppComplianceConfigurationService complianceService,
                               AppRestrictionHandler restrictionHelper, boolean whitelistMode, Callback callback) {
        super(callback);
        this.restrictionHelper = restrictionHelper;
        this.complianceService = complianceService;
        this.whitelistMode = whitelistMode;
    }

    private void applyBlacklist(PackageErrors errors) {

        Set<String> installedPackageNames = PackageUtils.getAllPackageNames();
        Set<String> allowedPackageNames = complianceService.getListedPackageNames();


        // Unlisted packages are freed before listed ones are restricted. The second loop walks the
        // listed names, so a listed name that is not installed still reaches applyRestriction.
        for (String packageName : installedPackageNames) {
            if (!allowedPackageNames.contains(packageName)) {
                restrictionHelper.removeRestriction(complianceService, errors, packageName);
            }
        }


        for (String packageName : allowedPackageNames) {
            restrictionHelper.applyRestriction(complianceService, errors, packageName);
        }

    }

    private void applyWhitelist(PackageErrors errors) {

        Set<String> installedPackageNames = PackageUtils.getAllPackageNames();
        Set<String> allowedPackageNames = complianceService.getListedPackageNames();


        // Only installed packages can be restricted here. The second loop frees every listed name,
        // installed or not.
        for (String packageName : installedPackageNames) {

            if (!shouldBlockPackage(allowedPackageNames, packageName)) {
                continue;
            }

            restrictionHelper.applyRestriction(complianceService, errors, packageName);
        }


        for (String packageName : allowedPackageNames) {
            restrictionHelper.removeRestriction(complianceService, errors, packageName);
        }

    }

    /**
     * Example: if system apps are not to be disabled, a system package returns false at the first
     * check even when it is missing from the list. A non-system package that isAllowedPackage
     * accepts also returns false. Any other package is blocked exactly when the list lacks its
     * name.
     */
    private boolean shouldBlockPackage(Set allowedPackageNames, String packageName) {

        if (!complianceService.isDisableSystemApps() && PackageUtils.isSystemApp(packageName)) {
            return false;
        }

        if (restrictionHelper.isAllowedPackage(packageName)) {
            return false;
        }

        // application is not allowed
        return !allowedPackageNames.contains(packageName);
    }

    @Override
    protected DownloadError execute() {
        PackageErrors errors = new PackageErrors();

        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();

        if (whitelistMode) {
            applyWhitelist(errors);
        } else {
            applyBlacklist(errors);
        }

        stopwatch.stop();
        log(Log.INFO, "Applied application restrictions in %,d ms", stopwatch.elapsedMillis());
        return DownloadError.success(errors);

    }
}
