/*
 * Connects a managed-app row holder to its inflated layout: the constructor looks up the icon,
 * name and uninstall views by id and routes uninstall taps to the holder's onUninstallClicked.
 * unbind then clears those holder fields and removes the click listener.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class ManagedAppAdapter$ViewHolder_ViewBinding implements Unbinder {

    private ManagedAppAdapter.ViewHolder target;

    private View view;

    public ManagedAppAdapter$ViewHolder_ViewBinding(final ManagedAppAdapter.ViewHolder target, View source) {
        this.target = target;
        target.icon = Utils.findRequiredViewAsType(source, R.id.managed_app_icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.managed_app_name, "field 'name'", TextView.class);
        // The uninstall view serves both as the uninstall field and as the only click target in
        // this binding.
        final View view = Utils.findRequiredView(source, R.id.managed_app_uninstall, "field 'uninstall' and method 'onUninstallClicked'");
        target.uninstall = view;
        // Kept in a field so unbind can remove the listener from this same view.
        this.view = view;
        // Taps pass through ButterKnife's debouncing listener before reaching onUninstallClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUninstallClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ManagedAppAdapter.ViewHolder target = this.target;
        // The binding drops its own reference to the holder before nulling the holder's view
        // fields.
        this.target = null;
        target.icon = null;
        target.name = null;
        target.uninstall = null;
        // Removing the listener releases the anonymous DebouncingOnClickListener, which captured
        // the holder as target.
        view.setOnClickListener(null);
        view = null;
    }
}
