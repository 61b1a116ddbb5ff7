/*
 * Describes one managed Wi-Fi network as a policy read from JSON, checks whether the device's
 * saved configuration for its SSID matches it, and reports the result. Enabling and disabling
 * queue a WifiPolicyTask with this policy. The policy is registered as the result listener, so
 * onSuccess and onFailure can store the outcome in mError. checkCompliance, addProperties and
 * getNoticeResource then read mError together with the live configuration from NetworkUtils. EAP
 * networks need API 18 or newer, and every EAP method except PWD also needs a device passcode.
 */
package com.misalia.relution.model.policies;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ProxyInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.io.InvalidHashCodeException;
import com.misalia.io.OutOfSpaceException;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.network.NetworkUtils;
import com.misalia.relution.mdm.mapping.EapMethodMapper;
import com.misalia.relution.mdm.mapping.Phase2MethodMapper;
import com.misalia.relution.mdm.tasks.WifiPolicyTask;
import com.misalia.relution.model.entities.mdm.CertificateModel;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.model.security.PasscodeChecker;
import com.misalia.relution.util.ErrorConverter;

import lib.core.call.Call;
import lib.core.call.Response;
import common.core.util.ObjectUtils;
import app.util.StringUtils;

import util.logging.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.List;

public class WifiPolicy extends BasePolicy implements Call.Callback<Void> {

    private static final String REASON_EAP_UNSUPPORTED =
            "Wi-Fi with EAP encryption requires Android 4.3 or newer.";

    private static final String REASON_INVALID =
            "Wi-Fi configuration is invalid: %s.";

    private static final String REASON_WI_FI_MISSING =
            "Wi-Fi configuration \"%s\" is missing.";

    private static final String REASON_WI_FI_DISABLED =
            "The wireless network adapter is disabled.";

    private static final String REASON_CERTIFICATE_INVALID =
            "Certificate for Wi-Fi is invalid, must be X.509 (%s).";

    private static final String REASON_RESOLVED =
            "Wireless network \"%s\" has been configured.";

    private static final String REASON_NO_PASSWORD =
            "Wi-Fi configuration with certificate requires a passcode.";

    private static final String REASON_CERTIFICATE_DOWNLOAD_FAILED =
            "Failed to download certificate (%s).";

    /**
     * Marker annotation kept only in source; the string constants below are the proxy types the
     * Proxy class recognises.
     */
    @Retention(value =  RetentionPolicy.SOURCE)
    public @interface ProxyType { }
    public static final String PROXY_TYPE_NONE = "NONE";
    public static final String PROXY_TYPE_MANUAL = "STATIC";
    public static final String PROXY_TYPE_AUTO_CONFIG = "PAC";

    /**
     * Proxy settings for the network, filled from the policy JSON; the type field selects which of
     * host/port or pacUrl is used.
     */
    public static class Proxy {
        @SerializedName("type")
        @Expose
        private String type;

        @SerializedName("host")
        @Expose
        private String host;

        @SerializedName("port")
        @Expose
        private int port;

        @SerializedName("pacUrl")
        @Expose
        private String pacUrl;

        @SerializedName("exclusionList")
        @Expose
        private final List<String> exclusionList = Collections.emptyList();

        /**
         * Builds the platform ProxyInfo for the STATIC and PAC types; a null type, NONE or any
         * other value gives null, which means no proxy.
         */
        public ProxyInfo getProxyInfo() {
            ProxyInfo proxyInfo = null;

            if (type == null) {
                return null;
            }

            switch (type) {
                case PROXY_TYPE_MANUAL:
                    proxyInfo = ProxyInfo.buildDirectProxy(host, port, exclusionList);
                    break;

                case PROXY_TYPE_AUTO_CONFIG:
                    proxyInfo = ProxyInfo.buildPacProxy(Uri.parse(pacUrl));
                    break;
            }

            return proxyInfo;
        }

