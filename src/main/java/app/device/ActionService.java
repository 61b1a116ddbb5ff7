package app.device;

import android.os.Bundle;

import com.misalia.relution.model.entities.mdm.ActionModel;

import kotlin.coroutines.Continuation;

import java.util.Collection;

public interface ActionService {
    ActionModel findAction(String actionType, String actionId);

    Object execute(Continuation req);

    Object runAction(Continuation req);

    void storeAll(Collection entries);

    void reset();

    void handleMessage(Bundle result);

    /** Fetches the device's pending actions from the server and runs them with the stored ones. */
    void processActions();

    void cancelActions(Collection actions);

    /** Fetches and runs the pending actions, as the user asked to. */
    void sync();

    /** Fetches and runs the pending actions, for a screen that shows when they were fetched. */
    void load();

    /** Sets the message of a running action, which the user answered, and runs it again. */
    void updateMessage(String actionUuid, String message);

    void onAlertCleared();

    /** True while no action is queued or running. */
    boolean isIdle();

    /**
     * The permission request of a waiting action has ended, granted or not: the waiting actions
     * run again (PermissionActivity).
     */
    default void complete() {
        processActions();
    }

    /** The user dismissed the notification that asks for a permission (PermissionReceiver). */
    default void onPermissionDenied() {
        processActions();
    }

    /**
     * The user removed the last managed app that a withdrawal waits for (ManagedAppsActivity): the
     * waiting actions run again.
     */
    default void stop() {
        processActions();
    }
}
