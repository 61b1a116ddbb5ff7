package app.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import database.AppDatabase;
import app.store.ActionStore;
import app.db.entity.ActionEntry;
import app.device.NetworkStatus;
import app.callbacks.AbortCallback;
import app.module.RequestFactory;
import app.packages.VolleyErrors;
import app.request.RelutionRequest;
import app.util.BackOffFormatter;
import backoff.BackoffPolicy;
import backoff.BackoffBuilder;
import app.util.StringUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.User;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.model.entities.mdm.MdmAction;
import com.misalia.relution.net.responses.ActionResponse;
import com.misalia.relution.services.Scheduler;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Sends action states to the server.
 */
public class ActionSender {

    /**
     * Retry delays double after each failure, up to a 10-minute ceiling. After 10 retries,
     * nextDelay returns -1 and no further retry is scheduled.
     */
    private final BackoffPolicy backoffPolicy = new BackoffBuilder()
            .setMaxDelay(10, TimeUnit.MINUTES)
            .setMultiplier(2.0f)
            .setMaxRetries(10);

    private final ActionStore actionStore;
    private final RequestQueue requestQueue;
    private final AppDatabase dataSource;
    private final NetworkStatus connectivityChecker;
    private final RequestFactory requestFactory;

    public ActionSender(@NonNull final RequestQueue requestQueue,
                        @NonNull final AppDatabase dataSource,
                        @NonNull final NetworkStatus connectivityChecker,
                        @NonNull final RequestFactory requestFactory) {
        this.requestQueue = requestQueue;
        this.actionStore = dataSource.actionStore();
        this.dataSource = dataSource;
        this.connectivityChecker = connectivityChecker;
        this.requestFactory = requestFactory;
    }

    @Nullable
    private ActionModel findMatchingModel(@NonNull final ActionResponse actionResponse,
                                          @NonNull final MdmAction action) {
        // No results? Nothing to match
        final List<ActionModel> results = actionResponse.getResults();
        if (results.isEmpty()) {
            return null;
        }

        // Find action entry by uuid
        for (final ActionModel entry : results) {
            if (Objects.equals(entry.getUuid(), action.getUuid())) {
                return entry;
            }
        }

        return null;
    }

    @NonNull
    private ActionEntry getOrCreateAction(@NonNull final MdmAction action) {
        ActionEntry into = this.actionStore.findByUuid(action.getUuid());

        if (into == null) {
            into = new ActionEntry(action);
        } else {
            into.update(action);
        }

        return into;
    }

    /**
     * Selecting the entries and marking them as taken happen in one transaction, so the chosen
     * entries are stored as taken before any of them is sent.
     */
    private List<ActionEntry> loadPendingActions(boolean includeActive) {
        final long now = System.currentTimeMillis();
        return (List<ActionEntry>) this.dataSource.runInTransaction(() -> this.fetchActions(includeActive, now));
    }

    private boolean isSameAction(@NonNull final MdmAction action,
                                 @NonNull final ActionEntry another) {
        return Objects.equals(action.getUuid(), another.getUuid())
                && action.getErrorCode() == another.getErrorCode()
                && Objects.equals(action.getState(), another.getState())
                && Objects.equals(action.getMessage(), another.getMessage())
                && Objects.equals(action.getErrorMessage(), another.getErrorMessage());
    }

    /**
     * At most 10 entries are taken per call. With includeActive, due time is ignored, so entries
     * that are waiting for backoff or are already in flight are picked too.
     */
    private List<ActionEntry> fetchActions(boolean includeActive, long now) {
        List<ActionEntry> pendingActions;

        if (!includeActive) {
            pendingActions = this.actionStore.findDue(10, now);
        } else {
            // Fetch all, even those marked as active
            pendingActions = this.actionStore.findAll(10);
        }

        // Store the taken actions before sending them
        for (final ActionEntry entry : pendingActions) {
            // defer the next attempt so the entry is not picked again
            entry.setNextAttempt(Long.MAX_VALUE);
        }

        // Persisting nextAttempt = MAX_VALUE keeps findDue from returning these entries again
        // until a later error or offline path resets it.
        this.actionStore.updateAll(pendingActions);

        return pendingActions;
    }

