/*
 * Applies, reverts and reports Wi-Fi restrictions on a WifiPolicy, all driven by the configuration
 * held in one mutable field. doEnable reconciles the SSID white- and blacklists against the
 * entries this app owns, activates SSID restriction when a list changed, then copies each
 * configured flag onto the policy; doDisable sets those flags back to allowing values and clears
 * both lists. Each policy call is gated on AndroidVersion.apiLevel thresholds, and
 * getCompatibilityLevel grades the configuration 0, 1 or 2 by the same thresholds for isCompatible
 * and checkCompliance. addProperties lists each restriction, as an error when the live policy
 * still permits it.
 */
package com.misalia.relution.model.policies;

import app.session.SessionHolder;

import app.action.Identifiable;

import app.resources.ResourceIds;

import database.AppDatabase;

import function.PolicyFunction;

import platform.AndroidVersion;

import android.content.Context;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.net.wifi.WifiControlInfo;
import com.samsung.android.knox.net.wifi.WifiPolicy;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.logging.Logger2;

public class WifiRestrictionsConfigurationService extends AbstractPolicyService {

    /**
     * Reason reported when some of the configured Wi-Fi restrictions are not supported by the
     * current device.
     */
    private static final String REASON_INCOMPATIBLE =
            "Wi-Fi restrictions have been applied, but some restrictions are not supported by " +
                    "this device";

    /**
     * Reason reported when the configured Wi-Fi restrictions have been applied.
     */
    private static final String REASON_RESOLVED = "Wi-Fi restrictions have been applied";

    /**
     * Every other method reads this configuration at call time; it starts as a fresh default
     * instance so the getters work before setWifiRestrictionsConfiguration replaces it.
     */
    private WifiRestrictionsConfiguration wifiRestrictionsConfiguration = new
            WifiRestrictionsConfiguration();

    public WifiRestrictionsConfigurationService(SessionHolder sessionHolder, AppDatabase database) {
        super(sessionHolder, database);
    }

    @Override
    protected boolean isSystemAdminRequired() {
        return true;
    }

    /**
     * Adds one property for a restriction the configuration turns on, and nothing when enabled is
     * false. The policy function returns true when the device's live setting still allows what is
     * denied; in that case an error is added, otherwise an info entry tagged with compatible.
     * Example: isWifiStateChangeAllowed() returning true while the configuration forbids state
     * changes gives an error.
     */
    private void addIfDenied(PolicyProperties properties, boolean compatible,
                             boolean enabled, WifiPolicy wifiPolicy,
                             PolicyFunction policyFunction, int resId, Object... args) {
        // With an incompatible flag or no WifiPolicy the function is never called, so the
        // restriction is reported as info rather than as an error.
        boolean problem = compatible && (wifiPolicy != null) &&
                ((Boolean) policyFunction.apply(wifiPolicy));
        if (enabled && problem) {
            properties.addError(resId, args);
        } else if (enabled) {
            properties.addInfo(compatible, resId, args);
        }
    }

    /**
     * The merge flag reaches the policy only at apiLevel 11 or above; below that the one-argument
     * form is used and merge is ignored.
     */
    private boolean addWifiSsidsToWhiteList(WifiPolicy wifiPolicy, List<String> ssids,
                                            boolean merge) {
        if (AndroidVersion.apiLevel >= 11) {
            return wifiPolicy.addWifiSsidsToWhiteList(ssids, merge);
        }

        return wifiPolicy.addWifiSsidsToWhiteList(ssids);
    }

    /**
     * Disables all Wi-Fi black and whitelists.
     */
    private void disableBlackAndWhitelists(WifiPolicy wifiPolicy) {
        // Below level 4 nothing is touched, matching enableWhitelist and enableBlacklist, which
        // also return early there.
        if (AndroidVersion.apiLevel < 4) {
            return;
        }

        // Each step runs even if an earlier one fails; failures are only logged.
        if (!wifiPolicy.activateWifiSsidRestriction(false)) {
            Logger2.warn("Failed to deactivate SSID restrictions");
        }

        if (!wifiPolicy.clearWifiSsidsFromBlackList()) {
            Logger2.warn("Failed to clear Wi-Fi SSIDs from blacklist");
        }

        if (!wifiPolicy.clearWifiSsidsFromWhiteList()) {
            Logger2.warn("Failed to clear Wi-Fi SSIDs from whitelist");
        }
    }

