/*
 * Holds the catalog profiles returned by the server, which Gson reads from the JSON "results"
 * array.
 */
package com.misalia.relution.net.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.misalia.relution.model.entities.mdm.DeviceCatalogProfile

/**
 * The list defaults to empty when no profiles are given.
 */
data class DeviceCatalogProfileResponse(

    @SerializedName("results") @Expose
    val results: List<DeviceCatalogProfile> = emptyList()
)
