/*
 * Applies an EShare configuration policy to the device by writing its values into Android global
 * settings, and reports compliance for it. doEnable calls configure(true), which turns each policy
 * field into a setting: strings go through putValueIfNotEmpty, flags through putBoolean, and
 * enumerated fields through the configure* methods, which translate policy names or numbers into
 * the integers in Value. Each write goes through the content resolver from Relution.r(). A failed
 * write is logged rather than thrown, so one rejected key does not stop the rest. Compatibility
 * and compliance depend on a lazily cached list of unsupported restrictions.
 */
package com.misalia.relution.model.policies;

import app.util.StringUtils2;

import database.AppDatabase;

import app.action.Identifiable;

import app.session.SessionHolder;

import app.resources.ResourceIds;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;

import java.util.Objects;

import java.util.Collections;
import java.util.List;

import app.logging.Logger2;

public class EShareConfigurationService extends AbstractPolicyService {

    private static final String REASON_RESOLVED = "All restrictions are enforced and satisfied.";
    /**
     * Format for the not-compatible reason; %s receives the comma-joined, truncated list built in
     * createViolationPartialSupport.
     */
    private static final String REASON_UNSUPPORTED_RESTRICTIONS = "Unsupported restrictions: %s.";

    /**
     * Starts as a fresh configuration so the getters below have an object to read before
     * seteShareConfiguration supplies the policy.
     */
    private EShareConfiguration eShareConfiguration = new EShareConfiguration();
    /**
     * Null until getUnsupportedRestrictions first runs; after that the same list is returned, so
     * it is built once per service instance.
     */
    private List<String> mUnsupportedRestrictions;

    public EShareConfigurationService(SessionHolder session, AppDatabase database) {
        super(session, database);
    }

    /**
     * With true, writes the supported fields of eShareConfiguration to global settings in this
     * order; with false, writes nothing, so values already on the device stay in place. Each
     * helper handles its own errors, so a failed key is logged and the next one is still
     * attempted.
     */
    private void configure(boolean isEnable) {
        if (isEnable) {
            // Basic Info
            putValueIfNotEmpty(Key.DEVICE_NAME, eShareConfiguration.getDeviceName());
            configureConnectionMode(eShareConfiguration.getConnectionMode());
            // An empty or null password is skipped, leaving any stored PIN untouched;
            // putValueIfNotEmpty masks this value in the log.
            putValueIfNotEmpty(Key.PIN_CODE, eShareConfiguration.getPassword());
            configurePasswordRefreshInterval(eShareConfiguration.getPasswordRefreshIntervalMinutes());
            putBoolean(Key.SHOW_PIN_WINDOW, eShareConfiguration.isEnablePasswordFloatingWindow());
            configureMultiScreenMode(eShareConfiguration.getMultiScreenMode());
            putBoolean(Key.SHOW_CAST_CLIENT, eShareConfiguration.isShowDeviceName());
            putBoolean(Key.CAST_FULLSCREEN, eShareConfiguration.isEnableAutoFullscreen());
            putBoolean(Key.CLIENT_AIRPLAY_ENABLE, eShareConfiguration.isEnableAirPlay());
            putBoolean(Key.DLNA_ENABLE, eShareConfiguration.isEnableDLNA());
            configureCastAuthMode(eShareConfiguration.getCastAuthMode());
            configureMirrorAuthMode(eShareConfiguration.getMirrorAuthMode());
            configureModeratorButtonMode(eShareConfiguration.getModeratorButtonMode());
        }
    }

    /**
     * Maps the policy name to the stored integer, e.g. "REQUEST" becomes 2. A null or unrecognized
     * name, including a different letter case since equals is case-sensitive, only logs a warning
     * and leaves the existing setting unchanged.
     */
    private void configureCastAuthMode(String value) {
        if ("DENY".equals(value)) {
            putInt(Key.CAST_AUTH_MODE, Value.CAST_AUTH_MODE_DENY);
        } else if ("ALLOW".equals(value)) {
            putInt(Key.CAST_AUTH_MODE, Value.CAST_AUTH_MODE_ALLOW);
        } else if ("REQUEST".equals(value)) {
            putInt(Key.CAST_AUTH_MODE, Value.CAST_AUTH_MODE_REQUEST);
        } else {
            Logger2.warn("Unknown Value %s for EShare Key CAST_AUTH_MODE", value);
        }
    }

