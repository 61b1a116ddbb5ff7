/*
 * Applies one APN configuration to the device through the Knox ApnSettingsPolicy, describes it in
 * the policy properties, and judges whether it is in force. The Knox APN id is stored in private
 * SharedPreferences under the configuration's UUID. doEnable creates or updates the APN and
 * records that id. doDisable deletes the APN and removes the key. checkCompliance treats a missing
 * id as a violation. Every method reads the configuration passed to setApnConfiguration (or the
 * initial empty one), and private helpers map its enum-like strings both to Knox values and to
 * localized display names.
 */
package com.misalia.relution.model.policies;

import app.action.Identifiable;
import database.AppDatabase;
import app.device.NetworkStatus;
import app.resources.ResourceIds;
import app.session.SessionHolder;
import platform.AndroidVersion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.DeviceDetailsModel;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.samsung.android.knox.net.apn.ApnSettings;
import com.samsung.android.knox.net.apn.ApnSettingsPolicy;

import java.util.Objects;

/**
 * APN configuration service
 */
public class ApnConfigurationService extends AbstractPolicyService {

    /**
     * APN type values written to ApnSettings.type by getApnType; anything other than MMS or SUPL
     * falls back to the default type.
     */
    private static final String APN_TYPE_DEFAULT = "default";
    private static final String APN_TYPE_MMS = "mms";
    private static final String APN_TYPE_SUPL = "supl";
    /**
     * Name of the preferences file that maps each configuration UUID to the long APN id returned
     * by Knox.
     */
    private static final String KEY_PREF_NAME = "com.misalia.relution.model.policies.ApnConfiguration";
    /**
     * Means no MVNO matching; isMvnoConfigured compares getMvnoType against this empty value, so
     * an unrecognized type counts as not configured.
     */
    private static final String MVNO_NONE = "";
    /**
     * Reasons set by checkCompliance, one for each of its four outcomes.
     */
    private static final String REASON_INCOMPATIBLE = "Access Point Name has been configured, but some restrictions are not supported by this device";
    private static final String REASON_MISSING_PARAMETERS = "Access Point Name configuration is invalid, required parameters are missing";
    private static final String REASON_RESOLVED = "Access Point Name has been configured";
    private static final String REASON_VIOLATED = "Access Point Name could not be configured";

    /**
     * Starts as an empty configuration so getters and getUuid work before setApnConfiguration; a
     * later set replaces it wholesale, which also changes the preferences key used to find the
     * stored APN id.
     */
    private ApnConfiguration apnConfiguration = new ApnConfiguration();
    private final NetworkStatus networkManager;
    /**
     * Holds one long per configuration UUID; -1 is the default read back when no id is stored.
     */
    private final SharedPreferences preferences;

    /**
     * Constructor
     *
     * @param sessionHolder the session holder
     * @param database the database
     * @param context the context
     * @param networkManager the network manager
     */
    public ApnConfigurationService(SessionHolder sessionHolder, AppDatabase database, Context context, NetworkStatus networkManager) {
        super(sessionHolder, database);
        this.preferences = context.getSharedPreferences(KEY_PREF_NAME, Context.MODE_PRIVATE);
        this.networkManager = networkManager;
    }

    /**
     * Set the APN configuration for this service to verify
     *
     * @param apnConfiguration the APN configuration
     */
    public void setApnConfiguration(ApnConfiguration apnConfiguration) {
        this.apnConfiguration = apnConfiguration;
    }

    /*
    ======================================================================
    == Overrides
    ======================================================================
     */

    @Override
    protected boolean isSystemAdminRequired() {
        return true;
    }

