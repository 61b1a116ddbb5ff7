package app.screens;

import app.bus.EventBus;

import app.inject.MembersInjector;

/**
 * Static setter for RelutionStatusFragment's package-private eventBus field.
 */
public abstract class RelutionStatusFragmentInjector
	implements MembersInjector
{
	public static void injectEventBus(final RelutionStatusFragment object,
		final EventBus eventBus)
	{
		object.eventBus = eventBus;
	}
}
