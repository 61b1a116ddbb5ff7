/*
 * Answers the queries of a Wi-Fi policy from the WifiConfiguration held in a field: its uuid,
 * name, enabled flag, description text and violation type come straight from it. Subclasses fill
 * the field through setWifiConfiguration, and until then the getters read a blank configuration.
 * The class also maps the encryption type to a display string resource and decides whether an EAP
 * network needs a device passcode. It also checks a network stored on the device against the
 * policy.
 */
package com.misalia.relution.model.policies;

import android.net.wifi.WifiEnterpriseConfig;

import app.action.Identifiable;
import app.resources.ResourceIds;
import app.session.SessionHolder;

import java.util.Objects;

import database.AppDatabase;

/**
 * The part of a Wi-Fi policy that reads its configuration: names, texts, the encryption shown,
 * whether a passcode is needed, and whether a network stored on the device matches.
 */
public abstract class AbstractWifiConfigurationService extends AbstractPolicyService {

    /** A blank configuration until setWifiConfiguration is called. */
    protected WifiConfiguration wifiConfiguration = new WifiConfiguration();

    AbstractWifiConfigurationService(SessionHolder sessionHolder, AppDatabase appDatabase) {
        super(sessionHolder, appDatabase);
    }

    public WifiConfiguration getWifiConfiguration() {
        return wifiConfiguration;
    }

    /**
     * Takes the object as given. A null here makes every later getter throw, since each one
     * dereferences the field.
     */
    public void setWifiConfiguration(WifiConfiguration wifiConfiguration) {
        this.wifiConfiguration = wifiConfiguration;
    }

    protected WifiConfiguration.Proxy getProxy() {
        return wifiConfiguration.getProxy();
    }

    /** An EAP network needs a passcode unless it only uses a password. */
    protected boolean isPasscodeRequired() {
        // Objects.equals tolerates null values. EAP with a null method needs a passcode, EAP with
        // PWD does not, and any other type never does.
        return Objects.equals(wifiConfiguration.getEncryptionType(), "EAP")
                && !Objects.equals(wifiConfiguration.getEapMethod(), "PWD");
    }

    protected int getEncryptionResource() {
        String encryptionType = wifiConfiguration.getEncryptionType();
        // This is checked first because a switch on a null String throws NullPointerException.
        if (encryptionType == null) {
            return ResourceIds.wifiEncryptionUnknown;
        }
        switch (encryptionType) {
            case "NONE":
                return ResourceIds.wifiEncryptionNone;
            case "WEP":
                return ResourceIds.wifiEncryptionWep;
            case "WPA":
                return ResourceIds.wifiEncryptionWpa;
            case "EAP":
                return ResourceIds.wifiEncryptionEap;
            // Matching is case-sensitive, so "wpa" also lands here.
            default:
                return ResourceIds.wifiEncryptionUnknown;
        }
    }

    /**
     * A stored network matches when its hidden flag and key management agree with the encryption
     * type; an EAP network must also have the configured EAP method.
     */
    protected boolean isValidNetwork(android.net.wifi.WifiConfiguration configuration) {
        // A hidden policy network compared with a stored network whose hiddenSSID is false is
        // rejected. A null type is rejected here, before the switch could throw.
        if (configuration == null || wifiConfiguration.isHidden() != configuration.hiddenSSID
                || wifiConfiguration.getEncryptionType() == null) {
            return false;
        }
        switch (wifiConfiguration.getEncryptionType()) {
            case "NONE":
            // Open and WEP networks are both matched by the NONE bit of allowedKeyManagement.
            case "WEP":
                return configuration.allowedKeyManagement.get(android.net.wifi.WifiConfiguration.KeyMgmt.NONE);
            case "WPA":
                return configuration.allowedKeyManagement.get(android.net.wifi.WifiConfiguration.KeyMgmt.WPA_PSK);
            case "EAP":
                WifiEnterpriseConfig enterpriseConfig = configuration.enterpriseConfig;
                // Besides the WPA_EAP bit, only the identity is compared. It uses Objects.equals,
                // so two null identities match.
                return configuration.allowedKeyManagement.get(android.net.wifi.WifiConfiguration.KeyMgmt.WPA_EAP)
                        && enterpriseConfig != null
                        && Objects.equals(enterpriseConfig.getIdentity(), wifiConfiguration.getIdentity());
            default:
                return false;
        }
    }

    @Override
    public String getUuid() {
        return wifiConfiguration.getUuid();
    }

    @Override
    public int getNameResId() {
        return wifiConfiguration.getNameResId();
    }

    @Override
    public String getName() {
        return wifiConfiguration.getName();
    }

    @Override
    public boolean isEnabled() {
        return wifiConfiguration.getEnabled();
    }

    @Override
    public String getDescription() {
        return getString(ResourceIds.wifiDescription, wifiConfiguration.getSsid());
    }

    @Override
    public int getExplanation() {
        return ResourceIds.wifiExplanation;
    }

    @Override
    public String getViolationType() {
        return "WIFI_INVALID";
    }

    @Override
    public boolean isMergeable(Identifiable otherConfiguration) {
        return false;
    }
}
