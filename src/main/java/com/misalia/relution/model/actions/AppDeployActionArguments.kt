/*
 * Holds the Gson-mapped arguments of an app deployment action: the file UUID, the app name, the
 * silent-install, uninstall-on-withdraw and launch flags, and the network type. Each field has a
 * Kotlin default of null or false.
 */
package com.misalia.relution.model.actions

import android.text.TextUtils
import app.action.ActionArguments
import app.action.ActionType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppDeployActionArguments(
        @Expose
        @SerializedName("type")
        override val type: String = ActionType.DEPLOY_APP.typeName(),
        @Expose
        @SerializedName("fileUuid")
        val fileUuid: String? = null,
        @Expose
        @SerializedName("appName")
        val appName: String? = null,
        @Expose
        @SerializedName("silent")
        val isSilent: Boolean = false,
        @Expose
        @SerializedName("uninstallOnWithdraw")
        val isUninstallOnWithdraw: Boolean = false,
        @Expose
        @SerializedName("networkType")
        val networkType: String? = null,
        @Expose
        @SerializedName("launchApp")
        val isLaunchApp: Boolean = false
) : ActionArguments {

    /**
     * Prefers appName and falls back to fileUuid when appName is null or empty, so the result is
     * null when both are null; for example, appName "" with fileUuid "abc" gives "abc".
     */
    val name: String?
        get() = if (TextUtils.isEmpty(appName)) {
            fileUuid
        } else appName

}
