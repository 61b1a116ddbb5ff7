/*
 * Maps a server-sent Wi-Fi restriction configuration onto the device's Knox WifiPolicy, and
 * reverses it again. Gson fills the exposed fields. doEnable pushes them to the device, syncing
 * SSID allow and deny lists by diffing them against the entries the app already owns. doDisable
 * restores permissive values and clears the lists. addProperties builds the human-readable summary
 * of the policy. getCompatibilityLevel, which isCompatible and checkCompliance build on, gates
 * every feature by AndroidVersion.sdkLevel using the same thresholds that doEnable and doDisable
 * check.
 */
package com.misalia.relution.model.policies;

import android.content.Context;

import androidx.annotation.StringRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import platform.AndroidVersion;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.net.wifi.WifiControlInfo;
import com.samsung.android.knox.net.wifi.WifiPolicy;

import common.core.util.ObjectUtils;
import app.util.common.function.Transform;
import logging.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WifiRestrictionsPolicy extends BasePolicy {
	private static final String REASON_INCOMPATIBLE = "Wi-Fi restrictions have been applied, but some restrictions are not supported by this device";
	private static final String REASON_RESOLVED = "Wi-Fi restrictions have been applied";

	//Any security level allowed.
	private static final String SECURITY_LEVEL_OPEN = "SECURITY_LEVEL_OPEN";
	//WEP or higher allowed.
	private static final String SECURITY_LEVEL_WEP = "SECURITY_LEVEL_WEP";
	//WPA or higher allowed.
	private static final String SECURITY_LEVEL_WPA = "SECURITY_LEVEL_WPA";
	//EAP_LEAP or higher allowed.
	private static final String SECURITY_LEVEL_EAP_LEAP = "SECURITY_LEVEL_EAP_LEAP";
	//EAP_PWD or higher allowed.
	private static final String SECURITY_LEVEL_EAP_PWD = "SECURITY_LEVEL_EAP_PWD";
	//EAP_FAST or higher allowed.
	private static final String SECURITY_LEVEL_EAP_FAST = "SECURITY_LEVEL_EAP_FAST";
	//EAP_PEAP or higher allowed.
	private static final String SECURITY_LEVEL_EAP_PEAP = "SECURITY_LEVEL_EAP_PEAP";
	//EAP_TLS or higher allowed.
	private static final String SECURITY_LEVEL_EAP_TLS = "SECURITY_LEVEL_EAP_TLS";
	//EAP_TTLS or higher allowed.
	private static final String SECURITY_LEVEL_EAP_TTLS = "SECURITY_LEVEL_EAP_TTLS";
	//EAP_SIM or higher allowed.
	private static final String SECURITY_LEVEL_EAP_SIM = "SECURITY_LEVEL_EAP_SIM";
	//EAP_AKA or higher allowed.
	private static final String SECURITY_LEVEL_EAP_AKA = "SECURITY_LEVEL_EAP_AKA";
	//EAP_AKA_PRIME or higher allowed.
	private static final String SECURITY_LEVEL_EAP_AKA_PRIME = "SECURITY_LEVEL_EAP_AKA_PRIME";

	/**
	 * Starts as an empty list, so a payload without this key still leaves loops and isEmpty checks
	 * free of null guards.
	 */
	@Expose()
	@SerializedName("ssidWhitelist")
	private final List<String> ssidWhitelist = Collections.emptyList();
	@Expose()
	@SerializedName("ssidBlacklist")
	private final List<String> ssidBlacklist = Collections.emptyList();
	/**
	 * When true, and sdkLevel is at least 11, it is passed along with whitelist additions.
	 */
	@Expose()
	@SerializedName("defaultBlacklist")
	private boolean defaultBlacklist;
	/**
	 * Like every boolean here, it is false when the key is absent, so a missing key means the
	 * capability is denied when the policy is enabled.
	 */
	@Expose()
	@SerializedName("allowWifiStateChange")
	private boolean wifiStateChangeAllowed;
	@Expose()
	@SerializedName("allowAddUserProfiles")
	private boolean allowUserProfiles;
	@Expose()
	@SerializedName("allowEditEnterpriseProfiles")
	private boolean allowUserPolicyChanges;
	@Expose()
	@SerializedName("allowEditApSettings")
	private boolean allowWifiApSettingUserModification;
	@Expose()
	@SerializedName("allowAutoconnect")
	private boolean automaticConnectionToWifi;
	@Expose()
	@SerializedName("allowStartOpenAp")
	private boolean allowOpenWifiAp;
	@Expose()
	@SerializedName("allowAskForCredentials")
	private boolean promptCredentialsEnabled;
	@Expose()
	@SerializedName("allowVisiblePasswords")
	private boolean allowVisiblePasswords;

	/**
	 * Holds one of the SECURITY_LEVEL_* strings; null or an unknown value is treated as open.
	 */
	@Expose()
	@SerializedName("minimumSecurityLevel")
	private String minimumRequiredSecurity;

	// Maps the configured level to the Knox Wi-Fi security level code
	@SecurityLevel
	private int getMinimumRequiredSecurity() {
		// A null value maps to 0, the same as SECURITY_LEVEL_OPEN, so doEnable then sets no
		// minimum.
		if (minimumRequiredSecurity == null) {
			return 0;
		}

		switch (minimumRequiredSecurity) {
			case SECURITY_LEVEL_WEP:
				return 1;
			case SECURITY_LEVEL_WPA:
				return 2;
			case SECURITY_LEVEL_EAP_LEAP:
				return 3;
			case SECURITY_LEVEL_EAP_PWD:
				// The codes do not follow the constant order. EAP_PWD gives 19 while EAP_FAST
				// gives 4, and EAP_TLS gives 7 while EAP_TTLS gives 6, so do not compare
				// configured levels by their position in this list.
				return 19;
			case SECURITY_LEVEL_EAP_FAST:
				return 4;
			case SECURITY_LEVEL_EAP_PEAP:
				return 5;
			case SECURITY_LEVEL_EAP_TLS:
				return 7;
			case SECURITY_LEVEL_EAP_TTLS:
				return 6;
			case SECURITY_LEVEL_EAP_SIM:
				return 22;
			case SECURITY_LEVEL_EAP_AKA:
				return 25;
			case SECURITY_LEVEL_EAP_AKA_PRIME:
				return 28;
			case SECURITY_LEVEL_OPEN:
			default:
				return 0;
		}
	}

	/**
	 * Several levels share one label, so the summary can be coarser than the enforced level. For
	 * example, EAP_SIM, EAP_AKA and EAP_TLS all show the TLS label.
	 */
	@StringRes
	private int getMinimumRequiredSecurityNameResId() {
		if (minimumRequiredSecurity == null) {
			return R.string.policy_wifi_restrictions_security_level_open;
		}

		switch (minimumRequiredSecurity) {
			case SECURITY_LEVEL_WEP:
				return R.string.policy_wifi_restrictions_security_level_wep;
			case SECURITY_LEVEL_WPA:
				return R.string.policy_wifi_restrictions_security_level_wpa;
			case SECURITY_LEVEL_EAP_LEAP:
			case SECURITY_LEVEL_EAP_PWD:
				return R.string.policy_wifi_restrictions_security_level_leap_pwd;
			case SECURITY_LEVEL_EAP_FAST:
			case SECURITY_LEVEL_EAP_PEAP:
				return R.string.policy_wifi_restrictions_security_level_fast_peap;
			case SECURITY_LEVEL_EAP_TLS:
			case SECURITY_LEVEL_EAP_TTLS:
			case SECURITY_LEVEL_EAP_SIM:
			case SECURITY_LEVEL_EAP_AKA:
			case SECURITY_LEVEL_EAP_AKA_PRIME:
				return R.string.policy_wifi_restrictions_security_level_tls;
			case SECURITY_LEVEL_OPEN:
			default:
				return R.string.policy_wifi_restrictions_security_level_open;
		}
	}

	public WifiRestrictionsPolicy() {
		super(R.string.policy_wifi_restrictions_name);
	}

	/**
	 * When checkForAllowedFailure is false, nothing is added. Otherwise an error is added if the
	 * feature is supported (requirementMet), a WifiPolicy exists and predicate reports the device
	 * still permits what the policy forbids. If not, an info line is added with requirementMet as
	 * its first argument. A null wifiPolicy never produces an error.
	 */
	private void addIfDenied(final PolicyProperties properties, final boolean requirementMet, boolean checkForAllowedFailure,
							 WifiPolicy wifiPolicy, Transform<WifiPolicy, Boolean> predicate, @StringRes int resId, Object...formatArgs) {
		boolean notAllowed = requirementMet && wifiPolicy != null && predicate.apply(wifiPolicy);
		if (checkForAllowedFailure && notAllowed) {
			properties.addError(resId, formatArgs);
		} else if (checkForAllowedFailure) {
			properties.addInfo(requirementMet, resId, formatArgs);
		}
	}

	@Override
	protected void addProperties(final Context context, final PolicyProperties properties) {
		// These notices are added first, but the detailed lines below are still built in either
		// case.
		if (!isCompatible()) {
			properties.addInfo(R.string.policy_unsupported);
		} else if (!Relution.isAdminActive()) {
			properties.addError(R.string.policy_admin_violation_resolution);
		}

		EnterpriseDeviceManager edm = Relution.getEnterpriseDeviceManager();
		// edm can be null here, so wifiPolicy stays null and addIfDenied then reports info only.
		WifiPolicy wifiPolicy = edm != null? edm.getWifiPolicy(): null;

		// The same sdkLevel thresholds appear in getCompatibilityLevel, doEnable and doDisable.
		// Change them together.
		final boolean HAS_DEFAULT_BLACKLIST = AndroidVersion.sdkLevel >= 11;
		final boolean HAS_AUTOMATIC_CONNECTION_TO_WIFI = AndroidVersion.sdkLevel >= 6;
		final boolean HAS_MANAGED_STATE_CHANGE = AndroidVersion.sdkLevel >= 5;
		final boolean HAS_MANAGED_AP_SETTINGS = AndroidVersion.sdkLevel >= 4;
		final boolean HAS_BASIC_WIFI_POLICY = AndroidVersion.sdkLevel >= 2;

		final int minimumSecurityLevel = getMinimumRequiredSecurity();
		final String securityLevelName = getString(getMinimumRequiredSecurityNameResId());
		// False for open or unknown levels, so no minimum-security line is shown then.
		final boolean allowsMinimumSecurityLevel = minimumSecurityLevel > 0;

		// Example: a configured WPA gives 2. If the device reports 0, then 0 < 2 and an error is
		// added. If it reports 2 or more, an info line is added.
		addIfDenied(properties, HAS_BASIC_WIFI_POLICY, allowsMinimumSecurityLevel, wifiPolicy,
				policy -> policy.getMinimumRequiredSecurity() < minimumSecurityLevel,
				R.string.policy_wifi_restrictions_minimum_security_level, securityLevelName);
		for (String ssid: ssidWhitelist) {
			properties.addInfo(HAS_BASIC_WIFI_POLICY, R.string.policy_wifi_restrictions_whitelist, ssid);
		}

		// The default-blacklist line is only shown alongside a non-empty whitelist.
		if (defaultBlacklist && !ssidWhitelist.isEmpty()) {
			properties.addInfo(HAS_DEFAULT_BLACKLIST, R.string.policy_wifi_restrictions_default_blacklist);
		}

		for (String ssid: ssidBlacklist) {
			properties.addInfo(HAS_BASIC_WIFI_POLICY, R.string.policy_wifi_restrictions_blacklist, ssid);
		}

		// Each feature line appears only when the policy denies the feature. The predicate is true
		// when the device still allows it, which turns the line into an error.
		addIfDenied(properties, HAS_MANAGED_STATE_CHANGE, !wifiStateChangeAllowed, wifiPolicy, WifiPolicy::isWifiStateChangeAllowed,
				R.string.policy_wifi_restrictions_deny_wifi_state_change);
		addIfDenied(properties, HAS_BASIC_WIFI_POLICY, !allowUserProfiles, wifiPolicy,
				policy -> policy.getAllowUserProfiles(false),
				R.string.policy_wifi_restrictions_deny_add_user_profiles);
		addIfDenied(properties, HAS_BASIC_WIFI_POLICY, !allowUserPolicyChanges, wifiPolicy,
				WifiPolicy::getAllowUserPolicyChanges,
				R.string.policy_wifi_restrictions_deny_edit_enterprise_profiles);
		addIfDenied(properties, HAS_MANAGED_AP_SETTINGS, !allowWifiApSettingUserModification, wifiPolicy,
				WifiPolicy::isWifiApSettingUserModificationAllowed,
				R.string.policy_wifi_restrictions_deny_edit_ap_settings);
		addIfDenied(properties, HAS_AUTOMATIC_CONNECTION_TO_WIFI, !automaticConnectionToWifi, wifiPolicy,
				WifiPolicy::getAutomaticConnectionToWifi,
				R.string.policy_wifi_restrictions_deny_autoconnect);
		// Open AP control shares the sdkLevel 6 threshold with auto-connect, matching doEnable.
		addIfDenied(properties, HAS_AUTOMATIC_CONNECTION_TO_WIFI, !allowOpenWifiAp, wifiPolicy,
				WifiPolicy::isOpenWifiApAllowed,
				R.string.policy_wifi_restrictions_deny_start_open_ap);
		addIfDenied(properties, HAS_BASIC_WIFI_POLICY, !promptCredentialsEnabled, wifiPolicy,
				WifiPolicy::getPromptCredentialsEnabled,
				R.string.policy_wifi_restrictions_deny_ask_for_credentials);
		// The device stores the inverse flag, so a password that is not hidden counts as still
		// visible.
		addIfDenied(properties, HAS_BASIC_WIFI_POLICY, !allowVisiblePasswords, wifiPolicy,
				policy -> !policy.getPasswordHidden(),
				R.string.policy_wifi_restrictions_deny_visible_passwords);
	}

	@Override
	public int getCompatibilityLevel() {
		// Returns 0 without Knox or below sdkLevel 2. Returns 1 when some configured restriction
		// needs a higher sdkLevel. Returns 2 when everything can be applied. Example: at sdkLevel
		// 5 with allowAutoconnect false, the check below returns 1.
		if (Relution.isKnoxAvailable() && AndroidVersion.sdkLevel >= 2) {
			final boolean HAS_DEFAULT_BLACKLIST = AndroidVersion.sdkLevel >= 11;
			final boolean HAS_AUTOMATIC_CONNECTION_TO_WIFI = AndroidVersion.sdkLevel >= 6;
			final boolean HAS_MANAGED_STATE_CHANGE = AndroidVersion.sdkLevel >= 5;
			final boolean HAS_MANAGED_AP_SETTINGS = AndroidVersion.sdkLevel >= 4;
			// A restriction that is left at its permissive value never lowers the level, even on
			// an older sdkLevel.
			if (!HAS_DEFAULT_BLACKLIST && defaultBlacklist) {
				return 1;
			}

			if (!HAS_AUTOMATIC_CONNECTION_TO_WIFI && (!automaticConnectionToWifi || !allowOpenWifiAp)) {
				return 1;
			}

			if (!HAS_MANAGED_STATE_CHANGE && !wifiStateChangeAllowed) {
				return 1;
			}

			if (!HAS_MANAGED_AP_SETTINGS && !allowWifiApSettingUserModification) {
				return 1;
			}

			// SSID lists are only synced from level 4 upward.
			if (!HAS_MANAGED_AP_SETTINGS && (!ssidWhitelist.isEmpty() || !ssidBlacklist.isEmpty())) {
				return 1;
			}

			return 2;
		}

		return 0;
	}

	@Override
	public String getDescription() {
		return getString(R.string.policy_wifi_restrictions_description);
	}

	@Override
	public boolean isCompatible() {
		return getCompatibilityLevel() > 0;
	}

	@Override
	public boolean isMergeable(final BasePolicy policy) {
		// Any other instance of this class counts as mergeable, regardless of its settings.
		return policy instanceof WifiRestrictionsPolicy;
	}

	@StringRes
	@Override
	public int getExplanation() {
		return R.string.policy_wifi_restrictions_explanation;
	}

	@Override
	public String getViolationType() {
		return "WIFI_RESTRICTION_INVALID";
	}

	/**
	 * The overload taking the default-blacklist flag is only used from sdkLevel 11; below that the
	 * flag is dropped.
	 */
	private boolean addWifiSsidsToWhiteList(WifiPolicy wifiPolicy, List<String> ssidWhitelist, boolean containsBlacklist) {
		if (AndroidVersion.sdkLevel >= 11) {
			return wifiPolicy.addWifiSsidsToWhiteList(ssidWhitelist, containsBlacklist);
		} else {
			return wifiPolicy.addWifiSsidsToWhiteList(ssidWhitelist);
		}
	}

	/**
	 * Collects entries only from control infos whose admin package is the app's own, so entries
	 * set by other admins are never diffed or removed. A null or empty input gives an empty set.
	 */
	private Set<String> getSSIDs(List<WifiControlInfo> infos) {
		if (infos != null && !infos.isEmpty()) {
			Set<String> ssids = new HashSet<>();
			for (WifiControlInfo controlInfo : infos) {
				if (ObjectUtils.equal(controlInfo.adminPackageName, "com.misalia.relution")) {
					ssids.addAll(controlInfo.entries);
				}
			}

			return ssids;
		}

		return Collections.emptySet();
	}

	/**
	 * Restrictions are deactivated before the lists are cleared. Each failed step is only logged,
	 * and the remaining steps still run.
	 */
	private void disableBlackAndWhitelists(WifiPolicy wifiPolicy) {
		if (AndroidVersion.sdkLevel < 4) {
			return;
		}

		if (!wifiPolicy.activateWifiSsidRestriction(false)) {
			Logger.e("Failed to deactivate SSID restrictions");
		}

		if (!wifiPolicy.clearWifiSsidsFromBlackList()) {
			Logger.e("Failed to clear Wi-Fi SSIDs from blacklist");
		}

		if (!wifiPolicy.clearWifiSsidsFromWhiteList()) {
			Logger.e("Failed to clear Wi-Fi SSIDs from whitelist");
		}
	}

	private boolean enableBlacklist(WifiPolicy wifiPolicy) {
		if (AndroidVersion.sdkLevel < 4) {
			return false;
		}

		// Returns early without any device call when neither the device nor the configuration has
		// blacklist entries.
		Set<String> ssids = getSSIDs(wifiPolicy.getWifiSsidsFromBlackLists());
		if (ssids.isEmpty() && ssidBlacklist.isEmpty()) {
			return false;
		}

		boolean changedWifiPolicy = false;

		// Two set differences. Example: configured [A, B] and owned {B, C} give addList [A] and
		// removeList [C], and B is left untouched.
		List<String> addList = new ArrayList<>(ssidBlacklist);
		addList.removeAll(ssids);
		List<String> removeList = new ArrayList<>(ssids);
		removeList.removeAll(ssidBlacklist);

		// The result is true if either call succeeds. A failed call is logged and does not stop
		// the other.
		if (!addList.isEmpty()) {
			if (wifiPolicy.addWifiSsidsToBlackList(addList)) {
				changedWifiPolicy = true;
			} else {
				Logger.e("Failed to add Wi-Fi SSIDs to blacklist");
			}
		}

		if (!removeList.isEmpty()) {
			if (wifiPolicy.removeWifiSsidsFromBlackList(removeList)) {
				changedWifiPolicy = true;
			} else {
				Logger.e("Failed to remove Wi-Fi SSIDs from blacklist");
			}
		}

		return changedWifiPolicy;
	}

	private boolean enableWhitelist(WifiPolicy wifiPolicy) {
		if (AndroidVersion.sdkLevel < 4) {
			return false;
		}

		Set<String> ssids = getSSIDs(wifiPolicy.getWifiSsidsFromWhiteLists());
		if (ssids.isEmpty() && ssidWhitelist.isEmpty()) {
			return false;
		}

		boolean changedWifiPolicy = false;

		// Same diff as enableBlacklist. Additions also carry defaultBlacklist through
		// addWifiSsidsToWhiteList.
		List<String> addList = new ArrayList<>(ssidWhitelist);
		addList.removeAll(ssids);
		List<String> removeList = new ArrayList<>(ssids);
		removeList.removeAll(ssidWhitelist);

		if (!addList.isEmpty()) {
			if (addWifiSsidsToWhiteList(wifiPolicy, addList, defaultBlacklist)) {
				changedWifiPolicy = true;
			} else {
				Logger.e("Failed to add Wi-Fi SSIDs to whitelist");
			}
		}

		if (!removeList.isEmpty()) {
			if (wifiPolicy.removeWifiSsidsFromWhiteList(removeList)) {
				changedWifiPolicy = true;
			} else {
				Logger.e("Failed to remove Wi-Fi SSIDs from whitelist");
			}
		}

		return changedWifiPolicy;
	}

	@Override
	protected boolean isSystemAdminRequired() {
		return true;
	}

	@Override
	protected void doEnable(final PolicyCallback callback) {
		EnterpriseDeviceManager edm = Relution.getEnterpriseDeviceManager();
		final WifiPolicy wifiPolicy = edm.getWifiPolicy();

		boolean changedWifiPolicy = enableWhitelist(wifiPolicy);
		// The non-short-circuit |= makes sure the blacklist sync runs even when the whitelist
		// already changed something.
		changedWifiPolicy |= enableBlacklist(wifiPolicy);

		// SSID restriction is switched on only after a list actually changed and only if it is not
		// already active.
		if (changedWifiPolicy && !wifiPolicy.isWifiSsidRestrictionActive()) {
			if (!wifiPolicy.activateWifiSsidRestriction(true)) {
				Logger.e("Failed to activate Wi-Fi SSID restrictions");
			}
		}

		// Each setter is guarded by the same sdkLevel threshold that getCompatibilityLevel uses to
		// report the feature as supported. The setters' return values are not checked.
		if (AndroidVersion.sdkLevel >= 6) {
			wifiPolicy.setAutomaticConnectionToWifi(automaticConnectionToWifi);
			wifiPolicy.allowOpenWifiAp(allowOpenWifiAp);
		}

		if (AndroidVersion.sdkLevel >= 5) {
			wifiPolicy.setWifiStateChangeAllowed(wifiStateChangeAllowed);
		}

		if (AndroidVersion.sdkLevel >= 4) {
			wifiPolicy.allowWifiApSettingUserModification(allowWifiApSettingUserModification);
		}

		if (AndroidVersion.sdkLevel >= 2) {
			wifiPolicy.setAllowUserProfiles(allowUserProfiles);
			wifiPolicy.setAllowUserPolicyChanges(allowUserPolicyChanges);
			wifiPolicy.setPromptCredentialsEnabled(promptCredentialsEnabled);
			// The device stores the inverse flag, so allowing visible passwords means passing
			// false here.
			wifiPolicy.setPasswordHidden(!allowVisiblePasswords);
			wifiPolicy.setMinimumRequiredSecurity(getMinimumRequiredSecurity());
		}

		// Success is reported even when the list updates above failed and were only logged.
		callback.success();
	}

	@Override
	protected void doEnforce(final PolicyCallback callback, final Context context) {
		apply(callback, true);
	}

	@Override
	protected void doDisable(final PolicyCallback callback) {
		EnterpriseDeviceManager edm = Relution.getEnterpriseDeviceManager();
		WifiPolicy wifiPolicy = edm.getWifiPolicy();
		// Each setting is reset to its permissive value, the opposite of what doEnable may have
		// set, and the minimum security goes back to 0.
		if (AndroidVersion.sdkLevel >= 6) {
			wifiPolicy.setAutomaticConnectionToWifi(true);
			wifiPolicy.allowOpenWifiAp(true);
		}

		if (AndroidVersion.sdkLevel >= 5) {
			wifiPolicy.setWifiStateChangeAllowed(true);
		}

		if (AndroidVersion.sdkLevel >= 4) {
			wifiPolicy.allowWifiApSettingUserModification(true);
		}

		if (AndroidVersion.sdkLevel >= 2) {
			wifiPolicy.setAllowUserProfiles(true);
			wifiPolicy.setAllowUserPolicyChanges(true);
			wifiPolicy.setPromptCredentialsEnabled(true);
			wifiPolicy.setPasswordHidden(false);
			wifiPolicy.setMinimumRequiredSecurity(0);
		}

		// The lists are cleared last, after the other settings are relaxed.
		disableBlackAndWhitelists(wifiPolicy);
		callback.success();
	}

	@Override
	protected void checkCompliance(final ViolationBuilder resolver) {
		// Any level below 2, including 0, yields a silent notice. Only full compatibility resolves
		// the violation.
		if (getCompatibilityLevel() < 2) {
			resolver.setStatus("NOTICE");
			resolver.setReason(REASON_INCOMPATIBLE);
			resolver.setShowNotification(false);
		} else {
			resolver.resolve(REASON_RESOLVED);
		}
	}

	@Retention(RetentionPolicy.SOURCE)
	@interface SecurityLevel { }
}
