/*
 * Stand-in for the Samsung Knox SDK's ApnSettingsPolicy (com.samsung.android.knox.net.apn), which
 * no registry serves. No APN of the app is found; Knox refuses every change while the app's licence
 * is not activated, which it never is here.
 */
package com.samsung.android.knox.net.apn;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class ApnSettingsPolicy {

    public ApnSettings getApnSettings(long id) {
        return null;
    }

    public long createApnSettings(ApnSettings settings) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean updateApnSettings(ApnSettings settings) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean deleteApn(long id) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setPreferredApn(long id) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }
}
