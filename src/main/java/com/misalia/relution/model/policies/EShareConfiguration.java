/*
 * Holds the settings for an EShare screen sharing policy as read from JSON by Gson. Each field is
 * mapped to a JSON key through @SerializedName and marked @Expose. The class only offers getters,
 * so the values are set only during deserialization. Four flags default to true in their
 * initializers; because Gson calls the no-argument constructor, a key missing from the JSON keeps
 * that default. The other booleans and ints default to false and zero, and the strings default to
 * null.
 */
package com.misalia.relution.model.policies;

import app.resources.ResourceIds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EShareConfiguration extends PolicyConfiguration {

    @SerializedName("castAuthMode")
    @Expose
    private String castAuthMode;

    @SerializedName("connectionMode")
    @Expose
    private String connectionMode;

    @SerializedName("deviceName")
    @Expose
    private String deviceName;

    @SerializedName("enablePasswordFloatingWindow")
    @Expose
    private boolean enablePasswordFloatingWindow;

    @SerializedName("mirrorAuthMode")
    @Expose
    private String mirrorAuthMode;

    @SerializedName("moderatorButtonMode")
    @Expose
    private String moderatorButtonMode;

    @SerializedName("multiScreenMode")
    @Expose
    private int multiScreenMode;

    @SerializedName("password")
    @Expose
    private String password;

    /**
     * Zero when the key is missing; this class does not check the range of the value.
     */
    @SerializedName("passwordRefreshIntervalMinutes")
    @Expose
    private int passwordRefreshIntervalMinutes;

    /**
     * Starts as true so that showing the name stays on unless the JSON sets it to false.
     */
    @SerializedName("showDeviceName")
    @Expose
    private boolean showDeviceName = true;

    @SerializedName("enableAutoFullscreen")
    @Expose
    private boolean enableAutoFullscreen = true;

    @SerializedName("enableAirPlay")
    @Expose
    private boolean enableAirPlay = true;

    @SerializedName("enableDLNA")
    @Expose
    private boolean enableDLNA = true;

    /**
     * Only a name resource is passed, unlike DeviceAdminConfiguration, which also passes a fixed
     * UUID.
     */
    public EShareConfiguration() {
        super(ResourceIds.eshare_name);
    }

    public String getCastAuthMode() {
        return castAuthMode;
    }

    public String getConnectionMode() {
        return connectionMode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMirrorAuthMode() {
        return mirrorAuthMode;
    }

    public String getModeratorButtonMode() {
        return moderatorButtonMode;
    }

    public int getMultiScreenMode() {
        return multiScreenMode;
    }

    public String getPassword() {
        return password;
    }

    public int getPasswordRefreshIntervalMinutes() {
        return passwordRefreshIntervalMinutes;
    }

    /**
     * This and the next two getters return flags that are true unless the JSON turns them off.
     */
    public boolean isEnableAirPlay() {
        return enableAirPlay;
    }

    public boolean isEnableAutoFullscreen() {
        return enableAutoFullscreen;
    }

    public boolean isEnableDLNA() {
        return enableDLNA;
    }

    public boolean isEnablePasswordFloatingWindow() {
        return enablePasswordFloatingWindow;
    }

    public boolean isShowDeviceName() {
        return showDeviceName;
    }
}
