package app.events;

import com.misalia.relution.model.entities.mdm.ActionModel;

/**
 * Posted when an action has run; status 1 means it has reached a final state.
 */
public class ActionEvent {

    private final ActionModel action;
    private final int status;

    public ActionEvent(ActionModel action, int status) {
        this.action = action;
        this.status = status;
    }

    public ActionModel getAction() {
        return action;
    }

    public int getStatus() {
        return status;
    }
}
