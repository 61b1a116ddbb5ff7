/*
 * Assigns a lifecycle object to a boot receiver's bootPolicy field through a static setter used
 * for dependency injection.
 */
package app.receiver.inject;

import app.device.Lifecycle;

import com.misalia.relution.receiver.BootReceiver;

import dagger.MembersInjector;

public abstract class BootReceiverInjector implements MembersInjector<BootReceiver>
{

	public static void injectBootPolicy(BootReceiver receiver, Lifecycle bootPolicy)
	{
		receiver.bootPolicy = bootPolicy;
	}
	
}
