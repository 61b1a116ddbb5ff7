/*
 * Drives one action model through its states and serves as the action's callback. processState
 * advances one step per call: PENDING or PUSH_SENT become DELIVERED, DELIVERED creates and runs
 * the concrete action, and EXECUTED, ERROR or CANCELLED report completion. The running action
 * answers through onResult, which copies the result onto the model and picks the cancelled,
 * failure, success, pending or still-executing branch. Every state change passes through setState,
 * which saves the model, logs the time since construction and tells the listener; ActionProcessor
 * then submits the change and calls processState again. currentAction is shared by startExecution,
 * cancel and resume.
 */
package app.action;

import com.misalia.relution.model.actions.Action;
import com.misalia.relution.model.actions.ActionResult;
import com.misalia.relution.model.entities.mdm.ActionModel;
import app.util.BackOffFormatter;
import app.logging.Logger2;
import app.mdm.ActionFactory;
import app.store.ActionStore;
import app.util.Stopwatch;

import java.util.Objects;

import java.util.Locale;

public class ActionExecutor implements Action.ActionCallback {

    private final ActionFactory actionFactory;

    private final ActionStore actionStore;

    private final ActionModel model;

    /**
     * Started once in the constructor, so each logged timing counts from executor creation, not
     * from the previous step.
     */
    private final Stopwatch stopwatch = new Stopwatch();

    /**
     * Null until startExecution or cancel creates it; cancel sets it back to null, after which
     * resume returns false.
     */
    private Action currentAction;

    /**
     * Optional: each notification checks for null, so without a listener state is still saved but
     * nothing re-enters processState.
     */
    private ActionModel.ActionStateListener stateListener;

    public ActionExecutor(ActionFactory actionFactory, ActionStore actionStore, ActionModel model) {
        this.actionFactory = actionFactory;
        this.actionStore = actionStore;
        this.model = model;

        stopwatch.start();
    }

    private void markDelivered() {
        setState("DELIVERED");
    }

    private void markExecuted() {
        setState("EXECUTED");
    }

    private void markCancelled() {
        // The message is set before setState so that setState's save persists it together with the
        // CANCELLED state.
        model.setMessage("Action cancelled");

        ActionLogger.of(model, "Action cancelled", model)
                .withLevelTag(5, "%1$s cancelled")
                .send();

        setState("CANCELLED");
    }

