/*
 * Applies kiosk device policies through the DevicePolicyManager, PackageManager and TelecomManager
 * obtained in the init block. These policies cover making a home-screen activity the persistent
 * launcher, granting permissions, lock-task features, keyguard, status bar and reboot. Most public
 * operations first read isDeviceOwner or isAdminActive and return early, logging or returning
 * false, when the policy service is missing or the app lacks that role. Callers can therefore
 * invoke them without checking first. Every policy call passes the same adminComponent. Several
 * methods catch and log policy exceptions, but the methods ending in 2 and removeDeviceAdmin let
 * them propagate.
 */
package app.device

import android.Manifest
import android.annotation.TargetApi
import android.app.AppOpsManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telecom.TelecomManager
import app.packages.PermissionChecker
import com.misalia.relution.receiver.MdmDeviceAdminReceiver
import com.misalia.relution.ui.activities.KioskActivity
import app.logging.Logger2

open class KioskPolicyManager(private val context: Context) {
    /**
     * Nullable because getSystemService returns null when the service is unavailable; every method
     * tests it before use.
     */
    private val devicePolicyManager: DevicePolicyManager?
    private val telecomManager: TelecomManager?
    private val packageManager: PackageManager
    /**
     * Identifies the device admin receiver; each DevicePolicyManager call that takes an admin
     * passes this component, so those calls only succeed while that receiver holds the admin or
     * owner role.
     */
    private val adminComponent: ComponentName
    /**
     * Removes every persistent preferred activity registered for this app's own package, undoing
     * setDefaultLauncher and addSelfAsPersistentPreferredActivity2. It only acts for a device
     * owner and otherwise logs and returns.
     */
    private fun clearPersistentPreferredActivities() {
        // Each read of the property queries DevicePolicyManager again, so it is read once here and
        // the same value is both tested and logged.
        val isDeviceOwner = isDeviceOwner
        if (devicePolicyManager == null || !isDeviceOwner) {
            Logger2.logger.info("cannot clearPackagePersistentPreferredActivities isDeviceOwner:$isDeviceOwner")
            return
        }

        try {
            devicePolicyManager.clearPackagePersistentPreferredActivities(
                adminComponent,
                context.packageName
            )
            Logger2.logger.info("clearPackagePersistentPreferredActivities")
        } catch (ex: Exception) {
            Logger2.logger.error(ex)
        }
    }

    /**
     * Gives all default and on-demand permissions to a package.
     *
     * @require Device admin must be granted device owner
     *
     * @param packageName The package name of application
     * @param onDemandPermissions Additional permissions to grant to the package
     */
    private fun grantAppPermissions(
        packageName: String,
        onDemandPermissions: List<String> = emptyList()
    ) {
        // Same owner guard as the public callers, repeated because this method reads the property
        // independently.
        val isDeviceOwner = isDeviceOwner
        if (devicePolicyManager == null || !isDeviceOwner) {
            Logger2.logger.info("cannot grant app permissions, isDeviceOwner:$isDeviceOwner")
            return
        }
        // Fixed set of permissions granted to every package passed in, before any on-demand ones.
        grantPermission(packageName, Manifest.permission.ACCESS_COARSE_LOCATION)
        grantPermission(packageName, Manifest.permission.ACCESS_FINE_LOCATION)
        grantPermission(packageName, Manifest.permission.ACCESS_WIFI_STATE)
        grantPermission(packageName, Manifest.permission.ACCESS_NETWORK_STATE)
        grantPermission(packageName, Manifest.permission.BLUETOOTH)
        grantPermission(packageName, Manifest.permission.BLUETOOTH_ADMIN)
        grantPermission(packageName, Manifest.permission.CAMERA)
        grantPermission(packageName, Manifest.permission.INTERNET)
        grantPermission(context.packageName, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!onDemandPermissions.isEmpty()) {
            // Each on-demand permission goes through the same grantPermission path as the fixed
            // list; an empty list adds nothing.
            for (permission in onDemandPermissions) {
                grantPermission(packageName, permission)
            }
        }
    }

