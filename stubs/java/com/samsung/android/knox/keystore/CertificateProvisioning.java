/*
 * Stand-in for the Samsung Knox SDK's CertificateProvisioning (com.samsung.android.knox.keystore),
 * which no registry serves. Every keystore is empty; Knox refuses to unlock, install or delete
 * while the app's licence is not activated, which it never is here.
 */
package com.samsung.android.knox.keystore;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import java.util.ArrayList;
import java.util.List;

public class CertificateProvisioning {

    public List<CertificateInfo> getCertificatesFromKeystore(int keystore) {
        return new ArrayList<>();
    }

    public boolean unlockCredentialStorage(String password) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean installCertificateToKeystore(String type, byte[] value, String name, String password, int keystore) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean deleteCertificateFromKeystore(CertificateInfo certificate, int keystore) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }
}