        /**
         * Parameter types for a three-argument host/port/exclusion call, in the same order as the
         * values from getProxyProperties; the two arrays must be changed together.
         */
        public Class[] getProxyPropertiesParamsType() {
            Class[] paramsTypes = new Class[3];
            paramsTypes[0] = String.class;
            paramsTypes[1] = int.class;
            paramsTypes[2] = String.class;
            return paramsTypes;
        }

        /**
         * Packs host, port and the exclusion list joined by commas, e.g. ["a.local", "b.local"]
         * becomes "a.local,b.local", to match the types from getProxyPropertiesParamsType.
         */
        public Object[] getProxyProperties() {
            Object[] params = new Object[3];
            params[0] = host;
            params[1] = port;
            params[2] = StringUtils.join(exclusionList, ",");
            return params;
        }

        public String getType() {
            return type;
        }
    }

    @SerializedName("proxy")
    @Expose
    private WifiPolicy.Proxy proxy;

    @SerializedName("ssid")
    @Expose
    private String ssid;

    /**
     * Final, and set to 40 by the default constructor; the copy constructor carries over the
     * source's value.
     */
    @SerializedName("priority")
    @Expose
    private final int priority;

    @SerializedName("encryptionType")
    @Expose
    private String encryptionType;

    @SerializedName("hiddenNetwork")
    @Expose
    private boolean hidden;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("eapMethod")
    @Expose
    private String eapMethod;

    @SerializedName("phase2Method")
    @Expose
    private String phase2Method;

    @SerializedName("caCertificate")
    @Expose
    private CertificateModel caCertificate;

    @SerializedName("userAuthKeyStore")
    @Expose
    private CertificateModel userAuthKeyStore;

    @SerializedName("identityPassword")
    @Expose
    private String identityPassword;

    @SerializedName("anonymousIdentity")
    @Expose
    private String anonymousIdentity;

    @SerializedName("identity")
    @Expose
    private String identity;

    /**
     * Last failure reported through onFailure; onSuccess clears it to null. The compliance, notice
     * and property code all branch on its cause.
     */
    private Throwable mError;

    public WifiPolicy() {
        super(R.string.policy_wifi_name);
        this.priority = 40;
    }

    /**
     * Copies a policy but swaps in another EAP method (the phase argument) and phase-2 method; the
     * other fields share the source's references, including the certificate and proxy objects.
     */
    public WifiPolicy(WifiPolicy wifiPolicy, String phase, String phase2Method) {
        super(R.string.policy_wifi_name);
        this.ssid = wifiPolicy.ssid;
        this.priority = wifiPolicy.priority;
        this.hidden = wifiPolicy.hidden;
        this.encryptionType = wifiPolicy.encryptionType;
        this.password = wifiPolicy.password;
        this.eapMethod = phase;
        this.phase2Method = phase2Method;
        // all other fields are copied unchanged from the given policy
        this.caCertificate = wifiPolicy.caCertificate;
        this.userAuthKeyStore = wifiPolicy.userAuthKeyStore;
        this.identity = wifiPolicy.identity;
        this.anonymousIdentity = wifiPolicy.anonymousIdentity;
        this.identityPassword = wifiPolicy.identityPassword;
        this.proxy = wifiPolicy.proxy;
    }