    private void logSendingState(@NonNull final ActionEntry action) {
        if (action.hasError()) {
            ActionLogger.log(action, "Sending state %s to server, error: (%d) \"%s\"…",
                    action.getState(), action.getErrorCode(), action.getErrorMessage());
        } else if (action.hasMessage()) {
            ActionLogger.log(action, "Sending state %s to server, message: \"%s\"…",
                    action.getState(), action.getMessage());
        } else {
            ActionLogger.log(action, "Sending state %s to server…", action.getState());
        }
    }

    /**
     * The callback's onSuccess runs even on this failure path. Retry bookkeeping happens only if
     * the entry is still stored. A null error means offline: the entry becomes due now and waits
     * for reconnect rather than backoff.
     */
    private void handleSendError(@Nullable final SendCallback callback,
                                 @NonNull final ActionEntry action,
                                 @Nullable final VolleyError error) {
        boolean updated = this.actionStore.exists(action);

        if (callback != null) {
            callback.onSuccess(action);
        }

        long now = System.currentTimeMillis();

        if (updated && error != null) {
            long delay = this.backoffPolicy
                    .newBackOff()
                    .nextDelay(action.getRetryCount());
            // -1 means we are not going to retry
            if (delay != -1L) {
                action.incrementRetryCount();
                // delay retry next attempt by backoff delay, from now on
                action.setNextAttempt(now + delay);
                // Status 0 is pending, 1 active and 2 delivered. Resetting to 0 makes the entry
                // eligible for findDue once its delay has passed.
                action.setStatus(0);
                actionStore.update(action);
                // remember a retry is pending.
                Scheduler.scheduleRetry(delay, TimeUnit.MILLISECONDS);

                ActionLogger.log(action, "Error sending state %s to server: %s. Will retry in %s",
                        action.getState(), error, new BackOffFormatter(delay).format());
            }
        } else if (updated) {
            // with offline... reset timer
            action.setNextAttempt(now);
            action.setStatus(0);
            actionStore.update(action);
            // remember a retry is pending.
            Scheduler.scheduleReconnectRetry();

            ActionLogger.log(action, "Cannot send state %s: Device offline. Retry on reconnect.", action.getState());
        }
    }

    private void finishAction(@Nullable final SendCallback callback,
                              @NonNull final ActionEntry into,
                              @Nullable final MdmAction after) {
        // The state is read before merge, because the decision to remove the entry must use the
        // state that was sent.
        final String originalState = into.getState();

        // Store the new state
        final ActionEntry updated = this.actionStore.merge(into);

        if (callback != null) {
            callback.onStateChanged2(into, after);
        }

        // ERROR, CANCELLED and EXECUTED are terminal. Such entries are deleted; any other state is
        // kept and marked delivered.
        boolean gc = StringUtils.equalsAny(originalState, "ERROR", "CANCELLED", "EXECUTED");

        if (updated != null && gc) {
            // Remove terminal actions from persistent storage
            this.actionStore.delete(updated);
        } else if (updated != null) {
            // Store persistent changes
            // PENDING -> DELIVERED
            updated.setStatus(2);
            actionStore.update(updated);
        }
    }

    /**
     * The callback runs before deletion. Deletion happens only if the entry still exists in the
     * store.
     */
    private void abortAction(@NonNull final ActionEntry action,
                             @Nullable final SendCallback callback,
                             @NonNull final AbortCallback<SendCallback> abortCallback) {

        boolean updated = this.actionStore.exists(action);

        if (callback != null) {
            abortCallback.accept(callback);
        }

        if (updated) {
            this.actionStore.delete(action);
        }
    }

    /**
     * Send the result of an action to the server
     */
    private void sendAction(@NonNull final ActionEntry action,
                            @Nullable final SendCallback callback) {
        // PENDING -> ACTIVE (prevent double send)
        action.setStatus(1);
        // defer the next attempt while the request is running
        action.setNextAttempt(Long.MAX_VALUE);
        action.updateLastAttempt();
        action.setFlags(0);
        this.actionStore.update(action);

        final ResponseHandler responseHandler = new ResponseHandler(action, callback);
        final RelutionRequest<ActionResponse> request =
                this.requestFactory.sendActionResult(action, responseHandler);

        logSendingState(action);

        this.requestQueue.add(request);
    }


