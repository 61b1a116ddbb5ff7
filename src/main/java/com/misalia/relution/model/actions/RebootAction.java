/*
 * Asks the kiosk policy manager to restart the device and turns its boolean answer into the
 * action's result: a success when reboot() returns true, otherwise a 403 failure.
 */
package com.misalia.relution.model.actions;

import app.action.ActionArguments;
import app.device.KioskPolicyManager;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.mdm.ActionModel;

/**
 * Restarts the device; only a device owner can.
 */
public class RebootAction extends Action<RebootAction.Arguments> {

	private final Context context;
	private final KioskPolicyManager devicePolicyManager;

	public RebootAction(Context context, KioskPolicyManager devicePolicyManager, ActionModel parent, Arguments arguments, ActionCallback callback) {
		super(parent, arguments, callback);
		this.context = context;
		this.devicePolicyManager = devicePolicyManager;
	}

	@Override
	protected ActionResult execute(Arguments arguments) {
		// Every false answer from reboot() maps to the same 403 message about device ownership.
		if (devicePolicyManager.reboot()) {
			return ActionResult.success("Reboot initiated.");
		}
		return ActionResult.failure(403, "The device cannot be restarted: the app is not the device owner.");
	}

	/**
	 * Carries only the action type, read by Gson from the "type" key; execute does not read it.
	 */
	public static class Arguments implements ActionArguments {

		@Expose
		@SerializedName("type")
		private String type;

		public String getType() {
			return type;
		}
	}
}