    /**
     * Adds the SSIDs specified in the configuration to the blacklist.
     * If SSIDs are already in the blacklist, they are left untouched. If SSIDs are on the
     * blacklist, but are not specified in the configuration, they are removed from the blacklist.
     *
     * @return true if any SSIDs have changed, false otherwise.
     */
    private boolean enableBlacklist(WifiPolicy wifiPolicy) {
        if (AndroidVersion.apiLevel < 4) {
            return false;
        }
        // Holds only entries added under this app's package, so other admins' entries are never
        // removed; the set may be the immutable empty set, so it is only read here.
        Set<String> existingSSIDs = getSSIDs(wifiPolicy.getWifiSsidsFromBlackLists());
        if (existingSSIDs.isEmpty() && wifiRestrictionsConfiguration.getSsidBlacklist().isEmpty()) {
            // No present SSIDs, nothing to be done.
            return false;
        }

        // The target set is built from the configured blacklist; without the wildcard check that
        // follows, an existing "*" entry would land in ssidsToBeRemoved.
        Set<String> ssids = new HashSet<>(wifiRestrictionsConfiguration.getSsidBlacklist());

        // Keep an existing wildcard entry while the default blacklist is configured.
        if (wifiRestrictionsConfiguration.isDefaultBlacklist() && existingSSIDs.contains("*")) {
            ssids.add("*");
        }

        // Diff of target against current: configured {A, B} with existing {B, C} adds [A] and
        // removes [C], leaving B untouched.
        List<String> ssidsToBeAdded = new ArrayList<>(ssids);
        ssidsToBeAdded.removeAll(existingSSIDs);

        List<String> ssidsToBeRemoved = new ArrayList<>(existingSSIDs);
        ssidsToBeRemoved.removeAll(ssids);

        boolean changed = false;
        if (!ssidsToBeAdded.isEmpty()) {
            // changed turns true only when the policy call reports success; a failed add does not
            // stop the removal step.
            if (wifiPolicy.addWifiSsidsToBlackList(ssidsToBeAdded)) {
                changed = true;
            } else {
                Logger2.warn("Failed to add Wi-Fi SSIDs to blacklist");
            }
        }

        if (!ssidsToBeRemoved.isEmpty()) {
            if (wifiPolicy.removeWifiSsidsFromBlackList(ssidsToBeRemoved)) {
                changed = true;
            } else {
                Logger2.warn("Failed to remove Wi-Fi SSIDs from blacklist");
            }
        }

        return changed;
    }

    /**
     * Adds the SSIDs specified in the configuration to the whitelist.
     * If SSIDs are already in the whitelist, they are left untouched.
     * If SSIDs are on the whitelist, but not specified in the configuration, they are removed
     * from the whitelist.
     *
     * @return true if any SSIDs have changed, false otherwise.
     */
    private boolean enableWhitelist(WifiPolicy wifiPolicy) {
        if (AndroidVersion.apiLevel < 4) {
            return false;
        }

        // Same reconciliation as enableBlacklist but with no wildcard handling, so an existing "*"
        // that is not in the configured whitelist is removed.
        Set<String> existingSSIDs = getSSIDs(wifiPolicy.getWifiSsidsFromWhiteLists());
        if (existingSSIDs.isEmpty() && wifiRestrictionsConfiguration.getSsidWhitelist().isEmpty()) {
            // No present SSIDs and none configured, nothing to be done.
            return false;
        }

        // Example: configured [X] with existing {X, Y} adds nothing and removes [Y]; the method
        // returns true only if that removal succeeds.
        List<String> ssidsToBeAdded = new ArrayList<>(wifiRestrictionsConfiguration.getSsidWhitelist());
        ssidsToBeAdded.removeAll(existingSSIDs);

        List<String> ssidsToBeRemoved = new ArrayList<>(existingSSIDs);
        ssidsToBeRemoved.removeAll(wifiRestrictionsConfiguration.getSsidWhitelist());

        boolean changed = false;
        if (!ssidsToBeAdded.isEmpty()) {

            // The default-blacklist option is passed as the merge flag, which only takes effect at
            // apiLevel 11 or above.
            if (addWifiSsidsToWhiteList(wifiPolicy, ssidsToBeAdded,
                    wifiRestrictionsConfiguration.isDefaultBlacklist())) {
                changed = true;
            } else {
                Logger2.warn("Failed to add Wi-Fi SSIDs to whitelist");
            }
        }

        if (!ssidsToBeRemoved.isEmpty()) {
            if (wifiPolicy.removeWifiSsidsFromWhiteList(ssidsToBeRemoved)) {
                changed = true;
            } else {
                Logger2.warn("Failed to remove Wi-Fi SSIDs from whitelist");
            }
        }

        return changed;
    }

