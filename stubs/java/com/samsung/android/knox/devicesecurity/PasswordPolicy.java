/*
 * Stand-in for the Samsung Knox SDK's PasswordPolicy (com.samsung.android.knox.devicesecurity),
 * which no registry serves. Knox refuses the biometric setting while the app's licence is not
 * activated, which it never is here.
 */
package com.samsung.android.knox.devicesecurity;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class PasswordPolicy {

    public boolean setBiometricAuthenticationEnabled(int biometricTypes, boolean enable) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }
}
