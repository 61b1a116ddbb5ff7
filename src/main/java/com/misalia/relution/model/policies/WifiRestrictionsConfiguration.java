/*
 * Holds Wi-Fi restriction settings read by Gson from policy JSON and exposes them through getters
 * only; no shown method changes a field after deserialisation. Each field is bound to a JSON key
 * that differs from its name, e.g. "allowStartOpenAp" fills allowOpenWifiAp. Absent boolean keys
 * leave false, an absent minimum security leaves null, and absent SSID lists leave the initial
 * empty list.
 */
package com.misalia.relution.model.policies;

import app.resources.ResourceIds;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

/**
 * Describes additional wireless network configuration options.
 */
public class WifiRestrictionsConfiguration extends PolicyConfiguration
{
    /**
     * Source-only annotation that lets lint check a String against the twelve constants below. It
     * is not kept at runtime, so Gson does not enforce it and any string from JSON is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
        SECURITY_LEVEL_EAP_AKA, SECURITY_LEVEL_EAP_AKA_PRIME, SECURITY_LEVEL_EAP_FAST,
        SECURITY_LEVEL_EAP_LEAP, SECURITY_LEVEL_EAP_PEAP, SECURITY_LEVEL_EAP_PWD,
        SECURITY_LEVEL_EAP_SIM, SECURITY_LEVEL_EAP_TLS, SECURITY_LEVEL_EAP_TTLS,
        SECURITY_LEVEL_OPEN, SECURITY_LEVEL_WEP, SECURITY_LEVEL_WPA
    })
    @interface SecurityLevel {}
    /**
     * Each value equals its constant's name, so JSON must carry that exact text to match a
     * constant.
     */
    public static final String SECURITY_LEVEL_EAP_AKA = "SECURITY_LEVEL_EAP_AKA";
    public static final String SECURITY_LEVEL_EAP_AKA_PRIME = "SECURITY_LEVEL_EAP_AKA_PRIME";
    public static final String SECURITY_LEVEL_EAP_FAST = "SECURITY_LEVEL_EAP_FAST";
    public static final String SECURITY_LEVEL_EAP_LEAP = "SECURITY_LEVEL_EAP_LEAP";
    public static final String SECURITY_LEVEL_EAP_PEAP = "SECURITY_LEVEL_EAP_PEAP";
    public static final String SECURITY_LEVEL_EAP_PWD = "SECURITY_LEVEL_EAP_PWD";
    public static final String SECURITY_LEVEL_EAP_SIM = "SECURITY_LEVEL_EAP_SIM";
    public static final String SECURITY_LEVEL_EAP_TLS = "SECURITY_LEVEL_EAP_TLS";
    public static final String SECURITY_LEVEL_EAP_TTLS = "SECURITY_LEVEL_EAP_TTLS";
    public static final String SECURITY_LEVEL_OPEN = "SECURITY_LEVEL_OPEN";
    public static final String SECURITY_LEVEL_WEP = "SECURITY_LEVEL_WEP";
    public static final String SECURITY_LEVEL_WPA = "SECURITY_LEVEL_WPA";

    @Expose
    @SerializedName("allowStartOpenAp")
    private boolean allowOpenWifiAp;

    @Expose
    @SerializedName("allowEditEnterpriseProfiles")
    private boolean allowUserPolicyChanges;

    @Expose
    @SerializedName("allowAddUserProfiles")
    private boolean allowUserProfiles;

    @Expose
    @SerializedName("allowVisiblePasswords")
    private boolean allowVisiblePasswords;

    @Expose
    @SerializedName("allowEditApSettings")
    private boolean allowWifiApSettingUserModification;

    @Expose
    @SerializedName("allowAutoconnect")
    private boolean automaticConnectionToWifi;

    @Expose
    @SerializedName("defaultBlacklist")
    private boolean defaultBlacklist;

    @Expose
    @SerializedName("minimumSecurityLevel")
    private String minimumRequiredSecurity;

    @Expose
    @SerializedName("allowAskForCredentials")
    private boolean promptCredentialsEnabled;

    @Expose
    @SerializedName("allowWifiStateChange")
    private boolean wifiStateChangeAllowed;

    /**
     * Starts as Collections.emptyList(), which is immutable. Adding to the list returned by the
     * getter throws UnsupportedOperationException unless Gson has replaced it with a list from
     * JSON.
     */
    @NonNull
    @Expose
    @SerializedName("ssidWhitelist")
    private final List<String> ssidWhitelist = Collections.emptyList();

    @NonNull
    @Expose
    @SerializedName("ssidBlacklist")
    private final List<String> ssidBlacklist = Collections.emptyList();

    /**
     * Creates a new instance of {@link WifiRestrictionsConfiguration}.
     */
    public WifiRestrictionsConfiguration()
    {
        super(ResourceIds.wifiRestrictions);
    }

    /***************************************************************************************************************
     * Getters
     */
    @Nullable
    @SecurityLevel
    public String getMinimumRequiredSecurity()
    {
        // Null when the JSON has no "minimumSecurityLevel"; any other value is passed through as
        // read, without checking it against SecurityLevel.
        return minimumRequiredSecurity;
    }

    @NonNull
    public List<String> getSsidBlacklist()
    {
        // Returns the field itself, not a copy, so callers see and share the stored list.
        return ssidBlacklist;
    }

    @NonNull
    public List<String> getSsidWhitelist()
    {
        return ssidWhitelist;
    }

    public boolean isAllowOpenWifiAp()
    {
        return allowOpenWifiAp;
    }

    public boolean isAllowUserPolicyChanges()
    {
        return allowUserPolicyChanges;
    }

    public boolean isAllowUserProfiles()
    {
        return allowUserProfiles;
    }

    public boolean isAllowVisiblePasswords()
    {
        return allowVisiblePasswords;
    }

    public boolean isAllowWifiApSettingUserModification()
    {
        return allowWifiApSettingUserModification;
    }

    public boolean isAutomaticConnectionToWifi()
    {
        return automaticConnectionToWifi;
    }

    public boolean isDefaultBlacklist()
    {
        return defaultBlacklist;
    }

    public boolean isPromptCredentialsEnabled()
    {
        return promptCredentialsEnabled;
    }

    public boolean isWifiStateChangeAllowed()
    {
        return wifiStateChangeAllowed;
    }
}
