/*
 * Stand-in for the Samsung Knox SDK (com.samsung.android.knox), which no registry serves.
 * Only the members the app calls. The app's Knox licence is never activated here (the licence
 * stand-in refuses every activation), so Knox refuses each call that sets a policy with a
 * SecurityException, as it does on a device without the licence; reads answer the device's defaults.
 */
package com.samsung.android.knox;

import android.content.Context;

import com.samsung.android.knox.accounts.ExchangeAccountPolicy;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.deviceinfo.DeviceInventory;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.keystore.CertificateProvisioning;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;
import com.samsung.android.knox.location.LocationPolicy;
import com.samsung.android.knox.lockscreen.LockscreenOverlay;
import com.samsung.android.knox.net.apn.ApnSettingsPolicy;
import com.samsung.android.knox.net.vpn.VpnPolicy;
import com.samsung.android.knox.net.wifi.WifiPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.security.SecurityPolicy;

public class EnterpriseDeviceManager {

    private static EnterpriseDeviceManager instance;

    private final KioskMode kioskMode = new KioskMode();
    private final ApplicationPolicy applicationPolicy = new ApplicationPolicy();
    private final RestrictionPolicy restrictionPolicy = new RestrictionPolicy();
    private final PasswordPolicy passwordPolicy = new PasswordPolicy();
    private final LocationPolicy locationPolicy = new LocationPolicy();
    private final WifiPolicy wifiPolicy = new WifiPolicy();
    private final VpnPolicy vpnPolicy = new VpnPolicy();
    private final ApnSettingsPolicy apnSettingsPolicy = new ApnSettingsPolicy();
    private final ExchangeAccountPolicy exchangeAccountPolicy = new ExchangeAccountPolicy();
    private final CertificateProvisioning certificateProvisioning = new CertificateProvisioning();
    private final LockscreenOverlay lockscreenOverlay = new LockscreenOverlay();
    private final DeviceInventory deviceInventory = new DeviceInventory();
    private final SecurityPolicy securityPolicy = new SecurityPolicy();

    public static synchronized EnterpriseDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new EnterpriseDeviceManager();
        }
        return instance;
    }

    public KioskMode getKioskMode() {
        return kioskMode;
    }

    public ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return restrictionPolicy;
    }

    public PasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }

    public LocationPolicy getLocationPolicy() {
        return locationPolicy;
    }

    public WifiPolicy getWifiPolicy() {
        return wifiPolicy;
    }

    public VpnPolicy getVpnPolicy() {
        return vpnPolicy;
    }

    public ApnSettingsPolicy getApnSettingsPolicy() {
        return apnSettingsPolicy;
    }

    public ExchangeAccountPolicy getExchangeAccountPolicy() {
        return exchangeAccountPolicy;
    }

    public CertificateProvisioning getCertificateProvisioning() {
        return certificateProvisioning;
    }

    public LockscreenOverlay getLockscreenOverlay() {
        return lockscreenOverlay;
    }

    public DeviceInventory getDeviceInventory() {
        return deviceInventory;
    }

    public SecurityPolicy getDeviceSecurityPolicy() {
        return securityPolicy;
    }

    public boolean setAdminRemovable(boolean removable) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }
}
