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

    // The certificates the app installs, by keystore, so that its reads see them.
    private final java.util.Map<Integer, java.util.Map<String, CertificateInfo>> installed = new java.util.HashMap<>();

    public synchronized boolean installCertificateToKeystore(String type, byte[] value, String name, String password, int keystore) {
        if (name == null || value == null) {
            return false;
        }
        installed.computeIfAbsent(keystore, k -> new java.util.LinkedHashMap<>()).put(name, new CertificateInfo(name));
        return true;
    }

    public synchronized boolean deleteCertificateFromKeystore(CertificateInfo certificate, int keystore) {
        java.util.Map<String, CertificateInfo> certificates = installed.get(keystore);
        return certificates != null && certificates.remove(certificate.getAlias()) != null;
    }
}
