/*
 * An action that installs nothing: execute always answers with a failure result.
 */
package com.misalia.relution.model.actions;

import android.os.Build;

import com.misalia.relution.model.entities.mdm.ActionModel;

/**
 * Installs an app from a smartboard maker's own store, which only its devices offer.
 */
public class DeployProwiseAppAction extends Action<DeployProwiseAppActionDetails> {

	public DeployProwiseAppAction(ActionModel parent, DeployProwiseAppActionDetails arguments, ActionCallback callback) {
		super(parent, arguments, callback);
	}

	@Override
	protected ActionResult execute(DeployProwiseAppActionDetails arguments) {
		// Code 501 marks the request as unsupported; the message names the requested app and
		// package and this device's manufacturer and model.
		return ActionResult.failure(501, "Installing \"%s\" (%s) from the smartboard store is not supported on this device (%s %s).",
				arguments.getAppName(), arguments.getPackageName(), Build.MANUFACTURER, Build.MODEL);
	}
}
