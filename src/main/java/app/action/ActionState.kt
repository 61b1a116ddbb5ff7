package app.action

import com.google.gson.annotations.SerializedName

/**
 * An enum representing the possible action lifetime/phases.
 *
 * @see Action
 */
enum class ActionState(private val label: String) {
	/** The action was just created; needs to be delivered. */
	@SerializedName("NEW")
	NEW("NEW"),

	/** The action was finally configured and ready for delivery. */
	@SerializedName("PENDING")
	PENDING("PENDING"),

	/** The device/app was pushed by the server. */
	@SerializedName("PUSH_SENT")
	PUSH_SENT("PUSH_SENT"),

	/** The action was delivered to the client (may be cancel delivered_cancelable -> cancelled). */
	@SerializedName("DELIVERED_CANCELABLE")
	DELIVERED_CANCELABLE("DELIVERED_CANCELABLE"),

	/** The action was delivered to the client. */
	@SerializedName("DELIVERED")
	DELIVERED("DELIVERED"),

	/**
	 * After an action and its subactions were delivered
	 * the device checks for success.
	 */
	@SerializedName("DELIVERY_CONFIRMED")
	DELIVERY_CONFIRMED("DELIVERY_CONFIRMED"),

	/**
	 * After an action is executed on the client and
	 * the server got the answer.
	 */
	@SerializedName("EXECUTED")
	EXECUTED("EXECUTED"),

	/** The action has been cancelled. */
	@SerializedName("CANCELLED")
	CANCELLED("CANCELLED"),

	@SerializedName("NOT_NOW")
	NOT_NOW("NOT_NOW"),

	@SerializedName("ERROR")
	ERROR("ERROR");

	companion object {}

	/**
	 * Every label equals its SerializedName value, so toString gives the same text Gson writes and
	 * reads for that state.
	 */
	override fun toString(): String {
		return label
	}
}
