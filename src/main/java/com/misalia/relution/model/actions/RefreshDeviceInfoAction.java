/*
 * Sends device information to the server and reports the outcome as an action result. execute
 * starts the send with this object as the callback and then turns policy enforcement off. The
 * answer arrives in onSuccess or onFailure, each of which passes one final result to onResult.
 */
package com.misalia.relution.model.actions;

import app.backoff.BackOffPolicy;

import app.device.DeviceComplianceService;
import app.device.DeviceManager;
import app.device.NetworkStatus;

import app.packages.ErrorMatcher;

import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RefreshDeviceInfoAction extends Action<Action.Empty> implements Task3.Callback<Void> {

	private static final String MESSAGE_NO_CONNECTION = "Cannot send device details, device is offline, will retry in two hours.";
	private static final String MESSAGE_OFFLINE = "Device is offline";
	private static final String MESSAGE_SUCCESS = "Device info has been sent";
	private static final String MESSAGE_TIMEOUT = "Device info has been sent, some data could not be retrieved";
	private static final String MESSAGE_WORKING = "Gathering data…";

	private final DeviceManager deviceManager;
	private final DeviceComplianceService policyManager;
	private final NetworkStatus networkManager;

	public RefreshDeviceInfoAction(final DeviceManager deviceManager, final DeviceComplianceService policyManager,
			final ActionModel actionModel, final ActionCallback callback, final NetworkStatus networkManager) {
		super(actionModel, new Empty(), callback);
		this.deviceManager = deviceManager;
		this.policyManager = policyManager;
		this.networkManager = networkManager;
	}

	/**
	 * Offline ends as a failure with code -1 and no back-off. A timeout still counts as success,
	 * because the data was sent even if some parts were missing. Any other error becomes a 503
	 * with a retry schedule.
	 */
	@Override
	public void onFailure(final Task3 caller, final DownloadError error) {
		if (error.isOffline()) {
			onResult(ActionResult.failure(-1, MESSAGE_NO_CONNECTION));
			return;
		}
		final Throwable cause = error.getCause();
		if (ErrorMatcher.matches(cause, TimeoutException.class)) {
			onResult(ActionResult.success(MESSAGE_TIMEOUT));
			return;
		}
		final String message = ErrorMatcher.describe(cause);
		// A fixed 10-minute base interval, since the multiplier is 1.0 and the maximum equals the
		// initial value, randomized by 0.5, for up to 10 retries.
		final BackOffPolicy policy = new BackOffPolicy()
				.setInitialInterval(10, TimeUnit.MINUTES)
				.setMultiplier(1.0f)
				.setMaxInterval(10, TimeUnit.MINUTES)
				.setRandomization(0.5f)
				.setMaxRetries(10);
		onResult(ActionResult.failure(503, message).setBackOffPolicy(policy));
	}

	@Override
	protected ActionResult execute(final Empty arguments) {
		// Offline yields pending instead of failure, leaving the action open.
		if (!networkManager.isNetworkConnected()) {
			return ActionResult.pending(MESSAGE_OFFLINE);
		}
		deviceManager.sendDeviceInfo(1, this);
		// Runs right after the send is started, without waiting for its callback.
		policyManager.setEnforced(false);
		return ActionResult.running(MESSAGE_WORKING);
	}

	@Override
	public void onSuccess(final Task3 caller, final Void result) {
		onResult(ActionResult.success(MESSAGE_SUCCESS));
	}

}
