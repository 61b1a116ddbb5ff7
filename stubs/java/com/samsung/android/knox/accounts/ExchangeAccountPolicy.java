/*
 * Stand-in for the Samsung Knox SDK's ExchangeAccountPolicy (com.samsung.android.knox.accounts),
 * which no registry serves. An account added can be found by domain, user and server host until it
 * is deleted, and each add or delete sends the Knox result broadcast to this app; no mail account is
 * set up on this device. The per-account settings are accepted for an account that exists.
 */
package com.samsung.android.knox.accounts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExchangeAccountPolicy {

    private final Context context;
    private final Map<Long, ExchangeAccount> accounts = new LinkedHashMap<>();
    private long nextId = 1;

    public ExchangeAccountPolicy(Context context) {
        this.context = context;
    }

    public long addNewAccount(ExchangeAccount account) {
        long id;
        synchronized (this) {
            id = nextId++;
            accounts.put(id, account);
        }
        sendResult("com.samsung.android.knox.intent.action.EXCHANGE_ACCOUNT_ADD_RESULT");
        return id;
    }

    public synchronized long getAccountId(String domain, String userName, String host) {
        for (Map.Entry<Long, ExchangeAccount> entry : accounts.entrySet()) {
            ExchangeAccount account = entry.getValue();
            if (TextUtils.equals(account.domain, domain) && TextUtils.equals(account.userName, userName)
                    && TextUtils.equals(hostOf(account.serverAddress), host)) {
                return entry.getKey();
            }
        }
        return -1L;
    }

    public boolean deleteAccount(long accountId) {
        synchronized (this) {
            if (accounts.remove(accountId) == null) {
                return false;
            }
        }
        sendResult("com.samsung.android.knox.intent.action.EXCHANGE_ACCOUNT_DELETE_RESULT");
        return true;
    }

    /** Accounts are added at once here, so none is ever pending. */
    public void removePendingAccount(String emailAddress, String userName, String domain, String serverAddress) {
    }

    public void sendAccountsChangedBroadcast() {
    }

    public synchronized boolean setAsDefaultAccount(long accountId) {
        return accounts.containsKey(accountId);
    }

    public synchronized boolean setPassword(String password, long accountId) {
        return accounts.containsKey(accountId);
    }

    public synchronized boolean setClientAuthCert(byte[] certificateData, String password, long accountId) {
        return accounts.containsKey(accountId);
    }

    public synchronized boolean setAccountName(String displayName, long accountId) {
        return accounts.containsKey(accountId);
    }

    public synchronized boolean setSSL(boolean enable, long accountId) {
        return accounts.containsKey(accountId);
    }

    public synchronized boolean setAcceptAllCertificates(boolean accept, long accountId) {
        return accounts.containsKey(accountId);
    }

    public synchronized boolean setSignature(String signature, long accountId) {
        return accounts.containsKey(accountId);
    }

    public synchronized boolean setDataSyncs(boolean calendar, boolean contacts, boolean tasks, boolean notes, long accountId) {
        return accounts.containsKey(accountId);
    }

    public synchronized boolean setSyncSchedules(int peak, int offPeak, int roaming, long accountId) {
        return accounts.containsKey(accountId);
    }

    public synchronized boolean setSyncPeakTimings(int peakDays, int peakStartTime, int peakEndTime, long accountId) {
        return accounts.containsKey(accountId);
    }

    public synchronized boolean setAlwaysVibrateOnEmailNotification(boolean enable, long accountId) {
        return accounts.containsKey(accountId);
    }

    private static String hostOf(String serverAddress) {
        if (serverAddress == null) {
            return null;
        }
        return Uri.parse(serverAddress.contains("://") ? serverAddress : "https://" + serverAddress).getHost();
    }

    private void sendResult(String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
