package app.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.device.SettingsStore;
import app.events.PolicyUpdateEvent;
import app.kiosk.AppRestrictionsTask;
import app.logging.Logger2;
import app.packages.PackageUtils;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.app.AppRestriction;
import com.misalia.relution.model.entities.mdm.ListedApp;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.relution.services.AppBlocker;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.misalia.threading.TaskQueue;

import dao.ManagedAppDao;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the restrictions in force on the apps of this device and applies them. The app compliance
 * restricts the apps it lists (blacklist) or the apps it does not name (whitelist); managed apps
 * are restricted while the device is not compliant, when the settings block them. A restricted app
 * is disabled where the device lets this app do so, and the app blocker covers it when it comes to
 * the front.
 */
public class AppRestrictionManager implements AppRestrictionHandler {

    /** {@link PackageErrors} type: the app could not be disabled. */
    public static final int ERROR_DISABLE = 1;
    /** {@link PackageErrors} type: the app's internet access could not be revoked. */
    public static final int ERROR_REVOKE_INTERNET = 2;

    private final AppBlocker appBlocker;
    private final SettingsStore settingsStore;
    private final ManagedAppDao managedAppDao;
    private final TaskQueue taskQueue;

    /** The restrictions in force, by package name. */
    private final Map<String, AppRestriction> restrictions = new ConcurrentHashMap<>();
    /** The managed apps' restrictions, in force or not. */
    private final Map<String, AppRestriction> managedRestrictions = new ConcurrentHashMap<>();
    /** The app compliance last handed in; it decides which apps are restricted. */
    private volatile AppComplianceConfigurationService service;
    /** Set while the app compliance is disabled: it restricts no app then. */
    private volatile boolean lifted;

    public AppRestrictionManager(AppBlocker appBlocker, SettingsStore settingsStore, ManagedAppDao managedAppDao,
            TaskQueue taskQueue) {
        this.appBlocker = appBlocker;
        this.settingsStore = settingsStore;
        this.managedAppDao = managedAppDao;
        this.taskQueue = taskQueue;
    }

    /**
     * The restriction the app compliance puts on the package, or null when it allows the package:
     * in a blacklist the listed apps are restricted, in a whitelist every app that is not listed,
     * required or allowed (system apps only when the configuration disables them).
     */
    @Nullable
    private AppRestriction restrictionFor(AppComplianceConfigurationService service, String packageName) {
        if (service == null || lifted || !service.isActive()) {
            return null;
        }
        if (service.isBlacklist()) {
            ListedApp listedApp = service.getListedApp(packageName);
            return listedApp != null ? AppRestriction.getOrCreate(service, listedApp) : null;
        }
        if (service.getListedPackageNames().contains(packageName)
                || service.getRequiredPackageNames().contains(packageName)
                || isAllowedPackage(packageName)
                || (!service.isDisableSystemApps() && PackageUtils.isSystemApp(packageName))) {
            return null;
        }
        return AppRestriction.getOrCreate(service, packageName);
    }

    /** Puts the restriction in force and disables the app where the restriction says so. */
    private void enforce(PackageErrors packageErrors, AppRestriction restriction) {
        String packageName = restriction.getPackageName();
        restrictions.put(packageName, restriction);
        if (restriction.isDisabled() && !setHidden(packageName, true)) {
            packageErrors.addError(packageName, ERROR_DISABLE);
        }
        // Android has no means to take the internet permission from an installed app.
        if (restriction.isInternetPermissionRevoked()) {
            packageErrors.addError(packageName, ERROR_REVOKE_INTERNET);
        }
    }

    /** Lifts the restriction in force on the package, if any. */
    private void lift(PackageErrors packageErrors, String packageName) {
        AppRestriction restriction = restrictions.remove(packageName);
        if (restriction != null && restriction.isDisabled() && !setHidden(packageName, false)) {
            packageErrors.addError(packageName, ERROR_DISABLE);
        }
    }

    /** Hides or shows the app; only the device owner can. */
    private static boolean setHidden(String packageName, boolean hidden) {
        if (!PackageUtils.isPackageInstalled(packageName) && hidden) {
            return true;
        }
        try {
            return Relution.isDeviceOwner() && Relution.getDevicePolicyManager().setApplicationHidden(
                    Relution.getAdmin().getComponentName(), packageName, hidden) == hidden;
        } catch (RuntimeException e) {
            Logger2.warn(e, "Unable to %s %s", hidden ? "disable" : "enable", packageName);
            return false;
        }
    }