    @Override
    protected void addProperties(Context context, PolicyProperties properties) {
        // The configuration saved on the device for this SSID; null when none exists, which
        // isValidNetwork treats as a mismatch.
        WifiConfiguration configuration = NetworkUtils.getConfiguration(ssid);

        // Same test as isCompatible, negated: EAP below API 18 (JELLY_BEAN_MR2) is reported as
        // unsupported.
        if (ObjectUtils.equals(encryptionType, "EAP") &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            properties.addUnsupported(R.string.policy_wifi_encryption_unsupported);
        }

        // Download failures from a bad hash or a full disk are shown with their message. Otherwise
        // the resolution entry counts as met when Wi-Fi is off or the saved network matches, and
        // is an error only when Wi-Fi is on and the network is missing or different.
        if (ErrorConverter.isCausedBy(mError, InvalidHashCodeException.class) ||
                ErrorConverter.isCausedBy(mError, OutOfSpaceException.class)) {
            properties.addError(R.string.policy_wifi_violation_download, mError.getMessage());
        } else if (!NetworkUtils.isWifiEnabled() || isValidNetwork(configuration)) {
            properties.add(R.string.policy_wifi_violation_resolution);
        } else {
            properties.addError(R.string.policy_wifi_violation_resolution);
        }

        // The passcode line appears only for EAP methods other than PWD: as an error while no
        // passcode is set, and as a normal entry once one is.
        if (isPasscodeRequired() && !PasscodeChecker.isPasscodeSet(context)) {
            properties.addError(R.string.policy_passcode_violation_resolution);
        } else if (isPasscodeRequired()) {
            properties.add(R.string.policy_passcode_violation_resolution);
        }

        if (!TextUtils.isEmpty(ssid)) {
            properties.addInfo(R.string.policy_wifi_ssid, ssid);
        }

        int resId = getEncryptionResource();
        properties.addInfo(resId);

        if (eapMethod != null) {
            properties.addInfo(R.string.policy_wifi_eap_type, eapMethod);
        }

        // Phase-2 is listed only for PEAP and TTLS, the same methods usesPhase2Method accepts.
        if (ObjectUtils.equals(eapMethod, "PEAP") ||
                ObjectUtils.equals(eapMethod, "TTLS")) {
            if (phase2Method != null) {
                properties.addInfo(R.string.policy_wifi_eap_phase2, phase2Method);
            }
        }

        // The first argument marks whether the certificate is available, so the info row can
        // reflect its state.
        if (caCertificate != null) {
            properties.addInfo(caCertificate.isAvailable(), R.string.policy_wifi_ca_certificate,
                caCertificate.getName());
        }

        if (userAuthKeyStore != null) {
            properties.addInfo(userAuthKeyStore.isAvailable(), R.string.policy_wifi_client_certificate,
                userAuthKeyStore.getName());
        }

        // Manual proxies show host and port, PAC proxies show the script URL; the exclusion list
        // is added on its own whenever it has entries, whatever the type.
        if (proxy != null && ObjectUtils.equals(proxy.type, 	WifiPolicy.PROXY_TYPE_MANUAL)) {
            properties.addInfo(R.string.policy_wifi_proxy_type_manual, proxy.host, proxy.port);
        } else if (proxy != null && ObjectUtils.equals(proxy.type, WifiPolicy.PROXY_TYPE_AUTO_CONFIG)) {
            properties.addInfo(R.string.policy_wifi_proxy_type_auto_config, proxy.pacUrl);
        }

        if (proxy != null && proxy.exclusionList != null && proxy.exclusionList.size() > 0) {
            properties.addInfo(R.string.policy_wifi_proxy_exclusion_list, StringUtils.join(proxy.exclusionList, ","));
        }

    }

    @Override
    protected void createViolationNotCompatible(ViolationBuilder builder) {
        builder.setReason(REASON_EAP_UNSUPPORTED);
    }

    @Override
    protected void createViolationStatusDisabled(ViolationBuilder builder,
            PolicyState state) {

        // Falls back to the base handling unless the policy should be ENABLED and a failure was
        // recorded. In that case the full compliance check runs, so the specific cause is reported
        // instead of a generic disabled state.
        if (!state.isTargetStatus("ENABLED") || mError == null) {
            super.createViolationStatusDisabled(builder, state);
        } else {
            checkCompliance(builder);
        }
    }

    /**
     * PENDING without a notification: the network cannot be used until a passcode is set, and
     * doEnforce prompts for one.
     */
    private void createViolationPasscode(ViolationBuilder builder) {
        builder.setReason(REASON_NO_PASSWORD);
        builder.setStatus("PENDING");
        builder.setShowNotification(false);
    }