    /**
     * The action gets this executor as its callback and reports back through onResult. An
     * IllegalArgumentException from createAction or execute is treated as an unsupported type
     * (code 400); any other exception becomes code 500.
     */
    private void startExecution() {
        try {
            currentAction = actionFactory.createAction(model, this);

            ActionLogger.log(model, "Begin execution");

            logTiming("begin execution");

            currentAction.execute();
        } catch (IllegalArgumentException e) {
            handleUnsupported(e);
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * A back-off interval of -1 ends the action: state ERROR, then the action's final-failure hook
     * runs. Any other interval leaves the state unchanged, stores retry delay, retry count and
     * internal state, saves, and reports a suspension so the processor schedules the retry.
     */
    private void handleFailure(ActionResult actionResult, Action action) {
        long interval = actionResult.getBackOffInterval(model);

        // -1 means the action is not retried
        if (interval != -1L) {
            model.setInternalState(actionResult.getInternalState());
            model.setRetryDelay(interval);
            model.increaseRetryCount();

            actionStore.save(model);

            String formattedInterval = new BackOffFormatter(interval).format();

            // The format uses %2$s and %3$s because the model is passed as the first argument,
            // which the text does not show.
            model.setMessage(String.format(Locale.ENGLISH, "Action failed and will be retried in %2$s: %3$s", model, formattedInterval, actionResult.getErrorMessage()));

            ActionLogger.of(model, "Action failed and will be retried in %2$s: %3$s", model, formattedInterval, actionResult.getErrorMessage())
                    .withLevelTag(5, "%1$s failed and will be retried in %2$s.")
                    .send();

            if (stateListener != null) {
                stateListener.onSuspended(model);
            }
        } else {
            setState("ERROR");

            action.onFinalFailure();
        }
    }

    /**
     * Unlike handleFailure, a pending result always saves and suspends; an interval of -1 only
     * skips the retry fields, and the result's timeout is stored either way.
     */
    private void handleSuspension(ActionResult actionResult) {
        model.setInternalState(actionResult.getInternalState());
        model.setTimeout(actionResult.getTimeoutDelay());

        long interval = actionResult.getBackOffInterval(model);

        if (interval != -1L) {
            model.setRetryDelay(interval);
            model.increaseRetryCount();
        }

        actionStore.save(model);

        if (stateListener != null) {
            stateListener.onSuspended(model);
        }
    }

    private void handleException(Throwable t) {
        // Code 500 with the throwable's toString, which holds its class name and message.
        model.setErrorCode(500);
        model.setErrorMessage(t.toString());

        setState("ERROR");
    }

    private void handleUnsupported(IllegalArgumentException ex) {
        // The message names the model's type and the exception text followed by fixed identifiers;
        // code 400 keeps it apart from the 500 set by handleException.
        String msg = String.format(Locale.ENGLISH, "The action type \"%s\" is unsupported (%s); %s (%d)",
                model.getType(), ex.getMessage(), "5.33-126-gb5ed8503a", 300020804);

        model.setErrorMessage(msg);
        model.setErrorCode(400);

        setState("ERROR");
    }

    private void setState(String state) {
        String old = model.getState();

        // Objects.equals also covers a null old state; an unchanged state does nothing, so
        // repeated calls never save, log or notify twice.
        if (!Objects.equals(state, old)) {
            model.setState(state);
            actionStore.save(model);

            logTiming("change state to \"%s\"", state);

            String from = old;
            String to = state;
            ActionLogger.of(model, "Changed state from \"%2$s\" to \"%3$s\"", model, from, to)
                    .withLevelTag(3, "Changed state of %1$s from \"%2$s\" to \"%3$s\"")
                    .send();

            // ActionProcessor reacts by submitting the model, and the submit callback calls
            // processState again, which drives the next step.
            if (stateListener != null) {
                stateListener.onStateChanged(model, state);
            }
        }
    }

    /**
     * Processes the current state of the action by its model.
     */
    public void processState() {
        String state = model.getState();

        Logger2.debug("Transition %s to state %s", model, state);

        try {
            // A null state makes the String switch throw NullPointerException and an unknown one
            // throws IllegalStateException; both are caught below and turn the model into ERROR
            // with code 500.
            switch (state) {
                case "PENDING":
                case "PUSH_SENT":
                    markDelivered();
                    break;
                case "DELIVERED":
                    startExecution();
                    break;
                case "EXECUTED":
                case "ERROR":
                case "CANCELLED":
                    finish();
                    break;
                default:
                    throw new IllegalStateException(String.format("The specified state is unknown: %s", state));
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    private void notifyCompleted() {
        if (stateListener != null) {
            stateListener.onCompleted(model);
        }
    }

    /**
     * Terminal states only log and notify; nothing is saved here because setState saved when the
     * state was entered.
     */
    private void finish() {
        logTiming("complete");

        notifyCompleted();
    }

    /**
     * Reached when the result is none of cancelled, failure, success or pending: the action is
     * still running, so the state stays and only internal state and timeout change.
     */
    private void applyExecutingState(ActionResult actionResult) {
        model.setInternalState(actionResult.getInternalState());
        model.setTimeout(actionResult.getTimeoutDelay());

        if (stateListener != null) {
            stateListener.onExecuting(model);
        }
    }

    public void cancel(int errorCode) {
        try {
            // The code is set first so the save inside setState persists it with CANCELLED.
            model.setErrorCode(errorCode);

            if (currentAction == null) {
                // With no running action, one is created only so that its cancel hook can run.
                currentAction = actionFactory.createAction(model, this);
            }

            currentAction.cancel();

            currentAction = null;

            setState("CANCELLED");
        } catch (IllegalArgumentException ex) {
            handleUnsupported(ex);
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Resumes execution of the current action.
     *
     * @return True if action is reentrant and resume was successful.
     */
    public boolean resume() {
        // Returns false without logging when no action exists (never started, or cancelled) or the
        // action cannot run again.
        if (currentAction == null || !currentAction.isReentrant()) {
            return false;
        }

        try {
            ActionLogger.log(model, "Resume execution");

            logTiming("resume execution");

            currentAction.execute();

            return true;
        } catch (Exception e) {
            handleException(e);

            return false;
        }
    }

    ActionModel getModel() {
        return model;
    }

    void setStateListener(ActionModel.ActionStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void onResult(Action action, ActionResult actionResult) {
        // These fields are copied before branching so every branch's save includes them; the
        // checks run in the order cancelled, failure, success, pending, so a result with several
        // flags takes the first that matches.
        model.setMessage(actionResult.getMessage());
        model.setErrorCode(actionResult.getErrorCode());
        model.setErrorMessage(actionResult.getErrorMessage());
        model.setSuppressStatusUpdate(actionResult.isSuppressStatusUpdate());

        if (actionResult.isCancelled()) {
            ActionLogger.log(model, "Execution cancelled");

            markCancelled();
        } else if (actionResult.isFailure()) {
            ActionLogger.log(model, "Execution completed with failure");

            handleFailure(actionResult, action);
        } else if (actionResult.isSuccess()) {
            ActionLogger.log(model, "Execution completed with success");

            markExecuted();
        } else if (actionResult.isPending()) {
            ActionLogger.log(model, "Execution suspended");

            handleSuspension(actionResult);
        } else {
            applyExecutingState(actionResult);
        }

        // The executing branch saves nothing itself and relies on this save; in the other branches
        // it repeats one.
        actionStore.save(model);
    }

    private void logTiming(String task, Object... args) {
        long elapsed = stopwatch.elapsed();

        // task is used as a format string: logTiming("change state to \"%s\"", "EXECUTED") after
        // 1234 ms logs "<model> took 1,234 ms to change state to "EXECUTED".".
        String format = String.format(Locale.ENGLISH, task, args);

        Logger2.info("%s took %,d ms to %s.", model, elapsed, format);
    }

    @Override
    public String toString() {
        return "ActionExecutor@" + model;
    }
}
