/*
 * Wires one app list row by finding each view by id, assigning it to the holder's field, and
 * routing taps and spinner selections to the holder's handler methods. The install, update and
 * open buttons and the row layout get debouncing click listeners, which drop repeated clicks that
 * arrive in quick succession. The options spinner forwards the selected position instead. Each
 * lookup fails with a message naming the field or method when the id is missing or the view has
 * the wrong type.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.misalia.widgets.ProgressRing;

public class AppListRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder
{
    public AppListRecyclerAdapter$ViewHolder_ViewBinding(final AppListRecyclerAdapter.ViewHolder target, View source)
    {
        target.iconBlur = Utils.findRequiredViewAsType(source, R.id.app_icon_blur, "field 'iconBlur'", ImageView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'name'", TextView.class);
        target.version = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'version'", TextView.class);
        target.progressGroup = Utils.findRequiredView(source, R.id.app_progress_group, "field 'progressGroup'");
        target.progress = Utils.findRequiredViewAsType(source, R.id.app_progress, "field 'progress'", ProgressRing.class);
        target.progressMessage = Utils.findRequiredViewAsType(source, R.id.app_progress_message, "field 'progressMessage'", TextView.class);
        target.actions = Utils.findRequiredView(source, R.id.app_actions, "field 'actions'");
        View view;
        // The same view is both cast into the field and given the click handler, so the failure
        // message names both the field and the method.
        view = Utils.findRequiredView(source, R.id.app_action_install, "field 'install' and method 'onInstallClick'");
        target.install = Utils.castView(view, R.id.app_action_install, "field 'install'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onInstallClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.app_action_update, "field 'update' and method 'onUpdateClick'");
        target.update = Utils.castView(view, R.id.app_action_update, "field 'update'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onUpdateClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.app_action_open, "field 'open' and method 'onOpenClick'");
        target.open = Utils.castView(view, R.id.app_action_open, "field 'open'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onOpenClick();
            }
        });
        // Cast to AdapterView because item-selection listeners belong to adapter views, not to
        // plain views.
        view = Utils.findRequiredView(source, R.id.app_options, "field 'options' and method 'onActionSelected'");
        target.options = Utils.castView(view, R.id.app_options, "field 'options'", Spinner.class);
        ((AdapterView<?>)view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selected, int position, long id)
            {
                target.onActionSelected(position);
            }

            // Clearing the selection is ignored; only an actual selection reaches the holder.
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        // The row layout has no field and is looked up only to attach the icon click handler.
        view = Utils.findRequiredView(source, R.id.app_layout, "method 'onAppIconClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onAppIconClick();
            }
        });
    }

    @Override
    public void unbind()
    {
    }
}
