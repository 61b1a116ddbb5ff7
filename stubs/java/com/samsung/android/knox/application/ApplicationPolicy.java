/*
 * Stand-in for the Samsung Knox SDK's ApplicationPolicy (com.samsung.android.knox.application),
 * which no registry serves. Nothing blocks an uninstall; Knox refuses to install, remove or
 * restrict apps while the app's licence is not activated, which it never is here.
 */
package com.samsung.android.knox.application;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import java.util.List;

public class ApplicationPolicy {

    public boolean getApplicationUninstallationEnabled(String packageName) {
        return true;
    }

    public boolean installApplication(String apkFilePath, boolean installOnSdCard) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean updateApplication(String apkFilePath) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean uninstallApplication(String packageName, boolean keepData) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean addPackagesToForceStopBlackList(List<String> packages) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean removePackagesFromForceStopBlackList(List<String> packages) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }
}
