/*
 * Shows the injected database section as a vertical list: onCreateView inflates the layout, then
 * gives its RecyclerView a linear layout, a 1.5 dp spacing decoration and a DatabaseTableAdapter
 * built from the section.
 */
package com.misalia.relution.ui.fragments;

import app.resources.IdIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.status.properties.SectionMarker;

import app.ui.fragments.StatusFragment;

import app.ui.DatabaseTableAdapter;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;

import display.DisplayUtils;

public class DebugDatabaseFragment extends StatusFragment
{
	/**
	 * Set from outside through DebugDatabaseFragmentInjector and read only when the adapter is
	 * built, so it must be filled before onCreateView runs.
	 */
	SectionMarker database;

	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState)
	{
		View              root     = aInflater.inflate(StringIds.DEBUG_DATABASE, aContainer, false);
		LinearLayoutManager layout = new LinearLayoutManager(getContext());
		SpacingItemDecoration decoration = new SpacingItemDecoration(DisplayUtils.dpToPx(1.5f),DisplayUtils.dpToPx(1.5f));
		// The adapter takes the field's value at this moment, so an injection made later never
		// reaches an adapter that already exists.
		DatabaseTableAdapter adapter = new DatabaseTableAdapter(database, StringIds.TABLE_NAME, StringIds.TABLE_COLUMNS);
		RecyclerView recyclerView = root.findViewById(IdIds.RECYCLER_VIEW);

		recyclerView.setLayoutManager(layout);
		recyclerView.addItemDecoration(decoration);
		recyclerView.setAdapter(adapter);

		return root;
	}
}
