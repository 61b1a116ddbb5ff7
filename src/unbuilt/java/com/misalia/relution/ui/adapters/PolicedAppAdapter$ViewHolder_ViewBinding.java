/*
 * Binds the views of an app row to the holder's fields and sends clicks on the action view to
 * onAppActionClicked. The constructor looks up each view by id and fails if one is missing or has
 * the wrong type. unbind nulls the fields and detaches the click listener, and it may be called
 * only once.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.misalia.widgets.ProgressRing;

public class PolicedAppAdapter$ViewHolder_ViewBinding implements Unbinder {

    /**
     * Not final, so unbind can null it and detect a second call.
     */
    private PolicedAppAdapter.ViewHolder target;

    /**
     * Kept so that unbind can remove the click listener from the same view it was set on.
     */
    private View actionView;

    public PolicedAppAdapter$ViewHolder_ViewBinding(final PolicedAppAdapter.ViewHolder target, View source) {
        this.target = target;
        target.icon   = Utils.findRequiredViewAsType(source, R.id.app_icon,  "field 'icon'"  , ImageView.class);
        target.name   = Utils.findRequiredViewAsType(source, R.id.app_name,  "field 'name'"  , TextView .class);
        target.type   = Utils.findRequiredViewAsType(source, R.id.app_type,  "field 'type'"  , TextView .class);
        target.progressGroup    = Utils.findRequiredView(source, R.id.app_progress_group, "field 'progressGroup'");
        target.progress = Utils.findRequiredViewAsType(source, R.id.app_progress, "field 'progress'", ProgressRing.class);
        target.progressMessage = Utils.findRequiredViewAsType(source, R.id.app_progress_message, "field 'progressMessage'", TextView.class);

        View view;
        // The action view is fetched once and serves twice: cast to TextView for the holder's
        // action field, and used as the click target.
        view = Utils.findRequiredView(source, R.id.app_action,      "field 'action' and method 'onAppActionClicked'");
        target.action = Utils.castView(view, R.id.app_action, "field 'action'", TextView.class);
        actionView = view;
        // The debouncing listener drops rapid repeated clicks before they reach the holder.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAppActionClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PolicedAppAdapter.ViewHolder target = this.target;
        // A second unbind throws here instead of failing later on fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.name = null;
        target.type = null;
        target.progressGroup = null;
        target.progress = null;
        target.progressMessage = null;
        target.action = null;

        // Removing the listener stops the detached view from calling into the holder, which the
        // anonymous listener captures through the final target parameter.
        actionView.setOnClickListener(null);
        actionView = null;
    }
}
