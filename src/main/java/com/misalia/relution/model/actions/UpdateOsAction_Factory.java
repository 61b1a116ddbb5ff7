/*
 * Constructs UpdateOsAction objects from a model, update details and callback, via the static
 * newInstance or an instance from create.
 */
package com.misalia.relution.model.actions;

import com.misalia.relution.model.entities.mdm.ActionModel;

public final class UpdateOsAction_Factory {
  public static UpdateOsAction_Factory create() {
    return new UpdateOsAction_Factory();
  }

  public static UpdateOsAction newInstance(ActionModel actionModel, UpdateProwiseOSActionDetails arguments, Action.ActionCallback callback) {
    return new UpdateOsAction(actionModel, arguments, callback);
  }

  /**
   * Delegates to newInstance, so every call yields a new action.
   */
  public UpdateOsAction get(ActionModel actionModel, UpdateProwiseOSActionDetails arguments, Action.ActionCallback callback) {
    return newInstance(actionModel, arguments, callback);
  }
}
