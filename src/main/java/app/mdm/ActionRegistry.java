package app.mdm;

import app.action.ActionExecutor;

import com.misalia.relution.model.entities.mdm.ActionModel;

/**
 * Creates the executor that drives an action model through its states.
 */
public interface ActionRegistry {
    ActionExecutor create(ActionModel model);
}
