/*
 * Carries Ethernet IP address, connection state and MAC address for Gson, all three required
 * non-null values with no defaults.
 */
package com.misalia.relution.model.entities.mdm

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EthernetInfo(
    @SerializedName("ethernetIpAddress") @Expose val ethernetIpAddress: String,
    @SerializedName("ethernetConnected") @Expose val ethernetConnected: Boolean,
    @SerializedName("ethernetMacAddress") @Expose val ethernetMacAddress: String,
)
