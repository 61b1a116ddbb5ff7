/*
 * Removes an app package. The package installer uninstalls it silently when the device policy
 * manager reports device owner; otherwise a package utility helper is used.
 */
package com.misalia.relution.model.actions;

import app.packages.PackageUtils;

import app.device.KioskPolicyManager;

import app.install.PackageInstaller2;

import platform.AndroidVersion;

import android.content.Context;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ActionModel;

public class AppRemoveAction extends AppRemoveActionBase
{
    private final PackageInstaller2 packageInstaller;

    public AppRemoveAction( Context context, KioskPolicyManager relutionDevicePolicyManager, PackageInstaller2 packageInstaller,
                            ActionModel actionModel, Arguments actionArguments, ActionCallback actionCallback )
    {
        super( context, relutionDevicePolicyManager, actionModel, actionArguments, actionCallback );
        this.packageInstaller = packageInstaller;
    }

    /**
     * A device owner is never forbidden. Otherwise uninstalling is forbidden only when
     * AndroidVersion.sdkInt is at least 1 and the application policy disables uninstallation for
     * that package.
     */
    @Override
    protected boolean isUninstallForbidden( final String packageName )
    {
        return !devicePolicyManager.isDeviceOwner() &&
                        AndroidVersion.sdkInt >= 1 &&
                         !Relution.getInstance().getApplicationPolicy().getApplicationUninstallationEnabled( packageName );
    }

    @Override
    protected ActionResult silentUninstall( Arguments arguments )
    {
        String packageName = arguments.getPackageName();
        if( devicePolicyManager.isDeviceOwner() ) {
            // The installer runs asynchronously with this action as its callback, so a running
            // result is returned and a notification shows the app label.
            packageInstaller.uninstallSilently( packageName, this );
            String appLabelForPackage = showUninstallNotification( packageName );
            return ActionResult.running( "Uninstalling %s in silent mode\u2026", appLabelForPackage );
        } else if( PackageUtils.uninstallPackage( packageName )) {
            return ActionResult.success( "Silent uninstallation of %s completed.", packageName );
        }
        // Null is returned when neither the device-owner path nor the helper uninstall succeeds.
        return null;
    }
}
