/*
 * execute reads the configuration from the service, then picks exactly one path: Knox when
 * knoxVersion is at least 11, otherwise network suggestions from API level 29 (Q), otherwise the
 * configured-network list. On every path, enable decides between adding and removing. Any failure
 * is thrown out of execute, and reaching its end returns DownloadError.success(). The EAP
 * suggestion and the legacy add both go through convert, which needs conversionService and blocks
 * the task's thread until certificates are loaded.
 */
package com.misalia.relution.model.tasks;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.text.TextUtils;

import app.logging.Logger2;
import app.resources.ResourceIds;

import com.misalia.relution.Relution;
import com.misalia.relution.model.policies.WifiConfiguration;
import com.misalia.relution.model.policies.WifiConfigurationConversionService;
import com.misalia.relution.model.policies.WifiConfigurationService;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.samsung.android.knox.net.wifi.WifiAdminProfile;
import com.samsung.android.knox.net.wifi.WifiPolicy;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import platform.AndroidVersion;

/**
 * Adds the Wi-Fi network of a Wi-Fi policy to the device, or removes it: as a Knox profile where
 * Knox manages Wi-Fi, as a network suggestion from Android 11 on, and as a configured network
 * before that. A refused suggestion fails the task with the Wi-Fi manager's status.
 */
public class ApplyWifiPolicyTask extends Task3 {

    /** The Wi-Fi manager refused the network suggestion with the given status. */
    public static class WifiManagerStatusException extends Exception {
        /**
         * The status that addNetworkSuggestions or removeNetworkSuggestions returned.
         */
        public final int errorCode;

        public WifiManagerStatusException(int errorCode) {
            super("Wi-Fi network suggestion refused with status " + errorCode);
            this.errorCode = errorCode;
        }

        /** The notice shown for the status. */
        public int getResource() {
            // Only the app-disallowed status gets its own notice; every other status maps to the
            // invalid-configuration notice.
            return errorCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_APP_DISALLOWED
                    ? ResourceIds.wifiSuggestionsDisallowed : ResourceIds.wifiConfigurationInvalid;
        }
    }

    private final WifiConfigurationService service;
    /**
     * True adds the network and false removes it, on whichever path execute picks.
     */
    private final boolean enable;

    /** Set by the object graph. */
    WifiConfigurationConversionService conversionService;

    public ApplyWifiPolicyTask(WifiConfigurationService service, boolean enable, Callback callback) {
        super(callback);
        this.service = service;
        this.enable = enable;
        Relution.getInstance().getAppComponent().inject(this);
    }

    /**
     * Sets the package-private field from outside the package.
     */
    public static void injectConversionService(ApplyWifiPolicyTask task, WifiConfigurationConversionService conversionService) {
        task.conversionService = conversionService;
    }

    private android.net.wifi.WifiConfiguration convert(WifiConfiguration configuration) throws InterruptedException {
        // runBlocking waits on the calling thread until the suspend conversion, which also loads
        // certificates, has finished; an interrupt of that thread surfaces as
        // InterruptedException.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> conversionService.loadCertificatesAndConvertToAndroidWifiConfiguration(configuration, continuation));
    }

    private WifiNetworkSuggestion toSuggestion(WifiConfiguration configuration) throws InterruptedException {
        WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder()
                .setSsid(configuration.getSsid())
                .setIsHiddenSsid(configuration.isHidden());
        String encryptionType = configuration.getEncryptionType();
        // A WPA network with an empty or null password gets no passphrase, and encryption types
        // other than WPA, EAP and WEP add nothing to the builder either.
        if (Objects.equals(encryptionType, "WPA") && !TextUtils.isEmpty(configuration.getPassword())) {
            builder.setWpa2Passphrase(configuration.getPassword());
        } else if (Objects.equals(encryptionType, "EAP")) {
            // Only the enterprise config of the converted Android configuration is used, and it is
            // built for removals too, because applySuggestion always calls toSuggestion.
            builder.setWpa2EnterpriseConfig(convert(configuration).enterpriseConfig);
        } else if (Objects.equals(encryptionType, "WEP")) {
            // Thrown before the Wi-Fi manager is reached, so a WEP policy fails the task whether
            // adding or removing.
            throw new IllegalArgumentException("WEP networks cannot be suggested");
        }
        return builder.build();
    }

