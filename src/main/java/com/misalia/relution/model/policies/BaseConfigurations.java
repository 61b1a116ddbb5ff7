package com.misalia.relution.model.policies;

import app.action.Identifiable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <p> The base class for a set of policy configurations. </p>
 *
 */
public abstract class BaseConfigurations implements Iterable<Identifiable> {

    @Expose
    @SerializedName("androidEthernetConfiguration")
    private EthernetConfiguration androidEthernetConfiguration;

    @Expose
    @SerializedName("androidEShareConfiguration")
    private EShareConfiguration eshareConfiguration;

    @Expose
    @SerializedName("androidHotspotConfiguration")
    private HotspotConfiguration hotspotConfiguration;

    @Expose
    @SerializedName("androidKioskMode")
    private KioskConfiguration kioskConfiguration;

    @Expose
    @SerializedName("androidApplicationControl")
    private AppComplianceConfiguration mAppConfiguration;

    private List<Identifiable> mPolicies;

    @Expose
    @SerializedName("androidPasscode")
    private PasscodeConfiguration passcodeConfiguration;

    @Expose
    @SerializedName("androidRestriction")
    private RestrictionsConfiguration restrictionsConfiguration;

    @Expose
    @SerializedName("androidVPN")
    private VpnConfiguration vpnConfiguration;

    @Expose
    @SerializedName("androidWifiRestrictionConfiguration")
    private WifiRestrictionsConfiguration wifiRestrictionsConfiguration;

    /**
     * The lists start empty so that calculateCapacity() and createPolicyList() can call size() and
     * addAll() without a null check.
     */
    @Expose
    @SerializedName("androidApnConfigurations")
    private final List<ApnConfiguration> mApnConfigurations = Collections.emptyList();

    @Expose
    @SerializedName("androidWifis")
    private final List<WifiConfiguration> wifiConfigurations = Collections.emptyList();

    @Expose
    @SerializedName("androidExchanges")
    private final List<ExchangeConfiguration> exchangeConfigurations = Collections.emptyList();

    @Expose
    @SerializedName("androidCertificates")
    private final List<CertificateConfiguration> certificateConfigurations = Collections.emptyList();

    /**
     * <p> Returns this entity as a list. </p>
     *
     * @return a list.
     */
    public List<Identifiable> asList() {
        // The list is built on the first call. Later calls return the same instance until remove()
        // clears the cache.
        if (mPolicies == null) {
            mPolicies = createPolicyList();
        }
        return mPolicies;
    }

    /**
     * Must count exactly what createPolicyList() adds: one for each non-null single configuration,
     * plus every element of the four lists. For example, with a passcode, a VPN and two Wi-Fi
     * entries the result is 1 + 1 + 2 = 4. Keep these checks in step with createPolicyList() when
     * a field is added.
     */
    protected int calculateCapacity() {
        int capacity = 0;
        if (passcodeConfiguration != null) {
            capacity++;
        }
        if (restrictionsConfiguration != null) {
            capacity++;
        }
        if (mAppConfiguration != null) {
            capacity++;
        }
        if (eshareConfiguration != null) {
            capacity++;
        }
        if (hotspotConfiguration != null) {
            capacity++;
        }
        if (kioskConfiguration != null) {
            capacity++;
        }
        if (vpnConfiguration != null) {
            capacity++;
        }
        if (wifiRestrictionsConfiguration != null) {
            capacity++;
        }
        if (androidEthernetConfiguration != null) {
            capacity++;
        }
        capacity += mApnConfigurations.size();
        capacity += wifiConfigurations.size();
        capacity += exchangeConfigurations.size();
        capacity += certificateConfigurations.size();
        return capacity;
    }

    /**
     * <p> Creates a policy list. </p>
     *
     * @return a policy list.
     */
    protected List<Identifiable> createPolicyList() {
        final int capacity = calculateCapacity();
        // Presized to the exact count so the list never has to grow while it is filled.
        final List<Identifiable> policies = new ArrayList<>(capacity);
        // Single configurations come first, in this fixed order, followed by APNs, Wi-Fis,
        // Exchange accounts and certificates. Iteration follows this order.
        if (passcodeConfiguration != null) {
            policies.add(passcodeConfiguration);
        }
        if (restrictionsConfiguration != null) {
            policies.add(restrictionsConfiguration);
        }
        if (mAppConfiguration != null) {
            policies.add(mAppConfiguration);
        }
        if (eshareConfiguration != null) {
            policies.add(eshareConfiguration);
        }
        if (hotspotConfiguration != null) {
            policies.add(hotspotConfiguration);
        }
        if (kioskConfiguration != null) {
            policies.add(kioskConfiguration);
        }
        if (vpnConfiguration != null) {
            policies.add(vpnConfiguration);
        }
        if (wifiRestrictionsConfiguration != null) {
            policies.add(wifiRestrictionsConfiguration);
        }
        if (androidEthernetConfiguration != null) {
            policies.add(androidEthernetConfiguration);
        }
        policies.addAll(mApnConfigurations);
        policies.addAll(wifiConfigurations);
        policies.addAll(exchangeConfigurations);
        policies.addAll(certificateConfigurations);
        return policies;
    }