    /**
     * Translates the connection mode into the PIN code mode. The stored numbers do not follow the
     * name order, e.g. "MIXED6" becomes 5 while "LETTERS8" becomes 4, so keep the mapping tied to
     * the Value constants. Unknown input writes nothing.
     */
    private void configureConnectionMode(String value) {
        if ("OFF".equals(value)) {
            putInt(Key.PIN_CODE_MODE, Value.PIN_CODE_MODE_DISABLE);
        } else if ("DIGITS6".equals(value)) {
            putInt(Key.PIN_CODE_MODE, Value.PIN_CODE_MODE_ENCRYPT_6N);
        } else if ("MIXED6".equals(value)) {
            putInt(Key.PIN_CODE_MODE, Value.PIN_CODE_MODE_ENCRYPT_6M);
        } else if ("LETTERS8".equals(value)) {
            putInt(Key.PIN_CODE_MODE, Value.PIN_CODE_MODE_ENCRYPT_8C);
        } else if ("DIGITS8".equals(value)) {
            putInt(Key.PIN_CODE_MODE, Value.PIN_CODE_MODE_ENCRYPT_8N);
        } else {
            Logger2.warn("Unknown Value %s for EShare Key PIN_CODE_MODE", value);
        }
    }

    /**
     * Uses the mirror constants, where "WATCH" is 2 and "REQUEST" is 3, unlike cast mode where
     * "REQUEST" is 2; using the other set would store the wrong mode. Unknown input writes
     * nothing.
     */
    private void configureMirrorAuthMode(String value) {
        if ("DENY".equals(value)) {
            putInt(Key.MIRROR_AUTH_MODE, Value.MIRROR_AUTH_MODE_DENY);
        } else if ("ALLOW".equals(value)) {
            putInt(Key.MIRROR_AUTH_MODE, Value.MIRROR_AUTH_MODE_ALLOW);
        } else if ("REQUEST".equals(value)) {
            putInt(Key.MIRROR_AUTH_MODE, Value.MIRROR_AUTH_MODE_REQUEST);
        } else if ("WATCH".equals(value)) {
            putInt(Key.MIRROR_AUTH_MODE, Value.MIRROR_AUTH_MODE_WATCH);
        } else {
            Logger2.warn("Unknown Value %s for EShare Key MIRROR_AUTH_MODE", value);
        }
    }

    /**
     * Unlike the multi-screen and refresh mappings, an unknown name here has no fallback and
     * leaves the previous moderator button setting in place.
     */
    private void configureModeratorButtonMode(String value) {
        if ("HIDE".equals(value)) {
            putInt(Key.MODERATOR_BUTTON_MODE, Value.MODERATOR_BUTTON_MODE_HIDE);
        } else if ("SHOW".equals(value)) {
            putInt(Key.MODERATOR_BUTTON_MODE, Value.MODERATOR_BUTTON_MODE_SHOW);
        } else if ("HOME".equals(value)) {
            putInt(Key.MODERATOR_BUTTON_MODE, Value.MODERATOR_BUTTON_MODE_HOME);
        } else if ("AUTO".equals(value)) {
            putInt(Key.MODERATOR_BUTTON_MODE, Value.MODERATOR_BUTTON_MODE_AUTO);
        } else {
            Logger2.warn("Unknown Value %s for EShare Key MODERATOR_BUTTON_MODE", value);
        }
    }

