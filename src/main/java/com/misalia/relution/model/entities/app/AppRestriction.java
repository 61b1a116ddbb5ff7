/*
 * Derives which of four restrictions apply to one package: require, uninstall, disable and revoke
 * internet permission. Each private constructor reads a different input: an entry listed in the
 * compliance configuration, a required app, the configuration's blanket settings, or a managed
 * app. Each public getOrCreate overload constructs a new instance from one of these. Except for a
 * managed app, a restriction is only set when the configuration service reports itself active.
 */
package com.misalia.relution.model.entities.app;

import androidx.annotation.NonNull;

import app.packages.PackageUtils;

import com.misalia.relution.model.entities.mdm.ListedApp;
import com.misalia.relution.model.entities.mdm.ManagedApp;
import com.misalia.relution.model.entities.mdm.RequiredApp;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;

/**
 * Restrictions that a source applies to an app.
 * The source is 0 for the app compliance configuration and 1 for managed apps.
 */
public final class AppRestriction {
	private final int source;

	@NonNull
	private final String packageName;

	/**
	 * No shown code changes the flags after construction; volatile makes the written values
	 * visible to readers on other threads.
	 */
	private volatile boolean requiredApp;
	private volatile boolean uninstallApp;
	private volatile boolean disableApp;
	private volatile boolean revokeInternetPermission;

	private AppRestriction(@NonNull final AppComplianceConfigurationService service,
	                       @NonNull final ListedApp listedApp) {
		source = 0;

		packageName = listedApp.getPackageName();

		requiredApp = false;
		// Uninstall and disable from a listed app only take effect when the configuration is an
		// active blacklist, while revoking internet permission needs only an active configuration.
		uninstallApp = service.isActive() && service.isBlacklist() && listedApp.isUninstall();
		disableApp = service.isActive() && service.isBlacklist() && listedApp.isDisabled();
		revokeInternetPermission = service.isActive() &&
				listedApp.isInternetPermissionRevoked();
	}

	private AppRestriction(@NonNull final AppComplianceConfigurationService service,
	                       @NonNull final RequiredApp requiredApp) {
		source = 0;

		packageName = requiredApp.getPackageName();

		// A required app only ever sets the required flag, and only while the configuration is
		// active.
		this.requiredApp = service.isActive();
		uninstallApp = false;
		disableApp = false;
		revokeInternetPermission = false;
	}

	private AppRestriction(@NonNull final ManagedApp managedApp) {
		source = 1;

		packageName = managedApp.getPackageName();

		requiredApp = false;
		uninstallApp = false;
		// A managed app is marked disabled and nothing else, without consulting any configuration.
		disableApp = true;
		revokeInternetPermission = false;
	}

	private AppRestriction(@NonNull final AppComplianceConfigurationService service,
	                       @NonNull final String packageName) {
		source = 0;

		this.packageName = packageName;

		requiredApp = false;
		uninstallApp = service.isActive() && service.isUninstallApps();
		// System apps are spared unless the configuration also disables system apps. For example,
		// with an active service, disableApps on, disableSystemApps off and a system package,
		// disableApp ends up false.
		disableApp = service.isActive() && service.isDisableApps() &&
				(service.isDisableSystemApps() || !PackageUtils.isSystemApp(packageName));
		revokeInternetPermission = service.isActive() && service.isRevokeInternetPermissionFromApps();
	}

	@NonNull
	public static AppRestriction getOrCreate(@NonNull final AppComplianceConfigurationService service,
	                                         @NonNull final ListedApp listedApp) {
		return new AppRestriction(service, listedApp);
	}

	@NonNull
	public static AppRestriction getOrCreate(@NonNull final AppComplianceConfigurationService service,
	                                         @NonNull final RequiredApp requiredApp) {
		return new AppRestriction(service, requiredApp);
	}

	@NonNull
	public static AppRestriction getOrCreate(@NonNull final AppComplianceConfigurationService service,
	                                         @NonNull final String packageName) {
		return new AppRestriction(service, packageName);
	}

	@NonNull
	public static AppRestriction getOrCreate(@NonNull final ManagedApp managedApp) {
		return new AppRestriction(managedApp);
	}

	@NonNull
	public String getPackageName() {
		return packageName;
	}

	public int getSource() {
		return source;
	}

	public boolean isDisabled() {
		return disableApp;
	}

	public boolean isInternetPermissionRevoked() {
		return revokeInternetPermission;
	}

	public boolean isRequired() {
		return requiredApp;
	}

	public boolean isUninstall() {
		return uninstallApp;
	}

	@NonNull
	@Override
	public String toString() {
		// Renders the four flags as words, for example "pkg: optional, disabled, leave installed,
		// online".
		return String.format("%s: %s, %s, %s, %s",
				packageName,
				requiredApp ? "required" : "optional",
				disableApp ? "disabled" : "enabled",
				uninstallApp ? "uninstall" : "leave installed",
				revokeInternetPermission ? "offline" : "online");
	}
}
