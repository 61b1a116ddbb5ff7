/*
 * Writes the fragment's package-private database field directly; onCreateView reads that field, so
 * this has to run first.
 */
package com.misalia.relution.ui.fragments;

import app.status.properties.SectionMarker;

import dagger.MembersInjector;

public abstract class DebugDatabaseFragmentInjector implements MembersInjector<DebugDatabaseFragment>
{
	public static void injectDatabase(DebugDatabaseFragment instance, SectionMarker database)
	{
		instance.database =  database;
	}
}
