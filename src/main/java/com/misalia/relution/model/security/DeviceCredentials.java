package com.misalia.relution.model.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import auth.AuthenticationRequest;
import auth.CredentialHolder;

import app.license.LicenseStore;

import com.google.gson.Gson;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.Organization;
import com.misalia.relution.model.entities.User;
import com.misalia.relution.model.policies.KioskConfigurationService;
import com.misalia.relution.net.responses.AuthorizationResponse;
import com.misalia.relution.net.responses.LocaleResponse;
import com.misalia.relution.net.responses.OpenEnrollmentResponse;

import java.util.List;
import java.util.Locale;

/**
 * The session with the server: the server address, the signed-in user and the identity this
 * device got when it was enrolled. close() keeps it, one value a key, in the preferences file
 * "com.misalia.relution.model.security.Session", where the next start finds it again (refresh()).
 */
public class DeviceCredentials {
    private static final String PREFERENCES = "com.misalia.relution.model.security.Session";
    private static final String PREFIX = PREFERENCES + ".m";

    private final CredentialHolder credentialHolder;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private String serverUrl;
    private String sessionId;
    private String token;
    private boolean isActive;
    private boolean isFirstLogin = true;
    private boolean isAuthenticated;
    private boolean hasOpenEnrollments;
    private String enrollmentUuid;
    private String deviceUuid;
    private String deviceName;
    private String deviceKey;
    private String deviceKeyIdentifier;
    private String deviceToken;
    private String deviceTokenId;
    private String appSecret;
    private String umcSecret;
    private String userUuid;
    private String userName;
    private String locale;
    private User user;
    private Organization organization;
    private boolean compliant = true;
    private boolean complianceCheckEnabled = true;
    private boolean withdrawn;
    private boolean setupStarted;

    /** The session kept in the preferences. */
    public DeviceCredentials(CredentialHolder credentialHolder) {
        this.credentialHolder = credentialHolder;
        this.preferences = Relution.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        refresh();
    }

    /** A new session for signing in with the given login; the device identity stays. */
    public DeviceCredentials(AuthenticationRequest request, CredentialHolder credentialHolder) {
        this(credentialHolder);
        isAuthenticated = false;
        isActive = false;
        sessionId = null;
        token = null;
        user = null;
        organization = null;
        userName = request.getUsername();
        if (!TextUtils.isEmpty(request.getServerUrl())) {
            serverUrl = request.getServerUrl();
        }
    }

    /** Reads the session kept in the preferences again. */
    public synchronized void refresh() {
        serverUrl = text("ServerUrl");
        sessionId = text("SessionId");
        token = text("Token");
        enrollmentUuid = text("EnrollmentUuid");
        deviceUuid = text("DeviceUuid");
        deviceName = text("DeviceName");
        // a migrated session holds its device key under the older name, DeviceToken
        deviceKey = TextUtils.isEmpty(text("DeviceKey")) ? text("DeviceToken") : text("DeviceKey");
        deviceKeyIdentifier = TextUtils.isEmpty(text("DeviceKeyIdentifier")) ? text("DeviceTokenId") : text("DeviceKeyIdentifier");
        deviceToken = text("DeviceToken");
        deviceTokenId = text("DeviceTokenId");
        appSecret = text("AppSecret");
        umcSecret = text("UmcSecret");
        userUuid = text("UserUuid");
        userName = text("UserName");
        locale = text("Locale");
        user = gson.fromJson(text("User"), User.class);
        organization = gson.fromJson(text("Organization"), Organization.class);
        isActive = preferences.getBoolean(PREFIX + "IsActive", false);
        isFirstLogin = preferences.getBoolean(PREFIX + "IsFirstLogin", true);
        isAuthenticated = preferences.getBoolean(PREFIX + "IsAuthenticated", false);
        hasOpenEnrollments = preferences.getBoolean(PREFIX + "HasOpenEnrollments", false);
        compliant = preferences.getBoolean(PREFIX + "Compliant", true);
        complianceCheckEnabled = preferences.getBoolean(PREFIX + "ComplianceCheckEnabled", true);
        withdrawn = preferences.getBoolean(PREFIX + "Withdrawn", false);
        setupStarted = preferences.getBoolean(PREFIX + "SetupStarted", false);
    }