    /**
     * NOTICE with no notification, since a wrong certificate format cannot be resolved by the user
     * on the device.
     */
    private void createViolationCertificate(ViolationBuilder builder, Object... arguments) {
        builder.setReason(REASON_CERTIFICATE_INVALID, arguments);
        builder.setStatus("NOTICE");
        builder.setShowNotification(false);
    }

    /**
     * PENDING with a notification and the Wi-Fi resolution text, because the download may succeed
     * on a later attempt.
     */
    private void createViolationCertificateDownload(ViolationBuilder builder, Object... arguments) {
        builder.setReason(REASON_CERTIFICATE_DOWNLOAD_FAILED, arguments);
        builder.setResolution(R.string.policy_wifi_violation_resolution);
        builder.setStatus("PENDING");
        builder.setShowNotification(true);
    }

    private void createViolationMissing(ViolationBuilder builder) {
        builder.setReason(REASON_WI_FI_MISSING, ssid);
        builder.setResolution(R.string.policy_wifi_violation_resolution);
        builder.setStatus("PENDING");
        builder.setShowNotification(true);
    }

    /**
     * Catch-all for any recorded error that is not a known certificate or download failure; the
     * error's message fills the reason.
     */
    private void createViolationSanity(ViolationBuilder builder, Throwable error) {
        builder.setReason(REASON_INVALID, error.getMessage());
        builder.setStatus("NOTICE");
        builder.setShowNotification(false);
    }

    @Override
    protected void checkCompliance(ViolationBuilder builder) {
        // Computed before the checks, but only used in the last two branches.
        WifiConfiguration configuration = NetworkUtils.getConfiguration(ssid);
        boolean valid = isValidNetwork(configuration);
        Relution relution = Relution.getInstance();

        // Order sets priority, and only the first matching case is reported. Wi-Fi off makes the
        // policy inactive even when an error is stored. A missing passcode comes before any
        // certificate or download error. Only with no error does the saved configuration decide
        // between missing and resolved.
        if (!NetworkUtils.isWifiEnabled()) {
            builder.setInactive(REASON_WI_FI_DISABLED);
        } else if (isPasscodeRequired() && !PasscodeChecker.isPasscodeSet(relution)) {
            createViolationPasscode(builder);
        } else if (ErrorConverter.isCausedBy(mError, CertificateException.class)) {
            createViolationCertificate(builder, ssid);
        } else if (ErrorConverter.isCausedBy(mError, IllegalArgumentException.class, "Not a CA certificate")) {
            createViolationCertificate(builder, mError.getMessage());
        } else if (ErrorConverter.isCausedBy(mError, InvalidHashCodeException.class) ||
                ErrorConverter.isCausedBy(mError, OutOfSpaceException.class)) {
            createViolationCertificateDownload(builder, mError.getMessage());
        } else if (mError != null) {
            createViolationSanity(builder, mError);
        } else if (!valid) {
            createViolationMissing(builder);
        } else {
            builder.resolve(REASON_RESOLVED, ssid);
        }
    }

    @Override
    protected void doDisable(PolicyCallback callback) {
        // Always queues the removal task (flag false). No check is made first whether the network
        // still exists.
        callback.setResultListener(this);
        WifiPolicyTask task = new WifiPolicyTask(this, false, callback);
        Relution.getInstance().getQueue().enqueue(task);
    }

    @Override
    protected void doEnable(PolicyCallback callback) {
        // Registers this policy as the callback's result listener before any early return, so it
        // is in place whether the task runs or not.
        callback.setResultListener(this);
        WifiConfiguration configuration = NetworkUtils.getConfiguration(ssid);

        // A saved configuration that already matches counts as success and no task is queued;
        // otherwise the task is queued with the enable flag.
        if (isValidNetwork(configuration)) {
            callback.success();
            return;
        }

        WifiPolicyTask task = new WifiPolicyTask(this, true, callback);
        Relution.getInstance().getQueue().enqueue(task);
    }

