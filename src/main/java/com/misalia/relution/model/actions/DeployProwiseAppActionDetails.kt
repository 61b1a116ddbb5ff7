/*
 * Carries the app name and package name for a Prowise app deployment action. The type field has no
 * serialized name and is transient, so Gson skips it by default.
 */
package com.misalia.relution.model.actions

import app.action.ActionArguments
import app.action.ActionType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeployProwiseAppActionDetails(
        @Expose
        @Transient
        override val type: String = ActionType.DEPLOY_PROWISE_APP.typeName(),
        @Expose
        @SerializedName("appName")
        val appName: String? = null,
        @Expose
        @SerializedName("packageName")
        val packageName: String? = null
) : ActionArguments
