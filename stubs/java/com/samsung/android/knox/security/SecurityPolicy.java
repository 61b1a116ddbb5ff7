/*
 * Stand-in for the Samsung Knox SDK's SecurityPolicy (com.samsung.android.knox.security), which no
 * registry serves. This device has no encrypted external storage.
 */
package com.samsung.android.knox.security;

public class SecurityPolicy {

    public boolean isExternalStorageEncrypted() {
        return false;
    }
}
