/*
 * Stand-in for the Samsung Knox SDK's LocationPolicy (com.samsung.android.knox.location), which no
 * registry serves. GPS reads off; Knox refuses to switch it while the app's licence is not
 * activated, which it never is here.
 */
package com.samsung.android.knox.location;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class LocationPolicy {

    public boolean isGPSOn() {
        return false;
    }

    public boolean startGPS(boolean start) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }
}