    /**
     * Maps the configured security name to the integer passed to setMinimumRequiredSecurity and
     * compared against the live policy; null or any unlisted name yields 0, the same as
     * SECURITY_LEVEL_OPEN, which addProperties treats as not configured.
     */
    private int getMinimumRequiredSecurity() {
        if (wifiRestrictionsConfiguration.getMinimumRequiredSecurity() == null) {
            return 0;
        }

        switch (wifiRestrictionsConfiguration.getMinimumRequiredSecurity()) {
            case "SECURITY_LEVEL_OPEN":
                return 0;
            case "SECURITY_LEVEL_WPA":
                return 2;
            case "SECURITY_LEVEL_WEP":
                return 1;
            case "SECURITY_LEVEL_EAP_TLS":
                return 7;
            case "SECURITY_LEVEL_EAP_SIM":
                return 22;
            case "SECURITY_LEVEL_EAP_AKA":
                return 25;
            case "SECURITY_LEVEL_EAP_AKA_PRIME":
                return 28;
            case "SECURITY_LEVEL_EAP_LEAP":
                return 3;
            case "SECURITY_LEVEL_EAP_FAST":
                return 4;
            case "SECURITY_LEVEL_EAP_PEAP":
                return 5;
            case "SECURITY_LEVEL_EAP_TTLS":
                return 6;
            case "SECURITY_LEVEL_EAP_PWD":
                return 19;
            default:
                return 0;
        }
    }

    /**
     * Groups the integers from getMinimumRequiredSecurity into display labels, with several levels
     * sharing one label: "SECURITY_LEVEL_EAP_SIM" gives 22 and so security_level_eap_tls, while
     * "SECURITY_LEVEL_EAP_PWD" gives 19 and so security_level_eap_leap_pwd.
     */
    private int getMinimumRequiredSecurityNameResId() {
        int minimumRequiredSecurity = getMinimumRequiredSecurity();
        switch (minimumRequiredSecurity) {
            case 0:
                return ResourceIds.security_level_open;
            case 1:
                return ResourceIds.security_level_wep;
            case 2:
                return ResourceIds.security_level_wpa;
            case 4:
            case 5:
                return ResourceIds.security_level_eap_fast_peap;
            case 7:
            case 6:
            case 22:
            case 25:
            case 28:
                return ResourceIds.security_level_eap_tls;
            case 3:
            case 19:
                return ResourceIds.security_level_eap_leap_pwd;
            default:
                return ResourceIds.security_level_open;
        }
    }

    /**
     * Retrieves present SSIDs from Wi-Fi black- and whitelists.
     */
    private Set<String> getSSIDs(List<WifiControlInfo> wifiControlInfos) {
        // A null or empty list yields the shared immutable empty set, which callers must not
        // modify.
        if ((wifiControlInfos == null) || wifiControlInfos.isEmpty()) {
            return Collections.emptySet();
        }

        Set<String> result = new HashSet<>();
        for (WifiControlInfo wifiControlInfo : wifiControlInfos) {
            // Objects.equals keeps a null package name from throwing; such entries are skipped as
            // well.
            if (!Objects.equals(wifiControlInfo.adminPackageName, "com.misalia.relution")) {
                // Only entries added by this app are considered.
                continue;
            }
            // Entries from several matching WifiControlInfo objects merge into one set, collapsing
            // duplicates.
            result.addAll(wifiControlInfo.entries);
        }

        return result;
    }

