/*
 * Stand-in for the Samsung Knox SDK's PasswordPolicy (com.samsung.android.knox.devicesecurity), which
 * no registry serves. The biometric setting is accepted and changes nothing on this device.
 */
package com.samsung.android.knox.devicesecurity;

public class PasswordPolicy {

    public boolean setBiometricAuthenticationEnabled(int biometricTypes, boolean enable) {
        return true;
    }
}
