/*
 * Binds the fragment's statistics field to the debug_database_properties RecyclerView. Butter
 * Knife throws if that view is missing or is not a RecyclerView.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class DebugDatabaseFragment_ViewBinding implements Unbinder {
    public DebugDatabaseFragment_ViewBinding(DebugDatabaseFragment debugDatabaseFragment, View view) {
        debugDatabaseFragment.statistics = Utils.findRequiredViewAsType(view, R.id.debug_database_properties, "field 'statistics'", RecyclerView.class);
    }
}