    @Override
    protected void addProperties(Context context, PolicyProperties properties) {
        // At most one status line is added: incompatibility takes precedence over an inactive
        // device admin, yet the restriction list below is built in either case.
        if (!isCompatible()) {
            properties.addInfo(ResourceIds.policy_not_compatible);
        } else if (!Relution.isAdminActive()) {
            properties.addError(ResourceIds.device_admin_not_active);
        }

        EnterpriseDeviceManager edm = Relution.getEnterpriseDeviceManager();
        // With no enterprise device manager the policy stays null, which addIfDenied treats as no
        // problem found.
        WifiPolicy wifiPolicy = (edm != null) ? edm.getWifiPolicy() : null;

        // Each flag marks whether the apiLevel supports a group of restrictions and is passed as
        // the compatible argument; the same thresholds gate the setters in doEnable.
        boolean hasBlackAndWhitelist = AndroidVersion.apiLevel >= 11;
        boolean hasKitKat = AndroidVersion.apiLevel >= 5;
        boolean hasMLollipop = AndroidVersion.apiLevel >= 4;
        boolean hasMnM = AndroidVersion.apiLevel >= 6;
        boolean hasMinimal = AndroidVersion.apiLevel >= 2;

        int minimumRequiredSecurity = getMinimumRequiredSecurity();
        String minimumRequiredSecurityName = getString(getMinimumRequiredSecurityNameResId());

        // Only levels above 0 count as a restriction, so open, null or unknown names add no
        // property.
        boolean minimumRequiredSecurityConfigured = (minimumRequiredSecurity > 0);
        // Example: configured "SECURITY_LEVEL_WPA" gives 2; a live policy still reporting 0 or 1
        // is below it and yields an error.
        addIfDenied(properties, hasMinimal, minimumRequiredSecurityConfigured,
                wifiPolicy, value -> ((WifiPolicy) value).getMinimumRequiredSecurity() < minimumRequiredSecurity,
                ResourceIds.wifi_restriction_minimum_security, minimumRequiredSecurityName);

        // Whitelisted and blacklisted SSIDs are listed as info only; whether they are present in
        // the live lists is not checked.
        for (String ssid : wifiRestrictionsConfiguration.getSsidWhitelist()) {
            properties.addInfo(hasMinimal, ResourceIds.wifi_restriction_whitelisted_ssid, ssid);
        }
        // The default-blacklist note appears only when at least one SSID is whitelisted.
        if (wifiRestrictionsConfiguration.isDefaultBlacklist() &&
                !wifiRestrictionsConfiguration.getSsidWhitelist().isEmpty()) {
            properties.addInfo(hasBlackAndWhitelist, ResourceIds.wifi_restriction_default_blacklist);
        }
        for (String ssid : wifiRestrictionsConfiguration.getSsidBlacklist()) {
            properties.addInfo(hasMinimal, ResourceIds.wifi_restriction_blacklisted_ssid, ssid);
        }

        // Each configuration getter is negated because a restriction is active when the feature is
        // not allowed; the lambda then returns true when the live policy still allows it.
        addIfDenied(properties, hasKitKat,
                !wifiRestrictionsConfiguration.isWifiStateChangeAllowed(),
                wifiPolicy, value -> ((WifiPolicy) value).isWifiStateChangeAllowed(),
                ResourceIds.wifi_restriction_state_change);
        addIfDenied(properties, hasMinimal,
                !wifiRestrictionsConfiguration.isAllowUserProfiles(),
                wifiPolicy, value -> ((WifiPolicy) value).getAllowUserProfiles(false),
                ResourceIds.wifi_restriction_user_profiles);
        addIfDenied(properties, hasMinimal,
                !wifiRestrictionsConfiguration.isAllowUserPolicyChanges(),
                wifiPolicy, value -> ((WifiPolicy) value).getAllowUserPolicyChanges(),
                ResourceIds.wifi_restriction_user_policy_changes);
        addIfDenied(properties, hasMLollipop,
                !wifiRestrictionsConfiguration.isAllowWifiApSettingUserModification(),
                wifiPolicy, value -> ((WifiPolicy) value).isWifiApSettingUserModificationAllowed(),
                ResourceIds.wifi_restriction_ap_setting_modification);
        addIfDenied(properties, hasMnM,
                !wifiRestrictionsConfiguration.isAutomaticConnectionToWifi(),
                wifiPolicy, value -> ((WifiPolicy) value).getAutomaticConnectionToWifi(),
                ResourceIds.wifi_restriction_automatic_connection);
        addIfDenied(properties, hasMnM,
                !wifiRestrictionsConfiguration.isAllowOpenWifiAp(),
                wifiPolicy, value -> ((WifiPolicy) value).isOpenWifiApAllowed(),
                ResourceIds.wifi_restriction_open_ap);
        addIfDenied(properties, hasMinimal,
                !wifiRestrictionsConfiguration.isPromptCredentialsEnabled(),
                wifiPolicy, value -> ((WifiPolicy) value).getPromptCredentialsEnabled(),
                ResourceIds.wifi_restriction_prompt_credentials);
        // Here the live getter is inverted too: visible passwords are a problem when
        // getPasswordHidden() returns false.
        addIfDenied(properties, hasMinimal,
                !wifiRestrictionsConfiguration.isAllowVisiblePasswords(),
                wifiPolicy, value -> !((WifiPolicy) value).getPasswordHidden(),
                ResourceIds.wifi_restriction_visible_passwords);
    }

