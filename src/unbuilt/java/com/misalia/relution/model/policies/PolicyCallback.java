package com.misalia.relution.model.policies;

import android.text.TextUtils;
import android.util.Log;

import com.misalia.relution.core.events.PolicyNotifier;
import com.misalia.relution.model.entities.common.Entity;
import com.misalia.relution.util.ErrorConverter;

import app.util.Stopwatch;
import lib.core.call.Call;
import lib.core.call.Response;
import common.core.util.ObjectUtils;

import logging.Logger;

/**
 * Tracks one policy operation. Only the first outcome counts, the policy state is committed only
 * on success, and listeners are notified on completion.
 */
public class PolicyCallback implements Call.Callback<Void> {

	public interface PolicyListener {

		void onCompleted(BasePolicy policy);

	}


	private static int CALLBACK_ID;

	private final int mCallbackId;

	private volatile boolean mIsCompleted;
	private volatile boolean mIsSuccess;

	private Throwable mError;
	private String mErrorMessage;
	private Call.Callback<Void> mResultListener;

	private final BasePolicy mPolicy;
	private final PolicyState mPolicyState;
	private final Object mPolicyStateLock;
	private final PolicyListener mPolicyListener;

	private final Stopwatch mStopwatch = new Stopwatch();


	public PolicyCallback(BasePolicy policy, PolicyListener listener) {
		// Increase callback id and keep it for this callback.
		mCallbackId = ++CALLBACK_ID;

		// Store policy and it's policy state.
		mPolicy = policy;
		mPolicyState = policy.getState();
		// Shares the policy's own lock, so state changes here and in the policy do not interleave.
		mPolicyStateLock = policy.mPolicyStateLock;

		// Store listener, if any.
		mPolicyListener = listener;

		// Start stopwatch.
		mStopwatch.start();
	}


	/**
	 * Returns the committed status and saves the state only if it changed.
	 */
	private String commit() {
		synchronized (mPolicyStateLock) {
			// Update state and persist if changed.
			String status = mPolicyState.commit();
			if (mPolicyState.isChanged()) {
				Entity.save(mPolicyState);
			}
			return status;
		}
	}

	private void log(int logLevel, Throwable e) {
		// Thread id is printed as at least four hex digits, for example 42 becomes 002a.
		Logger.log(logLevel, e, "%1$s @ %2$04x", this, Thread.currentThread().getId());
	}

	private void log(int logLevel, String format, Object... args) {
		// Assemble message from format and vargs.
		String message = String.format(format, args);

		// Log message with callback and thread id.
		Logger.log(logLevel, "%1$s @ %2$04x: %3$s", this, Thread.currentThread().getId(), message);
	}

	private void log(Stopwatch stopwatch, String format, Object... args) {
		// Assemble message from format and vargs.
		String message = String.format(format, args);

		// Log message with elapsed time.
		log(Log.INFO, "Took %,d ms to %s", stopwatch.elapsedMillis(), message);
	}

	private void onCompleted() {
		// Notify both passed listener and internal policy listener.
		if (mPolicyListener != null) {
			mPolicyListener.onCompleted(mPolicy);
		}
		PolicyNotifier.notifyCompleted(mPolicy);
	}


	/**
	 * Stores only a message, so completion logs a warning rather than an error.
	 */
	public void aborted(String format, Object... args) {
		// Remember error message, but not the exception.
		mErrorMessage = String.format(format, args);

		// Notify as completed.
		completed();
	}

	public void completed() {
		// Return if already completed, either via abort or failure.
		synchronized (this) {
			if (mIsCompleted) {
				return;
			}
			mIsCompleted = true;
		}

		// Stop stopwatch.
		mStopwatch.stop();

		// Log error with message if any.
		if (mError != null) {
			log(Log.ERROR, mError);
		} else if (!TextUtils.isEmpty(mErrorMessage)) {
			log(Log.WARN, "%s", mErrorMessage);
		}

		// Finalize status and log completion.
		if (mIsSuccess) {
			String status = commit();
			log(mStopwatch, "complete, policy is now %s", status);
		} else {
			log(mStopwatch, "complete");
		}

		// Notify completed.
		onCompleted();
	}

	/**
	 * Keeps the exception, so completion logs it at error level and skips the commit.
	 */
	public void failure(Throwable e) {
		// Remember error response and exception, if any.
		mErrorMessage = ErrorConverter.toMessage(e);
		mError = e;

		// Notify as completed.
		completed();
	}

	@Override
	public void onFailure(Call<Void> call, Response<Void> response) {
		// Cancellation counts as an abort, not a failure. The result listener is called after this
		// callback has completed.
		if (response.isCanceled()) {
			aborted("%s has been cancelled.", call);
		} else {
			failure(response.getError());
		}
		if (mResultListener != null) {
			mResultListener.onFailure(call, response);
		}
	}

	void setResultListener(Call.Callback<Void> listener) {
		mResultListener = listener;
	}

	/**
	 * Returns the status before the change. Setting the same status again is logged as a warning.
	 */
	String setTargetStatus(String targetStatus) {
		String previousStatus;

		// Update policy state and save changes.
		synchronized (mPolicyStateLock) {
			// Store target status.
			mPolicyState.setTargetStatus(targetStatus);

			previousStatus = mPolicyState.getStatus();

			// Save state if changed.
			if (mPolicyState.isChanged()) {
				Entity.save(mPolicyState);
			}
		}

		if (!ObjectUtils.equals(targetStatus, previousStatus)) {
			log(Log.INFO, "Transition from %s to %s", previousStatus, targetStatus);
		} else {
			log(Log.WARN, "Transition from %s to %s", previousStatus, targetStatus);
		}

		return previousStatus;
	}

	public void success() {
		mIsSuccess = true;
		completed();
	}

	@Override
	public String toString() {
		return String.format("PolicyCallback #%1$04x {%2$s}", mCallbackId, mPolicy.getName());
	}

	@Override
	public void onSuccess(Call<Void> call, Void response) {
		success();
		if (mResultListener != null) {
			mResultListener.onSuccess(call, response);
		}
	}

}
