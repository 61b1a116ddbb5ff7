/*
 * Shows a wipe notice as a toast, then asks the application instance to wipe the device, and
 * reports success once that call returns.
 */
package com.misalia.relution.model.actions;

import app.packages.ToastHelper;

import app.resources.ResourceIds;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ActionModel;

public class WipeAction extends Action<Action.Empty> {

	public WipeAction(
			final ActionModel actionModel, final ActionCallback callback) {
		super(actionModel, new Empty(), callback);
	}
	
	@Override
	protected ActionResult execute(final Empty arguments) {
		ToastHelper.show(ResourceIds.wipeMessage);
		Relution.getInstance().wipeDevice();
		return ActionResult.success("Wipe initiated.");
	}

}
