/*
 * Holds kiosk settings read from JSON through Gson. Each @Expose field maps to the key in its
 * @SerializedName, and the Java initializer gives the value kept when that key is absent. There
 * are no setters, so values come from deserialization or from the defaults. Booleans default to
 * false, except status bar expansion, edge screen, home key and showing the device name, which
 * default to true.
 */
package com.misalia.relution.model.policies;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.app.Asset;

import app.resources.ResourceIds;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Specific kiosk configuration settings.
 */
@SuppressWarnings({"unused"})
public class KioskConfiguration extends PolicyConfiguration {

    // Passes only the name resource to the parent; unlike GcmServiceConfiguration, no UUID is
    // given here.
    public KioskConfiguration() {
        super(ResourceIds.kioskName);
    }

    @Expose
    @SerializedName("groupByCategory")
    private boolean mGroupByCategory;

    @Expose
    @SerializedName("allowStatusBar")
    private boolean mAllowStatusBar;

    @Expose
    @SerializedName("allowStatusBarExpansion")
    private boolean mAllowStatusBarExpansion = true;

    @Expose
    @SerializedName("allowSystemBar")
    private boolean mAllowSystemBar;

    @Expose
    @SerializedName("allowMultiWindow")
    private boolean mAllowMultiWindow;

    @Expose
    @SerializedName("allowNavBar")
    private boolean mAllowNavBar;

    @Expose
    @SerializedName("allowSVoice")
    private boolean mAllowSVoice;

    @Expose
    @SerializedName("allowEdgeScreen")
    private boolean mAllowEdgeScreen = true;

    @Expose
    @SerializedName("allowTaskManager")
    private boolean mAllowTaskManager;

    @Expose
    @SerializedName("allowSmartClip")
    private boolean mAllowSmartClip;

    @Expose
    @SerializedName("allowHomeKey")
    private boolean mAllowHomeKey = true;

    // The JSON keys allowAirViewMode and allowAirCommandMode map to fields whose names differ from
    // the keys.
    @Expose
    @SerializedName("allowAirViewMode")
    private boolean mIsAirViewModeAllowed;

    @Expose
    @SerializedName("allowAirCommandMode")
    private boolean mIsAirCommandModeAllowed;

    // Read from the JSON key localConfigurationPassword but exposed in Java as the passcode.
    @Expose
    @SerializedName("localConfigurationPassword")
    private String mPasscode;

    @Expose
    @SerializedName("wallpaperHome")
    private Asset mWallpaperHome;

    @Expose
    @SerializedName("wallpaperLock")
    private Asset mWallpaperLock;

    @Expose
    @SerializedName("clearAllNotifications")
    private boolean mIsClearAllNotifications;

    @Expose
    @SerializedName("launcherApp")
    private String mLauncherApp;

    // Has no initializer, so it is null when the key is absent. The getter returns this same array
    // reference.
    @Expose
    @SerializedName("deniedHardwareKeys")
    private String[] mDeniedHardwareKeys;

    // Defaults to Collections.emptyList(), which is immutable, so the default list cannot be added
    // to.
    @Expose
    @SerializedName("enabledApps")
    private final List<String> mEnabledApps = Collections.emptyList();

    // Arrangement defaults to DYNAMIC. gridX and gridY are boxed Integers, so they stay null
    // rather than 0 when the JSON omits them.
    @Expose
    @SerializedName("gridArrangementType")
    private String gridArrangementType = "DYNAMIC";

    @Expose
    @SerializedName("gridX")
    private Integer gridX;

    @Expose
    @SerializedName("gridY")
    private Integer gridY;

    @Expose
    @SerializedName("wipeRecentTasks")
    private boolean mIsWipeRecentTasks;

    @Expose
    @SerializedName("deviceName")
    private String mDeviceName;

    // Default of 12 hours in milliseconds: 12 × 3,600,000 = 43,200,000.
    @Expose
    @SerializedName("appStoreRefreshInterval")
    private final long mAppStoreRefreshInterval = TimeUnit.HOURS.toMillis(12);

    @Expose
    @SerializedName("emergencyPhone")
    private String mEmergencyPhone;

    @Expose
    @SerializedName("showOnlyInstalledApps")
    private boolean mIsShowInstalledAppsOnly;

