package com.misalia.relution.model.actions

import app.action.ActionArguments
import app.action.ActionType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

/**
 * Action details for updating Prowise OS.
 */
data class UpdateProwiseOSActionDetails(
    @Transient
    @Expose override val type: String = ActionType.UPDATE_PROWISE_OS.value,
    @Expose
    @SerializedName("scheduledUpdateTimestamp")
    val scheduledUpdateTimestamp: Double? = -1.0,
) : ActionArguments
