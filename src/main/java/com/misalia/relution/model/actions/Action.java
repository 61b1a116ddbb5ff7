/*
 * Base class for a single action that takes typed arguments and reports every outcome through one
 * result path. The public execute() runs a timeout check, then the subclass work, turns any thrown
 * error into a failure, and hands the result to onResult. onResult logs the message or error and
 * forwards it to the optional callback. Cancelling sets a flag that makes isExecutable() false and
 * then runs the subclass cancel hook.
 */
package com.misalia.relution.model.actions;

import android.util.Log;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ActionModel;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;

import app.logging.Logger2;

import com.google.gson.Gson;

public abstract class Action<T> {

	private static final String ERROR_TIMEOUT = "The action has timed out and was aborted.";

	private final T arguments;
	private final ActionModel parent;
	private final ActionCallback callback;
	/**
	 * Taken from the parent once, when the action is built, so it keeps that value even if the
	 * parent changes later.
	 */
	private final int internalState;

	private boolean isCancelled;

	Gson gson;

	protected Action(ActionModel parent, T arguments, ActionCallback callback) {
		this.parent = parent;
		internalState = parent.getInternalState();
		this.arguments = arguments;
		this.callback = callback;
	}

	public interface ActionCallback {
		void onResult(Action<?> action, ActionResult result);
	}

	public static class ActionMap extends HashMap<String, Object> {
		private static final long serialVersionUID = 1L;
	}

	public static class Empty {
	}

	/**
	 * A timeout is checked before any work starts, so an expired action returns 408 without
	 * running execute at all.
	 */
	private ActionResult internalExecute() {
		if (isTimeoutExpired())
			return onTimeoutExpired();
		try {
			if (Relution.isSafeSupported()) {
				return executeSAFE(arguments);
			} else {
				return execute(arguments);
			}
		} catch (Throwable e) {
			return ActionResult.failure(500, e);
		}
	}

	private boolean isTimeoutExpired() {
		// Parents that need no timeout never expire; otherwise the action expires once the current
		// time reaches the stored deadline.
		if (!parent.isTimeoutRequired())
			return false;
		else
			return System.currentTimeMillis() >= parent.getTimeoutDate();
	}

	private ActionResult onTimeoutExpired() {
		return ActionResult.failure(408, ERROR_TIMEOUT);
	}

	protected abstract ActionResult execute(T arguments) throws IOException, URISyntaxException;

	protected ActionResult executeSAFE(T arguments) throws IOException, URISyntaxException {
		return execute(arguments);
	}

	/**
	 * By default cancelling only reports an aborted result; subclasses override this to stop work
	 * that is already running.
	 */
	protected void cancel(T arguments) {
		onResult(ActionResult.cancelled());
	}

	public final ActionResult execute() {
		ActionResult result = internalExecute();
		// The result goes through onResult for logging and the callback before it is returned to
		// the caller.
		onResult(result);
		return result;
	}

	protected T getArguments() {
		return arguments;
	}

	int getInternalState() {
		return internalState;
	}

	protected ActionModel getParent() {
		return parent;
	}

	public boolean isCancelled() {
		return isCancelled;
	}

	public boolean isReentrant() {
		return false;
	}

	public boolean isExecutable() {
		return !isCancelled();
	}

	protected void log(int priority, String format, Object... args) {
		Logger2.log(priority, parent + ": " + format, args);
	}

	/**
	 * Only a message that is neither null nor empty is logged, and only results built from a
	 * Throwable carry an error; the callback receives every result.
	 */
	public void onResult(ActionResult result) {
		if (result.hasMessage()) {
			log(Log.INFO, result.getMessage());
		}
		if (result.hasError()) {
			Logger2.logError(result.getError(), parent.toString());
		}
		if (callback != null) {
			callback.onResult(this, result);
		}
	}

	public void onFinalFailure() {
	}

	public final void cancel() {
		// The flag is set before the hook runs, so the hook already sees isCancelled() as true.
		isCancelled = true;
		cancel(arguments);
	}
}
