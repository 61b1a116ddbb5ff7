/*
 * Extends the base app-list binding with the review filter row. The super constructor binds the
 * shared list views first, then recyclerView is bound, and a missing app_list_filters view throws.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.misalia.relution.ui.fragments.base.AppListFragment_ViewBinding;

public class AppListReviewFragment_ViewBinding extends AppListFragment_ViewBinding {
    public AppListReviewFragment_ViewBinding(AppListReviewFragment target, View source) {
        super(target, source);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.app_list_filters, "field 'recyclerView'", RecyclerView.class);
    }
}