    /**
     * Takes a screen count and stores it unchanged for the supported counts, with 0 treated as 1.
     * Any other count, e.g. 3, logs a warning and still writes 1, so this key is always set.
     */
    private void configureMultiScreenMode(int value) {
        switch (value) {
            case 0:
            case 1:
                putInt(Key.MULTI_SCREEN_MODE, Value.MULTI_SCREEN_MODE_1);
                break;
            case 2:
                putInt(Key.MULTI_SCREEN_MODE, Value.MULTI_SCREEN_MODE_2);
                break;
            case 4:
                putInt(Key.MULTI_SCREEN_MODE, Value.MULTI_SCREEN_MODE_4);
                break;
            case 6:
                putInt(Key.MULTI_SCREEN_MODE, Value.MULTI_SCREEN_MODE_6);
                break;
            case 9:
                putInt(Key.MULTI_SCREEN_MODE, Value.MULTI_SCREEN_MODE_9);
                break;
            default:
                Logger2.warn("Unknown Value %s for EShare Key MULTI_SCREEN_MODE", value);
                putInt(Key.MULTI_SCREEN_MODE, Value.MULTI_SCREEN_MODE_1);
                break;
        }
    }

    /**
     * Converts minutes to an interval index: 0 to 0 (off), 10 to 1, 30 to 2, 60 to 3, 1440 to 4.
     * Any other value, e.g. 15, logs a warning and falls back to index 1, the ten-minute interval.
     */
    private void configurePasswordRefreshInterval(int value) {
        switch (value) {
            case 0:
                putInt(Key.PIN_REFRESH_INTERVAL, Value.PIN_REFRESH_INTERVAL_CLOSE);
                break;
            case 10:
                putInt(Key.PIN_REFRESH_INTERVAL, Value.PIN_REFRESH_INTERVAL_10MIN);
                break;
            case 30:
                putInt(Key.PIN_REFRESH_INTERVAL, Value.PIN_REFRESH_INTERVAL_30MIN);
                break;
            case 60:
                putInt(Key.PIN_REFRESH_INTERVAL, Value.PIN_REFRESH_INTERVAL_1HOUR);
                break;
            case 1440:
                putInt(Key.PIN_REFRESH_INTERVAL, Value.PIN_REFRESH_INTERVAL_1DAY);
                break;
            default:
                Logger2.warn("Unknown Value %s for EShare Key PIN_REFRESH_INTERVAL", value);
                putInt(Key.PIN_REFRESH_INTERVAL, Value.PIN_REFRESH_INTERVAL_10MIN);
                break;
        }
    }

    @Override
    protected void addProperties(Context context, PolicyProperties properties) {

    }

    /**
     * Source for the cached list; an empty list means no restriction is reported as unsupported.
     */
    private List<String> createUnsupportedRestrictions() {
        List<String> unsupportedRestrictions = Collections.emptyList();
        return unsupportedRestrictions;
    }

    /**
     * Marks the violation not compatible and fills in the reason; a list of A and B becomes "A,
     * B", which is passed through StringUtils2.truncate with a limit of 100 before formatting.
     */
    private void createViolationPartialSupport(ViolationBuilder violation) {
        String unsupported = StringUtils2.join(getUnsupportedRestrictions(), ", ");
        violation.setNotCompatible();
        violation.setReason(REASON_UNSUPPORTED_RESTRICTIONS, StringUtils2.truncate(unsupported, 100));
    }

    /**
     * Reads a global setting and maps an absent one (null) to an empty string, so callers need no
     * null check.
     */
    private String getString(String key) {
        String res = Settings.Global.getString(Relution.r().getContentResolver(), key);
        return res == null ? "" : res;
    }

    /**
     * Settings.Global.getInt returns defaultValue when the key is absent or its value is not an
     * integer.
     */
    private int getInt(String key, int defaultValue) {
        return Settings.Global.getInt(Relution.r().getContentResolver(), key, defaultValue);
    }

    private List<String> getUnsupportedRestrictions() {
        if (mUnsupportedRestrictions == null) {
            mUnsupportedRestrictions = createUnsupportedRestrictions();
        }
        return mUnsupportedRestrictions;
    }

    /**
     * Flags are stored as 1 for true and 0 for false.
     */
    private void putBoolean(String key, boolean value) {
        putInt(key, value ? Value.INT_TRUE : Value.INT_FALSE);
    }

