/*
 * Assigns the event bus that RelutionStatusFragment registers with in onResume.
 */
package app.screens;

import org.greenrobot.eventbus.EventBus;

import dagger.MembersInjector;

public abstract class RelutionStatusFragmentInjector
	implements MembersInjector
{
	public static void injectEventBus(final RelutionStatusFragment object,
		final EventBus eventBus)
	{
		object.eventBus = eventBus;
	}
}
