/*
 * Runs one action to completion or suspension by acting as its executor's state listener and as
 * the sender's callback. Each state change except CANCELLED is submitted through ActionSender with
 * this object as callback; onSuccess and onError return control to the executor, which forms the
 * loop processState, setState, onStateChanged, submit, onSuccess. Actions that are internal, or
 * any action while no session is logged in, skip the sender and re-enter processState directly.
 * Suspension schedules timeout and retry delays and completes the runnable, and completing a
 * WITHDRAW action first removes enrollment data and logs out.
 */
package app.action;

import app.backoff.BackOffPolicy;

import app.session.SessionHolder;

import android.content.SharedPreferences;

import com.android.volley.VolleyError;
import com.misalia.relution.Relution;
import com.misalia.relution.model.actions.ActionResult;
import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.model.entities.mdm.MdmAction;
import com.misalia.relution.net.responses.BaseResponse;
import com.misalia.relution.services.Scheduler;
import com.misalia.threading.ObservableRunnable;

import app.device.NetworkStatus;
import app.logging.Logger2;
import app.packages.LogoutFallback;
import app.request.RelutionRequest;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

/**
 * Processes an action stage through its various states.
 */
public class ActionProcessor extends ObservableRunnable implements ActionModel.ActionStateListener, ActionSender.SendCallback {

    private final SessionHolder session;

    private final ActionSender submitter;

    private final ActionExecutor executor;

    private final NetworkStatus connectivity;

    /**
     * Set on the first run and never reset, so later run calls on the same processor return
     * immediately.
     */
    private boolean running;

    public ActionProcessor(SessionHolder session, ActionSender submitter, ActionExecutor executor, NetworkStatus connectivity) {
        this.session = session;
        this.submitter = submitter;
        this.executor = executor;
        // The executor holds a single listener, so creating another processor for the same
        // executor replaces this one.
        this.executor.setStateListener(this);
        this.connectivity = connectivity;
    }

    private boolean isLocalOnly(ActionModel model) {
        // local only if not logged in or is internal action
        return !session.getSession().isLoggedIn() || model.isInternal();
    }

    @Override
    public void onError(MdmAction action, VolleyError error) {
        ActionResult actionResult = createFailureResult(error);

        executor.onResult(null, actionResult);
    }

    /**
     * Offline, the result is pending with status updates suppressed, so the executor suspends
     * instead of taking the failure path. Online, it is a 503 failure whose attached back-off
     * policy supplies the retry interval, limited to 10 retries.
     */
    private ActionResult createFailureResult(VolleyError error) {
        if (!connectivity.isNetworkConnected()) {
            // offline: keep the action pending instead of failing it
            return ActionResult.pending("Device is offline").setSuppressStatusUpdate(true);
        }

        TimeUnit unit = TimeUnit.MINUTES;
        BackOffPolicy backOff = new BackOffPolicy()
                .setInitialInterval(30L, unit)
                .setInitialMultiplier(1.0F)
                .setMaxInterval(10L, unit)
                .setMultiplier(1.0F)
                .setMaxRetries(10);

        return ActionResult.failure(503, error).setBackOffPolicy(backOff).setSuppressStatusUpdate(true);
    }

    /**
     * A date 60,000 ms ahead gives 60000; a date at or before now gives 5000.
     */
    private long computeDelayMillis(long date) {
        long delay;

        // fall back to a short delay if the date is not in the future
        long now = System.currentTimeMillis();

        if (date > now) {
            delay = date - now;
        } else {
            delay = 5000L;
        }

        return delay;
    }

    @Override
    public void onSuccess(MdmAction action) {
        executor.processState();
    }

    @Override
    public void onStarted(MdmAction action) {
        Logger2.warn("Unknown action %s, abort", action);

        // cancel moves the model to CANCELLED, where onStateChanged submits nothing, so the
        // following processState reaches finish and completes the runnable.
        executor.cancel(3001);
        executor.processState();
    }

    @Override
    public void onStateChanged2(MdmAction action, MdmAction newAction) {
        // to prevent action to be processed again
        if (newAction != null &&
                Objects.equals(newAction.getState(), "CANCELLED")) {
            // Moving the local model to CANCELLED first makes the processState below finish the
            // action instead of executing it again.
            executor.cancel(0);
        }

        executor.processState();
    }