    /**
     * Exceptions, such as a SecurityException when the app may not write global settings, are
     * caught and logged, so configure goes on with the next key.
     */
    private void putInt(String key, int value) {
        try {
            Logger2.debug("Set EShare configuration key: %s with value: %s", key, value);
            Settings.Global.putInt(Relution.r().getContentResolver(), key, value);
        } catch (Exception ex) {
            Logger2.error(ex, "Unable to set EShare configuration key: %s with value: %s", key, value);
        }
    }

    /**
     * Writes string settings only when they are non-empty; null and "" return before logging or
     * writing, so an unset policy field never clears a stored value.
     */
    private void putValueIfNotEmpty(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        // the PIN code is a secret and must not appear in the log
        String loggedValue = Key.PIN_CODE.equals(key) ? "***" : value;
        try {
            Logger2.debug("Set EShare configuration key: %s with value: %s", key, loggedValue);
            Settings.Global.putString(Relution.r().getContentResolver(), key, value);
        } catch (Exception ex) {
            Logger2.error(ex, "Unable to set EShare configuration key: %s with value: %s", key, loggedValue);
        }
    }

    @Override
    public void checkCompliance(ViolationBuilder violation) {
        // Only level 1 produces a not-compatible violation; levels 0 and 2 both resolve it with
        // REASON_RESOLVED.
        if (getCompatibilityLevel() == 1) {
            createViolationPartialSupport(violation);
        } else {
            violation.resolve(REASON_RESOLVED);
        }
    }

    @Override
    public void doDisable(final ConfigurationCallback callback) {
        configure(false);
        callback.success();
    }

    @Override
    public void doEnable(final ConfigurationCallback callback) {
        configure(true);
        callback.success();
    }

    @Override
    public void doEnforce(ConfigurationCallback callback, final Context context) {
        callback.success();
    }

