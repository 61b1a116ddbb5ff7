/*
 * Carries the device name for a device-name action; its type field is transient and defaults to
 * the DEVICE_NAME type name.
 */
package com.misalia.relution.model.actions

import app.action.ActionArguments
import app.action.ActionType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeviceNameActionDetails(
    @Expose
    @Transient
    override val type: String = ActionType.DEVICE_NAME.typeName(),
    @Expose
    @SerializedName("deviceName")
    val deviceName: String? = null
) : ActionArguments
