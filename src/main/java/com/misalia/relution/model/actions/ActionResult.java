/*
 * Immutable status plus optional settings returned by an action. Static factories build each
 * state; only the Throwable path keeps the error object, and the error text comes from
 * ErrorMatcher. Chained setters then attach a back-off policy, a timeout, an internal state or a
 * flag that suppresses the status update.
 */
package com.misalia.relution.model.actions;

import android.text.TextUtils;

import app.packages.ErrorMatcher;

import com.misalia.relution.model.entities.mdm.ActionModel;

import java.util.concurrent.TimeUnit;

public final class ActionResult {

	private static final String ARGUMENT_LESS_THAN_ZERO = "The specified argument must be equal to or greater than zero: ";
	public static final int STATE_RUNNING = 0;
	public static final int STATE_PENDING = 1;
	public static final int STATE_SUCCESS = 2;
	public static final int STATE_FAILURE = 3;
	public static final int STATE_ABORTED = 4;

	/**
	 * Each result starts with the default policy unless setBackOffPolicy replaces it.
	 */
	private backoff.BackoffPolicy backOffPolicy = backoff.BackoffPolicy.DEFAULT;
	private final int state;
	private final int errorCode;
	private final String errorMessage;
	private final String message;
	/**
	 * Stays null unless the result was built from a Throwable, which is what hasError tests.
	 */
	private Throwable error;
	private long timeoutDelay;
	private int internalState;
	private boolean suppressStatusUpdate;

	private ActionResult(int state, String message, int errorCode, Throwable error) {
		this(state, message, errorCode, ErrorMatcher.getMessage(error));
		this.error = error;
	}

	private ActionResult(int state, String message, int errorCode, String errorMessage) {
		this.state = state;
		this.message = message;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public static ActionResult cancelled() {
		// Aborted results carry no message and error code 0, so onResult logs nothing for them.
		return new ActionResult(STATE_ABORTED, null, 0, "Cancelled");
	}

	public static ActionResult failure(int errorCode, String errorMessage, Object... args) {
		errorMessage = formatMessage(errorMessage, args);
		return new ActionResult(STATE_FAILURE, null, errorCode, errorMessage);
	}

	public static ActionResult failure(int errorCode, Throwable error) {
		return new ActionResult(STATE_FAILURE, null, errorCode, error);
	}

	/**
	 * A null format passes through as null; any other text always goes through String.format, so a
	 * literal percent sign must be written as %%.
	 */
	private static String formatMessage(String format, Object... args) {
		if (format == null)
			return null;
		return String.format(format, args);
	}

	public static ActionResult pending(String message, Object... args) {
		message = formatMessage(message, args);
		// Non-failure states use error code 0 and an empty error message instead of null.
		return new ActionResult(STATE_PENDING, message, 0, "");
	}

	public static ActionResult running(String message, Object... args) {
		message = formatMessage(message, args);
		return new ActionResult(STATE_RUNNING, message, 0, "");
	}

	public static ActionResult success(String message, Object... args) {
		message = formatMessage(message, args);
		return new ActionResult(STATE_SUCCESS, message, 0, "");
	}

	/**
	 * The parent's retry count is the input to the back-off, so the delay can grow as retries add
	 * up.
	 */
	public long getBackOffInterval(ActionModel actionModel) {
		int executionCount = actionModel.getRetryCount();
		return backOffPolicy.getBackOff().getInterval(executionCount);
	}

	public Throwable getError() {
		return error;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getInternalState() {
		return internalState;
	}

	public String getMessage() {
		return message;
	}

	public long getTimeoutDelay() {
		return timeoutDelay;
	}

	boolean hasError() {
		return error != null;
	}

	boolean hasMessage() {
		return !TextUtils.isEmpty(message);
	}

	public boolean isCancelled() {
		return state == STATE_ABORTED;
	}

	/**
	 * Running and pending count as not finished; aborted, failure and success are terminal.
	 */
	public boolean isCompleted() {
		return (state == STATE_ABORTED || state == STATE_FAILURE || state == STATE_SUCCESS);
	}

	public boolean isFailure() {
		return state == STATE_FAILURE;
	}

	public boolean isPending() {
		return state == STATE_PENDING;
	}

	public boolean isRunning() {
		return state == STATE_RUNNING;
	}

	public boolean isSuccess() {
		return state == STATE_SUCCESS;
	}

	public boolean isSuppressStatusUpdate() {
		return suppressStatusUpdate;
	}

	public ActionResult setBackOffPolicy(backoff.BackoffPolicy backOffPolicy) {
		this.backOffPolicy = backOffPolicy;
		return this;
	}

	ActionResult setInternalState(int internalState) {
		this.internalState = internalState;
		return this;
	}

	public ActionResult setSuppressStatusUpdate(boolean suppressStatusUpdate) {
		this.suppressStatusUpdate = suppressStatusUpdate;
		return this;
	}

	/**
	 * Zero is allowed and negative values throw. The delay is kept in milliseconds, so
	 * setTimeout(2, TimeUnit.MINUTES) stores 120000.
	 */
	public ActionResult setTimeout(long timeout, TimeUnit timeUnit) {
		if (timeout < 0)
			throw new IllegalArgumentException(ARGUMENT_LESS_THAN_ZERO + "timeout");
		this.timeoutDelay = timeUnit.toMillis(timeout);
		return this;
	}
}
