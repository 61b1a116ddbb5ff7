/*
 * Binds the toolbar and the managed-apps RecyclerView into ManagedAppsActivity. Both are required
 * and type-checked, so a missing id or a wrong view class throws IllegalStateException, and no
 * listeners are attached.
 */
package com.misalia.relution.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class ManagedAppsActivity_ViewBinding implements Unbinder {

    public ManagedAppsActivity_ViewBinding(ManagedAppsActivity target, View source) {
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appsList = Utils.findRequiredViewAsType(source, R.id.managed_apps_list, "field 'appsList'", RecyclerView.class);
    }

    public void unbind() {
    }

}
