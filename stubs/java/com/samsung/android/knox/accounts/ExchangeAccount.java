/*
 * Stand-in for the Samsung Knox SDK's ExchangeAccount (com.samsung.android.knox.accounts), which no
 * registry serves: the fields of an Exchange account the app fills.
 */
package com.samsung.android.knox.accounts;

public class ExchangeAccount {

    public final String emailAddress;
    public final String userName;
    public final String domain;
    public final String serverAddress;
    public final String password;

    public boolean isDefault;
    public String protocolVersion;
    public int retrivalSize;
    public String serverPathPrefix;
    public boolean useSSL;
    public String displayName;
    public String senderName;
    public String signature;
    public int syncLookback;
    public int syncInterval;
    public int syncCalendar;
    public int syncContacts;
    public int periodCalendar;
    public int roamingSchedule;
    public int peakStartTime;
    public int peakEndTime;
    public int peakDays;
    public int offPeak;
    public boolean isNotify;
    public boolean emailNotificationVibrateAlways;
    public boolean acceptAllCertificates;
    public byte[] certificateData;
    public String certificatePassword;

    public ExchangeAccount(String emailAddress, String userName, String domain, String serverAddress, String password) {
        this.emailAddress = emailAddress;
        this.userName = userName;
        this.domain = domain;
        this.serverAddress = serverAddress;
        this.password = password;
    }
}
