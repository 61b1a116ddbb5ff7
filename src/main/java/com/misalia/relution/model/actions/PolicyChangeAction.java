/*
 * Asks the compliance service for the current device policy and reports how it differs from the
 * policy held before. execute records the current policy and starts a check-in with this object as
 * the callback. The service later answers through onSuccess, which compares the old and new
 * policy, or through onFailure, which reports offline or retryable errors. Each answer is passed
 * to onResult as one of the message templates below.
 */
package com.misalia.relution.model.actions;

import app.backoff.BackOffPolicy;

import app.device.DeviceComplianceService;
import app.device.NetworkStatus;

import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

import app.packages.ErrorMatcher;

public class PolicyChangeAction extends Action<Action.Empty> implements Task3.Callback<DevicePolicy> {

	private static final String MESSAGE_POLICY_CHANGE = "Policy was changed from \"%1$s\" (v%2$s) to \"%3$s\" (v%4$s)";
	private static final String MESSAGE_POLICY_DELETE = "Policy \"%1$s\" (v%2$s) was removed";
	private static final String MESSAGE_POLICY_INSERT = "Policy \"%1$s\" (v%2$s) was applied";
	private static final String MESSAGE_POLICY_UNCHANGED = "No policy update found, current policy is %s.";
	/**
	 * Used only when both policies share a UUID, so the name appears once and placeholder 3 (the
	 * new name) is skipped: version 2 going to 3 reads "from v2 to v3".
	 */
	private static final String MESSAGE_POLICY_UPDATE = "Policy \"%1$s\" was updated from v%2$s to v%4$s";
	private static final String MESSAGE_NO_CONNECTION = "Policy update cancelled, device is offline.";

	/**
	 * Written by execute before the check-in and read by onSuccess as the baseline for the
	 * comparison.
	 */
	private DevicePolicy previousPolicy;
	private final DeviceComplianceService policyManager;
	private final NetworkStatus networkManager;

	public PolicyChangeAction(final DeviceComplianceService policyManager,
			final ActionModel model, final ActionCallback callback, final NetworkStatus networkManager) {
		super(model, new Empty(), callback);
		this.policyManager = policyManager;
		this.networkManager = networkManager;
	}
	
	/**
	 * Checks run in order. Equal policies come first, so two nulls end here with "none". Next, a
	 * missing or default previous policy counts as applied, then a missing or default new one as
	 * removed. A shared UUID counts as a version update, and anything else as a switch between
	 * policies.
	 */
	private ActionResult createResult(final DevicePolicy previousPolicy, final DevicePolicy currentPolicy) {
		if (Objects.equals(previousPolicy, currentPolicy)) {
			if (currentPolicy == null) {
				return ActionResult.success(MESSAGE_POLICY_UNCHANGED, "none");
			}
			return createResult(MESSAGE_POLICY_UNCHANGED, currentPolicy);
		} else if (previousPolicy == null || previousPolicy.isDefault()) {
			return createResult(MESSAGE_POLICY_INSERT, currentPolicy);
		} else if (currentPolicy == null || currentPolicy.isDefault()) {
			return createResult(MESSAGE_POLICY_DELETE, previousPolicy);
		} else if (Objects.equals(previousPolicy.getUuid(), currentPolicy.getUuid())) {
			return createResult(MESSAGE_POLICY_UPDATE, previousPolicy, currentPolicy);
		} else {
			return createResult(MESSAGE_POLICY_CHANGE, previousPolicy, currentPolicy);
		}
	}

	@Override
	public void onFailure(final Task3 caller, final DownloadError error) {
		// Offline ends as a failure with code -1 and no back-off policy. Any other error becomes a
		// 503 that carries a retry schedule.
		if (error.isOffline()) {
			onResult(ActionResult.failure(-1, MESSAGE_NO_CONNECTION));
			return;
		}
		final String message;
		final Throwable cause = error.getCause();
		message = ErrorMatcher.describe(cause);
		// Initial and maximum interval are both 10 minutes with multiplier 1.0, so the base delay
		// does not grow over the up to 10 retries.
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
		if (!networkManager.isNetworkConnected()) {
			return ActionResult.pending("Device is offline");
		}

		// Captured before checkIn so that the comparison uses the policy in effect when the update
		// started.
		previousPolicy = policyManager.getDevicePolicy();
		policyManager.checkIn(this);
		return ActionResult.running("Updating policy…");
	}

	@Override
	public void onSuccess(final Task3 caller, final DevicePolicy policy) {
		onResult(createResult(previousPolicy, policy));
	}

	private ActionResult createResult(final String template, final DevicePolicy policy) {
		return ActionResult.success(template, policy.getNames(), policy.getVersions());
	}

	private ActionResult createResult(final String template, final DevicePolicy before, final DevicePolicy after) {
		return ActionResult.success(template, before.getNames(), before.getVersions(), after.getNames(), after.getVersions());
	}

}
