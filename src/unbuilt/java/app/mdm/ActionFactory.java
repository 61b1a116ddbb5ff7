package app.mdm;

import app.action.ActionType;

import com.google.gson.Gson;
import com.misalia.relution.model.actions.Action;
import com.misalia.relution.model.actions.Action_MembersInjector;
import com.misalia.relution.model.actions.AlertAction;
import com.misalia.relution.model.actions.AlertAction_Factory;
import com.misalia.relution.model.actions.AppDeployActionArguments;
import com.misalia.relution.model.actions.AppDeployAction_Factory;
import com.misalia.relution.model.actions.AppRemoveActionBase;
import com.misalia.relution.model.actions.AppRemoveAction_Factory;
import com.misalia.relution.model.actions.DeleteFileAction;
import com.misalia.relution.model.actions.DeployProwiseAppAction;
import com.misalia.relution.model.actions.DeployProwiseAppActionDetails;
import com.misalia.relution.model.actions.DeviceNameAction;
import com.misalia.relution.model.actions.DeviceNameActionDetails;
import com.misalia.relution.model.actions.DownloadFileAction;
import com.misalia.relution.model.actions.DownloadFileAction_Factory;
import com.misalia.relution.model.actions.EnrollAction;
import com.misalia.relution.model.actions.EnrollAction_Factory;
import com.misalia.relution.model.actions.LocateDeviceAction;
import com.misalia.relution.model.actions.LocateDeviceAction_Factory;
import com.misalia.relution.model.actions.LockAction_Factory;
import com.misalia.relution.model.actions.LogUploadAction;
import com.misalia.relution.model.actions.LogUploadAction_Factory;
import com.misalia.relution.model.actions.MessageSendAction;
import com.misalia.relution.model.actions.MessageSendAction_Factory;
import com.misalia.relution.model.actions.MigrateAction;
import com.misalia.relution.model.actions.MigrateAction_Factory;
import com.misalia.relution.model.actions.PasscodeResetAction;
import com.misalia.relution.model.actions.PingAction;
import com.misalia.relution.model.actions.PlayStoreDeployAction;
import com.misalia.relution.model.actions.PlayStoreDeployAction_Factory;
import com.misalia.relution.model.actions.PolicyChangeAction_Factory;
import com.misalia.relution.model.actions.RebootAction;
import com.misalia.relution.model.actions.RebootAction_Factory;
import com.misalia.relution.model.actions.RefreshDeviceInfoAction_Factory;
import com.misalia.relution.model.actions.ShortcutAddAction;
import com.misalia.relution.model.actions.ShortcutAddAction_Factory;
import com.misalia.relution.model.actions.ShortcutRemoveAction;
import com.misalia.relution.model.actions.ShortcutRemoveAction_Factory;
import com.misalia.relution.model.actions.UpdateOsAction_Factory;
import com.misalia.relution.model.actions.UpdateProwiseOSActionDetails;
import com.misalia.relution.model.actions.WipeAction;
import com.misalia.relution.model.actions.WithdrawDeviceAction;
import com.misalia.relution.model.actions.WithdrawDeviceAction_Factory;
import com.misalia.relution.model.entities.mdm.ActionModel;

import android.text.TextUtils;

/**
 * Maps the type name of an action to the class that runs it, and builds that action with its
 * arguments read from the action's details.
 */
public class ActionFactory {

    private final Gson gson;
    private final AlertAction_Factory alertActionFactory;
    private final AppDeployAction_Factory appDeployActionFactory;
    private final AppRemoveAction_Factory appRemoveActionFactory;
    private final DownloadFileAction_Factory downloadFileActionFactory;
    private final EnrollAction_Factory enrollActionFactory;
    private final LocateDeviceAction_Factory locateDeviceActionFactory;
    private final LockAction_Factory lockActionFactory;
    private final LogUploadAction_Factory logUploadActionFactory;
    private final MessageSendAction_Factory messageSendActionFactory;
    private final MigrateAction_Factory migrateActionFactory;
    private final PlayStoreDeployAction_Factory playStoreDeployActionFactory;
    private final PolicyChangeAction_Factory policyChangeActionFactory;
    private final RebootAction_Factory rebootActionFactory;
    private final RefreshDeviceInfoAction_Factory refreshDeviceInfoActionFactory;
    private final ShortcutAddAction_Factory shortcutAddActionFactory;
    private final ShortcutRemoveAction_Factory shortcutRemoveActionFactory;
    private final UpdateOsAction_Factory updateOsActionFactory;
    private final WithdrawDeviceAction_Factory withdrawDeviceActionFactory;

