/*
 * Assigns PasscodeFragment's device manager and event bus; both must be set before onResume, which
 * registers with the bus and may submit at once.
 */
package app.screens;

import app.device.DeviceManager;

import org.greenrobot.eventbus.EventBus;

import dagger.MembersInjector;

public abstract class PasscodeFragmentInjector
	implements MembersInjector
{
	public static void injectPasscodeSaver(final PasscodeFragment object,
		final DeviceManager passcodeSaver)
	{
		object.passcodeSaver = passcodeSaver;
	}

	public static void injectEventBus(final PasscodeFragment object,
		final EventBus eventBus)
	{
		object.eventBus = eventBus;
	}
}
