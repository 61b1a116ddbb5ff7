/*
 * Keeps managed apps as a package name plus an int of bit flags, with getters and setters for the
 * flags, the id and the package name. The static helpers load the apps flagged
 * uninstall-on-withdraw from ManagedAppDao and keep only those still installed and not protected.
 * An app is protected if it is the Relution package itself or a system app. The boolean setters
 * change one bit each through setFlag and unsetFlag, so the three settings never overwrite each
 * other.
 */
package com.misalia.relution.model.entities.mdm;

import app.packages.PackageUtils;

import com.misalia.relution.Relution;
import dao.ManagedAppDao;

import app.logging.Logger2;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.misalia.relution.model.entities.app.AppVersionModel;

import java.util.Objects;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A managed app, described by its package name and a set of flags telling whether its
 * deployment was enforced, whether it is uninstalled on withdrawal and whether it was
 * deployed automatically.
 */
public class ManagedApp {
  /**
   * Each flag is its own bit, so flags combine; required plus auto-deploy gives 0x1 | 0x4 = 0x5.
   */
  public static final int FLAG_REQUIRED_BY_ADMIN = 0x1;
  public static final int FLAG_UNINSTALL_ON_WITHDRAW = 0x2;
  public static final int FLAG_AUTO_DEPLOY = 0x4;


  /**
   * An app counts as user-installed only if it is not protected and its package is present on the
   * device.
   */
  private static boolean isUserInstalled(final ManagedApp managedApp) {
    final String packageName = managedApp.getPackageName();

    return !isProtectedApp(packageName)
        && PackageUtils.isPackageInstalled(packageName);
  }


  @SuppressWarnings("unchecked")
  public static List<ManagedApp> getUserInstalled(final ManagedAppDao managedAppDao) {
    final List<ManagedApp> managedAppList = (List<ManagedApp>) managedAppDao.findByFlags(FLAG_UNINSTALL_ON_WITHDRAW);

    // Filter already uninstalled apps
    List<ManagedApp> installedAppList = new ArrayList<>(managedAppList.size());
    for (final ManagedApp managedApp : managedAppList) {
      if (isUserInstalled(managedApp)) {
        installedAppList.add(managedApp);
      }
    }

    return installedAppList;
  }


  /**
   * The same, with the managed apps of the app's object graph.
   */
  public static List<ManagedApp> getUserInstalled(final Context context) {
    // The application context must be the Relution application, because it is cast to reach the
    // component's ManagedAppDao.
    return getUserInstalled(((Relution) context.getApplicationContext()).component().managedAppDao());
  }

  /**
   * The PackageInfo and AppVersionModel overloads come down to this check on the package name.
   */
  public static boolean isProtectedApp(final String packageName) {
    // Relution itself and system apps are protected

    if (Objects.equals(packageName, "com.misalia.relution")) {
      return true;
    }

    return PackageUtils.isSystemApp(packageName);
  }


  public static boolean isProtectedApp(final PackageInfo packageInfo) {
    return isProtectedApp(packageInfo.packageName);
  }


  public static boolean isProtectedApp(final AppVersionModel appVersionModel) {
    return isProtectedApp(appVersionModel.getPackageName());
  }


  @Retention(RetentionPolicy.SOURCE)
  public @interface Flags {
  }


  private String packageName;

  private int flags;

  private Long id;


  /**
   * The log line runs before the null check, so a null package name is logged and then throws
   * NullPointerException.
   */
  public ManagedApp(final String packageName) {
    Logger2.d("New managed app %s", packageName);

    Objects.requireNonNull(packageName);

    this.packageName = packageName;

    flags = 0;
  }


  /**
   * Returns true only if every bit of the mask is set; with flags 0x5, a mask of 0x4 gives true
   * and a mask of 0x6 gives false.
   */
  private boolean isFlagSet(final int flag) {
    return (flags & flag) == flag;
  }


  private void setFlag(final int flag) {
    flags |= flag;
  }


  /**
   * Clears only the given bits; flags 0x7 with unsetFlag(0x2) becomes 0x5.
   */
  private void unsetFlag(final int flag) {
    flags &= ~flag;
  }


  public int getFlags() {
    return flags;
  }


  public Long getId() {
    return id;
  }


  public String getPackageName() {
    return packageName;
  }


  public boolean isAutoDeployed() {
    return isFlagSet(FLAG_AUTO_DEPLOY);
  }


  public boolean isRequiredByAdmin() {
    return isFlagSet(FLAG_REQUIRED_BY_ADMIN);
  }


  public boolean isUninstallOnWithdraw() {
    return isFlagSet(FLAG_UNINSTALL_ON_WITHDRAW);
  }


  public void setAutoDeployed(final boolean autoDeployed) {
    if (autoDeployed) {
      setFlag(FLAG_AUTO_DEPLOY);
    } else {
      unsetFlag(FLAG_AUTO_DEPLOY);
    }
  }


  /**
   * Replaces the whole mask without checking it, unlike the boolean setters, which each change one
   * bit.
   */
  public void setFlags(int flags) {
    this.flags = flags;
  }


  public void setId(Long id) {
    this.id = id;
  }


  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }


  public void setRequiredByAdmin(final boolean requiredByAdmin) {
    if (requiredByAdmin) {
      setFlag(FLAG_REQUIRED_BY_ADMIN);
    } else {
      unsetFlag(FLAG_REQUIRED_BY_ADMIN);
    }
  }


  public void setUninstallOnWithdraw(final boolean uninstallOnWithdraw) {
    if (uninstallOnWithdraw) {
      setFlag(FLAG_UNINSTALL_ON_WITHDRAW);
    } else {
      unsetFlag(FLAG_UNINSTALL_ON_WITHDRAW);
    }
  }


  @Override
  public String toString() {
    return String.format(Locale.ENGLISH, "%s (required = %s, uninstall = %s, auto-deploy = %s)",
        packageName,
        isRequiredByAdmin(),
        isUninstallOnWithdraw(),
        isAutoDeployed());
  }

}
