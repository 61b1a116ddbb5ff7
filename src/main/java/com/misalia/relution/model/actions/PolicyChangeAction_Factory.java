/*
 * Builds PolicyChangeAction instances by combining injected services with the per-action model and
 * callback. get reads the compliance service and network status from their providers on every
 * call, then delegates to newInstance. create wraps two providers in a factory, and newInstance
 * constructs an action directly from concrete objects.
 */
package com.misalia.relution.model.actions;

import app.device.DeviceComplianceService;
import app.device.NetworkStatus;

import com.misalia.relution.model.entities.mdm.ActionModel;

import javax.inject.Provider;

public final class PolicyChangeAction_Factory {
	private final Provider<DeviceComplianceService> policyManagerProvider;
	private final Provider<NetworkStatus> networkManagerProvider;

	public PolicyChangeAction_Factory(Provider<DeviceComplianceService> policyManagerProvider, Provider<NetworkStatus> networkManagerProvider) {
		this.policyManagerProvider = policyManagerProvider;
		this.networkManagerProvider = networkManagerProvider;
	}

	/**
	 * The model and callback differ per action, so they are passed in here rather than injected.
	 */
	public PolicyChangeAction get(ActionModel model, Action.ActionCallback callback) {
		return newInstance(policyManagerProvider.get(), model, callback, networkManagerProvider.get());
	}

	public static PolicyChangeAction_Factory create(Provider<DeviceComplianceService> policyManagerProvider, Provider<NetworkStatus> networkManagerProvider2) {
		return new PolicyChangeAction_Factory(policyManagerProvider, networkManagerProvider2);
	}

	public static PolicyChangeAction newInstance(DeviceComplianceService policyManager, ActionModel model, Action.ActionCallback callback, NetworkStatus networkManager) {
		return new PolicyChangeAction(policyManager, model, callback, networkManager);
	}
}
