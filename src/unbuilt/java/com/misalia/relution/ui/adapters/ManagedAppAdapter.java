/*
 * Lists managed apps in a RecyclerView, one row per app with its icon, label and an uninstall
 * button. Icons and labels are looked up by package name through AppInfoUtil on each bind. A tap
 * on the uninstall button hands the row's app to the OnUninstallListener. setApps replaces the
 * list and notifies RecyclerView by comparing the old and new sizes.
 */
package com.misalia.relution.ui.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.mdm.ManagedApp;
import com.misalia.relution.util.AppInfoUtil;

import java.util.Collections;
import java.util.List;

public class ManagedAppAdapter extends RecyclerView.Adapter<ManagedAppAdapter.ViewHolder> {

    private OnUninstallListener listener;
    /**
     * Starts as an empty immutable list, so getItemCount returns 0 before the first setApps call.
     */
    private List<ManagedApp> apps = Collections.emptyList();

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ManagedApp entry = apps.get(position);

        // The listener is copied into the holder on each bind, so a listener set later reaches
        // rows only as they are rebound.
        holder.setListener(listener);
        holder.bind(entry);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_managed_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public void setListener(final OnUninstallListener listener) {
        this.listener = listener;
    }

    public void setApps(final List<ManagedApp> apps) {
        int oldSize = this.apps.size();
        int newSize = apps.size();

        // The caller's list is kept by reference, not copied. A null list fails at apps.size()
        // above before any state changes.
        this.apps = apps;

        // The prefix shared by both lists goes to notifyItemRangeChanged, then the tail goes to
        // notifyItemRangeInserted or notifyItemRangeRemoved. For example, going from 4 apps to 1
        // passes row 0 to notifyItemRangeChanged and 3 rows from index 1 to notifyItemRangeRemoved.
        if (oldSize == newSize) {
            notifyItemRangeChanged(0, oldSize);
        } else if (oldSize < newSize) {
            // Example: the first call with 3 apps sees oldSize 0, so it notifies an empty changed
            // range and then inserts rows 0 to 2.
            notifyItemRangeChanged(0, oldSize);
            notifyItemRangeInserted(oldSize, newSize - oldSize);
        } else {
            notifyItemRangeChanged(0, newSize);
            notifyItemRangeRemoved(newSize, oldSize - newSize);
        }
    }

    public interface OnUninstallListener {
        void onUninstall(ManagedApp app);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.managed_app_icon)
        public ImageView icon;

        @BindView(R.id.managed_app_name)
        public TextView name;

        @BindView(R.id.managed_app_uninstall)
        public View uninstall;

        private ManagedApp app;
        private OnUninstallListener listener;

        /**
         * The background tint comes from the btn_tint colour state list and is set once, when the
         * holder is created.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // set uninstall drawable tint
            ViewCompat.setBackgroundTintList(uninstall, ContextCompat.getColorStateList(view.getContext(), R.color.btn_tint));
        }

        public void bind(final ManagedApp app) {
            this.app = app;

            // The icon and label are fetched again on every bind from the package name; the holder
            // caches neither.
            final Drawable drawable = AppInfoUtil.getAppIcon(app.getPackageName());
            final String label = AppInfoUtil.getAppLabel(app.getPackageName());

            icon.setImageDrawable(drawable);
            name.setText(label);
        }

        @OnClick(R.id.managed_app_uninstall)
        void onUninstallClicked() {
            if (listener != null) {
                // Passes the app from the most recent bind, so a click before any bind passes
                // null.
                listener.onUninstall(app);
            }
        }

        public void setListener(final OnUninstallListener listener) {
            this.listener = listener;
        }
    }
}
