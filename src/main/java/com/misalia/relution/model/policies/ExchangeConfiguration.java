/*
 * Holds a mail and sync account policy as it arrives in JSON. Gson fills each @Expose field from
 * the key named in its @SerializedName, and the getters return those values unchanged. The class
 * has no setters, so its state changes only through deserialization. The constructor passes a name
 * resource id to PolicyConfiguration, while getName hands displayName to the inherited
 * getName(String).
 */
package com.misalia.relution.model.policies;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.mdm.CertificateModel;

import app.resources.ResourceIds;

public class ExchangeConfiguration extends PolicyConfiguration {
    @Expose
    @SerializedName("acceptAllCertificates")
    private boolean acceptAllCertificates;

    @Expose
    @SerializedName("displayName")
    private String displayName;

    @Expose
    @SerializedName("emailAddress")
    private String emailAddress;

    @Expose
    @SerializedName("isDefault")
    private boolean isDefault;

    @Expose
    @SerializedName("notifyOnNewMail")
    private boolean notifyOnNewMail;

    @Expose
    @SerializedName("roamingSyncSchedule")
    private String roamingSyncSchedule;

    @Expose
    @SerializedName("senderName")
    private String senderName;

    @Expose
    @SerializedName("syncCalendar")
    private boolean syncCalendar;

    @Expose
    @SerializedName("syncContacts")
    private boolean syncContacts;

    @Expose
    @SerializedName("syncNotes")
    private boolean syncNotes;

    @Expose
    @SerializedName("syncTasks")
    private boolean syncTasks;

    @Expose
    @SerializedName("useSSL")
    private boolean useSSL;

    @Expose
    @SerializedName("useTLS")
    private boolean useTLS;

    /**
     * Certificates are nested objects read into CertificateModel; the field stays null when its
     * key is missing from the JSON.
     */
    @Expose
    @SerializedName("identityCertificate")
    private CertificateModel identityCertificate;

    @Expose
    @SerializedName("signingCertificate")
    private CertificateModel signingCertificate;

    @Expose
    @SerializedName("emailNotificationVibrateAlways")
    private boolean emailNotificationVibrateAlways;

    @Expose
    @SerializedName("emailNotificationVibrateWhenSilent")
    private boolean emailNotificationVibrateWhenSilent;

    /**
     * Sizes, intervals and periods are kept as the strings received; this class neither parses nor
     * checks them.
     */
    @Expose
    @SerializedName("maxRetrievalSize")
    private String maxRetrievalSize;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("serverPathPrefix")
    private String serverPathPrefix;

    @Expose
    @SerializedName("signature")
    private String signature;

    @Expose
    @SerializedName("syncInterval")
    private String syncInterval;

    @Expose
    @SerializedName("syncPeriodCalendar")
    private String syncPeriodCalendar;

    @Expose
    @SerializedName("syncPeriodMail")
    private String syncPeriodMail;

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("domain")
    private String domain;

    /**
     * Filled from the JSON key "serverAddress" and read through getRawServerAddress.
     */
    @Expose
    @SerializedName("serverAddress")
    private String rawServerAddress;

    /**
     * Numeric fields stay 0 and booleans stay false when their keys are missing, since Gson leaves
     * the Java defaults in place.
     */
    @Expose
    @SerializedName("peakDays")
    private int peakDays;

    @Expose
    @SerializedName("peakEndTime")
    private int peakEndTime;

    @Expose
    @SerializedName("peakOffSyncSchedule")
    private String peakOffSyncSchedule;

    @Expose
    @SerializedName("peakStartTime")
    private int peakStartTime;

    /**
     * The JSON key "allowUserToSetSyncSettings" differs from the field name; match server data by
     * the annotation, not the field.
     */
    @Expose
    @SerializedName("allowUserToSetSyncSettings")
    private boolean isUserAllowedToSetSyncSettings;

    public ExchangeConfiguration() {
        super(ResourceIds.exchange_configuration_name);
    }

    public boolean getAcceptAllCertificates() {
        return acceptAllCertificates;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDomain() {
        return domain;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public boolean getEmailNotificationVibrateAlways() {
        return emailNotificationVibrateAlways;
    }

    public boolean getEmailNotificationVibrateWhenSilent() {
        return emailNotificationVibrateWhenSilent;
    }

    public CertificateModel getIdentityCertificate() {
        return identityCertificate;
    }

    public String getMaxRetrievalSize() {
        return maxRetrievalSize;
    }

    /**
     * Passes displayName, possibly null, to the inherited getName(String).
     */
    @Override
    public String getName() {
        return getName(displayName);
    }

    public boolean getNotifyOnNewMail() {
        return notifyOnNewMail;
    }

    public String getPassword() {
        return password;
    }

    public int getPeakDays() {
        return peakDays;
    }

    public int getPeakEndTime() {
        return peakEndTime;
    }

    public int getPeakStartTime() {
        return peakStartTime;
    }

    public String getRawServerAddress() {
        return rawServerAddress;
    }

    public String getRoamingSyncSchedule() {
        return roamingSyncSchedule;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getServerPathPrefix() {
        return serverPathPrefix;
    }

    public String getSignature() {
        return signature;
    }

    public CertificateModel getSigningCertificate() {
        return signingCertificate;
    }

    public boolean getSyncCalendar() {
        return syncCalendar;
    }

    public boolean getSyncContacts() {
        return syncContacts;
    }

    public String getSyncInterval() {
        return syncInterval;
    }

    /**
     * Returns peakOffSyncSchedule, the value of the "peakOffSyncSchedule" key, under an off-peak
     * name.
     */
    public String getSyncIntervalOffPeak() {
        return peakOffSyncSchedule;
    }

    public boolean getSyncNotes() {
        return syncNotes;
    }

    public String getSyncPeriodCalendar() {
        return syncPeriodCalendar;
    }

    public String getSyncPeriodMail() {
        return syncPeriodMail;
    }

    public boolean getSyncTasks() {
        return syncTasks;
    }

    public boolean getUseSSL() {
        return useSSL;
    }

    public boolean getUseTLS() {
        return useTLS;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isUserAllowedToSetSyncSettings() {
        return isUserAllowedToSetSyncSettings;
    }
}