    private void applyKnoxProfile(WifiConfiguration configuration) {
        WifiPolicy wifiPolicy = Relution.getEnterpriseDeviceManager().getWifiPolicy();
        if (enable) {
            WifiAdminProfile profile = new WifiAdminProfile();
            profile.ssid = configuration.getSsid();
            // The encryption type, password and identity go to Knox as the policy holds them,
            // nulls included.
            profile.security = configuration.getEncryptionType();
            profile.psk = configuration.getPassword();
            profile.userIdentity = configuration.getIdentity();
            if (configuration.getProxy() != null) {
                configuration.getProxy().apply(profile);
            }
            // Only the add checks Knox's result: false fails the task.
            if (!wifiPolicy.setWifiProfile(profile)) {
                throw new IllegalStateException("Knox refused the Wi-Fi profile " + configuration.getSsid());
            }
        } else {
            wifiPolicy.removeNetworkConfiguration(configuration.getSsid());
        }
    }

    private void applySuggestion(WifiManager wifiManager, WifiConfiguration configuration) throws Exception {
        // The single suggestion is wrapped in a list because both WifiManager calls take lists.
        List<WifiNetworkSuggestion> suggestions = Collections.singletonList(toSuggestion(configuration));
        int status = enable ? wifiManager.addNetworkSuggestions(suggestions) : wifiManager.removeNetworkSuggestions(suggestions);
        // ADD_DUPLICATE is accepted alongside success, so adding the same suggestion again does
        // not fail the task.
        if (status != WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS
                && status != WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE) {
            throw new WifiManagerStatusException(status);
        }
    }

    @SuppressWarnings("deprecation")
    private void applyNetwork(WifiManager wifiManager, WifiConfiguration configuration) throws InterruptedException {
        // Configured networks keep their SSIDs in double quotes, so for an SSID of Office the
        // comparison is against "Office" with quotes.
        String quotedSsid = "\"" + configuration.getSsid() + "\"";
        List<android.net.wifi.WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        if (networks != null) {
            // Each configured network with that SSID is removed first on both add and remove, so
            // an add replaces an existing entry rather than creating a second one.
            for (android.net.wifi.WifiConfiguration network : networks) {
                if (Objects.equals(network.SSID, quotedSsid)) {
                    wifiManager.removeNetwork(network.networkId);
                }
            }
        }
        if (enable) {
            int networkId = wifiManager.addNetwork(convert(configuration));
            // addNetwork returns -1 when the network could not be added.
            if (networkId == -1) {
                throw new IllegalStateException("Wi-Fi network " + configuration.getSsid() + " could not be added");
            }
            // Passing false leaves the other configured networks enabled.
            wifiManager.enableNetwork(networkId, false);
        }
    }

    @Override
    protected DownloadError execute() throws Exception {
        WifiConfiguration configuration = service.getWifiConfiguration();
        Logger2.info("%s Wi-Fi network \"%s\"", enable ? "Add" : "Remove", configuration.getSsid());
        // The Knox check comes first, so on such devices the Android version does not matter.
        if (AndroidVersion.knoxVersion >= 11) {
            applyKnoxProfile(configuration);
        } else {
            WifiManager wifiManager = (WifiManager) Relution.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Q is API level 29; below it the deprecated configured-network calls are used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                applySuggestion(wifiManager, configuration);
            } else {
                applyNetwork(wifiManager, configuration);
            }
        }
        return DownloadError.success();
    }

    @Override
    public String toString() {
        // Asks the service for the configuration again on each call.
        return "ApplyWifiPolicyTask{" + service.getWifiConfiguration().getSsid() + ", enable = " + enable + "}";
    }
}
