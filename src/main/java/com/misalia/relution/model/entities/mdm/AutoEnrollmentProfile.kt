/*
 * Holds auto-enrollment options that Gson reads and writes under the given serialized names. Each
 * skip flag defaults to false and the organization UUID defaults to null.
 */
package com.misalia.relution.model.entities.mdm

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AutoEnrollmentProfile(
    @SerializedName("skipInstalledApps") @Expose val isSkipInstalledApps: Boolean = false,
    @SerializedName("skipOptIn") @Expose val isSkipOptIn: Boolean = false,
    @SerializedName("skipLanding") @Expose val isSkipLanding: Boolean = false,
    @SerializedName("skipLocation") @Expose val isSkipLocation: Boolean = false,
    @SerializedName("skipPhoneState") @Expose val isSkipPhoneState: Boolean = false,
    @SerializedName("skipAdmin") @Expose val isSkipAdmin: Boolean = false,
    @SerializedName("organizationUuid") @Expose val organizationUuid: String? = null,
) {

    /**
     * True only when all six skip flags are set and an organization UUID is present. For example,
     * every flag true but organizationUuid null gives false.
     */
    val isSilent: Boolean
        get() = isSkipInstalledApps && isSkipOptIn &&
                isSkipLanding && isSkipLocation &&
                isSkipPhoneState && isSkipAdmin &&
                organizationUuid != null
}
