package com.misalia.relution.model.entities.mdm

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Catalog profile sent by the MDM. It contains configuration settings for
 * MobileClients.
 */
data class DeviceCatalogProfile(
    /*
     * Activation
     * ----------------------------------------------------------------------
     */
    /**
     * Skip the installed apps step during activation.
     */
    @SerializedName("skipInstalledApps")
    @Expose
    val isSkipInstalledApps: Boolean = false,

    /**
     * Skip the opt-in step during activation.
     */
    @SerializedName("skipOptIn")
    @Expose
    val isSkipOptIn: Boolean = false,

    /**
     * Skip the landing step during activation.
     */
    @SerializedName("skipLanding")
    @Expose
    val isSkipLanding: Boolean = false,

    /**
     * Skip the location step during activation.
     */
    @SerializedName("skipLocation")
    @Expose
    val isSkipLocation: Boolean = false,

    @SerializedName("skipPhoneState")
    @Expose
    val isSkipPhoneState: Boolean = false,

    @SerializedName("skipAdmin")
    @Expose
    val isSkipAdmin: Boolean = false,

    @SerializedName("organizationUuid")
    @Expose
    val organizationUuid: String? = null,
) {

    /** True if every step is skipped and an organization is given */
    val isSilent: Boolean get() {
        // Requires all six skip flags and an organization. Each flag defaults to false when its
        // field is absent, so a profile that omits any flag is never silent. With every flag true
        // but organizationUuid null, the result is still false.
        return isSkipInstalledApps &&
                isSkipOptIn &&
                isSkipLanding &&
                isSkipLocation &&
                isSkipPhoneState &&
                isSkipAdmin &&
                organizationUuid != null
    }
}
