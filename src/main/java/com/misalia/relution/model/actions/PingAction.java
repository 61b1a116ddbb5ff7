/*
 * Answers a connectivity check from the management server with an immediate success result of
 * "pong"; it takes no arguments and always succeeds.
 */
package com.misalia.relution.model.actions;

import com.misalia.relution.model.entities.mdm.ActionModel;

public class PingAction extends Action<Action.Empty> {

	public PingAction(ActionModel parent, ActionCallback callback) {
		super(parent, new Action.Empty(), callback);
	}

	@Override
	protected ActionResult execute(Empty arguments) {
		return ActionResult.success("pong");
	}
}
