/*
 * Builds the Gson record of one installed package from its PackageInfo: the package name, device
 * UUID, version, label and install and update times. It also copies the application flags, ORing
 * in bit 1 for the Relution package, and, when AndroidVersion.sdkLevel is at least 1, for packages
 * whose uninstallation the device manager's application policy reports as disabled.
 */
package com.misalia.relution.model.entities.mdm;

import app.packages.PackageUtils;

import platform.AndroidVersion;

import android.content.pm.PackageInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;

public class PackageModel {

  @Expose @SerializedName("identifier")
  private final String packageName;
  @Expose @SerializedName("deviceUuid")
  private final String deviceUuid;
  @Expose @SerializedName("version")
  private final String versionName;
  @Expose @SerializedName("versionCode")
  private final Integer versionCode;
  /**
   * Not final, because the constructor may add bits after copying.
   */
  @Expose @SerializedName("flags")
  private int flags;
  @Expose @SerializedName("name")
  private final String name;
  @Expose @SerializedName("firstInstallDate")
  private final long firstInstallDate;
  @Expose @SerializedName("lastUpdateDate")
  private final long lastUpdateDate;


  public PackageModel(final String deviceUuid, final PackageInfo packageInfo) {
    this.deviceUuid = deviceUuid;
    packageName = packageInfo.packageName;
    versionName = packageInfo.versionName;
    versionCode = packageInfo.versionCode;
    flags = packageInfo.applicationInfo.flags;

    if (packageName.equals("com.misalia.relution")) {
      // The bit is ORed in, so the other flags copied from ApplicationInfo stay; flags 0x4 become
      // 0x5.
      flags |= 1;
    }

    if (AndroidVersion.sdkLevel >= 1) {
      if (!Relution.getDeviceManager().getApplicationPolicy().getApplicationUninstallationEnabled(packageName)) {
        flags |= 1;
      }
    }

    // Looks up the label by package name through PackageUtils rather than reading it from
    // packageInfo.
    name = PackageUtils.getAppLabelForPackage(packageInfo.packageName);
    firstInstallDate = packageInfo.firstInstallTime;
    lastUpdateDate = packageInfo.lastUpdateTime;
  }

}
