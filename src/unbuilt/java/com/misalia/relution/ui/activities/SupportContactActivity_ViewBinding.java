/*
 * Binds the support contact list, looked up by id in the given root view, to the activity's
 * recyclerView field; a missing or non-list view makes construction throw.
 */
package com.misalia.relution.ui.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class SupportContactActivity_ViewBinding implements Unbinder {
    @Override
    public void unbind() {
    }

	public SupportContactActivity_ViewBinding(final SupportContactActivity activity, View view) {
		activity.recyclerView = Utils.findRequiredViewAsType(view, R.id.support_contact_list, "field 'recyclerView'", RecyclerView.class);
	}
}
