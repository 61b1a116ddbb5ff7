/*
 * A policy entry with three serialized actions for one app: disable it, revoke its Internet
 * permission, or uninstall it. The PackageInfo constructor leaves all three false and uses the
 * package name as the display name. The configuration constructor sets the actions from the
 * compliance settings and takes the display name from the package label. Equality uses only the
 * package name, and hashCode comes from PolicedApp, which hashes that same field.
 */
package com.misalia.relution.model.entities.mdm;

import app.packages.PackageUtils;

import android.content.pm.PackageInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;

import java.util.Objects;

public class ListedApp extends PolicedApp {

  /**
   * The flags are volatile, so a value written on one thread is seen by readers on other threads.
   */
  @Expose @SerializedName("disableApp")     private volatile boolean mIsDisableApp;
  @Expose @SerializedName("revokeInternetPermission")
                                            private volatile boolean mIsRevokeInternetPermission;
  @Expose @SerializedName("uninstallApp")   private volatile boolean mIsUninstallApp;


  /**
   * Because the display name equals the package name, PolicedApp.getDisplayName later shows the
   * package's own label whenever it has one.
   */
  public ListedApp(final PackageInfo packageInfo) {
    super(packageInfo.packageName, packageInfo.packageName);
  }


  @Override
  public boolean equals(final Object that) {
    if (that == null) {
      return false;
    }

    if (that == this) {
      return true;
    }

    if (that instanceof ListedApp) {
      final ListedApp thatApp = (ListedApp) that;
      return Objects.equals(mPackageName, thatApp.mPackageName);
    }

    return false;
  }


  public boolean isDisabled() {
    return mIsDisableApp;
  }


  public boolean isInternetPermissionRevoked() {
    return mIsRevokeInternetPermission;
  }


  public boolean isUninstall() {
    return mIsUninstallApp;
  }


  public ListedApp(
      final AppComplianceConfigurationService appComplianceConfiguration,
      final String packageName) {
    super(packageName, PackageUtils.getAppLabelForPackage(packageName));
    // Each action is set only when the configuration is not a blacklist and that action is turned
    // on; with isBlacklist() true, all three stay false whatever else is set.
    mIsUninstallApp = !appComplianceConfiguration.isBlacklist() && appComplianceConfiguration.isUninstallApps();
    mIsDisableApp = !appComplianceConfiguration.isBlacklist() && appComplianceConfiguration.isDisableApps();
    mIsRevokeInternetPermission = !appComplianceConfiguration.isBlacklist() && appComplianceConfiguration.isRevokeInternetPermissionFromApps();
  }

}
