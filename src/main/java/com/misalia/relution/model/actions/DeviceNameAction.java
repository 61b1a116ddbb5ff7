package com.misalia.relution.model.actions;

import android.text.TextUtils;

import com.misalia.relution.model.entities.mdm.ActionModel;

/**
 * Takes the name the server gave the device; screens read it from the device record.
 */
public class DeviceNameAction extends Action<DeviceNameActionDetails> {

	public DeviceNameAction(ActionModel parent, DeviceNameActionDetails arguments, ActionCallback callback) {
		super(parent, arguments, callback);
	}

	@Override
	protected ActionResult execute(DeviceNameActionDetails arguments) {
		if (TextUtils.isEmpty(arguments.getDeviceName())) {
			return ActionResult.failure(400, "No device name has been provided.");
		}
		return ActionResult.success("Device name is \"%s\".", arguments.getDeviceName());
	}
}
