package com.misalia.relution.ui.fragments;

import app.status.properties.SectionMarker;

import a3.b_2;

public abstract class DebugDatabaseFragmentInjector implements b_2
{
	/**
	 * Assigns the package-private field directly; call before the fragment's view is created.
	 */
	public static void injectDatabase(DebugDatabaseFragment instance, SectionMarker database)
	{
		instance.database =  database;
	}
}
