/*
 * Binds the FAQ list to the activity's faqs field; the view under the support_faq_expandlist id
 * must be a RecyclerView or construction throws.
 */
package com.misalia.relution.ui.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class SupportFaqActivity_ViewBinding implements Unbinder {
    @Override
    public void unbind() {
    }

	public SupportFaqActivity_ViewBinding(final SupportFaqActivity activity, View view) {
		activity.faqs = Utils.findRequiredViewAsType(view, R.id.support_faq_expandlist, "field 'faqs'", RecyclerView.class);
	}
}
