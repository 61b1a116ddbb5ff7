/*
 * Resets the device password through DevicePolicyManager from an action carrying a new password
 * and a set of flag names. Two names map to resetPassword flag bits. LOCK_NOW locks the screen
 * only after a successful reset. The password appears only masked in results, and any exception
 * becomes a 500 failure carrying the exception message.
 */
package com.misalia.relution.model.actions;

import app.action.ActionArguments;

import android.app.admin.DevicePolicyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ActionModel;

import java.util.HashSet;
import java.util.Set;

public class PasscodeResetAction extends Action<PasscodeResetAction.Arguments> {

	/**
	 * Flag names accepted in resetPasswordFlags; other names in the set are ignored when bits are
	 * built but are still echoed in the success message.
	 */
	public static final String FLAG_REQUIRE_ENTRY = "REQUIRE_ENTRY";
	public static final String FLAG_LOCK_NOW = "LOCK_NOW";
	public static final String FLAG_DO_NOT_ASK_CREDENTIALS_ON_BOOT = "DO_NOT_ASK_CREDENTIALS_ON_BOOT";
	public static final String RESET_SUCCESS = "Password has been reset to \"%s\" with flags %s";
	public static final String RESET_ERROR = "Password could NOT be reset to \"%s\", device either has no password or password quality is insufficient";

	public PasscodeResetAction(ActionModel parent, Arguments arguments, ActionCallback callback) {
		super(parent, arguments, callback);
	}

	/**
	 * Any non-empty password becomes eight asterisks whatever its length, so results never reveal
	 * the length; null and empty are returned unchanged.
	 */
	private static String mask(String password) {
		if (password == null || password.isEmpty()) {
			return password;
		}
		return "********";
	}

	/**
	 * Builds a bit mask from the flag names: with both names present, the result is
	 * DO_NOT_ASK_CREDENTIALS_ON_BOOT | REQUIRE_ENTRY; with neither, it is 0.
	 */
	private int getFlags(Arguments arguments) {
		int flags = 0;

		if (Arguments.getResetPasswordFlags(arguments).contains(FLAG_DO_NOT_ASK_CREDENTIALS_ON_BOOT)) {
			flags |= DevicePolicyManager.RESET_PASSWORD_DO_NOT_ASK_CREDENTIALS_ON_BOOT;
		}

		if (Arguments.getResetPasswordFlags(arguments).contains(FLAG_REQUIRE_ENTRY)) {
			flags |= DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY;
		}

		return flags;
	}

	@Override
	protected ActionResult execute(Arguments arguments) {
		try {
			DevicePolicyManager devicePolicy = Relution.getDevicePolicyManager();
			// A false return means the reset was refused, which falls through to the 500
			// RESET_ERROR result below.
			boolean success = devicePolicy.resetPassword(Arguments.getNewPassword(arguments), getFlags(arguments));

			if (success) {
				// Locking happens only after a successful reset, so a failed reset never locks the
				// device.
				if (Arguments.getResetPasswordFlags(arguments).contains(FLAG_LOCK_NOW)) {
					devicePolicy.lockNow();
				}

				return ActionResult.success(RESET_SUCCESS, mask(Arguments.getNewPassword(arguments)), Arguments.getResetPasswordFlags(arguments));
			}

			return ActionResult.failure(500, RESET_ERROR, mask(Arguments.getNewPassword(arguments)));
		} catch (Exception e) {
			return ActionResult.failure(500, "Failed to reset password: %s", e.getMessage());
		}
	}

	public static class Arguments implements ActionArguments {

		@Expose
		@SerializedName("type")
		private String type;

		@Expose
		@SerializedName("newPassword")
		private String newPassword;

		/**
		 * Initialized to an empty set so getFlags can call contains without a null check when the
		 * JSON omits the key.
		 */
		@Expose
		@SerializedName("resetPasswordFlags")
		private final Set<String> resetPasswordFlags = new HashSet<>();

		public Arguments() {
			// Default Constructor
		}

		static String getNewPassword(Arguments arguments) {
			return arguments.newPassword;
		}

		static Set getResetPasswordFlags(Arguments arguments) {
			return arguments.resetPasswordFlags;
		}

		public String getType() {
			return type;
		}
	}
}
