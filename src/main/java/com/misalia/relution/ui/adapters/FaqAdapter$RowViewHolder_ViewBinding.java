/*
 * Binds the row layout's answer view, faq_text, into a FaqAdapter.RowViewHolder after the parent
 * binding has wired the shared title view and its click handler.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.misalia.relution.R;

public class FaqAdapter$RowViewHolder_ViewBinding extends FaqAdapter$ViewHolder_ViewBinding {
    public FaqAdapter$RowViewHolder_ViewBinding(final FaqAdapter.RowViewHolder target, View source) {
        super(target, source);
        target.text = Utils.findRequiredViewAsType(source, R.id.faq_text, "field 'text'", TextView.class);
    }
}
