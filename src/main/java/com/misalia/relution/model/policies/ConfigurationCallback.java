/*
 * Tracks one policy configuration run and finishes it. Task3 outcomes arrive at onSuccess or
 * onFailure, which record success or an error and then call completed. completed logs the outcome
 * with the stopwatch time, commits the policy state under the service's lock only on success, and
 * then notifies the listener and the installer. A result listener, if set, gets the same outcome
 * after this callback has done its own work.
 */
package com.misalia.relution.model.policies;

import dao.TaskDao;

import android.text.TextUtils;
import android.util.Log;

import app.packages.ErrorMatcher;

import com.misalia.relution.model.entities.common.Entity;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task;
import com.misalia.threading.Task3;

import java.util.Objects;

import app.logging.Logger2;
import app.install.ApkInstaller;
import app.util.Stopwatch;

public class ConfigurationCallback implements Task3.Callback {
	@FunctionalInterface
	public interface PolicyListener
	{
		void onCompleted(PolicyService policyService);
	}

	/**
	 * Shared by all instances and incremented per construction; each callback keeps the value it
	 * was given, so toString shows that callback's own id.
	 */
	private static int CALLBACK_ID;

	private final int callbackId;

	private final TaskDao policyStateDao;
	private final PolicyService policyService;
	private final PolicyState state;
	private final Object stateLock;
	private final PolicyListener policyListener;
	private final Stopwatch stopwatch = new Stopwatch();

	private Throwable error;
	private String errorMessage;
	private Task.Callback resultListener;
	private volatile boolean isCompleted;
	private volatile boolean isSuccess;


	public ConfigurationCallback(AbstractPolicyService policyService, TaskDao policyStateDao, PolicyListener policyListener) {
		this.policyStateDao = policyStateDao;
		synchronized (ConfigurationCallback.class) {
			// The counter is static and shared across threads, so it is bumped under the class
			// lock; the first callback gets 1.
			this.callbackId = ++CALLBACK_ID;
		}
		this.policyService = policyService;
		this.state = policyService.getState();
		// The lock object comes from the service, so state changes made here wait on any other
		// code holding that same lock.
		this.stateLock = policyService.mPolicyStateLock;
		this.policyListener = policyListener;
		this.stopwatch.start();
	}

	/**
	 * onCommitted sees the target status before state.commit runs; the state is saved only when it
	 * reports a change, and the status that commit returns is passed back.
	 */
	private String commit() {
		synchronized (this.stateLock) {
			onCommitted(this.state.getTargetStatus());

			final String status = this.state.commit();

			if (this.state.isChanged()) {
				Entity.save(this.policyStateDao, this.state);
			}

			return status;
		}
	}

	/**
	 * Any target other than "ENABLED", including null, takes the disable path, which also resets
	 * the service state after the compliance check.
	 */
	private void onCommitted(String targetStatus) {
		if (Objects.equals(targetStatus, "ENABLED")) {
			log(Log.INFO, "Policy enabled.");
			ApkInstaller.onEnabled(this.policyService.getUuid());
			this.policyService.checkCompliance();
		}
		else {
			log(Log.INFO, "Policy disabled.");
			ApkInstaller.onDisabled(this.policyService.getUuid());
			this.policyService.checkCompliance();
			this.policyService.resetState();
		}
	}

	private void onCompleted() {
		if (this.policyListener != null) {
			this.policyListener.onCompleted(this.policyService);
		}

		ApkInstaller.onCompleted(this.policyService.getUuid());
	}

	public void aborted(String format, Object... args) {
		this.errorMessage = String.format(format, args);
		completed();
	}

	public void completed() {
		// A second call returns at once, so sequential calls commit and notify only once.
		if (this.isCompleted) {
			return;
		}

		this.isCompleted = true;
		this.stopwatch.stop();

		// failure sets both fields, so the throwable wins and its message is not logged a second
		// time.
		if (this.error != null) {
			log(Log.ERROR, this.error);
		}
		else if (!TextUtils.isEmpty(this.errorMessage)) {
			log(Log.WARN, "%s", this.errorMessage);
		}

		// Only success commits; aborted and failure leave the target uncommitted.
		if (this.isSuccess) {
			final String status = commit();
			log(this.stopwatch, "complete, policy is now %s", status);
		}
		else {
			log(this.stopwatch, "complete");
		}

		onCompleted();
	}

	public void failure(Throwable error) {
		this.errorMessage = ErrorMatcher.messageOf(error);
		this.error = error;
		completed();
	}

	@Override
	public void onFailure(Task3 task, DownloadError downloadError) {
		// A cancellation is logged as a warning through aborted rather than as an error.
		if (downloadError.isCancelled()) {
			aborted("%s has been cancelled.", task);
		}
		else {
			failure(downloadError.getError());
		}

		if (this.resultListener != null) {
			this.resultListener.onFailure(task, downloadError);
		}
	}

	@Override
	public void onSuccess(Task3 task, Object result) {
		// The cast only succeeds for null or a Void, so the task is expected to yield no result.
		onSuccess(task, (Void) result);
	}

	void setResultListener(Task.Callback resultListener) {
		this.resultListener = resultListener;
	}

	String setTargetStatus(String targetStatus) {
		final String status;

		synchronized (stateLock) {
			this.state.setTargetStatus(targetStatus);

			status = this.state.getStatus();

			if (this.state.isChanged()) {
				Entity.save(this.policyStateDao, this.state);
			}
		}

		// When the target equals the current status, for example "ENABLED" to "ENABLED", nothing
		// changes, so a warning is logged.
		if (!Objects.equals(targetStatus, status)) {
			log(Log.INFO, "Transition from %s to %s", status, targetStatus);
		}
		else {
			log(Log.WARN, "Transition from %s to %s", status, targetStatus);
		}

		return status;
	}

	public void success() {
		this.isSuccess = true;
		completed();
	}

	@Override
	public String toString() {
		// The id prints as four hex digits; id 26 shows "PolicyCallback #001a".
		return String.format("PolicyCallback #%1$04x {%2$s}", this.callbackId, this.policyService.getName());
	}

	public void onSuccess(Task3 task, Void result) {
		success();

		if (this.resultListener != null) {
			this.resultListener.onSuccess(task, result);
		}
	}

	private void log(int logLevel, String format, Object... args) {
		final String message = String.format(format, args);
		// The thread id is also four-digit hex; thread 42 prints as 002a.
		Logger2.log(logLevel, "%1$s @ %2$04x: %3$s", this, Thread.currentThread().getId(), message);
	}


	private void log(int logLevel, Throwable error) {
		Logger2.logThrowable(logLevel, error, "%1$s @ %2$04x", this, Thread.currentThread().getId());
	}

	private void log(Stopwatch stopwatch, String format, Object... args) {
		final String message = String.format(format, args);
		// With the grouping pattern, 1234 ms reads "Took 1,234 ms to complete" in an English
		// locale.
		log(Log.INFO, "Took %,d ms to %s", stopwatch.elapsedMillis(), message);
	}
}