    /**
     * Lets a system app draw overlays without user interaction by calling the
     * hidden AppOpsManager.setMode through reflection (op 24 is SYSTEM_ALERT_WINDOW).
     */
    private fun grantOverlayPermission(packageName: String) {
        if (!isSystemApp(packageName)) {
            Logger2.logger.info("$packageName is not a system app. cannot silently canDrawOverlays")
            return
        }
        // The placeholder 0 is never used: a lookup failure returns before the app-ops call.
        var uid = 0
        try {
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            uid = applicationInfo.uid
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return
        }
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        try {
            // Looked up by its exact parameter list (op, uid, package, mode). If no such method
            // exists, getDeclaredMethod throws, and the catch below logs it.
            val setModeMethod = AppOpsManager::class.java.getDeclaredMethod(
                "setMode",
                Integer.TYPE,
                Integer.TYPE,
                String::class.java,
                Integer.TYPE
            )
            setModeMethod.invoke(appOps, 24, uid, packageName, AppOpsManager.MODE_ALLOWED)
            // canDrawOverlays checks the calling app, not packageName, so the logged value
            // describes this app; it matches the target when grantDefaultPermissions passes its
            // own package.
            val isAllowed = Settings.canDrawOverlays(context)
            Logger2.logger.info("canDrawOverlays %s", isAllowed)
        } catch (e: Exception) {
            Logger2.logger.error(e)
        }
    }

    /**
     * Sets the permission policy so that runtime permissions requested by apps
     * are granted automatically.
     */
    private fun autoGrantRuntimePermissions() {
        // No owner check here, because the only caller, grantDefaultPermissions, has already
        // required device owner; a SecurityException from the policy call is caught and logged as
        // a warning.
        if (devicePolicyManager == null) {
            return
        }
        try {
            devicePolicyManager.setPermissionPolicy(
                adminComponent,
                DevicePolicyManager.PERMISSION_POLICY_AUTO_GRANT
            )
            Logger2.logger.info("auto grant runtime permissions")
        } catch (e: Exception) {
            Logger2.logger.warn("cannot auto grant runtime permissions $e")
        }
    }

    private fun isSystemApp(packageName: String): Boolean {
        val ai = context.packageManager.getApplicationInfo(packageName, 0)
        // Kotlin's infix and binds tighter than !=, so each test is (flags and bit) != 0. For
        // example, a preinstalled app whose update left only FLAG_UPDATED_SYSTEM_APP set still
        // counts as a system app.
        return ai.flags and ApplicationInfo.FLAG_SYSTEM != 0 || ai.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
    }

    /**
     * Grants a permission to a package on the device if it is not granted yet.
     *
     * Note: Only do this with permissions that are well known or confirmed by the
     * user!
     *
     * @param packageName
     * The package name to which the permission will be added
     * @param permission
     * The permission value
     */
    private fun grantPermission(packageName: String, permission: String) {
        // Fully qualified because app.packages.PermissionChecker is imported under the same simple
        // name; this is the androidx version.
        val granted = androidx.core.content.PermissionChecker.checkCallingPermission(context, permission, packageName)
        // setPermissionGrantState is only called when the check did not report PERMISSION_GRANTED,
        // so repeated calls for one permission skip the policy call.
        if (devicePolicyManager != null && granted != PackageManager.PERMISSION_GRANTED) {
            try {
                val wasGranted = devicePolicyManager.setPermissionGrantState(
                    adminComponent,
                    packageName,
                    permission,
                    DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED
                )
                // wasGranted is the boolean returned by setPermissionGrantState, logged as is.
                Logger2.logger.info("Permission %s granted %s for %s", permission, wasGranted, packageName)
            } catch (ex: Exception) {
                Logger2.logger.error(ex)
            }
        }
    }

    /**
     * Registers KioskActivity itself, not the alias, as the persistent handler for the home
     * intent. Unlike setDefaultLauncher, it neither enables the alias nor catches exceptions from
     * the policy call.
     */
    fun addSelfAsPersistentPreferredActivity2() {
        Logger2.logger.debug("addSelfAsPersistentPreferredActivity()")
        if (!isDeviceOwner) {
            return
        }
        val mainAction = IntentFilter()
        mainAction.addAction(Intent.ACTION_MAIN)
        mainAction.addCategory(Intent.CATEGORY_DEFAULT)
        mainAction.addCategory(Intent.CATEGORY_HOME)
        val activity = ComponentName(context, KioskActivity::class.java)
        if (devicePolicyManager != null) {
            devicePolicyManager.addPersistentPreferredActivity(
                adminComponent, mainAction,
                activity
            )
        }
    }

