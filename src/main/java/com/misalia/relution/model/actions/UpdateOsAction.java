package com.misalia.relution.model.actions;

import android.os.Build;

import com.misalia.relution.model.entities.mdm.ActionModel;

/**
 * Schedules an update of a smartboard's operating system, which only its maker's devices offer.
 */
public class UpdateOsAction extends Action<UpdateProwiseOSActionDetails> {

	public UpdateOsAction(ActionModel parent, UpdateProwiseOSActionDetails arguments, ActionCallback callback) {
		super(parent, arguments, callback);
	}

	@Override
	protected ActionResult execute(UpdateProwiseOSActionDetails arguments) {
		return ActionResult.failure(501, "Operating system updates are not supported on this device (%s %s).", Build.MANUFACTURER, Build.MODEL);
	}
}
