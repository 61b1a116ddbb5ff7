/*
 * A stateless helper that asks the keyguard service on every call; isPasscodeSet gives the same
 * answer by delegating to isSet.
 */
package com.misalia.relution.model.security;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Tells whether the device is secured by a screen lock.
 */
public final class PasscodeChecker {

    private PasscodeChecker() {
    }

    public static boolean isSet(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as no screen lock.
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    public static boolean isPasscodeSet(Context context) {
        return isSet(context);
    }
}
