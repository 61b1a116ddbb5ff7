/*
 * Wires a FaqAdapter.ViewHolder to its inflated layout: the required faq_title view is stored as
 * the holder's title, and its clicks are routed through a debouncing listener to the holder's
 * onClick.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class FaqAdapter$ViewHolder_ViewBinding implements Unbinder {

    public FaqAdapter$ViewHolder_ViewBinding(final FaqAdapter.ViewHolder target, View source) {
        // findRequiredView throws when the layout has no faq_title view, so a layout without it
        // fails as soon as the holder is created.
        final View view = Utils.findRequiredView(source, R.id.faq_title, "field 'title' and method 'onClick'");
        target.title = Utils.castView(view, R.id.faq_title, "field 'title'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