    @Expose
    @SerializedName("showManagedApps")
    private boolean mIsShowManagedApps = false;

    // Read from the JSON key showRelutionAppstoreApps; getIsEnableAppStoreApps and
    // isEnableAppStoreApps both return this field.
    @Expose
    @SerializedName("showRelutionAppstoreApps")
    private boolean mIsEnableAppStoreApps;

    @Expose
    @SerializedName("enableKioskMode")
    private boolean mEnableKioskMode;

    @Expose
    @SerializedName("enableSingleAppMode")
    private boolean mEnableSingleAppMode;

    @Expose
    @SerializedName("keepScreenAwakeIfCharging")
    private boolean mIsKeepScreenAwakeIfCharging = false;

    // Defaults to true, so the device name is shown unless the JSON sets false.
    @Expose
    @SerializedName("showDeviceName")
    private boolean mShowDeviceName = true;

    public boolean isGroupByCategory() {
        return mGroupByCategory;
    }

    public boolean isStatusBarAllowed() {
        return mAllowStatusBar;
    }

    public boolean isStatusBarExpansionAllowed() {
        return mAllowStatusBarExpansion;
    }

    public boolean isSystemBarAllowed() {
        return mAllowSystemBar;
    }

    public boolean isMultiWindowAllowed() {
        return mAllowMultiWindow;
    }

    public boolean isNavBarAllowed() {
        return mAllowNavBar;
    }

    public boolean isAllowSVoice() {
        return mAllowSVoice;
    }

    public boolean isEdgeScreenAllowed() {
        return mAllowEdgeScreen;
    }

    public boolean isTaskManagerAllowed() {
        return mAllowTaskManager;
    }

    public boolean isSmartClipAllowed() {
        return mAllowSmartClip;
    }

    public boolean isHomeKeyAllowed() {
        return mAllowHomeKey;
    }

    public boolean isAirViewModeAllowed() {
        return mIsAirViewModeAllowed;
    }

    public boolean isAirCommandModeAllowed() {
        return mIsAirCommandModeAllowed;
    }

    /**
     * Get the kiosk password.
     *
     * @return the password
     */
    public String getPasscode() {
        return mPasscode;
    }

    /**
     * @return the asset
     */
    public Asset getWallpaperHome() {
        return mWallpaperHome;
    }

    /**
     * @return the asset
     */
    public Asset getWallpaperLock() {
        return mWallpaperLock;
    }

    /**
     * @return true if all notifications are to be cleared
     */
    public boolean isClearAllNotification() {
        return mIsClearAllNotifications;
    }

    /**
     * @return the launcher application identifier
     */
    public String getLauncherApp() {
        return mLauncherApp;
    }

    /**
     * @return denied hardware keys
     */
    public String[] getDeniedHardwareKeys() {
        return mDeniedHardwareKeys;
    }

    /**
     * @return the list of enabled app ids
     */
    public List<String> getEnabledApps() {
        return mEnabledApps;
    }

    public String getGridArrangementType() {
        return gridArrangementType;
    }

    public Integer getGridX() {
        return gridX;
    }

    public Integer getGridY() {
        return gridY;
    }

    public boolean isWipeRecentTasks() {
        return mIsWipeRecentTasks;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public long getAppStoreRefreshInterval() {
        return mAppStoreRefreshInterval;
    }

    public String getEmergencyPhone() {
        return mEmergencyPhone;
    }

    public boolean isShowInstalledAppsOnly() {
        return mIsShowInstalledAppsOnly;
    }

    public boolean isShowManagedApps() {
        return mIsShowManagedApps;
    }

    public boolean getIsEnableAppStoreApps() {
        return mIsEnableAppStoreApps;
    }

    public boolean isEnableAppStoreApps() {
        return mIsEnableAppStoreApps;
    }

    public boolean isEnableKioskMode() {
        return mEnableKioskMode;
    }

    public boolean isSingleAppModeEnabled() {
        return mEnableSingleAppMode;
    }

    public boolean isKeepScreenAwakeIfCharging() {
        return mIsKeepScreenAwakeIfCharging;
    }

    public boolean isShowDeviceName() {
        return mShowDeviceName;
    }
}
