/*
 * RecyclerView adapter that lists managed apps. Each row shows the package's icon and label,
 * looked up through PackageUtils, next to a tinted button. onBindViewHolder casts to
 * ManagedAppViewHolder, and bindApp gives the holder the adapter's current listener and the app at
 * that position, so a button click reports that row's app. setApps swaps the list and sends range
 * notifications based on how the size changed.
 */
package app.ui;

import app.packages.PackageUtils;
import app.resources.ColorIds;
import app.resources.IdIds;
import app.resources.StringIds;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.model.entities.mdm.ManagedApp;

import java.util.Collections;
import java.util.List;

public class ManagedAppAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty immutable list, so getItemCount is 0 until setApps is called.
     */
    private List<ManagedApp> apps = Collections.emptyList();
    private AppSelectListener listener;

    public static class ManagedAppViewHolder extends RecyclerView.ViewHolder {
        
        private final ImageView icon;
        private final TextView label;
        /**
         * Holds the app from the most recent bind, which is what a click reports; it is null
         * before the first bind.
         */
        private ManagedApp app;
        private AppSelectListener listener;
    
        public ManagedAppViewHolder(View view) {
            super(view);
    
            this.icon = view.findViewById(IdIds.managed_app_icon);
            this.label = view.findViewById(IdIds.managed_app_label);
            View button = view.findViewById(IdIds.managed_app_button);
            // Only the button reacts to clicks, not the whole row.
            button.setOnClickListener(this::onClick);

            ColorStateList color = ContextCompat.getColorStateList(view.getContext(), ColorIds.button_tint);
            ViewCompat.setBackgroundTintList(button, color);
        }

        /**
         * A click does nothing while no listener is set.
         */
        void onClick(View view) {
            if (this.listener != null) {
                this.listener.onAppSelected(this.app);
            }
        }

        /**
         * bindApp calls this on every bind, so a recycled holder picks up the adapter's latest
         * listener.
         */
        public void setListener(AppSelectListener listener) {
            this.listener = listener;
        }

        public void bind(ManagedApp app) {
            this.app = app;

            // Icon and label are both resolved from the package name each time the row is bound.
            Drawable icon = PackageUtils.getPackageIcon(app.getPackageName());
            String title = PackageUtils.getAppLabelForPackage(app.getPackageName());

            this.icon.setImageDrawable(icon);
            this.label.setText(title);
        }
    }

    public void bindApp(ManagedAppViewHolder holder, int position) {
        ManagedApp app = this.apps.get(position);
        // The listener is set before bind, so the holder is fully configured when it shows the new
        // app.
        holder.setListener(this.listener);
        holder.bind(app);
    }

    @Override
    public ManagedAppAdapter.ManagedAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(StringIds.item_managed_app, parent, false);
        return new ManagedAppViewHolder(view);
    }

    /**
     * The list is stored by reference, not copied. From 3 to 5 apps, rows 0-2 are marked changed
     * and 2 rows are inserted at 3. From 5 to 3 apps, rows 0-2 change and 2 rows are removed
     * starting at 3. With equal sizes every row is marked changed.
     */
    public void setApps(List<ManagedApp> apps) {
        int oldSize = this.apps.size();
        int newSize = apps.size();

        this.apps = apps;
        if (oldSize == newSize) {
            this.notifyItemRangeChanged(0, oldSize);
        } else {
            if (oldSize < newSize) {
                this.notifyItemRangeChanged(0, oldSize);
                this.notifyItemRangeInserted(oldSize, newSize - oldSize);
            } else {
                this.notifyItemRangeChanged(0, newSize);
                this.notifyItemRangeRemoved(newSize, oldSize - newSize);
            }
        }
    }

    public void setListener(AppSelectListener listener) {
        // The new listener reaches each holder only when it is next bound.
        this.listener = listener;
    }

    public interface AppSelectListener {
        void onAppSelected(ManagedApp app);
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindApp((ManagedAppViewHolder) holder, position);
    }
}
