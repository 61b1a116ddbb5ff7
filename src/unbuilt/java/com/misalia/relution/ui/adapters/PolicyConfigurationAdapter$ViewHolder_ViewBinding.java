/*
 * Binds the icon, name and description views of a compliance row into the holder and sends clicks
 * on the row's layout to onClick. unbind nulls the fields and detaches the listener.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class PolicyConfigurationAdapter$ViewHolder_ViewBinding implements Unbinder {

    private PolicyConfigurationAdapter.ViewHolder target;

    /**
     * Keeps the clicked view so that unbind can detach its listener. The constructor's local
     * variable of the same name shadows it.
     */
    private View view;

    public PolicyConfigurationAdapter$ViewHolder_ViewBinding(final PolicyConfigurationAdapter.ViewHolder target, View source) {
        this.target = target;
        target.icon        = Utils.findRequiredViewAsType(source, R.id.compliance_icon        , "field 'icon'"       , ImageView.class);
        target.name        = Utils.findRequiredViewAsType(source, R.id.compliance_name        , "field 'name'"       , TextView .class);
        target.description = Utils.findRequiredViewAsType(source, R.id.compliance_description , "field 'description'", TextView .class);

        View view;

        // The whole compliance_layout is the click target, not only the icon or the text.
        view = Utils.findRequiredView(source, R.id.compliance_layout, "method 'onClick'");
        this.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        PolicyConfigurationAdapter.ViewHolder target = this.target;
        this.target = null;

        target.icon        = null;
        target.name        = null;
        target.description = null;

        // Detaching the listener drops the anonymous listener's reference to the holder.
        view.setOnClickListener(null);
        view = null;
    }
}
