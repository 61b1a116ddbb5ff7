package app.mdm;

import app.action.ActionType;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.misalia.relution.model.actions.Action;
import com.misalia.relution.model.actions.Action_MembersInjector;
import com.misalia.relution.model.actions.DeleteFileAction;
import com.misalia.relution.model.actions.DeployProwiseAppAction;
import com.misalia.relution.model.actions.DeployProwiseAppActionDetails;
import com.misalia.relution.model.actions.DeviceNameAction;
import com.misalia.relution.model.actions.DeviceNameActionDetails;
import com.misalia.relution.model.actions.PasscodeResetAction;
import com.misalia.relution.model.actions.PingAction;
import com.misalia.relution.model.actions.UpdateOsAction_Factory;
import com.misalia.relution.model.actions.UpdateProwiseOSActionDetails;
import com.misalia.relution.model.actions.WipeAction;
import com.misalia.relution.model.entities.mdm.ActionModel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Maps the type name of an action to the class that runs it, and builds that action with its
 * arguments read from the action's details. The actions that need more than their arguments are
 * registered by the object graph, with their factories.
 */
public class ActionFactory {

    /** Builds the action of one type from its model and arguments. */
    public interface Creator<T> {
        Action<?> create(ActionModel model, T arguments, Action.ActionCallback callback);
    }

    private static final class Entry<T> {
        final Class<T> argumentsType;
        final Creator<T> creator;

        Entry(Class<T> argumentsType, Creator<T> creator) {
            this.argumentsType = argumentsType;
            this.creator = creator;
        }
    }

    private final Gson gson;

    private final Map<ActionType, Entry<?>> entries = new EnumMap<>(ActionType.class);

    public ActionFactory(Gson gson) {
        this.gson = gson;

        register(ActionType.PING, Action.Empty.class, (model, arguments, callback) -> new PingAction(model, callback));
        register(ActionType.WIPE, Action.Empty.class, (model, arguments, callback) -> new WipeAction(model, callback));
        register(ActionType.DELETE_FILE, DeleteFileAction.Arguments.class, DeleteFileAction::new);
        register(ActionType.RESET_PASSCODE, PasscodeResetAction.Arguments.class, PasscodeResetAction::new);
        register(ActionType.DEVICE_NAME, DeviceNameActionDetails.class, DeviceNameAction::new);
        register(ActionType.DEPLOY_PROWISE_APP, DeployProwiseAppActionDetails.class, DeployProwiseAppAction::new);
        register(ActionType.UPDATE_PROWISE_OS, UpdateProwiseOSActionDetails.class, UpdateOsAction_Factory.create()::get);
    }

    /** Lets the actions of the type be built by the creator, with arguments of the given class. */
    public <T> ActionFactory register(ActionType type, Class<T> argumentsType, Creator<T> creator) {
        entries.put(type, new Entry<>(argumentsType, creator));
        return this;
    }

    /**
     * Builds the action for the model's type.
     *
     * @throws IllegalArgumentException if the type is unknown or its details cannot be read.
     */
    public Action<?> createAction(ActionModel model, Action.ActionCallback callback) {
        ActionType type = ActionType.fromName(model.getType());
        Entry<?> entry = type != null ? entries.get(type) : null;
        if (entry == null) {
            throw new IllegalArgumentException("no action is known by this name");
        }
        Action<?> action = create(entry, model, callback);
        Action_MembersInjector.injectGson(action, gson);
        return action;
    }

    private <T> Action<?> create(Entry<T> entry, ActionModel model, Action.ActionCallback callback) {
        return entry.creator.create(model, arguments(model, entry.argumentsType), callback);
    }

    /**
     * Reads the action's details as arguments of the given class; no details give the defaults.
     */
    private <T> T arguments(ActionModel model, Class<T> type) {
        String json = model.getArguments();
        try {
            T arguments = gson.fromJson(TextUtils.isEmpty(json) ? "{}" : json, type);
            return arguments != null ? arguments : gson.fromJson("{}", type);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("the details cannot be read: " + e.getMessage(), e);
        }
    }
}
