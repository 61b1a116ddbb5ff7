package com.misalia.relution.model.entities.mdm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.knox.net.vpn.VpnAdminProfile;

/**
 * A VPN profile of a VPN configuration, with the certificates its IPsec connection needs.
 */
public class VpnProfile {

    @Expose
    @SerializedName("profileName")
    private String profileName;

    @Expose
    @SerializedName("vpnType")
    private String vpnType;

    @Expose
    @SerializedName("ipsecCaCertificate")
    private CertificateModel ipsecCaCertificate;

    @Expose
    @SerializedName("ipsecUserCertificate")
    private CertificateModel ipsecUserCertificate;

    public CertificateModel getIpsecCaCertificate() {
        return ipsecCaCertificate;
    }

    public CertificateModel getIpsecUserCertificate() {
        return ipsecUserCertificate;
    }

    /** The Knox profile that installs this one. */
    public VpnAdminProfile toVpnAdminProfile() {
        VpnAdminProfile profile = new VpnAdminProfile();
        profile.profileName = profileName;
        profile.vpnType = vpnType;
        return profile;
    }

}
