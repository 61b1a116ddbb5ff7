/*
 * Builds Dagger-managed DataStateReceiver instances. The constructor or create() stores ten
 * providers, and each get() call makes a fresh receiver through createReceiver(). It then pulls
 * one value from every provider and passes each value to the static setter with the same stem in
 * DataStateReceiverInjector before returning the receiver. The providers are the only state kept
 * between calls, so the one requirement on call order is that the factory exists before get()
 * runs.
 */
package app.receiver.inject;

import dao.RoamingPolicy;

import app.action.ActionSender;
import app.device.ActionService;
import app.device.DeviceComplianceService;
import app.device.DeviceManager;
import app.device.NetworkStatus;
import app.device.StoreAppManager;
import app.device.ViolationHistorySender;
import app.device.ViolationSender;
import dagger.internal.Factory;

import javax.inject.Provider;

import com.misalia.relution.model.policies.GcmServiceConfigurationService;
import com.misalia.relution.receiver.DataStateReceiver;

/**
 * Builds a DataStateReceiver and fills its ten dependencies from the given providers.
 */
public final class DataStateReceiverFactory implements Factory<DataStateReceiver>
{

	/**
	 * The provider fields are final and assigned only in the constructor. Each field name's stem
	 * matches the injector method it feeds in get(): for example, deviceStateProvider supplies the
	 * ActionSender passed to injectDeviceState.
	 */
	private final Provider<ActionSender> deviceStateProvider;
	private final Provider<StoreAppManager> networkStateProvider;
	private final Provider<DeviceComplianceService> batteryStateProvider;
	private final Provider<ActionService> connectivityStateProvider;
	private final Provider<DeviceManager> storageStateProvider;
	private final Provider<ViolationSender> wifiStateProvider;
	private final Provider<ViolationHistorySender> locationStateProvider;
	private final Provider<RoamingPolicy> roamingStateProvider;
	private final Provider<NetworkStatus> phoneStateProvider;
	private final Provider<GcmServiceConfigurationService> gcmConfigProvider;
	
	/**
	 * Only stores the providers; none is queried until get() runs.
	 */
	public DataStateReceiverFactory(
			Provider<ActionSender> deviceStateProvider, 
			Provider<StoreAppManager> networkStateProvider, 
			Provider<DeviceComplianceService> batteryStateProvider, 
			Provider<ActionService> connectivityStateProvider, 
			Provider<DeviceManager> storageStateProvider, 
			Provider<ViolationSender> wifiStateProvider, 
			Provider<ViolationHistorySender> locationStateProvider, 
			Provider<RoamingPolicy> roamingStateProvider, 
			Provider<NetworkStatus> phoneStateProvider, 
			Provider<GcmServiceConfigurationService> gcmConfigProvider)
	{
		// Arguments are kept without null checks. A null provider therefore only surfaces as a
		// NullPointerException when get() calls it.
		this.deviceStateProvider = deviceStateProvider;
		this.networkStateProvider = networkStateProvider;
		this.batteryStateProvider = batteryStateProvider;
		this.connectivityStateProvider = connectivityStateProvider;
		this.storageStateProvider = storageStateProvider;
		this.wifiStateProvider = wifiStateProvider;
		this.locationStateProvider = locationStateProvider;
		this.roamingStateProvider = roamingStateProvider;
		this.phoneStateProvider = phoneStateProvider;
		this.gcmConfigProvider = gcmConfigProvider;
	}
	
	/**
	 * Parameters follow the constructor's order exactly; swapping two of the same type would
	 * compile unnoticed.
	 */
	public static DataStateReceiverFactory create(
			Provider<ActionSender> deviceStateProvider, 
			Provider<StoreAppManager> networkStateProvider, 
			Provider<DeviceComplianceService> batteryStateProvider, 
			Provider<ActionService> connectivityStateProvider, 
			Provider<DeviceManager> storageStateProvider, 
			Provider<ViolationSender> wifiStateProvider, 
			Provider<ViolationHistorySender> locationStateProvider, 
			Provider<RoamingPolicy> roamingStateProvider, 
			Provider<NetworkStatus> phoneStateProvider, 
			Provider<GcmServiceConfigurationService> gcmConfigProvider)
	{
		// Only forwards to the constructor with nothing added, so create() and the constructor
		// give equivalent factories.
		return new DataStateReceiverFactory(
				deviceStateProvider, 
				networkStateProvider, 
				batteryStateProvider, 
				connectivityStateProvider, 
				storageStateProvider, 
				wifiStateProvider, 
				locationStateProvider, 
				roamingStateProvider, 
				phoneStateProvider, 
				gcmConfigProvider);
	}

	/**
	 * Plain construction; every injected field stays unset until get() finishes.
	 */
	public static DataStateReceiver createReceiver()
	{
		return new DataStateReceiver();
	}
	
	/**
	 * No receiver is cached, so two get() calls return two distinct receivers. Whether those
	 * receivers share a dependency object depends entirely on what each provider returns.
	 */
	@Override
	public DataStateReceiver get()
	{
		// Each provider is asked once per call, so every receiver gets whatever its providers
		// return at that moment.
		DataStateReceiver instance = createReceiver();
		// Each provider feeds the injector method with the same stem; the value type is fixed by
		// that method's parameter.
		DataStateReceiverInjector.injectDeviceState(instance, deviceStateProvider.get());
		// Every setter touches a separate field, so the order of these calls does not change the
		// result. If a provider throws, the exception leaves get() and the partly filled receiver
		// is dropped.
		DataStateReceiverInjector.injectNetworkState(instance, networkStateProvider.get());
		DataStateReceiverInjector.injectBatteryState(instance, batteryStateProvider.get());
		DataStateReceiverInjector.injectConnectivityState(instance, connectivityStateProvider.get());
		DataStateReceiverInjector.injectStorageState(instance, storageStateProvider.get());
		DataStateReceiverInjector.injectWifiState(instance, wifiStateProvider.get());
		DataStateReceiverInjector.injectLocationState(instance, locationStateProvider.get());
		DataStateReceiverInjector.injectRoamingState(instance, roamingStateProvider.get());
		DataStateReceiverInjector.injectPhoneState(instance, phoneStateProvider.get());
		DataStateReceiverInjector.injectGcmConfiguration(instance, gcmConfigProvider.get());
		// Reached only after all ten setters ran, so this method never hands out a partly injected
		// receiver.
		return instance;
	}
	
}