    public void run() {
        // Guards against a second start of the same processor.
        if (running) {
            return;
        }

        ActionLogger.log(executor.getModel(), "Start processing");

        running = true;

        executor.processState();
    }

    public ActionModel getModel() {
        return executor.getModel();
    }

    @Override
    public void onCompleted(ActionModel action) {
        // For WITHDRAW, completion waits for the logout request and arrives through LogoutCallback
        // on either outcome.
        if (Objects.equals(action.getType(), "WITHDRAW")) {
            performLogout(new LogoutCallback());
        } else {
            onCompleted();
        }
    }

    @Override
    public void onExecuting(ActionModel action) {
        ActionLogger.of(action, "Process action", action)
                .withLevelTag(3, "Process %s")
                .send();

        // A null callback means no re-entry: the model is sent only if it carries a status update,
        // and processing continues through onResult.
        submit(action, null);

        if (action.isTimeoutRequired()) {
            long time = action.getTimeoutDate();
            long delay = computeDelayMillis(time);

            Scheduler.schedule(delay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Local-only actions re-enter processState when a callback is given; without a callback they
     * do nothing, as does a remote submit with neither callback nor status update. Every other
     * case goes to the sender.
     */
    private void submit(ActionModel action, ActionSender.SendCallback callback) {
        Logger2.debug("Submit %s", action);

        if (isLocalOnly(action)) {
            if (callback != null) {
                executor.processState();
            } else {
                Logger2.warn("Submit %s is a no-op", action);
            }
        } else if (callback == null && !action.hasStatusUpdate()) {
            Logger2.warn("Submit %s is a no-op", action);
        } else {
            // callback may be null only if hasStatusUpdate
            submitter.submit(action, callback);
        }
    }

    @Override
    public void onStateChanged(ActionModel action, String state) {
        // CANCELLED is not submitted; the cancel calls in this class follow up with their own
        // processState.
        if (!Objects.equals(state, "CANCELLED")) {
            submit(action, this);
        }
    }

    @Override
    public void onSuspended(ActionModel action) {
        ActionLogger.log(action, "Suspended (%s)", action.getMessage());

        submit(action, null);

        if (action.isTimeoutRequired()) {
            long time = action.getTimeoutDate();
            long delay = computeDelayMillis(time);

            Scheduler.schedule(delay, TimeUnit.MILLISECONDS);
        }

        // Timeout and retry are checked separately, so both delays may be scheduled.
        if (action.isRetryRequired()) {
            long time = action.getRetryDate();
            long delay = computeDelayMillis(time);

            Scheduler.schedule(delay, TimeUnit.MILLISECONDS);
        }

        // The runnable completes here although the action has not reached a terminal state.
        onCompleted();
    }

    private void performLogout(RelutionRequest.ResponseListener listener) {
        Logger2.debug("Post-withdraw process started, log out");

        try {
            // Enrollment data is removed from preferences, then the local session ends, then the
            // server logout runs; any exception hands the same listener to LogoutFallback and is
            // logged.
            EnrollmentInfo.Builder builder = new EnrollmentInfo.Builder();
            SharedPreferences.Editor editor = Relution.editPreferences();
            builder.deleteFrom(editor);
            editor.apply();

            session.getSession().logout();

            Relution.getApi().logout(listener);
        } catch (Exception e) {
            LogoutFallback.run(listener);

            Logger2.error(e);
        }
    }

    @Override
    public String toString() {
        return "ActionProcessor@" + getModel();
    }

    @Override
    protected void onCompleted() {
        ActionLogger.log(executor.getModel(), "Processing completed");

        super.onCompleted();
    }

    /**
     * Both outcomes complete the processor, so a failed logout still ends the task.
     */
    private class LogoutCallback implements RelutionRequest.ResponseListener<BaseResponse> {
        @Override
        public void onResponse(BaseResponse response) {
            Logger2.debug("Log out in post-withdraw process completed");

            onCompleted();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger2.error(error, "Log out in post-withdraw process completed with error");

            onCompleted();
        }
    }
}