    @SuppressLint({"WrongConstant"})
    @Override
    protected void addProperties(Context context, PolicyProperties policyProperties) {
        // The unconfigured error is only added when the device is compatible, so an incompatible
        // device gets just the info message.
        if (!isCompatible()) {
            policyProperties.addInfo(ResourceIds.NOT_COMPATIBLE_APN_MESSAGE);
        } else if (!Relution.isConfigured()) {
            policyProperties.addError(ResourceIds.RELUTION_NOT_CONFIGURED);
        }

        // The SIM state is read once here and its readiness is passed as the first argument of
        // most addInfo calls below.
        String simState = DeviceDetailsModel.getSimState(Relution.getContext());
        boolean isReady = Objects.equals(simState, "READY");

        // The SIM error is only added on devices with telephony; for example, "PIN_REQUIRED" adds
        // SIM_PIN_REQUIRED and a null state adds SIM_UNKNOWN_STATE.
        if (networkManager.hasTelephony() && !isReady) {
            policyProperties.addError(getSimStateResourceId(simState));
        }

        // Same SDK thresholds as doEnable and getCompatibilityLevel (MVNO needs 29, protocol needs
        // 20); all three places must change together.
        boolean isMvnoSupported = AndroidVersion.sdkInt >= 29;
        boolean isProtocolSupported = AndroidVersion.sdkInt >= 20;

        // Here empty strings count as missing, while checkCompliance and createOrUpdateApnSettings
        // test only for null.
        if (TextUtils.isEmpty(apnConfiguration.getDisplayName())) {
            policyProperties.addError(ResourceIds.DISPLAY_NAME_MISSING);
        }
        if (TextUtils.isEmpty(apnConfiguration.getApnName())) {
            policyProperties.addError(ResourceIds.APN_NAME_MISSING);
        } else {
            policyProperties.addInfo(ResourceIds.APN_NAME_INFO, apnConfiguration.getApnName());
        }
        if (TextUtils.isEmpty(apnConfiguration.getApnType())) {
            policyProperties.addError(ResourceIds.APN_TYPE_MISSING);
        } else {
            // Shows the localized type name from getApnTypeName rather than the raw configuration
            // value.
            policyProperties.addInfo(isReady, ResourceIds.APN_TYPE_INFO, getApnTypeName());
        }
        if (!TextUtils.isEmpty(apnConfiguration.getServerAddress())) {
            policyProperties.addInfo(isReady, ResourceIds.SERVER_ADDRESS_INFO, apnConfiguration.getServerAddress());
        }
        if (apnConfiguration.isPreferred()) {
            policyProperties.add(true, ResourceIds.PREFERRED_APN);
        }
        if (TextUtils.isEmpty(apnConfiguration.getMobileCountryCode())) {
            policyProperties.addError(ResourceIds.MCC_MISSING);
        } else {
            policyProperties.addInfo(isReady, ResourceIds.MCC_INFO, apnConfiguration.getMobileCountryCode());
        }
        if (TextUtils.isEmpty(apnConfiguration.getMobileNetworkCode())) {
            policyProperties.addError(ResourceIds.MNC_MISSING);
        } else {
            policyProperties.addInfo(isReady, ResourceIds.MNC_INFO, apnConfiguration.getMobileNetworkCode());
        }
        // Auth type and username appear only when getAuthType recognizes the value; null or an
        // unknown string gives -1 and hides both. The password is never listed.
        if (getAuthType() != -1) {
            policyProperties.addInfo(isReady, ResourceIds.AUTH_TYPE_INFO, getAuthTypeName());
            policyProperties.addInfo(isReady, ResourceIds.USERNAME_INFO, apnConfiguration.getUsername());
        }
        if (!TextUtils.isEmpty(apnConfiguration.getMmsServerAddress())) {
            // The MMS port is passed as a second format argument next to the server address; the
            // proxy line below does the same with its port.
            policyProperties.addInfo(isReady, ResourceIds.MMS_SERVER_INFO, apnConfiguration.getMmsServerAddress(), apnConfiguration.getMmsPort());
        }
        if (!TextUtils.isEmpty(apnConfiguration.getMmsProxy())) {
            policyProperties.addInfo(isReady, ResourceIds.MMS_PROXY_INFO, apnConfiguration.getMmsProxy());
        }
        if (!TextUtils.isEmpty(apnConfiguration.getProxyAddress())) {
            policyProperties.addInfo(isReady, ResourceIds.PROXY_INFO, apnConfiguration.getProxyAddress(), apnConfiguration.getProxyPort());
        }
        // Listed when an MVNO value or a recognized type is set; availability also requires SDK
        // 29, because doEnable skips these fields below it.
        if (isMvnoConfigured()) {
            policyProperties.addInfo(isMvnoSupported && isReady, ResourceIds.MVNO_TYPE_INFO, getMvnoTypeName());
            policyProperties.addInfo(isMvnoSupported && isReady, ResourceIds.MVNO_VALUE_INFO, apnConfiguration.getMvnoValue());
        }
        // Listed when either protocol maps to something other than "IP", and both entries are
        // shown together even if only one differs.
        if (isProtocolConfigured()) {
            policyProperties.addInfo(isProtocolSupported && isReady, ResourceIds.PROTOCOL_INFO, toProtocolName(apnConfiguration.getProtocol()));
            policyProperties.addInfo(isProtocolSupported && isReady, ResourceIds.ROAMING_PROTOCOL_INFO, toProtocolName(apnConfiguration.getRoamingProtocol()));
        }
    }

