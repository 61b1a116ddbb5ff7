/*
 * Stand-in for the Samsung Knox SDK's CertificateInfo (com.samsung.android.knox.keystore), which no
 * registry serves: one certificate in a keystore, by its alias.
 */
package com.samsung.android.knox.keystore;

public class CertificateInfo {

    private String alias;

    public String getAlias() {
        return alias;
    }

    public CertificateInfo() {
    }

    public CertificateInfo(String alias) {
        this.alias = alias;
    }
}