    /**
     * Requires API 24 or higher, a policy service and device-owner status; isSafeToReboot builds
     * on it, which keeps DevicePolicyManager.reboot off older APIs.
     */
    val isDeviceOwnerSupported: Boolean
        get() = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && devicePolicyManager != null && isDeviceOwner)
    val isSafeToReboot: Boolean
        get() {
            if (!isDeviceOwnerSupported) {
                return false
            }

            // If permission is granted, check if there is any call active
            return if (PermissionChecker.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                // Reboot is refused only during an active call; a missing TelecomManager counts as
                // no call. Without READ_PHONE_STATE, isInCall cannot be queried, so the else
                // branch treats the device as idle.
                !(telecomManager != null && telecomManager.isInCall)
            } else true
        }

    /**
     * Clears the persistent preferred activities and disables the kiosk
     * launcher alias.
     */
    fun disableDefaultLauncher() {
        Logger2.logger.info("disableDefaultLauncher")
        clearPersistentPreferredActivities()
        val activityAlias = ComponentName(context, "com.misalia.relution.ui.activities.KioskAliasActivity")
        // Uses the same alias name as setDefaultLauncher so both methods toggle one component;
        // DONT_KILL_APP keeps this app's process alive while its component state changes.
        packageManager.setComponentEnabledSetting(
            activityAlias,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    /**
     * Indicates if this application manages device data on the organization
     * level (through the app being Device Owner or having active Device Admin
     * privileges).
     *
     * @return True if this application is a device owner or has active Device
     * Admin.
     */
    val isAdminActive: Boolean
        get() {
            try {
                // The elvis return yields false when the policy service is null; exceptions from
                // the service are logged and also give false.
                return devicePolicyManager?.isAdminActive(adminComponent) ?: return false
            } catch (ex: Exception) {
                Logger2.logger.error(ex)
            }
            return false
        }
    val isStorageEncrypted: Boolean
        get() {
            if (devicePolicyManager == null) {
                return false
            }
            try {
                val state = devicePolicyManager.storageEncryptionStatus
                // Every status other than UNSUPPORTED and INACTIVE counts as encrypted; for
                // example, ENCRYPTION_STATUS_ACTIVATING and ENCRYPTION_STATUS_ACTIVE both yield
                // true.
                return ((state
                        != DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) && (state
                        != DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE))
            } catch (ex: Exception) {
                Logger2.logger.exception(ex)
            }
            return false
        }
    val isDeviceOwner: Boolean
    get() {
        if (devicePolicyManager == null) {
            return false
        }
        try {
            // Asks whether this app's own package is the device owner; nothing is cached, so each
            // read reflects the current state.
            return this.devicePolicyManager.isDeviceOwnerApp(this.context.packageName)
        } catch (e: Exception) {
            Logger2.logger.error(e)
            return false
        }
    }
    /**
     * A device owner is always allowed. On API 26 and later, the per-app canRequestPackageInstalls
     * answers. Earlier, the global INSTALL_NON_MARKET_APPS setting answers, where any non-zero
     * value means allowed, so 1 gives true and 0 gives false.
     */
    val canInstallUnknownApps: Boolean
        get() = try {
            (isDeviceOwner || if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                packageManager.canRequestPackageInstalls()
            } else {
                0 != Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.INSTALL_NON_MARKET_APPS
                )
            })
        } catch (ex: Settings.SettingNotFoundException) {
            // Before O, a missing secure setting counts as not allowed.
            false
        }

    fun reboot(): Boolean {
        if (!isSafeToReboot) {
            // isSafeToReboot also fails during a call, so the logged owner flag and API level can
            // both look fine while reboot is refused.
            Logger2.logger.info("Cannot reboot, isDeviceOwner: " + isDeviceOwner + ", API: " + Build.VERSION.SDK_INT)
            return false
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Returns true once the reboot is requested; any exception from the policy service
                // is logged and false is returned.
                devicePolicyManager?.reboot(adminComponent)
                return true
            }
        } catch (ex: Exception) {
            Logger2.logger.exception(ex)
        }
        return false
    }

    fun removeDeviceAdmin(): Boolean {
        // A device owner is never removed here; the method returns false and leaves the admin
        // active.
        if (isDeviceOwner) {
            Logger2.logger.warn("Relution is set as device owner and cannot be removed.")
            return false
        }
        // Only an active admin is removed; true means removeActiveAdmin was called, and false
        // means there was no service or no active admin.
        if (devicePolicyManager != null && devicePolicyManager.isAdminActive(adminComponent)) {
            devicePolicyManager.removeActiveAdmin(adminComponent)
            return true
        }
        return false
    }

    /**
     * Used to enforce this app as the default launcher.
     *
     * @require Device admin must be granted device owner
     */
    fun setDefaultLauncher() {
        val isDeviceOwner = isDeviceOwner
        if (devicePolicyManager == null || !isDeviceOwner) {
            Logger2.logger.info("cannot set default launcher isDeviceOwner:$isDeviceOwner")
            return
        }

        // The alias is enabled before it is registered, so the home intent can resolve to it;
        // disableDefaultLauncher reverses both steps.
        val activityAlias = ComponentName(context, "com.misalia.relution.ui.activities.KioskAliasActivity")
        packageManager.setComponentEnabledSetting(
            activityAlias,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
        // Matches the standard home intent (MAIN with HOME and DEFAULT categories), the same
        // filter addSelfAsPersistentPreferredActivity2 builds.
        val filter = IntentFilter(Intent.ACTION_MAIN)
        filter.addCategory(Intent.CATEGORY_HOME)
        filter.addCategory(Intent.CATEGORY_DEFAULT)

        try {
            devicePolicyManager.addPersistentPreferredActivity(
                adminComponent, filter,
                activityAlias
            )
            Logger2.logger.info("addPersistentPreferredActivity " + activityAlias.packageName)
        } catch (e: Exception) {
            Logger2.logger.error(e)
        }
    }

    /**
     * Grants the default permissions this app needs, enables automatic granting
     * of runtime permissions and the overlay permission.
     *
     * @require Device admin must be granted device owner
     */
    fun grantDefaultPermissions() {
        val isDeviceOwner = isDeviceOwner
        if (devicePolicyManager == null || !isDeviceOwner) {
            Logger2.logger.info("cannot set default permissions, isDeviceOwner:$isDeviceOwner")
            return
        }
        // These grants all target this app's own package; permissions given as plain strings pass
        // through grantPermission exactly like the Manifest constants.
        grantPermission(context.packageName, Manifest.permission.CHANGE_NETWORK_STATE)
        grantPermission(context.packageName, Manifest.permission.CHANGE_WIFI_STATE)
        grantPermission(context.packageName, Manifest.permission.FOREGROUND_SERVICE)
        grantPermission(context.packageName, Manifest.permission.GET_ACCOUNTS)
        grantPermission(context.packageName, Manifest.permission.KILL_BACKGROUND_PROCESSES)
        grantPermission(context.packageName, "android.permission.MANAGE_DEVICE_ADMINS")
        grantPermission(
            context.packageName,
            Manifest.permission.PACKAGE_USAGE_STATS
        )
        grantPermission(context.packageName, "android.permission.QUERY_ALL_PACKAGES")
        grantPermission(context.packageName, Manifest.permission.READ_PHONE_STATE)
        grantPermission(context.packageName, Manifest.permission.READ_PHONE_NUMBERS)
        grantPermission(context.packageName, Manifest.permission.RECEIVE_BOOT_COMPLETED)
        grantPermission(context.packageName, Manifest.permission.REQUEST_DELETE_PACKAGES)
        grantPermission(context.packageName, Manifest.permission.REQUEST_INSTALL_PACKAGES)
        grantPermission(context.packageName, "android.permission.SHUTDOWN")
        grantPermission(context.packageName, Manifest.permission.SYSTEM_ALERT_WINDOW)
        grantPermission(context.packageName, Manifest.permission.VIBRATE)
        grantPermission(context.packageName, Manifest.permission.WAKE_LOCK)
        grantPermission(context.packageName, Manifest.permission.WRITE_SETTINGS)
        grantPermission(context.packageName, "android.permission.UPDATE_APP_OPS_STATS")
        // Order of the remaining steps: the fixed grantAppPermissions list (no on-demand extras),
        // then the auto-grant policy for runtime requests made later, then the overlay app-op,
        // which only takes effect if this app is a system app.
        grantAppPermissions(context.packageName)
        autoGrantRuntimePermissions()
        grantOverlayPermission(context.packageName)
    }

    /**
     * Passing true disables the keyguard and false restores it. The return value is
     * setKeyguardDisabled's own result, or false when the admin is inactive, the service is
     * missing or the call throws.
     */
    fun setKeyguardDisabledState(active: Boolean): Boolean {
        val isAdminActive = isAdminActive
        if (devicePolicyManager == null || !isAdminActive) {
            Logger2.logger.info(
                "cannot setKeyguardDisabled, isAdminActive:$isAdminActive"
            )
            return false
        }
        try {
            return devicePolicyManager.setKeyguardDisabled(
                adminComponent,
                active
            )
        } catch (ex: Exception) {
            Logger2.logger.exception(ex)
        }
        return false
    }

    /**
     * TargetApi only silences lint and adds no runtime version check, so callers must only reach
     * this on API 28 or higher. The flags are a bitmask of DevicePolicyManager LOCK_TASK_FEATURE_
     * constants.
     */
    @TargetApi(Build.VERSION_CODES.P)
    fun setLockTaskFeatures2(flags: Int) {
        Logger2.logger.debug("setLockTaskFeatures($flags)")
        if (!isDeviceOwner) {
            return
        }
        if (devicePolicyManager != null) {
            devicePolicyManager.setLockTaskFeatures(adminComponent, flags)
        }
    }

    fun clearLockTaskFeatures(): Boolean {
        val isAdminActive = isAdminActive
        if (devicePolicyManager == null || !isAdminActive) {
            Logger2.logger.info(
                "cannot setKeyguardDisabled, isAdminActive:$isAdminActive"
            )
            return false
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // A mask of 0 turns every lock-task feature off; below API 28 nothing is changed
                // and false is returned.
                devicePolicyManager.setLockTaskFeatures(adminComponent, 0)
                return true
            }
        } catch (ex: Exception) {
            Logger2.logger.exception(ex)
        }
        return false
    }

    fun setLockTaskPackages2(vararg packageNames: String) {
        Logger2.logger.debug("setLockTaskPackages($packageNames)")
        if (!isDeviceOwner) {
            return
        }
        if (devicePolicyManager != null) {
            // Replaces the whole lock-task allow-list with the given packages, so packages left
            // out lose lock-task permission; an empty call clears the list.
            devicePolicyManager.setLockTaskPackages(adminComponent, packageNames)
        }
    }

    fun setStatusBarDisabled2(disabled: Boolean): Boolean {
        Logger2.logger.debug("setStatusBarDisabled($disabled)")
        // The result is the platform's answer from setStatusBarDisabled, or false when the app is
        // not device owner or the service is missing.
        return if (!isDeviceOwner) {
            false
        } else devicePolicyManager != null && devicePolicyManager.setStatusBarDisabled(
            adminComponent,
            disabled
        )
    }

    init {
        // The properties are declared without initializers and assigned once here; because the
        // init block runs during construction, they are set before any other method can run.
        devicePolicyManager = context.getSystemService(DevicePolicyManager::class.java)
        telecomManager = context.getSystemService(TelecomManager::class.java)
        packageManager = context.packageManager
        adminComponent = ComponentName(context, MdmDeviceAdminReceiver::class.java)
    }

    /** Java callers' form of [canInstallUnknownApps] (AppInstaller, AppLauncherSettings, AppDeployActionBase). */
    fun canInstallUnknownApps(): Boolean = canInstallUnknownApps
}
