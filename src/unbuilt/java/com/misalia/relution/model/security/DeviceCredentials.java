package com.misalia.relution.model.security;

import android.content.SharedPreferences;
import android.text.TextUtils;

import auth.AuthenticationRequest;
import auth.CredentialHolder;

import com.google.gson.Gson;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.Organization;
import com.misalia.relution.model.entities.User;
import com.misalia.relution.net.responses.AuthorizationResponse;
import com.misalia.relution.net.responses.LocaleResponse;
import com.misalia.relution.net.responses.OpenEnrollmentResponse;

import java.util.List;
import java.util.Locale;

/**
 * The session with the server: the server address, the signed-in user and the identity this
 * device got when it was enrolled. close() keeps it in the preferences, where the next start finds
 * it again (refresh()).
 */
public class DeviceCredentials {
    private static final String PREFIX = "com.misalia.relution.model.security.Session.m";

    private final transient CredentialHolder credentialHolder;
    private final transient SharedPreferences preferences;
    private final transient Gson gson = new Gson();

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

    /** The session kept in the preferences. */
    public DeviceCredentials(CredentialHolder credentialHolder) {
        this.credentialHolder = credentialHolder;
        this.preferences = Relution.getPreferences();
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
        String json = preferences.getString(PREFIX + "Session", null);
        if (json != null) {
            DeviceCredentials stored = gson.fromJson(json, DeviceCredentials.class);
            copyFrom(stored);
        }
    }

    /** Keeps the session in the preferences. */
    public synchronized void close() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFIX + "Session", gson.toJson(this));
        editor.putString(PREFIX + "EnrollmentUuid", enrollmentUuid);
        editor.putBoolean(PREFIX + "IsFirstLogin", isFirstLogin);
        editor.putString(PREFIX + "DeviceUuid", deviceUuid);
        editor.putString(PREFIX + "AppSecret", appSecret);
        editor.apply();
    }

    /** The session is complete: it is live from now on. */
    public void release() {
        isActive = true;
    }

    /** Forgets the session, in memory and in the preferences. */
    public synchronized void clear() {
        copyFrom(new DeviceCredentials());
        SharedPreferences.Editor editor = preferences.edit();
        for (String name : new String[]{"Session", "EnrollmentUuid", "IsFirstLogin", "DeviceUuid", "AppSecret"}) {
            editor.remove(PREFIX + name);
        }
        editor.apply();
    }

    /** For Gson and clear(): an empty session without store. */
    private DeviceCredentials() {
        this.credentialHolder = null;
        this.preferences = null;
    }

    private void copyFrom(DeviceCredentials other) {
        serverUrl = other.serverUrl;
        sessionId = other.sessionId;
        token = other.token;
        isActive = other.isActive;
        isFirstLogin = other.isFirstLogin;
        isAuthenticated = other.isAuthenticated;
        hasOpenEnrollments = other.hasOpenEnrollments;
        enrollmentUuid = other.enrollmentUuid;
        deviceUuid = other.deviceUuid;
        deviceName = other.deviceName;
        deviceKey = other.deviceKey;
        deviceKeyIdentifier = other.deviceKeyIdentifier;
        deviceToken = other.deviceToken;
        deviceTokenId = other.deviceTokenId;
        appSecret = other.appSecret;
        umcSecret = other.umcSecret;
        userUuid = other.userUuid;
        userName = other.userName;
        locale = other.locale;
        user = other.user;
        organization = other.organization;
        compliant = other.compliant;
        complianceCheckEnabled = other.complianceCheckEnabled;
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

    public boolean isAuthenticated() {
        return isAuthenticated;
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

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceTokenId() {
        return deviceTokenId;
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
}