    /**
     * <p> Returns the app control configuration of this device configurations. May be {@code null}.
     *     </p>
     *
     * @return a configuration or {@code null}.
     */
    public AppComplianceConfiguration getAppConfiguration() {
        return mAppConfiguration;
    }

    /**
     * <p> Returns the eShare configuration of this device configurations. May be {@code null}.
     *     </p>
     *
     * @return a configuration or {@code null}.
     */
    public EShareConfiguration getEshareConfiguration() {
        return eshareConfiguration;
    }

    /**
     * <p> Returns this device configuration's Hotspot configuration.  May be {@code null}.</p>
     *
     * @return a configuration or {@code null}.
     */
    public HotspotConfiguration getHotspotConfiguration() {
        return hotspotConfiguration;
    }

    /**
     * <p> Returns this device configuration's kiosk configuration.  May be {@code null}. </p>
     *
     * @return a kiosk configuration or {@code null}.
     */
    public KioskConfiguration getKioskConfiguration() {
        return kioskConfiguration;
    }

    /**
     * <p> Returns this policy's passcode policy. </p>
     *
     * @return a passcode policy or {@code null}.
     */
    public PasscodeConfiguration getPasscodePolicy() {
        return passcodeConfiguration;
    }

    public RestrictionsConfiguration getRestrictionsConfiguration() {
        return restrictionsConfiguration;
    }

    public List<WifiConfiguration> getWifiConfigurations() {
        return wifiConfigurations;
    }

    /**
     * <p> Indicates whether or not this configuration has an app control configuration. </p>
     *
     * @return {@code true} if so, otherwise {@code false}.
     */
    public boolean hasAppConfiguration() {
        return mAppConfiguration != null;
    }

    /**
     * <p> Indicates whether or not this configuration has an eShare configuration. </p>
     *
     * @return {@code true} if so, otherwise {@code false}.
     */
    public boolean hasESharePolicy() {
        return eshareConfiguration != null;
    }

    /**
     * <p> Indicates whether or not this configuration has a Hotspot configuration.</p>
     *
     * @return {@code true} if so, otherwise {@code false}.
     */
    public boolean hasHotspotPolicy() {
        return hotspotConfiguration != null;
    }

    /**
     * <p> Indicates whether or not this configuration has a kiosk configuration.</p>
     *
     * @return {@code true} if so, otherwise {@code false}.
     */
    public boolean hasKioskPolicy() {
        return kioskConfiguration != null;
    }

    /**
     * Shares the cached list with asList(), so both return the same order and contents.
     */
    @Override
    public Iterator<Identifiable> iterator() {
        if (mPolicies == null) {
            mPolicies = createPolicyList();
        }
        return mPolicies.iterator();
    }

    /**
     * A single configuration is cleared by its type alone, so any instance of that type removes
     * the stored one. List entries are removed by equals(). The first matching instanceof check
     * wins. Types not listed here change nothing but still drop the cache.
     */
    public void remove(Identifiable configuration) {
        if (configuration instanceof PasscodeConfiguration) {
            passcodeConfiguration = null;
        } else if (configuration instanceof RestrictionsConfiguration) {
            restrictionsConfiguration = null;
        } else if (configuration instanceof AppComplianceConfiguration) {
            mAppConfiguration = null;
        } else if (configuration instanceof EShareConfiguration) {
            eshareConfiguration = null;
        } else if (configuration instanceof HotspotConfiguration) {
            hotspotConfiguration = null;
        } else if (configuration instanceof KioskConfiguration) {
            kioskConfiguration = null;
        } else if (configuration instanceof VpnConfiguration) {
            vpnConfiguration = null;
        } else if (configuration instanceof WifiRestrictionsConfiguration) {
            wifiRestrictionsConfiguration = null;
        } else if (configuration instanceof EthernetConfiguration) {
            androidEthernetConfiguration = null;
        } else if (configuration instanceof ApnConfiguration) {
            mApnConfigurations.remove(configuration);
        } else if (configuration instanceof ExchangeConfiguration) {
            exchangeConfigurations.remove(configuration);
        } else if (configuration instanceof WifiConfiguration) {
            wifiConfigurations.remove(configuration);
        } else if (configuration instanceof CertificateConfiguration) {
            certificateConfigurations.remove(configuration);
        }
        // Drop the cached list so that the next asList() or iterator() call reflects the removal.
        mPolicies = null;
    }

}
