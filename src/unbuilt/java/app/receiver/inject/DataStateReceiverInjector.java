/*
 * Fills the dependency fields of a DataStateReceiver through static methods, one field per method.
 * In the shown code, the factory's get() calls each method once on a fresh receiver. Each method
 * writes its argument straight into the field of the same name, with no validation. The class is
 * abstract and is used here only through these static methods.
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

import dagger.MembersInjector;

import com.misalia.relution.model.policies.GcmServiceConfigurationService;
import com.misalia.relution.receiver.DataStateReceiver;

/**
 * Static setters that assign DataStateReceiver fields directly; the receiver's fields must be
 * reachable from this package.
 */
public abstract class DataStateReceiverInjector implements MembersInjector<DataStateReceiver>
{

	/**
	 * The field is set from the parameter type shown, here an ActionService, whatever the field
	 * name suggests.
	 */
	public static void injectConnectivityState(DataStateReceiver receiver, ActionService connectivityState)
	{
		receiver.connectivityState = connectivityState;
	}

	/**
	 * Overwrites any earlier value. Calling it twice keeps only the last ActionSender, and a null
	 * argument is stored as is.
	 */
	public static void injectDeviceState(DataStateReceiver receiver, ActionSender deviceState)
	{
		receiver.deviceState = deviceState;
	}

	public static void injectStorageState(DataStateReceiver receiver, DeviceManager storageState)
	{
		receiver.storageState = storageState;
	}

	/**
	 * Stores the configuration service as given, without calling it.
	 */
	public static void injectGcmConfiguration(DataStateReceiver receiver, GcmServiceConfigurationService gcmConfiguration)
	{
		receiver.gcmConfiguration = gcmConfiguration;
	}

	public static void injectPhoneState(DataStateReceiver receiver, NetworkStatus phoneState)
	{
		receiver.phoneState = phoneState;
	}

	public static void injectRoamingState(DataStateReceiver receiver, RoamingPolicy roamingState)
	{
		// The field receives the RoamingPolicy object itself, and nothing is read from it at
		// injection time.
		receiver.roamingState = roamingState;
	}

	public static void injectBatteryState(DataStateReceiver receiver, DeviceComplianceService batteryState)
	{
		receiver.batteryState = batteryState;
	}

	public static void injectNetworkState(DataStateReceiver receiver, StoreAppManager networkState)
	{
		receiver.networkState = networkState;
	}

	public static void injectLocationState(DataStateReceiver receiver, ViolationHistorySender locationState)
	{
		receiver.locationState = locationState;
	}

	/**
	 * In get(), this setter runs just before the roaming, phone and GCM setters. That order has no
	 * effect here because every setter is independent.
	 */
	public static void injectWifiState(DataStateReceiver receiver, ViolationSender wifiState)
	{
		receiver.wifiState = wifiState;
	}

}