    @Override
    public void checkCompliance(ViolationBuilder builder) {
        // Only level 2 resolves the violation; levels 0 and 1 record a NOTICE without showing a
        // notification.
        if (getCompatibilityLevel() >= 2) {
            builder.resolve(REASON_RESOLVED);
        } else {
            builder.setStatus("NOTICE");
            builder.setReason(REASON_INCOMPATIBLE);
            builder.setShowNotification(false);
        }
    }

    @Override
    public void doDisable(ConfigurationCallback configurationCallback) {

        WifiPolicy wifiPolicy = Relution.getEnterpriseDeviceManager().getWifiPolicy();

        // Each block restores the allowing value for a setting at the same apiLevel threshold that
        // doEnable used to set it.
        if (AndroidVersion.apiLevel >= 6) {
            wifiPolicy.setAutomaticConnectionToWifi(true);
            wifiPolicy.allowOpenWifiAp(true);
        }

        if (AndroidVersion.apiLevel >= 5) {
            wifiPolicy.setWifiStateChangeAllowed(true);
        }

        if (AndroidVersion.apiLevel >= 4) {
            wifiPolicy.allowWifiApSettingUserModification(true);
        }

        if (AndroidVersion.apiLevel >= 2) {
            wifiPolicy.setAllowUserProfiles(true);
            wifiPolicy.setAllowUserPolicyChanges(true);
            wifiPolicy.setPromptCredentialsEnabled(true);
            wifiPolicy.setPasswordHidden(false);
            wifiPolicy.setMinimumRequiredSecurity(0);
        }

        // The lists are cleared and SSID restriction is deactivated last; below apiLevel 4 this
        // call does nothing.
        disableBlackAndWhitelists(wifiPolicy);

        // Success is reported regardless of the policy setters' results, which are not checked
        // here.
        configurationCallback.success();
    }

    @Override
    public void doEnable(ConfigurationCallback configurationCallback) {

        WifiPolicy wifiPolicy = Relution.getEnterpriseDeviceManager().getWifiPolicy();

        boolean blackAndWhitelistChanged = false;

        // The |= operator does not short-circuit, so the blacklist is reconciled even when the
        // whitelist already changed.
        blackAndWhitelistChanged |= enableWhitelist(wifiPolicy);
        blackAndWhitelistChanged |= enableBlacklist(wifiPolicy);

        // Activation is attempted only if a list changed and restriction is not already active; if
        // the lists were already in sync, an inactive restriction stays inactive. Below apiLevel 4
        // both helpers return false, so this step is skipped.
        if (blackAndWhitelistChanged && !wifiPolicy.isWifiSsidRestrictionActive() &&
                !wifiPolicy.activateWifiSsidRestriction(true)) {
            Logger2.warn("Failed to activate Wi-Fi SSID restrictions");
        }

        if (AndroidVersion.apiLevel >= 6) {
            wifiPolicy.setAutomaticConnectionToWifi(wifiRestrictionsConfiguration.isAutomaticConnectionToWifi());
            wifiPolicy.allowOpenWifiAp(wifiRestrictionsConfiguration.isAllowOpenWifiAp());
        }

        if (AndroidVersion.apiLevel >= 5) {
            wifiPolicy.setWifiStateChangeAllowed(wifiRestrictionsConfiguration.isWifiStateChangeAllowed());
        }

        if (AndroidVersion.apiLevel >= 4) {
            wifiPolicy.allowWifiApSettingUserModification(
                    wifiRestrictionsConfiguration.isAllowWifiApSettingUserModification());
        }

        if (AndroidVersion.apiLevel >= 2) {
            wifiPolicy.setAllowUserProfiles(wifiRestrictionsConfiguration.isAllowUserProfiles());
            wifiPolicy.setAllowUserPolicyChanges(wifiRestrictionsConfiguration.isAllowUserPolicyChanges());
            wifiPolicy.setPromptCredentialsEnabled(wifiRestrictionsConfiguration.isPromptCredentialsEnabled());
            // The policy stores the inverse: allowing visible passwords means setting hidden to
            // false.
            wifiPolicy.setPasswordHidden(!wifiRestrictionsConfiguration.isAllowVisiblePasswords());
            // Unknown or missing security names set level 0.
            wifiPolicy.setMinimumRequiredSecurity(getMinimumRequiredSecurity());
        }

        configurationCallback.success();
    }

