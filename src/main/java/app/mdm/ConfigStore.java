package app.mdm;

import app.action.ActionExecutor;
import app.action.ActionProcessor;

/**
 * Creates the processor that runs an action's executor.
 */
public interface ConfigStore {
    ActionProcessor create(ActionExecutor executor);
}