    /** Keeps the session in the preferences. */
    public synchronized void close() {
        preferences.edit()
                .putString(PREFIX + "ServerUrl", serverUrl)
                .putString(PREFIX + "SessionId", sessionId)
                .putString(PREFIX + "Token", token)
                .putString(PREFIX + "EnrollmentUuid", enrollmentUuid)
                .putString(PREFIX + "DeviceUuid", deviceUuid)
                .putString(PREFIX + "DeviceName", deviceName)
                .putString(PREFIX + "DeviceKey", deviceKey)
                .putString(PREFIX + "DeviceKeyIdentifier", deviceKeyIdentifier)
                .putString(PREFIX + "DeviceToken", deviceToken)
                .putString(PREFIX + "DeviceTokenId", deviceTokenId)
                .putString(PREFIX + "AppSecret", appSecret)
                .putString(PREFIX + "UmcSecret", umcSecret)
                .putString(PREFIX + "UserUuid", userUuid)
                .putString(PREFIX + "UserName", userName)
                .putString(PREFIX + "Locale", locale)
                .putString(PREFIX + "User", user == null ? null : gson.toJson(user))
                .putString(PREFIX + "Organization", organization == null ? null : gson.toJson(organization))
                .putBoolean(PREFIX + "IsActive", isActive)
                .putBoolean(PREFIX + "IsFirstLogin", isFirstLogin)
                .putBoolean(PREFIX + "IsAuthenticated", isAuthenticated)
                .putBoolean(PREFIX + "HasOpenEnrollments", hasOpenEnrollments)
                .putBoolean(PREFIX + "Compliant", compliant)
                .putBoolean(PREFIX + "ComplianceCheckEnabled", complianceCheckEnabled)
                .putBoolean(PREFIX + "Withdrawn", withdrawn)
                .putBoolean(PREFIX + "SetupStarted", setupStarted)
                .apply();
    }

    private String text(String name) {
        return preferences.getString(PREFIX + name, null);
    }

    /** The session is complete: it is live from now on. */
    public void release() {
        isActive = true;
    }

    /** Forgets the session, in memory and in the preferences. */
    public synchronized void clear() {
        preferences.edit().clear().commit();
        refresh();
    }

    /** Takes the user and organization of the server's authorization. */
    public void setAuthorization(AuthorizationResponse response) {
        user = response.getUser();
        organization = response.getOrganization();
        isAuthenticated = user != null;
        if (user != null) {
            userUuid = user.getUuid();
            userName = user.getName();
        }
    }

    /** Chooses the device's language when the server offers it, else the server's first one. */
    public void setLocales(LocaleResponse response) {
        List<String> locales = response.getResults();
        String language = Locale.getDefault().getLanguage();
        locale = locales.contains(language) ? language : (locales.isEmpty() ? null : locales.get(0));
    }

    public void setOpenEnrollments(OpenEnrollmentResponse response) {
        hasOpenEnrollments = response.hasOpenEnrollments();
    }

    /** Takes the identity the server gave this device when it was enrolled. */
    public void setEnrolledDevice(String deviceUuid, String enrollmentUuid, String userUuid, String deviceName) {
        this.deviceUuid = deviceUuid;
        this.enrollmentUuid = enrollmentUuid;
        this.deviceName = deviceName;
        if (userUuid != null) {
            this.userUuid = userUuid;
        }
        isFirstLogin = false;
    }

    /** Takes the device key the server handed out at enrollment. */
    public void setDeviceKey(String deviceKey, String deviceKeyIdentifier) {
        this.deviceKey = deviceKey;
        this.deviceKeyIdentifier = deviceKeyIdentifier;
    }

    /** Ends the user's sign-in; the device identity stays. */
    public void logout() {
        isAuthenticated = false;
        user = null;
        sessionId = null;
        token = null;
        isActive = false;
        close();
    }

    public boolean isLoggedIn() {
        return isAuthenticated;
    }

    /** True while the device is managed: it is enrolled and not withdrawn. */
    public boolean isMdmEnabled() {
        return isEnrolled() && !withdrawn;
    }

    public boolean isWithdrawn() {
        return withdrawn;
    }

    public void setWithdrawn(boolean withdrawn) {
        this.withdrawn = withdrawn;
    }

