/*
 * Stand-in for the Samsung Knox SDK's ApplicationPolicy (com.samsung.android.knox.application), which
 * no registry serves. This device cannot install or remove apps silently, so those calls answer
 * false and the app takes its own installer path; nothing here blocks an uninstall.
 */
package com.samsung.android.knox.application;

import java.util.List;

public class ApplicationPolicy {

    public boolean installApplication(String apkFilePath, boolean installOnSdCard) {
        return false;
    }

    public boolean updateApplication(String apkFilePath) {
        return false;
    }

    public boolean uninstallApplication(String packageName, boolean keepData) {
        return false;
    }

    public boolean getApplicationUninstallationEnabled(String packageName) {
        return true;
    }

    public boolean addPackagesToForceStopBlackList(List<String> packages) {
        return true;
    }

    public boolean removePackagesFromForceStopBlackList(List<String> packages) {
        return true;
    }
}