    @Override
    protected void doEnforce(PolicyCallback callback, Context context) {
        boolean required = isPasscodeRequired();

        // When a passcode is required but not set, the system set-new-password screen opens and
        // enforcement stops here. FLAG_ACTIVITY_NEW_TASK is needed because the context may not be
        // an Activity. If no activity handles the intent, the error is logged and the policy is
        // applied anyway.
        if (required && !PasscodeChecker.isPasscodeSet(context)) {
            try {
                Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                callback.completed();
                return;
            } catch (ActivityNotFoundException x) {
                Log.e(x, "Unable to start passcode activity");
            }
        }
        apply(callback, true);
    }

    public String getAnonymousIdentity() {
        return anonymousIdentity;
    }

    public CertificateModel getCaCertificate() {
        return caCertificate;
    }

    @Override
    public String getDescription() {
        return getString(R.string.policy_wifi_description, ssid);
    }

    public String getEapMethod() {
        return eapMethod;
    }

    @Override
    public int getExplanation() {
        return R.string.policy_wifi_explanation;
    }

    public String getEncryptionType() {
        return encryptionType;
    }

    public String getIdentity() {
        return identity;
    }

    public String getIdentityPassword() {
        return identityPassword;
    }

    @Override
    public String getName() {
        return getName(ssid);
    }

    @Override
    public int getNoticeResource() {
        // Both certificate causes map to one message; any other stored error gives the settings
        // message, and with no error the base class decides.
        if (ErrorConverter.isCausedBy(mError, CertificateException.class)) {
            return R.string.policy_wifi_error_certificate;
        } else if (ErrorConverter.isCausedBy(mError, IllegalArgumentException.class,
                "Not a CA certificate")) {
            return R.string.policy_wifi_error_certificate;
        } else if (mError != null) {
            return R.string.policy_wifi_error_settings;
        }
        return super.getNoticeResource();
    }

    public String getPassword() {
        return password;
    }

    public String getPhase2Method() {
        return phase2Method;
    }

    public int getPriority() {
        return priority;
    }

    public Proxy getProxy() {
        return this.proxy;
    }

    /**
     * Maps the encryption type to its display string; null and unlisted values such as "WPA2" stay
     * at the unknown string.
     */
    private int getEncryptionResource() {
        int resId = R.string.policy_wifi_encryption_unknown;
        if (encryptionType == null) {
            return resId;
        }
        switch (encryptionType) {
            case "NONE":
                resId = R.string.policy_wifi_encryption_none;
                break;
            case "WEP":
                resId = R.string.policy_wifi_encryption_wep;
                break;
            case "WPA":
                resId = R.string.policy_wifi_encryption_wpa;
                break;
            case "EAP":
                resId = R.string.policy_wifi_encryption_eap;
                break;
        }
        return resId;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public String getViolationType() {
        return "WIFI_INVALID";
    }

    public CertificateModel getUserAuthKeyStore() {
        return userAuthKeyStore;
    }

    @Override
    public int hashCode() {
        // Hashes only the SSID and enabled state, so two policies for the same network that differ
        // in password or EAP settings hash alike.
        return ObjectUtils.hash(ssid, isEnabled());
    }

    @Override
    public boolean isCompatible() {
        return !ObjectUtils.equals(encryptionType, "EAP") ||
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean isMergeable(BasePolicy data) {
        return false;
    }

    /**
     * Example: EAP with TLS or PEAP needs a passcode, EAP with PWD does not, and WPA or NONE never
     * do.
     */
    private boolean isPasscodeRequired() {
        return ObjectUtils.equals(encryptionType, "EAP") &&
            !ObjectUtils.equals(eapMethod, "PWD");
    }

    /**
     * A match needs a saved configuration, the same hidden flag and a known encryption type;
     * unknown types stay false. Both NONE and WEP are checked against KeyMgmt.NONE, WPA against
     * WPA_PSK, and EAP goes on to the full enterprise check.
     */
    private boolean isValidNetwork(final WifiConfiguration configuration) {
        boolean valid = false;

        if (configuration != null && hidden == configuration.hiddenSSID && encryptionType != null) {
            switch (encryptionType) {
                case "NONE":
                    valid = configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE);
                    break;
                case "WPA":
                    valid = configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK);
                    break;
                case "WEP":
                    valid = configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE);
                    break;
                case "EAP":
                    valid = isValidEapNetwork(configuration);
                    break;
            }
        }

