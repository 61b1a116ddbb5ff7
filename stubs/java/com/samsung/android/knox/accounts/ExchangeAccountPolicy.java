/*
 * Stand-in for the Samsung Knox SDK's ExchangeAccountPolicy (com.samsung.android.knox.accounts),
 * which no registry serves. No Exchange account of the app is found; Knox refuses to add, change or
 * delete one while the app's licence is not activated, which it never is here.
 */
package com.samsung.android.knox.accounts;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class ExchangeAccountPolicy {

    public long getAccountId(String domain, String userName, String host) {
        return -1L;
    }

    public long addNewAccount(ExchangeAccount account) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean deleteAccount(long accountId) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public void removePendingAccount(String emailAddress, String userName, String domain, String serverAddress) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public void sendAccountsChangedBroadcast() {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setAsDefaultAccount(long accountId) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setPassword(String password, long accountId) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setClientAuthCert(byte[] certificateData, String password, long accountId) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setAccountName(String displayName, long accountId) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setSSL(boolean enable, long accountId) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setAcceptAllCertificates(boolean accept, long accountId) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setSignature(String signature, long accountId) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setDataSyncs(boolean calendar, boolean contacts, boolean tasks, boolean notes, long accountId) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setSyncSchedules(int peak, int offPeak, int roaming, long accountId) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setSyncPeakTimings(int peakDays, int peakStartTime, int peakEndTime, long accountId) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setAlwaysVibrateOnEmailNotification(boolean enable, long accountId) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }
}
