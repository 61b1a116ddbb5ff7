/*
 * Adds the update header, its count text and the update-all button to the base app-list binding.
 * The super constructor binds the base views first. The update-all button gets no field, only a
 * debounced click listener that calls onUpdateAllClick on the fragment captured as final.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.misalia.relution.ui.fragments.base.AppListFragment_ViewBinding;

public class AppListUpdateFragment_ViewBinding extends AppListFragment_ViewBinding {
    public AppListUpdateFragment_ViewBinding(final AppListUpdateFragment target, View source) {
        super(target, source);
        target.updateHeader = Utils.findRequiredView(source, R.id.app_list_update_header, "field 'updateHeader'");
        target.updateCountText = Utils.findRequiredViewAsType(source, R.id.app_list_update_count, "field 'updateCountText'", TextView.class);
        // Because of debouncing, a quick double tap does not start the update-all loop twice.
        View findRequiredView = Utils.findRequiredView(source, R.id.app_list_update_all, "method 'onUpdateAllClick'");
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onUpdateAllClick();
            }
        });
    }
}
