/*
 * Gson data holder for one APN setting: each field is filled from the JSON key named in its
 * SerializedName, and Expose marks it for a Gson instance set to require that annotation. The
 * getters return the stored values as they are, and the constructor passes the apnConfiguration
 * resource id to PolicyConfiguration. Keys missing from the JSON leave the Java defaults, so
 * strings stay null, both ports stay 0 and isPreferred stays false.
 */
package com.misalia.relution.model.policies;

import app.resources.ResourceIds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApnConfiguration extends PolicyConfiguration {
    @SerializedName("apnName")
    @Expose
    private String apnName;

    @SerializedName("apnType")
    @Expose
    private String apnType;

    @SerializedName("authType")
    @Expose
    private String authType;

    @SerializedName("displayName")
    @Expose
    private String displayName;

    /**
     * The JSON key keeps the is prefix, and the getter is isPreferred rather than getIsPreferred.
     */
    @SerializedName("isPreferred")
    @Expose
    private boolean isPreferred;

    /**
     * Read as an int, so an absent key gives 0, which cannot be told apart from an explicit 0.
     */
    @SerializedName("mmsPort")
    @Expose
    private int mmsPort;

    @SerializedName("mmsProxy")
    @Expose
    private String mmsProxy;

    @SerializedName("mmsServerAddress")
    @Expose
    private String mmsServerAddress;

    /**
     * Country and network codes are kept as strings, so leading zeros in the JSON survive.
     */
    @SerializedName("mobileCountryCode")
    @Expose
    private String mobileCountryCode;

    @SerializedName("mobileNetworkCode")
    @Expose
    private String mobileNetworkCode;

    @SerializedName("mvnoType")
    @Expose
    private String mvnoType;

    @SerializedName("mvnoValue")
    @Expose
    private String mvnoValue;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("protocol")
    @Expose
    private String protocol;

    @SerializedName("proxyAddress")
    @Expose
    private String proxyAddress;

    /**
     * Like mmsPort, 0 when the key is absent.
     */
    @SerializedName("proxyPort")
    @Expose
    private int proxyPort;

    @SerializedName("roamingProtocol")
    @Expose
    private String roamingProtocol;

    @SerializedName("serverAddress")
    @Expose
    private String serverAddress;

    @SerializedName("username")
    @Expose
    private String username;

    /**
     * Gson uses this no-argument constructor, so the resource id is set before fields are filled.
     */
    public ApnConfiguration() {
        super(ResourceIds.apnConfiguration);
    }

    public String getApnName() {
        return apnName;
    }

    public String getApnType() {
        return apnType;
    }

    public String getAuthType() {
        return authType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getMmsPort() {
        return mmsPort;
    }

    public String getMmsProxy() {
        return mmsProxy;
    }

    public String getMmsServerAddress() {
        return mmsServerAddress;
    }

    public String getMobileCountryCode() {
        return mobileCountryCode;
    }

    public String getMobileNetworkCode() {
        return mobileNetworkCode;
    }

    public String getMvnoType() {
        return mvnoType;
    }

    public String getMvnoValue() {
        return mvnoValue;
    }

    public String getPassword() {
        return password;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getProxyAddress() {
        return proxyAddress;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public String getRoamingProtocol() {
        return roamingProtocol;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getUsername() {
        return username;
    }

    public boolean isPreferred() {
        return isPreferred;
    }
}