    public boolean isSetupStarted() {
        return setupStarted;
    }

    public void setSetupStarted(boolean setupStarted) {
        this.setupStarted = setupStarted;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean isEnrolled() {
        return !TextUtils.isEmpty(deviceUuid);
    }

    public boolean isRegistered() {
        return isEnrolled();
    }

    /** True for a session of this device itself: it signs in with its device identity. */
    public boolean isEnrolling() {
        return isEnrolled();
    }

    /** Signed in, not enrolled, and the server holds an enrollment to enroll with. */
    public boolean requiresEnrollment() {
        return isAuthenticated && !isEnrolled() && hasOpenEnrollments;
    }

    /**
     * True for a signed-in session of the enrolled device; a sign-in before the enrollment is not
     * yet authenticated: LoginManager then asks for the open enrollments.
     */
    public boolean isAuthenticated() {
        return isAuthenticated && isEnrolled();
    }

    /** True when a login is stored to sign in again with. */
    public boolean hasCredentials() {
        return credentialHolder != null && !TextUtils.isEmpty(credentialHolder.getCredentials().getUsername());
    }

    public boolean isConnected() {
        return isActive;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    public boolean isCompliant() {
        return compliant;
    }

    public boolean isComplianceCheckEnabled() {
        return complianceCheckEnabled;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuthToken() {
        return token;
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }

    public String getEnrollmentUuid() {
        return enrollmentUuid;
    }

    public void setEnrollmentUuid(String enrollmentUuid) {
        this.enrollmentUuid = enrollmentUuid;
    }

    public String getEnrollmentId() {
        return enrollmentUuid;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public boolean hasDeviceUuid() {
        return !TextUtils.isEmpty(deviceUuid);
    }

    public String getDeviceId() {
        return deviceUuid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public boolean hasDeviceKey() {
        return !TextUtils.isEmpty(deviceKey);
    }

    public String getDeviceKeyIdentifier() {
        return deviceKeyIdentifier;
    }

    public boolean hasDeviceKeyIdentifier() {
        return !TextUtils.isEmpty(deviceKeyIdentifier);
    }

    public boolean hasCertificate() {
        return hasDeviceKeyIdentifier();
    }

    /** The device key, under the name the migration and the intercom provider use. */
    public String getDeviceToken() {
        return deviceKey;
    }

    public String getDeviceTokenId() {
        return deviceKeyIdentifier;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setUmcSecret(String umcSecret) {
        this.umcSecret = umcSecret;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public String getUserId() {
        return userUuid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUsername() {
        return userName;
    }

    public User getUser() {
        return user;
    }

    public Organization getOrganization() {
        return organization;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * True for a session without a signed-in user: it may show the user's settings but not change
     * them (SettingsFragment).
     */
    public boolean isRestricted() {
        return !isAuthenticated;
    }

    /** The locale of the session's store (BaseListFragment falls back to empty store data in it). */
    public String getStoreId() {
        return getLocale();
    }

    /** When this session was made (read or signed in): KioskActivity3 asks for its age. */
    private final long createdAt = System.currentTimeMillis();

    /** True for a session of a signed-in user. */
    public boolean isSecured() {
        return isAuthenticated();
    }

    /** True when this session was made longer ago than the given time. */
    public boolean isOlderThan(long duration, java.util.concurrent.TimeUnit unit) {
        return System.currentTimeMillis() - createdAt > unit.toMillis(duration);
    }

    /** True while the device is managed (same as isMdmEnabled). */
    public boolean isManaged() {
        return isMdmEnabled();
    }

    /** Whether this device runs as a kiosk: the kiosk mode that the applied policy set. */
    public boolean isKioskMode() {
        KioskConfigurationService kiosk = Relution.getComponent().getComplianceService().getKioskConfiguration2();
        return kiosk != null && kiosk.isEnabled() && kiosk.isEnableKioskMode();
    }

    /** Whether the terms choice page has recorded the user's choice. */
    public boolean isModeSelected() {
        return !new LicenseStore(Relution.getPreferences()).needsAppPermission();
    }

    /** True when this session may take over the device from the switch screen: a user signed in. */
    public boolean isSwitchAllowed() {
        return isAuthenticated();
    }
}