    /** Runs the restriction pass; its end tells the app lists to load again. */
    private void enqueuePass(AppComplianceConfigurationService service, Task3.Callback callback) {
        taskQueue.enqueue(new AppRestrictionsTask(service, this, !service.isBlacklist(), new Task3.Callback<Object>() {
            @Override
            public void onSuccess(Task3 task, Object result) {
                EventBus.getDefault().post(new PolicyUpdateEvent(PolicyUpdateEvent.LISTED_APPS));
                callback.onSuccess(task, result);
            }

            @Override
            public void onFailure(Task3 task, DownloadError error) {
                EventBus.getDefault().post(new PolicyUpdateEvent(PolicyUpdateEvent.LISTED_APPS));
                callback.onFailure(task, error);
            }
        }));
    }

    /** A managed app is blocked while the device is not compliant (the policy manager's PENDING pass). */
    @Override
    public void updateRestriction(@NonNull AppComplianceConfigurationService service, @NonNull PackageErrors packageErrors,
            @NonNull AppRestriction appRestriction) {
        managedRestrictions.put(appRestriction.getPackageName(), appRestriction);
        if (settingsStore.getMdm().isBlockManagedAppsWhileNoncompliant()) {
            enforce(packageErrors, appRestriction);
            appBlocker.startBlocking();
        }
    }

    /** Lifts the restrictions of the app compliance (the policy is disabled). */
    @Override
    public void checkCompliance(@NonNull AppComplianceConfigurationService service, @NonNull Task3.Callback callback) {
        this.service = service;
        lifted = true;
        enqueuePass(service, callback);
    }

    @Override
    public void applyRestriction(@NonNull AppComplianceConfigurationService service, @NonNull PackageErrors packageErrors,
            @NonNull String restrictionPackageName) {
        this.service = service;
        AppRestriction restriction = restrictionFor(service, restrictionPackageName);
        if (restriction != null) {
            enforce(packageErrors, restriction);
        } else if (!managedRestrictions.containsKey(restrictionPackageName)) {
            lift(packageErrors, restrictionPackageName);
        }
    }

    @Override
    public void removeRestriction(@NonNull AppComplianceConfigurationService service, @NonNull PackageErrors packageErrors,
            @NonNull String restrictionPackageName) {
        AppRestriction restriction = restrictions.get(restrictionPackageName);
        if (restriction != null && restriction.getSource() == 0) {
            lift(packageErrors, restrictionPackageName);
        }
    }

    @Nullable
    @Override
    public AppRestriction findRestriction(@NonNull String packageName) {
        return restrictions.get(packageName);
    }

    /** A managed app is free again (the device complies, or managed apps are not blocked). */
    @Override
    public void storeRestriction(@NonNull PackageErrors packageErrors, @NonNull AppRestriction appRestriction) {
        String packageName = appRestriction.getPackageName();
        managedRestrictions.put(packageName, appRestriction);
        AppRestriction inForce = restrictions.get(packageName);
        if (inForce != null && inForce.getSource() == 1) {
            lift(packageErrors, packageName);
            appBlocker.stopBlocking();
        }
    }

    /** Applies the restrictions of the app compliance (the policy is enabled). */
    @Override
    public void refreshCompliance(@NonNull AppComplianceConfigurationService service, @NonNull Task3.Callback callback) {
        this.service = service;
        lifted = false;
        enqueuePass(service, callback);
    }

    @Override
    public boolean isRestricted(@NonNull String restrictedPackageName) {
        return restrictionFor(service, restrictedPackageName) != null;
    }

    /** This app and the apps it installed itself. */
    @Override
    public boolean isAllowedPackage(@NonNull String allowedPackageName) {
        return allowedPackageName.equals(Relution.getInstance().getPackageName())
                || managedAppDao.findByPackageName(allowedPackageName) != null;
    }

    /** The packages the app compliance does not allow. */
    @NonNull
    @Override
    public Set filterAllowed(@NonNull AppComplianceConfigurationService service, @NonNull Set allInstalledPackages) {
        this.service = service;
        Set<String> restricted = new HashSet<>();
        for (Object packageName : allInstalledPackages) {
            if (restrictionFor(service, (String) packageName) != null) {
                restricted.add((String) packageName);
            }
        }
        return restricted;
    }

    /** The required packages that are not among the given ones, that is, not installed. */
    @NonNull
    @Override
    public Set filterRestricted(@NonNull AppComplianceConfigurationService service, @NonNull Set allInstalledPackages) {
        Set<String> missing = new HashSet<>(service.getRequiredPackageNames());
        missing.removeAll(allInstalledPackages);
        return missing;
    }
}