    @Override
    public int getCompatibilityLevel() {
        if (!isCompatible()) {
            return 0;
        } else if (getUnsupportedRestrictions().size() > 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public String getDescription() {
        return getString(ResourceIds.eshare_configuration_description, new Object[0]);
    }

    @Override
    public int getExplanation() {
        return ResourceIds.eshare_configuration_explanation;
    }

    @Override
    public String getName() {
        return eShareConfiguration.getName();
    }

    @Override
    public int getNameResId() {
        return eShareConfiguration.getNameResId();
    }

    @Override
    public String getUuid() {
        return eShareConfiguration.getUuid();
    }

    @Override
    public String getViolationType() {
        return "ESHARE_INVALID";
    }

    @Override
    public boolean isEnabled() {
        return eShareConfiguration.getEnabled();
    }

    @Override
    public boolean isMergeable(Identifiable identifiable) {
        return false;
    }

    /**
     * An equal configuration keeps the current instance; otherwise the new one replaces it. No
     * settings are written here; new values reach the device only when doEnable runs
     * configure(true).
     */
    public void seteShareConfiguration(EShareConfiguration eShareConfiguration) {
        if (Objects.equals(eShareConfiguration, this.eShareConfiguration)) {
            return;
        }
        this.eShareConfiguration = eShareConfiguration;
    }

    /**
     * Names of the Android global settings entries that carry the configuration to the device;
     * configure writes a subset of them.
     */
    public interface Key {
        String SHOW_DEVICES_WINDOW = "eshare_show_devices_window";
        String DEVICE_NAME = "eshare_device_name";
        String MEETING_MODE = "eshare_meeting_mode";
        String PIN_CODE_MODE = "eshare_pin_code_mode";
        String PIN_CODE = "eshare_pin_code";
        String SHOW_PIN_WINDOW = "eshare_show_pin_window";
        String PIN_REFRESH_INTERVAL = "eshare_pin_refresh_interval";
        String CAST_FRAME_RATE = "eshare_cast_frame_rate";
        String MULTI_SCREEN_MODE = "eshare_multi_screen_mode";
        String SHOW_CAST_CLIENT = "eshare_show_cast_client";
        String CAST_FULLSCREEN = "eshare_cast_fullscreen";
        String BOOT_START = "eshare_boot_start";
        String BLUETOOTH_MODE = "eshare_bluetooth_mode";
        String GROUPS_ENABLE = "eshare_groups_enable";
        String CHROMECAST_ENABLE = "eshare_chromecast_enable";
        String GROUPS_AUTH_MODE = "eshare_groups_auth_mode";
        String GROUPS_CLIENT_EDITABLE = "eshare_groups_client_editable";
        String CLIENT_AIRPLAY_ENABLE = "eshare_client_airplay_enable";
        String DLNA_ENABLE = "eshare_dlna_enable";
        String MIRACAST_ENABLE = "eshare_miracast_enable";
        String MIRROR_AUTH_MODE = "eshare_mirror_auth_mode";
        String CAST_AUTH_MODE = "eshare_cast_auth_mode";
        String MODERATOR_BUTTON_MODE = "eshare_moderator_button_mode";
        String KEY_WEBCAST_REGISTER_INFO = "eshare_webcast_register_info";
        String QRCODE_INFO = "eshare_qrcode_info";
        String KEY_WEBCAST_GUI_TIP = "eshare_webcast_gui_content";
        String AIRPLAY_RESOLUTION = "eshare_airplay_resolution";
        String AIRPLAY_MAC_ADDRESS = "eshare_airplay_mac_address";
        String NETWORK_INFO = "eshare_network_info";
        String REGISTER_INFO = "eshare_register_info";
        String WEBCAST_ENABLE = "eshare_webcast_enable";
        String WEBCAST_INFO = "eshare_webcast_info";
    }

    /**
     * Integer codes stored under the keys above. Codes differ between keys with similar names, so
     * each mapping must use the constants for its own key.
     */
    public interface Value {
        int INT_FALSE = 0;
        int INT_TRUE = 1;
        int PIN_CODE_MODE_CUSTOM = 0;
        int PIN_CODE_MODE_RANDOM = 1;
        int PIN_CODE_MODE_DISABLE = 2;
        int PIN_CODE_MODE_ENCRYPT_6N = 3;
        int PIN_CODE_MODE_ENCRYPT_8C = 4;
        int PIN_CODE_MODE_ENCRYPT_6M = 5;
        int PIN_CODE_MODE_ENCRYPT_8N = 6;
        int PIN_REFRESH_INTERVAL_CLOSE = 0;
        int PIN_REFRESH_INTERVAL_10MIN = 1;
        int PIN_REFRESH_INTERVAL_30MIN = 2;
        int PIN_REFRESH_INTERVAL_1HOUR = 3;
        int PIN_REFRESH_INTERVAL_1DAY = 4;
        int MULTI_SCREEN_MODE_1 = 1;
        int MULTI_SCREEN_MODE_2 = 2;
        int MULTI_SCREEN_MODE_4 = 4;
        int MULTI_SCREEN_MODE_6 = 6;
        int MULTI_SCREEN_MODE_9 = 9;
        int GROUPS_DISABLE = 0;
        int GROUPS_ENABLE = 1;
        int GROUPS_CASTING_ONLY = 2;
        int GROUPS_AUTH_MODE_DENY = 0;
        int GROUPS_AUTH_MODE_ALLOW = 1;
        int GROUPS_AUTH_MODE_REQUEST = 2;
        int CAST_AUTH_MODE_DENY = 0;
        int CAST_AUTH_MODE_ALLOW = 1;
        int CAST_AUTH_MODE_REQUEST = 2;
        int MIRROR_AUTH_MODE_DENY = 0;
        int MIRROR_AUTH_MODE_ALLOW = 1;
        int MIRROR_AUTH_MODE_WATCH = 2;
        int MIRROR_AUTH_MODE_REQUEST = 3;
        int MODERATOR_BUTTON_MODE_HIDE = 0;
        int MODERATOR_BUTTON_MODE_SHOW = 1;
        int MODERATOR_BUTTON_MODE_HOME = 2;
        int MODERATOR_BUTTON_MODE_AUTO = 3;
        int AIRPLAY_RESO_1080P = 1;
        int AIRPLAY_RESO_720P = 2;
        int AIRPLAY_RESO_640P = 3;
        int AIRPLAY_RESO_AUTO = 4;
    }

}