    @Override
    public void checkCompliance(ViolationBuilder violationBuilder) {
        // The id is -1 when doEnable never stored one or doDisable removed it; a failed create
        // also stores -1, which reads back the same.
        final long id = preferences.getLong(getUuid(), -1);
        // Checks run in this order: null required fields first, then a missing APN id, then
        // partial compatibility. Example: all fields set, id 7 stored, SIM not ready, so
        // getCompatibilityLevel returns 1 and the status is NOTICE.
        if (apnConfiguration.getDisplayName() == null
                || apnConfiguration.getApnName() == null
                || apnConfiguration.getApnType() == null
                || apnConfiguration.getMobileCountryCode() == null
                || apnConfiguration.getMobileNetworkCode() == null) {
            violationBuilder.setStatus("NOTICE");
            violationBuilder.setReason(REASON_MISSING_PARAMETERS);
            violationBuilder.setShowNotification(false);
        } else if (id == -1) {
            violationBuilder.setStatus("VIOLATED");
            violationBuilder.setReason(REASON_VIOLATED);
            violationBuilder.setShowNotification(false);
        } else if (getCompatibilityLevel() < 2) {
            violationBuilder.setStatus("NOTICE");
            violationBuilder.setReason(REASON_INCOMPATIBLE);
            violationBuilder.setShowNotification(false);
        } else {
            violationBuilder.resolve(REASON_RESOLVED);
        }
    }

    @Override
    public void doDisable(ConfigurationCallback callback) {
        // deleteApn is only called for a stored id, and the key is removed only when the delete
        // succeeds, so a failed delete keeps the id stored. The callback reports success in every
        // case.
        ApnSettingsPolicy apnSettingsPolicy = Relution.getEnterpriseDeviceManager().getApnSettingsPolicy();
        long id = preferences.getLong(getUuid(), -1);

        if (id != -1 && apnSettingsPolicy.deleteApn(id)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(getUuid());
            editor.apply();
        }

        callback.success();
    }

    @SuppressLint({"WrongConstant"})
    @Override
    public void doEnable(ConfigurationCallback callback) {
        final ApnSettingsPolicy apnSettingsPolicy = Relution.getEnterpriseDeviceManager().getApnSettingsPolicy();
        // Reuses the APN already stored for this UUID when Knox still returns it; otherwise starts
        // from fresh settings that createOrUpdateApnSettings creates as a new APN.
        ApnSettings apnSettings = getOrCreateApnSettings(apnSettingsPolicy);

        apnSettings.name = apnConfiguration.getDisplayName();
        apnSettings.apn = apnConfiguration.getApnName();
        apnSettings.type = getApnType();
        apnSettings.server = apnConfiguration.getServerAddress();
        apnSettings.mcc = apnConfiguration.getMobileCountryCode();
        apnSettings.mnc = apnConfiguration.getMobileNetworkCode();
        apnSettings.user = apnConfiguration.getUsername();
        apnSettings.password = apnConfiguration.getPassword();
        apnSettings.authType = getAuthType();
        apnSettings.mmsc = apnConfiguration.getMmsServerAddress();
        apnSettings.mmsPort = String.valueOf(apnConfiguration.getMmsPort());
        apnSettings.mmsProxy = apnConfiguration.getMmsProxy();
        apnSettings.proxy = apnConfiguration.getProxyAddress();
        apnSettings.port = apnConfiguration.getProxyPort();

        // Below these SDK levels the MVNO and protocol fields are left as they were on the reused
        // or new settings.
        if (AndroidVersion.sdkInt >= 29) {
            apnSettings.mvno_type = getMvnoType();
            apnSettings.mvno_value = apnConfiguration.getMvnoValue();
        }
        if (AndroidVersion.sdkInt >= 20) {
            apnSettings.protocol = toProtocol(apnConfiguration.getProtocol());
            apnSettings.roamingProtocol = toProtocol(apnConfiguration.getRoamingProtocol());
        }
        // The preferred APN is set only after a successful create or update, using the id from
        // either path. The callback reports success either way, and a failed create shows up later
        // in checkCompliance as a missing id.
        if (createOrUpdateApnSettings(apnSettingsPolicy, apnSettings)) {
            if (apnConfiguration.isPreferred()) {
                apnSettingsPolicy.setPreferredApn(apnSettings.id);
            }
        }

        callback.success();
    }

