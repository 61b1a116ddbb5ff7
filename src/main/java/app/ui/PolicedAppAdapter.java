/*
 * RecyclerView adapter for policed apps. Each row shows an icon, a name, an optional subtitle, an
 * action button and a progress row driven by the last status event of the app's version. The
 * adapter holds the display settings (enabled and disabled button texts, subtitle resource,
 * installed flag, action listener) and copies them into each holder in bindApp just before bind,
 * so changes take effect on the next bind. onEvent, once this adapter is registered with EventBus,
 * receives AppStatusEvents on the main thread and marks the matching row changed, which rebinds it
 * from the version's newest event.
 */
package app.ui;

import app.module.RequestFactory;
import app.packages.PackageUtils;
import app.resources.DrawableIds;
import app.resources.IdIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.store.IconLoader;

import app.image.ImageLoader;

import app.events.AppStatusEvent;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misalia.net.Progress;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.mdm.PolicedApp;
import com.misalia.widgets.ProgressRing;

import java.util.Objects;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PolicedAppAdapter extends RecyclerView.Adapter {

    private List<PolicedApp> apps = Collections.emptyList();
    /**
     * Text resource for the button when no action applies; enabledText is used when one does.
     */
    private int disabledText;
    private int enabledText;
    /**
     * Expected install state: the button is enabled only when a package's actual install state
     * differs from this flag.
     */
    private boolean installed;
    /**
     * Zero leaves the subtitle view untouched.
     */
    private int subtitleRes;
    private AppActionListener actionListener;

    /**
     * These are handed to each holder when it is created.
     */
    RequestFactory urlResolver;
    IconLoader iconLoader;

    /**
     * Lookup key built from an AppVersionModel's package name and name. It is used only with
     * List.indexOf in onEvent, so it finds whichever entry PolicedApp.equals accepts.
     */
    private static class PolicedAppKey extends PolicedApp {

        PolicedAppKey(AppVersionModel version) {
            super(version.getPackageName(), version.getName().toString());
        }
    }

    static class PolicedAppViewHolder extends RecyclerView.ViewHolder {

        private final RequestFactory urlResolver;
        private final IconLoader iconLoader;
        /**
         * Set by bind; both the click handler and getLastEvent read it, so bind must run before
         * either.
         */
        private PolicedApp app;
        public ImageView icon;
        public TextView name;
        public TextView subtitle;
        private final TextView actionButton;
        private final View progressRow;
        private final ProgressRing progressRing;
        private final TextView statusText;
        private int disabledText;
        private int enabledText;
        private AppActionListener actionListener;
        private boolean installed;
        private int subtitleRes;

        PolicedAppViewHolder(View view, RequestFactory urlResolver, IconLoader iconLoader) {
            super(view);

            this.urlResolver = urlResolver;
            this.iconLoader = iconLoader;

            this.icon = view.findViewById(IdIds.app_icon);
            this.name = view.findViewById(IdIds.app_name);
            this.subtitle = view.findViewById(IdIds.app_subtitle);
            this.progressRow = view.findViewById(IdIds.progress_row);
            this.progressRing = view.findViewById(IdIds.progress_ring);
            this.statusText = view.findViewById(IdIds.status_text);
            this.actionButton = view.findViewById(IdIds.action_button);
            this.actionButton.setOnClickListener(this::onActionClick);
        }

        /**
         * Icon sources are tried in order: the version's icon through IconLoader, then the
         * installed package's icon, then the public icon URL, then the default drawable. Every
         * path except the URL one clears the view tag, so a later URL load for this recycled view
         * is not skipped by loadIconUrl's tag check.
         */
        private void loadIcon(ImageView iconView, PolicedApp app) {
            // use the icon of the app version if there is one
            AppVersionModel version = app.getVersion();
            if (version != null) {
                this.iconLoader.load(iconView, version);
                iconView.setTag(null);
                return;
            }

            // try loading from package manager
            Drawable icon = PackageUtils.getPackageIcon(app.getPackageName());

            // try loading from public icon url
            if (icon == null && !TextUtils.isEmpty(app.getIconUrl())) {
                this.loadIconUrl(iconView, app);

            } else if (icon == null) {
                // use default image icon
                iconView.setImageResource(DrawableIds.default_app_icon);
                iconView.setTag(null);
            } else {
                iconView.setImageDrawable(icon);
                iconView.setTag(null);
            }
        }

        /**
         * A null event shows the no-progress text with the ring stopped. A percent of -1 means
         * indeterminate, so the ring spins with progress -1. Any other value, such as 40, stops
         * the spinning and shows 40.
         */
        private void updateProgress(ProgressRing progressRing, TextView statusText, Progress event) {
            if (event == null) {
                statusText.setText(ResourceIds.status_no_progress);
                progressRing.setStarted(false);
                return;
            }

            if (event.percent != -1) {
                // use percentage
                statusText.setText(ResourceIds.status_progress);
                progressRing.setStarted(false);
                progressRing.setProgress(event.percent);
            } else {
                // show indefinite progress
                statusText.setText(ResourceIds.status_progress);
                progressRing.setStarted(true);
                progressRing.setProgress(-1);
            }
        }

        /**
         * With no version there is no event, and bind treats that as nothing in progress.
         */
        private AppStatusEvent getLastEvent() {
            AppVersionModel version = this.app.getVersion();
            if (version == null) {
                return null;
            }

            return version.getLastEvent();
        }

        /**
         * The tag remembers the URL last requested for this view. A rebind with the same URL, for
         * example after a status event, starts no new ImageLoader request, while a recycled view
         * showing another app's URL loads again.
         */
        private void loadIconUrl(ImageView iconView, PolicedApp app) {
            String url = this.urlResolver.buildUrl(app.getIconUrl());
            if (!Objects.equals(url, iconView.getTag())) {
                // avoid reloading URL
                ImageLoader.getInstance().display(url, iconView);
                iconView.setTag(url);
            }
        }

        private void setActionVisible(boolean visible) {
            if (visible) {
                actionButton.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the view from layout instead of just hiding it.
                actionButton.setVisibility(View.GONE);
            }
        }

        private void setProgressVisible(boolean visible) {
            if (visible) {
                progressRow.setVisibility(View.VISIBLE);
            } else {
                progressRow.setVisibility(View.GONE);
            }
        }

        /**
         * The progress row replaces the action button. A null progress in the event falls back to
         * the no-progress text.
         */
        private void showProgress(AppStatusEvent lastEvent) {
            this.updateProgress(this.progressRing, this.statusText, lastEvent.progress);
            this.setProgressVisible(true);
            this.setActionVisible(false);
        }

        /**
         * showPending and showWorking differ only in their status text; both spin the ring
         * indeterminately and hide the button.
         */
        private void showPending() {
            this.statusText.setText(ResourceIds.action_pending);
            this.progressRing.setStarted(true);
            this.progressRing.setProgress(-1);
            this.setProgressVisible(true);
            this.setActionVisible(false);
        }

        private void showWorking() {
            this.statusText.setText(ResourceIds.action_starting);
            this.progressRing.setStarted(true);
            this.progressRing.setProgress(-1);
            this.setProgressVisible(true);
            this.setActionVisible(false);
        }

        /**
         * A click does nothing while no listener is set.
         */
        void onActionClick(View view) {
            if (this.actionListener != null) {
                this.actionListener.onAppAction(this.app);
            }
        }

        /**
         * These setters take the adapter's values in bindApp and are read only by bind, so they
         * must be called before it.
         */
        void setDisabledText(int resId) {
            this.disabledText = resId;
        }

        void setEnabledText(int resId) {
            this.enabledText = resId;
        }

        void setSubtitleRes(int resId) {
            this.subtitleRes = resId;
        }

        public void setActionListener(AppActionListener actionListener) {
            this.actionListener = actionListener;
        }

        void setInstalled(boolean installed) {
            this.installed = installed;
        }

        public void bind(PolicedApp app) {
            this.app = app;
            // The install state is checked again on every bind, so the button reflects the current
            // device state.
            boolean isInstalled = PackageUtils.isPackageInstalled(app.getPackageName());

            // load icon or image
            this.loadIcon(this.icon, app);

            // set title
            this.name.setText(app.getDisplayName());

            // set subtitle
            if (subtitleRes != 0) {
                // With zero, the subtitle keeps whatever text the layout or an earlier bind left
                // there, since holders are recycled without a reset.
                subtitle.setText(subtitleRes);
            }

            // set action button state
            if (installed != isInstalled) {
                // Example: with the adapter's installed flag false, an app that is not installed
                // gets an enabled button with enabledText; once it is installed, the button is
                // disabled and shows disabledText.
                this.actionButton.setEnabled(true);
                this.actionButton.setText(this.enabledText);
            } else {
                this.actionButton.setEnabled(false);
                this.actionButton.setText(this.disabledText);
            }

            // get action status text (indeterminate progress, installing)
            AppStatusEvent lastEvent = this.getLastEvent();
            // Without an event the button is shown and the progress row hidden.
            if (lastEvent == null) {
                // nothing in progress
                this.setProgressVisible(false);
                this.setActionVisible(true);
            } else {
                // show progress
                switch (lastEvent.status) {
                    // Status 1 shows the event's progress, 3 the pending text, 4 the starting
                    // text. Any other status hides progress and shows the button again.
                    case 1:
                        this.showProgress(lastEvent);
                        break;

                    case 3:
                        this.showPending();
                        break;

                    case 4:
                        this.showWorking();
                        break;

                    default:
                        // no progress to show
                        this.setProgressVisible(false);
                        this.setActionVisible(true);
                        break;
                }
            }
        }
    }

    public PolicedAppAdapter(RequestFactory urlResolver, IconLoader iconLoader) {
        this.urlResolver = urlResolver;
        this.iconLoader = iconLoader;
    }

    /**
     * The list is cleared in place, so this also empties the list object passed to setApps. The
     * removal covers every old row.
     */
    public void clearApps() {
        int oldCount = this.apps.size();
        this.apps.clear();
        this.notifyItemRangeRemoved(0, oldCount);
    }

    /**
     * Settings are copied before bind because bind reads them to set the button and subtitle.
     */
    public void bindApp(PolicedAppViewHolder holder, int position) {
        PolicedApp app = this.apps.get(position);
        holder.setEnabledText(this.enabledText);
        holder.setDisabledText(this.disabledText);
        holder.setActionListener(this.actionListener);
        holder.setSubtitleRes(this.subtitleRes);
        holder.setInstalled(this.installed);
        holder.bind(app);
    }

    @Override
    public PolicedAppAdapter.PolicedAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(StringIds.item_policed_app, parent, false);
        return new PolicedAppViewHolder(view, this.urlResolver, this.iconLoader);
    }

    /**
     * The list is stored by reference. From 2 to 4 apps, rows 0-1 change and 2 rows are inserted
     * at 2. From 4 to 2 apps, rows 0-1 change and 2 rows are removed from 2.
     */
    public void setApps(List<PolicedApp> apps) {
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

    public void setDisabledText(int res) {
        this.disabledText = res;
    }

    public void setEnabledText(int res) {
        this.enabledText = res;
    }

    public void setActionListener(AppActionListener listener) {
        this.actionListener = listener;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setSubtitleRes(int resId) {
        this.subtitleRes = resId;
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    /**
     * The MAIN thread mode lets notifyItemChanged run on the UI thread. Events for apps not in the
     * list are ignored, and only the first matching row is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppStatusEvent statusEvent) {
        PolicedAppKey key = new PolicedAppKey(statusEvent.version);
        int index = this.apps.indexOf(key);
        if (index != -1) {
            this.notifyItemChanged(index);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindApp((PolicedAppViewHolder) holder, position);
    }

    public interface AppActionListener {
        void onAppAction(PolicedApp app);
    }
}