        return valid;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isValidEapNetwork(final WifiConfiguration configuration) {
        // Guard that keeps the enterprise API calls below from running on devices older than API
        // 18, which the TargetApi annotation alone does not prevent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.e("Wi-Fi with EAP authentication requires API level 18 or newer");
            return false;
        }
        // An EAP network must allow both WPA_EAP and IEEE8021X key management.
        if (!configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
            return false;
        }
        if (!configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return false;
        }
        final WifiEnterpriseConfig enterpriseConfig  = configuration.enterpriseConfig;
        if (enterpriseConfig == null) {
            return false;
        }
        // The saved EAP method is compared with the mapped integer of this policy's method string;
        // phase-2 is compared only for PEAP and TTLS.
        if (enterpriseConfig.getEapMethod() !=
                EapMethodMapper.toEapMethod(eapMethod)) {
            return false;
        }
        final int phase2Method = configuration.enterpriseConfig.getPhase2Method();
        if (usesPhase2Method(eapMethod)
                && phase2Method != Phase2MethodMapper.toPhase2Method(this.phase2Method)) {
            return false;
        }

        if (!ObjectUtils.equals(configuration.enterpriseConfig.getIdentity(), identity)) {
            return false;
        }

        // Both sides are turned from null into empty first, so a policy without an anonymous
        // identity matches a saved empty one. The comparison applies only to methods that use an
        // anonymous identity.
        String anonymousIdentity = StringUtils.nullToEmpty(configuration
                .enterpriseConfig.getAnonymousIdentity());
        String policyAnonymousIdentity = StringUtils.nullToEmpty(this.anonymousIdentity);
        if (usesAnonymousIdentity(eapMethod)
                && !ObjectUtils.equals(anonymousIdentity, policyAnonymousIdentity)) {
            return false;
        }

        // if method is just 'password', you check that it isn't empty - ie password exists
        if (usesPassword(eapMethod) &&
                TextUtils.isEmpty(configuration.enterpriseConfig.getPassword())) {
            return false;
        }

        // check that the identity password exists for methods that use one
        if (usesIdentityPassword(eapMethod) &&
                TextUtils.isEmpty(configuration.enterpriseConfig.getPassword())) {
            return false;
        }

        return true;
    }

    /**
     * These static helpers record, per EAP method name, which credentials the method uses; they
     * are public so other code can apply the same rules.
     */
    public static boolean usesPassword(String eapMethod) {
        return ObjectUtils.equals(eapMethod, "PWD");
    }

    public static boolean usesClientCertificate(String eapMethod) {
        return ObjectUtils.equals(eapMethod, "TLS");
    }

    public static boolean usesPhase2Method(String eapMethod) {
        return ObjectUtils.equalsAny(eapMethod, "PEAP", "TTLS");
    }

    public static boolean usesAnonymousIdentity(String eapMethod) {
        return ObjectUtils.equalsAny(eapMethod, "PEAP", "TTLS");
    }

    /**
     * Every method except PWD uses a CA certificate, including a null method.
     */
    public static boolean usesCaCertificate(String eapMethod) {
        return !ObjectUtils.equals(eapMethod, "PWD");
    }

    public static boolean usesIdentityPassword(String eapMethod) {
        return ObjectUtils.equalsAny(eapMethod, "PEAP", "TTLS");
    }

    /**
     * Stores the failure and runs compliance again through the base class's no-argument
     * checkCompliance, so the new cause shows up in the violation.
     */
    @Override
    public void onFailure(Call<Void> call, Response<Void> response) {
        mError = response.getError();
        checkCompliance();
    }

    @Override
    public void onSuccess(Call<Void> call, Void body) {
        mError = null;
        checkCompliance();
    }
}