    @Override
    public void doEnforce(ConfigurationCallback callback, Context context) {
        // Enforcement delegates to the base class apply with its flag set to true.
        apply(callback, true);
    }

    @Override
    public int getCompatibilityLevel() {
        // Level 0 matches isCompatible being false, level 1 is partial support, and level 2 is
        // full support. Example: SDK 28, SIM READY and mvnoType "MVNO_GID" gives 1, because MVNO
        // fields cannot be applied.
        if (!Relution.isKnoxAvailable() || AndroidVersion.sdkInt < 2 || !networkManager.hasTelephony()) {
            return 0;
        } else {
            boolean isSimStateReady = Objects.equals(DeviceDetailsModel.getSimState(Relution.getContext()), "READY");
            boolean isMvnoSupported = AndroidVersion.sdkInt >= 29;
            boolean isProtocolSupported = AndroidVersion.sdkInt >= 20;

            if (!isSimStateReady) {
                return 1;
            } else if (!isMvnoSupported && isMvnoConfigured()) {
                return 1;
            } else if (!isProtocolSupported && isProtocolConfigured()) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    @Override
    public String getDescription() {
        // Only null falls back to the unnamed label; an empty APN name is formatted as is.
        String description = apnConfiguration.getApnName() != null ? apnConfiguration.getApnName() : getString(ResourceIds.UNNAMED_APN);

        return getString(ResourceIds.DESCRIPTION_FORMAT, description);
    }

    @Override
    public int getExplanation() {
        return ResourceIds.EXPLANATION;
    }

    @Override
    public String getName() {
        // Uses the same null-only fallback as getDescription, but based on the display name.
        String name = apnConfiguration.getDisplayName() != null ? apnConfiguration.getDisplayName() : getString(ResourceIds.UNNAMED_APN);

        return getName(name);
    }

    @Override
    public int getNameResId() {
        return apnConfiguration.getNameResId();
    }

    @Override
    public int getNotCompatibleResource() {
        // Devices without telephony get their own message; every other case uses the base class
        // resource.
        if (!networkManager.hasTelephony()) {
            return ResourceIds.NOT_COMPATIBLE_RESOURCE;
        }
        return super.getNotCompatibleResource();
    }

    @Override
    public String getUuid() {
        return apnConfiguration.getUuid();
    }

    @Override
    public String getViolationType() {
        return "APN_INVALID";
    }

    @Override
    public boolean isCompatible() {
        return Relution.isKnoxAvailable() && AndroidVersion.sdkInt >= 2 && networkManager.hasTelephony();
    }

    @Override
    public boolean isEnabled() {
        return apnConfiguration.getEnabled();
    }

    @Override
    public boolean isMergeable(Identifiable other) {
        // Two policies merge when their UUIDs match, regardless of their APN contents.
        return Objects.equals(getUuid(), other.getUuid());
    }

    /*
    ======================================================================
    == Internal
    ======================================================================
     */

    private int getAuthType() {
        // Maps the configuration names to the integer auth types written to ApnSettings.authType
        // (NONE 0, PAP 1, CHAP 2, PAP_CHAP 3). Null or an unknown name gives -1, which
        // addProperties uses to hide the auth details.
        if (apnConfiguration.getAuthType() == null) {
            return -1;
        } else {
            switch (apnConfiguration.getAuthType()) {
                case "NONE":
                    return 0;
                case "PAP":
                    return 1;
                case "CHAP":
                    return 2;
                case "PAP_CHAP":
                    return 3;
            }
        }
        return -1;
    }

    /**
     * A null or unrecognized type gives the default type, so doEnable always writes a non-null
     * type.
     */
    private String getApnType() {
        if (apnConfiguration.getApnType() == null) {
            return APN_TYPE_DEFAULT;
        } else {
            switch (apnConfiguration.getApnType()) {
                case "MMS":
                    return APN_TYPE_MMS;
                case "SUPL":
                    return APN_TYPE_SUPL;
            }
        }
        return APN_TYPE_DEFAULT;
    }

    /**
     * Returns false without calling Knox when any field Knox needs is null. The id from
     * createApnSettings is stored before it is checked, and the result is true only if it is not
     * -1. The update path leaves the stored id unchanged.
     */
    private boolean createOrUpdateApnSettings(ApnSettingsPolicy apnSettingsPolicy, ApnSettings apnSettings) {
        if (apnSettings.name == null
                || apnSettings.apn == null
                || apnSettings.type == null
                || apnSettings.mcc == null
                || apnSettings.mnc == null) {
            return false;
        } else {
            if (apnSettings.id == -1) {
                long id = apnSettingsPolicy.createApnSettings(apnSettings);
                apnSettings.id = id;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong(getUuid(), apnSettings.id);
                editor.apply();

                return apnSettings.id != -1;
            } else {
                return apnSettingsPolicy.updateApnSettings(apnSettings);
            }
        }
    }

    /**
     * Uses the same mapping as getApnType but returns localized names for display.
     */
    private String getApnTypeName() {
        if (apnConfiguration.getApnType() == null) {
            return getString(ResourceIds.DEFAULT_APN_TYPE_NAME);
        } else {
            switch (apnConfiguration.getApnType()) {
                case "MMS":
                    return getString(ResourceIds.MMS_APN_TYPE_NAME);
                case "SUPL":
                    return getString(ResourceIds.SUPL_APN_TYPE_NAME);
            }
        }
        return getString(ResourceIds.DEFAULT_APN_TYPE_NAME);
    }

    private String getAuthTypeName() {
        if (apnConfiguration.getAuthType() == null) {
            return getString(ResourceIds.DEFAULT_AUTH_TYPE_NAME);
        } else {
            switch (apnConfiguration.getAuthType()) {
                case "NONE":
                    return getString(ResourceIds.NONE_AUTH_TYPE_NAME);
                case "PAP":
                    return getString(ResourceIds.PAP_AUTH_TYPE_NAME);
                case "CHAP":
                    return getString(ResourceIds.CHAP_AUTH_TYPE_NAME);
                case "PAP_CHAP":
                    return getString(ResourceIds.PAP_CHAP_AUTH_TYPE_NAME);
            }
        }
        return getString(ResourceIds.DEFAULT_AUTH_TYPE_NAME);
    }

    /**
     * Converts the configuration's MVNO names to the lowercase values written to
     * ApnSettings.mvno_type; null or unknown names give MVNO_NONE.
     */
    private String getMvnoType() {
        if (apnConfiguration.getMvnoType() == null) {
            return MVNO_NONE;
        } else {
            switch (apnConfiguration.getMvnoType()) {
                case "MVNO_GID":
                    return "gid";
                case "MVNO_SPN":
                    return "spn";
                case "MVNO_IMSI":
                    return "imsi";
            }
        }
        return MVNO_NONE;
    }

    /**
     * Display counterpart of getMvnoType; null or unknown names give the default MVNO type name.
     */
    private String getMvnoTypeName() {
        if (apnConfiguration.getMvnoType() == null) {
            return getString(ResourceIds.DEFAULT_MVNO_TYPE_NAME);
        } else {
            switch (apnConfiguration.getMvnoType()) {
                case "MVNO_GID":
                    return getString(ResourceIds.MVNO_GID_NAME);
                case "MVNO_SPN":
                    return getString(ResourceIds.MVNO_SPN_NAME);
                case "MVNO_IMSI":
                    return getString(ResourceIds.MVNO_IMSI_NAME);
            }
        }
        return getString(ResourceIds.DEFAULT_MVNO_TYPE_NAME);
    }

    /**
     * A stored id whose APN Knox no longer returns also leads to fresh settings, so doEnable then
     * creates a new APN and overwrites the stored id.
     */
    private ApnSettings getOrCreateApnSettings(ApnSettingsPolicy apnSettingsPolicy) {
        long id = preferences.getLong(getUuid(), -1);
        ApnSettings apnSettings = null;

        if (id != -1) {
            apnSettings = apnSettingsPolicy.getApnSettings(id);
        }
        if (apnSettings == null) {
            apnSettings = new ApnSettings();
        }

        return apnSettings;
    }

    private boolean isMvnoConfigured() {
        // True when the MVNO value is non-empty or the type is recognized, so a value with an
        // unknown type still counts as configured.
        return !TextUtils.isEmpty(apnConfiguration.getMvnoValue()) || !Objects.equals(getMvnoType(), MVNO_NONE);
    }

    @SuppressLint({"WrongConstant"})
    private boolean isProtocolConfigured() {
        // "IP" is the fallback from toProtocol, so protocol settings count as configured when
        // either mapped protocol differs. Example: protocol "PROTOCOL_IPV6" maps to "IPV6", which
        // gives true.
        return !Objects.equals(toProtocol(apnConfiguration.getProtocol()), "IP") || !Objects.equals(toProtocol(apnConfiguration.getRoamingProtocol()), "IP");
    }

    /**
     * Null and unrecognized names both map to "IP", which isProtocolConfigured treats as not set.
     */
    private String toProtocol(String value) {
        if (value == null) {
            return "IP";
        } else {
            switch (value) {
                case "PROTOCOL_IPV4_IPV6":
                    return "IPV4V6";
                case "PROTOCOL_IPV6":
                    return "IPV6";
            }
            return "IP";
        }
    }

    /**
     * Display counterpart of toProtocol; null and unrecognized names give the default protocol
     * name.
     */
    private String toProtocolName(String value) {
        if (value == null) {
            return getString(ResourceIds.DEFAULT_PROTOCOL_NAME);
        } else {
            switch (value) {
                case "PROTOCOL_IPV4_IPV6":
                    return getString(ResourceIds.IPV4V6_PROTOCOL_NAME);
                case "PROTOCOL_IPV6":
                    return getString(ResourceIds.IPV6_PROTOCOL_NAME);
            }
        }
        return getString(ResourceIds.DEFAULT_PROTOCOL_NAME);
    }

    /**
     * Maps the SIM state string from DeviceDetailsModel to an error resource; null and states not
     * listed give SIM_UNKNOWN_STATE.
     */
    private int getSimStateResourceId(String simState) {
        if (simState == null) {
            return ResourceIds.SIM_UNKNOWN_STATE;
        }
        switch (simState) {
            case "NOT_READY":
                return ResourceIds.SIM_NOT_READY;
            case "ABSENT":
                return ResourceIds.SIM_ABSENT;
            case "PIN_REQUIRED":
                return ResourceIds.SIM_PIN_REQUIRED;
            case "PUK_REQUIRED":
                return ResourceIds.SIM_PUK_REQUIRED;
            case "CARD_IO_ERROR":
                return ResourceIds.SIM_CARD_IO_ERROR;
            case "CARD_RESTRICTED":
                return ResourceIds.SIM_CARD_RESTRICTED;
            case "NETWORK_LOCKED":
                return ResourceIds.SIM_NETWORK_LOCKED;
            case "PERM_DISABLED":
                return ResourceIds.SIM_PERM_DISABLED;
        }
        return ResourceIds.SIM_UNKNOWN_STATE;
    }
}
