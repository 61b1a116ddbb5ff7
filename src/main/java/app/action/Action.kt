package app.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Represents a server action to be performed for a device.
 *
 */
data class Action ( /** The unique id/UUID of this action. */ @Expose @SerializedName(value = "uuid") val uuid: String,
					 /** The action's comment on the UI. */ @Expose @SerializedName(value = "comment") val comment: String,
					 /** The current state/phase of this action. */ @Expose @SerializedName(value = "state") val state: ActionState,
					 /** The type of this action. */ @Expose @SerializedName(value = "type") val type: ActionType,
					 /** Date in milliseconds when the action was delivered. */ @Expose @SerializedName(value = "deliveredDate") val deliveredDate: Long,
					 /** JSON string representing something action specific. */ @Expose @SerializedName(value = "result") val result: String,
					 /** The error code (device). */ @Expose @SerializedName(value = "errorCode") val errorCode: Int,
					 /** The error message (User readable). */ @Expose @SerializedName(value = "errorMessage") val errorMessage: String,
					 /** The error message from native API (device). */ @Expose @SerializedName(value = "errorMessageRaw") val errorMessageRaw: String,
					 /**Number of retries executed for this action. */@Expose @SerializedName(value = "retryCount") val retryCount: Int,
					 /** Whether this action is hidden/not to be shown in the UI. */ @Expose @SerializedName(value = "hidden") val hidden: Boolean,
					 /** The user identifier of the Relution server user who created this action. */ @Expose @SerializedName(value = "createdByUuid") val createdByUuid: String,
					 /** The user name of the Relution server user who created this action. */ @Expose @SerializedName(value = "createdBy") val createdBy: String,
					 /** Timestamp of creation. */@Expose @SerializedName(value = "creationDate") val creationDate: Long,
					 /** The user name of the Relution server user who last modified this action. */ @Expose @SerializedName(value = "modifiedBy") val modifiedBy: String,
					 /** Timestamp of last modification. */ @Expose @SerializedName(value = "modificationDate") val modificationDate: Long,
					 /** An optional external id e.g. as used from external/via REST initiated actions. */ @Expose @SerializedName(value = "externalId") val externalId: String,
					 /** An optional external user specific id e.g. as used from external/via REST initiated actions. */ @Expose @SerializedName(value = "userId") val userId: String,
					 /** The action details. */ @Expose @SerializedName(value = "details") val details: ActionArguments,
					 /** The priority of this action. */ @Expose @SerializedName(value = "priority") val priority: Int,
					 /** The device group UUID to which this action belongs. */ @Expose @SerializedName(value = "deviceGroupUuid") val deviceGroupUuid: String,
					 /** The device group name to which this action belongs. */ @Expose @SerializedName(value = "deviceGroupName") val deviceGroupName: String,
					 /** The device this action targets. */ @Expose @SerializedName(value = "device") val device: String,
					 /** The number of sub-actions of this action. */ @Expose @SerializedName(value = "subActionCount") val subActionCount: Int) {

}
