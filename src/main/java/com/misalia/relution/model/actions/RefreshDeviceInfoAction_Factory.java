/*
 * Builds RefreshDeviceInfoAction instances by pairing three injected services with the per-action
 * model and callback. get pulls the device manager, compliance service and network status from
 * their providers on each call and passes them to newInstance. create wraps the providers in a
 * factory, and newInstance constructs the action directly when the dependencies are already at
 * hand.
 */
package com.misalia.relution.model.actions;

import app.device.DeviceComplianceService;
import app.device.DeviceManager;
import app.device.NetworkStatus;

import com.misalia.relution.model.entities.mdm.ActionModel;

import javax.inject.Provider;

public final class RefreshDeviceInfoAction_Factory {
	private final Provider<DeviceManager> deviceManagerProvider;
	private final Provider<DeviceComplianceService> policyManagerProvider;
	private final Provider<NetworkStatus> networkManagerProvider;
	
	public RefreshDeviceInfoAction_Factory(Provider<DeviceManager> deviceManagerProvider, Provider<DeviceComplianceService> policyManagerProvider, Provider<NetworkStatus> networkManagerProvider) {
		this.deviceManagerProvider = deviceManagerProvider;
		this.policyManagerProvider = policyManagerProvider;
		this.networkManagerProvider = networkManagerProvider;
	}
	
	/**
	 * Argument order differs from the constructor's: model and callback sit between the services,
	 * matching the RefreshDeviceInfoAction signature.
	 */
	public RefreshDeviceInfoAction get(ActionModel model, Action.ActionCallback callback) {
		return newInstance(deviceManagerProvider.get(), policyManagerProvider.get(), model, callback, networkManagerProvider.get());
	}

	public static RefreshDeviceInfoAction_Factory create(Provider<DeviceManager> deviceManagerProvider, Provider<DeviceComplianceService> policyManagerProvider, Provider<NetworkStatus> networkManagerProvider) {
		return new RefreshDeviceInfoAction_Factory(deviceManagerProvider, policyManagerProvider, networkManagerProvider);
	}

	public static RefreshDeviceInfoAction newInstance(DeviceManager deviceManager, DeviceComplianceService policyManager, ActionModel model, Action.ActionCallback callback, NetworkStatus networkManager) {
		return new RefreshDeviceInfoAction(deviceManager, policyManager, model, callback, networkManager);
	}
}