    public ActionFactory(Gson gson, AlertAction_Factory alertActionFactory, AppDeployAction_Factory appDeployActionFactory,
                         AppRemoveAction_Factory appRemoveActionFactory, DownloadFileAction_Factory downloadFileActionFactory,
                         EnrollAction_Factory enrollActionFactory, LocateDeviceAction_Factory locateDeviceActionFactory,
                         LockAction_Factory lockActionFactory, LogUploadAction_Factory logUploadActionFactory,
                         MessageSendAction_Factory messageSendActionFactory, MigrateAction_Factory migrateActionFactory,
                         PlayStoreDeployAction_Factory playStoreDeployActionFactory, PolicyChangeAction_Factory policyChangeActionFactory,
                         RebootAction_Factory rebootActionFactory, RefreshDeviceInfoAction_Factory refreshDeviceInfoActionFactory,
                         ShortcutAddAction_Factory shortcutAddActionFactory, ShortcutRemoveAction_Factory shortcutRemoveActionFactory,
                         UpdateOsAction_Factory updateOsActionFactory, WithdrawDeviceAction_Factory withdrawDeviceActionFactory) {
        this.gson = gson;
        this.alertActionFactory = alertActionFactory;
        this.appDeployActionFactory = appDeployActionFactory;
        this.appRemoveActionFactory = appRemoveActionFactory;
        this.downloadFileActionFactory = downloadFileActionFactory;
        this.enrollActionFactory = enrollActionFactory;
        this.locateDeviceActionFactory = locateDeviceActionFactory;
        this.lockActionFactory = lockActionFactory;
        this.logUploadActionFactory = logUploadActionFactory;
        this.messageSendActionFactory = messageSendActionFactory;
        this.migrateActionFactory = migrateActionFactory;
        this.playStoreDeployActionFactory = playStoreDeployActionFactory;
        this.policyChangeActionFactory = policyChangeActionFactory;
        this.rebootActionFactory = rebootActionFactory;
        this.refreshDeviceInfoActionFactory = refreshDeviceInfoActionFactory;
        this.shortcutAddActionFactory = shortcutAddActionFactory;
        this.shortcutRemoveActionFactory = shortcutRemoveActionFactory;
        this.updateOsActionFactory = updateOsActionFactory;
        this.withdrawDeviceActionFactory = withdrawDeviceActionFactory;
    }

    /**
     * Builds the action for the model's type.
     *
     * @throws IllegalArgumentException if the type is unknown or its details cannot be read.
     */
    public Action<?> createAction(ActionModel model, Action.ActionCallback callback) {
        ActionType type = ActionType.fromName(model.getType());
        if (type == null) {
            throw new IllegalArgumentException("unknown action type");
        }
        Action<?> action = create(type, model, callback);
        Action_MembersInjector.injectGson(action, gson);
        return action;
    }

    private Action<?> create(ActionType type, ActionModel model, Action.ActionCallback callback) {
        switch (type) {
            case ALERT:
                return alertActionFactory.get(model, arguments(model, AlertAction.Arguments.class), callback);
            case DELETE_FILE:
                return new DeleteFileAction(model, arguments(model, DeleteFileAction.Arguments.class), callback);
            case DEPLOY_APP:
                return appDeployActionFactory.get(model, arguments(model, AppDeployActionArguments.class), callback);
            case DEPLOY_PLAYSTORE_APP:
                return playStoreDeployActionFactory.get(model, arguments(model, PlayStoreDeployAction.Arguments.class), callback);
            case DEPLOY_PROWISE_APP:
                return new DeployProwiseAppAction(model, arguments(model, DeployProwiseAppActionDetails.class), callback);
            case DEVICE_NAME:
                return new DeviceNameAction(model, arguments(model, DeviceNameActionDetails.class), callback);
            case DOWNLOAD_FILE:
                return downloadFileActionFactory.get(model, arguments(model, DownloadFileAction.Arguments.class), callback);
            case ENROLL:
                return enrollActionFactory.get(model, arguments(model, EnrollAction.Arguments.class), callback);
            case LOCATE_DEVICE:
                return locateDeviceActionFactory.get(model, arguments(model, LocateDeviceAction.Arguments.class), callback);
            case LOCK:
                return lockActionFactory.get(model, callback);
            case MIGRATE:
                return migrateActionFactory.get(model, arguments(model, MigrateAction.Arguments.class), callback);
            case PING:
                return new PingAction(model, callback);
            case POLICY_CHANGED:
                return policyChangeActionFactory.get(model, callback);
            case REBOOT:
                return rebootActionFactory.get(model, arguments(model, RebootAction.Arguments.class), callback);
            case REFRESH_DEVICE_INFO:
                return refreshDeviceInfoActionFactory.get(model, callback);
            case REMOVE_APP:
                return appRemoveActionFactory.get(model, arguments(model, AppRemoveActionBase.Arguments.class), callback);
            case REMOVE_SHORTCUT:
                return shortcutRemoveActionFactory.get(model, arguments(model, ShortcutRemoveAction.Arguments.class), callback);
            case RESET_PASSCODE:
                return new PasscodeResetAction(model, arguments(model, PasscodeResetAction.Arguments.class), callback);
            case SEND_MESSAGE:
                return messageSendActionFactory.get(model, arguments(model, MessageSendAction.Arguments.class), callback);
            case ADD_SHORTCUT:
                return shortcutAddActionFactory.get(model, arguments(model, ShortcutAddAction.Arguments.class), callback);
            case UPDATE_PROWISE_OS:
                return updateOsActionFactory.get(model, arguments(model, UpdateProwiseOSActionDetails.class), callback);
            case UPLOAD_LOGS:
                return logUploadActionFactory.get(model, arguments(model, LogUploadAction.Arguments.class), callback);
            case WIPE:
                return new WipeAction(model, callback);
            case WITHDRAW:
                return withdrawDeviceActionFactory.get(model, arguments(model, WithdrawDeviceAction.Arguments.class), callback);
            default:
                throw new IllegalArgumentException("unknown action type");
        }
    }

    /**
     * Reads the action's details as the arguments of its class; no details give the defaults.
     */
    private <T> T arguments(ActionModel model, Class<T> type) {
        String json = model.getArguments();
        try {
            T arguments = gson.fromJson(TextUtils.isEmpty(json) ? "{}" : json, type);
            return arguments != null ? arguments : gson.fromJson("{}", type);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("invalid details: " + e.getMessage(), e);
        }
    }
}