    @Override
    public void doEnforce(ConfigurationCallback configurationCallback, Context context) {
        apply(configurationCallback, true);
    }

    @Override
    public int getCompatibilityLevel() {
        // Level 0 means nothing applies, either because Knox is not supported or because apiLevel
        // is below 2; isCompatible is then false and checkCompliance records a NOTICE.
        if (!Relution.isKnoxSupported() || AndroidVersion.apiLevel < 2) {
            return 0;
        }

        boolean hasBlackAndWhitelist = AndroidVersion.apiLevel >= 11;
        boolean hasAutoConnectAndCreateOpenAp = AndroidVersion.apiLevel >= 6;
        boolean hasChangeState = AndroidVersion.apiLevel >= 5;
        boolean hasApModification = AndroidVersion.apiLevel >= 4;

        // Level 1 is returned at the first configured restriction the apiLevel cannot enforce.
        // Example: at apiLevel 5 with no default blacklist and automatic connection disabled, the
        // second check returns 1; with automatic connection enabled and open APs allowed, level 2
        // follows.
        if (!hasBlackAndWhitelist && wifiRestrictionsConfiguration.isDefaultBlacklist()) {
            return 1;
        }
        if (!hasAutoConnectAndCreateOpenAp &&
                (!wifiRestrictionsConfiguration.isAutomaticConnectionToWifi() ||
                !wifiRestrictionsConfiguration.isAllowOpenWifiAp())) {
            return 1;
        }
        if (!hasChangeState && !wifiRestrictionsConfiguration.isWifiStateChangeAllowed()) {
            return 1;
        }
        if (!hasApModification &&
                !wifiRestrictionsConfiguration.isAllowWifiApSettingUserModification()) {
            return 1;
        }

        return 2;
    }

    @Override
    public String getDescription() {
        return getString(ResourceIds.wifi_restrictions_description);
    }

    @Override
    public int getExplanation() {
        return ResourceIds.wifi_restrictions_explanation;
    }

    @Override
    public String getName() {
        return wifiRestrictionsConfiguration.getName();
    }

    @Override
    public int getNameResId() {
        return wifiRestrictionsConfiguration.getNameResId();
    }

    @Override
    public String getUuid() {
        return wifiRestrictionsConfiguration.getUuid();
    }

    @Override
    public String getViolationType() {
        return "WIFI_RESTRICTION_INVALID";
    }

    @Override
    public boolean isCompatible() {
        // Level 1 still counts as compatible, so addProperties adds no incompatibility notice for
        // a partly supported configuration.
        return getCompatibilityLevel() > 0;
    }

    @Override
    public boolean isEnabled() {
        return wifiRestrictionsConfiguration.getEnabled();
    }

    @Override
    public boolean isMergeable(Identifiable other) {
        // Any WifiRestrictionsConfiguration counts as mergeable, whatever its content; other
        // Identifiable types do not.
        return other instanceof WifiRestrictionsConfiguration;
    }

    /**
     * Replaces the shared configuration; later calls to doEnable, addProperties and
     * getCompatibilityLevel read the new values.
     */
    public void setWifiRestrictionsConfiguration(WifiRestrictionsConfiguration wifiRestrictionsConfiguration) {
        this.wifiRestrictionsConfiguration = wifiRestrictionsConfiguration;
    }
}