    /**
     * The order of checks matters. Unknown actions (3001) and failed DELIVERED states are dropped,
     * except for debug users. Illegal-state errors (3027) are dropped for everyone. Everything
     * else, including the offline case with a null error, goes to retry handling.
     */
    @VisibleForTesting
    void handleError(@NonNull final ActionEntry action,
                     @Nullable final SendCallback callback,
                     @Nullable final VolleyError error) {
        final boolean isDeveloperUser = User.isAllowedToDebug();

        if (VolleyErrors.hasApiErrorCode(error, 3001) && !isDeveloperUser) {
            ActionLogger.log(action, "Error sending state %s to server: Unknown action. Abort.",
                    action.getState());

            abortAction(action, callback, sendCallback -> sendCallback.onStarted(action));
        } else if (Objects.equals(action.getState(), "DELIVERED") && !isDeveloperUser) {
            ActionLogger.log(action, "Error sending state %s to server: %s. Action will be retried.",
                    action.getState(), error);

            abortAction(action, callback, sendCallback -> sendCallback.onError(action, error));
        } else if (VolleyErrors.hasApiErrorCode(error, 3027)) {
            ActionLogger.log(action, "Error sending state %s to server: Illegal state. Abort.",
                    action.getState());

            abortAction(action, callback, sendCallback -> sendCallback.onSuccess(action));
        } else {
            handleSendError(callback, action, error);
        }
    }

    @VisibleForTesting
    void handleResponse(@NonNull final ActionEntry action,
                        @Nullable final SendCallback callback,
                        @NonNull final ActionResponse actionResponse) {
        // Here we have the server accepting the state change
        ActionLogger.log(action, "State sent successfully");

        // A null match is passed on when the response holds no model with this action's uuid.
        finishAction(callback, action, findMatchingModel(actionResponse, action));

        // successfully sent, send the pending actions that are due
        processPending(false);
    }

    /**
     * Sends at most 10 entries per call, then cleans up the store.
     */
    public void processPending(final boolean includeActive) {
        final List<ActionEntry> actions = loadPendingActions(includeActive);

        for (ActionEntry action : actions) {
            sendAction(action, null);
        }

        this.actionStore.cleanUp(10);
    }

    @NonNull
    public ActionEntry submit(@NonNull MdmAction action,
                              @Nullable final SendCallback callback) {
        // Get persistent action entry (if it exists in our database already)
        ActionEntry actionDescription = getOrCreateAction(action);

        // check for resubmit
        boolean alreadyDelivered = actionDescription.getStatus() == 2;

        // in addition to DELIVERED, check if nothing changed
        if (isSameAction(action, actionDescription) && alreadyDelivered) {
            finishAction(callback, actionDescription, action);
        }
        // else, no, send the modified (altered) action result
        else if (!this.connectivityChecker.isOnline()) {
            // device offline? simulate connection error
            handleError(actionDescription, callback, null);
        } else {
            // Send action to server
            sendAction(actionDescription, callback);
        }

        return actionDescription;
    }

    /**
     * Response listener for asynchronous sendActionResult
     */
    private class ResponseHandler implements RelutionRequest.ResponseListener<ActionResponse> {
        /**
         * The action we're sending
         */
        @NonNull
        private final ActionEntry action;
        @Nullable
        private final SendCallback callback;

        ResponseHandler(@NonNull ActionEntry action, @Nullable SendCallback callback) {
            this.action = action;
            this.callback = callback;
        }

        public void deliverResponse(@NonNull final ActionResponse actionResponse) {
            handleResponse(this.action, this.callback, actionResponse);
        }

        @Override
        public void onErrorResponse(@NonNull final VolleyError error) {
            handleError(this.action, this.callback, error);
        }

        @Override
        public void onResponse(ActionResponse response) {
            deliverResponse(response);
        }
    }

    /**
     * Callback for submit()
     */
    interface SendCallback {
        /**
         * Called when sending is aborted because the server does not know the action.
         *
         * @param action The aborted action.
         */
        void onStarted(@NonNull MdmAction action);

        /**
         * Called when sending failed or was aborted because of an illegal state.
         *
         * @param action The state that was submitted.
         */
        void onSuccess(@NonNull MdmAction action);

        /**
         * Called when sending a delivered state failed.
         *
         * @param action The state that was submitted.
         * @param error  The error that occurred, or null if the device is offline.
         */
        void onError(@NonNull MdmAction action, @Nullable VolleyError error);

        /**
         * Called when the state was accepted or did not change.
         *
         * @param action        The state that was submitted.
         * @param nextMdmAction The updated state.
         */
        void onStateChanged2(@NonNull MdmAction action, @Nullable MdmAction nextMdmAction);
    }
}
