/*
 * Stand-in for the Samsung Knox SDK's CertificateProvisioning (com.samsung.android.knox.keystore),
 * which no registry serves. Nothing installs certificates through it, so every keystore is empty.
 */
package com.samsung.android.knox.keystore;

import java.util.ArrayList;
import java.util.List;

public class CertificateProvisioning {

    public List<CertificateInfo> getCertificatesFromKeystore(int keystore) {
        return new ArrayList<>();
    }

    public boolean unlockCredentialStorage(String password) {
        return true;
    }
}
