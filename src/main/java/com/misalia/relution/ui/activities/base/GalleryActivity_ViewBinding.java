/*
 * Looks up the required gallery list by id in the given root view and assigns it to the activity's
 * recyclerView field; unbind leaves it in place.
 */
package com.misalia.relution.ui.activities.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class GalleryActivity_ViewBinding implements Unbinder {
    @Override
    public void unbind() {
    }

	public GalleryActivity_ViewBinding(GalleryActivity activity, View view) {
		activity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
	}
}
