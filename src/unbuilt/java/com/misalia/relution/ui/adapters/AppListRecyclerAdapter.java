/*
 * Shows app versions in a RecyclerView, one row per app with an icon, name, version, a primary
 * action button, an optional options spinner and a progress area. Each bind rebuilds a menu
 * adapter for the app, picks the primary button from the app's installation state, and switches
 * between the action buttons and the progress area based on the app's last event. App events
 * arriving on the event bus rebind the matching row, and replaceApps diffs a new collection
 * against the current one. The adapter holds the three listeners and pushes them into each holder
 * on bind, so a holder reports taps against the model it currently shows.
 */
package com.misalia.relution.ui.adapters;

import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.misalia.relution.R;
import com.misalia.relution.core.events.AppEvent;
import app.ui.icons.AppIconLoader;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.ui.formatters.AppFormatter;
import com.misalia.widgets.ProgressRing;

import lib.common.download.DownloadProgress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppListRecyclerAdapter extends RecyclerView.Adapter<AppListRecyclerAdapter.ViewHolder>
{
    /**
     * Holds the views of one row plus the app and menu adapter of its latest bind; the adapter
     * replaces the listeners on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.app_icon_blur)
        ImageView iconBlur;
        @BindView(R.id.app_icon)
        public ImageView icon;
        @BindView(R.id.app_name)
        public TextView name;
        @BindView(R.id.app_version)
        public TextView version;
        @BindView(R.id.app_progress_group)
        View progressGroup;
        @BindView(R.id.app_progress)
        ProgressRing progress;
        @BindView(R.id.app_progress_message)
        TextView progressMessage;
        @BindView(R.id.app_actions)
        View actions;
        @BindView(R.id.app_action_install)
        TextView install;
        @BindView(R.id.app_action_update)
        TextView update;
        @BindView(R.id.app_action_open)
        TextView open;
        @BindView(R.id.app_options)
        Spinner options;

        /**
         * The same loader instance is passed to every holder by the adapter.
         */
        private final AppIconLoader iconLoader;
        private AppIconClickListener iconClickListener;
        private AppActionListener actionListener;
        private AppMenuAdapter.AppMenuListener menuListener;

        /**
         * Rebuilt on every bind so the spinner's entries match the current app.
         */
        private AppMenuAdapter versionAdapter;
        private AppVersionModel app;

        public ViewHolder(View itemView, AppIconLoader iconLoader)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.iconLoader = iconLoader;
        }

        public void bind(AppVersionModel app)
        {
            this.app = app;
            // Created before configureActionButton, which sets its action item, and before the
            // count check below reads its size.
            versionAdapter = new AppMenuAdapter(itemView.getContext(), app);

            TextView action = configureActionButton(app, versionAdapter);
            iconLoader.loadIcon(icon, iconBlur, app);

            // With fewer than two menu entries the spinner is hidden and the button centered. With
            // two or more, the button is aligned to the start beside the visible spinner.
            if (versionAdapter.getCount() < 2)
            {
                options.setVisibility(View.GONE);
                action.setGravity(Gravity.CENTER);
            }
            else
            {
                action.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                options.setVisibility(View.VISIBLE);
                options.setOnTouchListener(versionAdapter);
                options.setAdapter(versionAdapter);
                // Position 0 is the resting selection; onActionSelected returns to it after each
                // choice.
                options.setSelection(0);
            }

            AppEvent event = app.getLastEvent();

            // With no event, or an event type other than 1, 3 or 4, the row hides progress and
            // shows its action buttons; for example, a type 2 event falls to the default branch.
            if (event == null)
            {
                setProgressVisible(false);
                setActionsVisible(true);
            }
            else
            {
                switch (event.type)
                {
                    // downloading
                    case 1:
                        showEvent(event);
                        break;

                    // installing
                    case 3:
                        showInstalling();
                        break;

                    // uninstalling
                    case 4:
                        showUninstalling();
                        break;

                    default:
                        setProgressVisible(false);
                        setActionsVisible(true);
                        break;
                }
            }
        }

        /**
         * Installing and uninstalling differ only in their message. Both start the ring with
         * progress -1, show the progress area and hide the actions.
         */
        private void showInstalling()
        {
            progressMessage.setText(R.string.app_status_installing);
            progress.setStarted(true);
            progress.setProgress(-1);
            setProgressVisible(true);
            setActionsVisible(false);
        }

        private void showUninstalling()
        {
            progressMessage.setText(R.string.app_status_uninstalling);
            progress.setStarted(true);
            progress.setProgress(-1);
            setProgressVisible(true);
            setActionsVisible(false);
        }

        private void setActionsVisible(boolean visible)
        {
            if (visible)
            {
                actions.setVisibility(View.VISIBLE);
            }
            else
            {
                actions.setVisibility(View.GONE);
            }
        }

        private void setProgressVisible(boolean visible)
        {
            if (visible)
            {
                progressGroup.setVisibility(View.VISIBLE);
            }
            else
            {
                progressGroup.setVisibility(View.GONE);
            }
        }

        /**
         * Forwards the chosen menu item, then selects position 0 again even without a listener.
         * Because a spinner reports only changes of selection, this reset lets the same entry be
         * chosen again later.
         */
        @OnItemSelected(R.id.app_options)
        void onActionSelected(int position)
        {
            if (menuListener != null)
            {
                MenuItem item = versionAdapter.getItem(position);
                menuListener.onMenuItemSelected(app, item);
            }

            options.setSelection(0);
        }

        /**
         * Bound to the whole row layout, so a tap anywhere on the row reports the app, not only a
         * tap on the icon.
         */
        @OnClick(R.id.app_layout)
        void onAppIconClick()
        {
            if (iconClickListener != null)
            {
                iconClickListener.onIconClicked(app);
            }
        }

        @OnClick(R.id.app_action_install)
        void onInstallClick()
        {
            if (actionListener != null)
            {
                actionListener.onInstallClicked(app);
            }
        }

        @OnClick(R.id.app_action_update)
        void onUpdateClick()
        {
            if (actionListener != null)
            {
                actionListener.onUpdateClicked(app);
            }
        }

        @OnClick(R.id.app_action_open)
        void onOpenClick()
        {
            if (actionListener != null)
            {
                actionListener.onOpenClicked(app);
            }
        }

        /**
         * Shows exactly one of the install, update and open buttons, sets the matching menu action
         * item, and returns that button so bind can align it. State 1 gives install; state 3 gives
         * update, with the install menu item; state 2 and any other state give open.
         */
        private TextView configureActionButton(AppVersionModel app, AppMenuAdapter adapter)
        {
            TextView action;
            switch (app.getInstallationState())
            {
                // installable
                case 1:

                    install.setVisibility(View.VISIBLE);
                    update.setVisibility(View.GONE);
                    open.setVisibility(View.GONE);

                    adapter.setActionItem(R.id.menu_app_install);
                    action = install;
                    break;

                // installed
                case 2:

                    install.setVisibility(View.GONE);
                    update.setVisibility(View.GONE);
                    open.setVisibility(View.VISIBLE);

                    adapter.setActionItem(R.id.menu_app_open);
                    action = open;
                    break;

                // update available
                case 3:

                    install.setVisibility(View.GONE);
                    update.setVisibility(View.VISIBLE);
                    open.setVisibility(View.GONE);

                    adapter.setActionItem(R.id.menu_app_install);
                    action = update;
                    break;

                default:

                    install.setVisibility(View.GONE);
                    update.setVisibility(View.GONE);
                    open.setVisibility(View.VISIBLE);

                    adapter.setActionItem(R.id.menu_app_open);
                    action = open;
                    break;
            }

            return action;
        }

        /**
         * Used for download events: fills the ring and message from the event's progress, shows
         * the progress area and hides the action buttons.
         */
        private void showEvent(AppEvent event)
        {
            updateProgress(progress, progressMessage, event.progress);
            setProgressVisible(true);
            setActionsVisible(false);
        }

        /**
         * Covers three cases. Null progress means queued, with the ring not started. A percent of
         * -1 means downloading, with the ring started at -1. Any other percent is shown as is; for
         * example, 40 sets the ring to 40 with started false.
         */
        private void updateProgress(ProgressRing progressView, TextView message,
            DownloadProgress progress)
        {
            if (progress == null)
            {
                message.setText(R.string.app_status_queued);
                progressView.setStarted(false);
            }
            else
            {
                if (progress.percent != -1)
                {
                    message.setText(R.string.app_status_downloading);
                    progressView.setStarted(false);
                    progressView.setProgress(progress.percent);
                }
                else
                {
                    message.setText(R.string.app_status_downloading);
                    progressView.setStarted(true);
                    progressView.setProgress(-1);
                }
            }
        }

        void setIconClickListener(AppIconClickListener listener)
        {
            iconClickListener = listener;
        }

        void setActionListener(AppActionListener listener)
        {
            this.actionListener = listener;
        }

        void setMenuListener(AppMenuAdapter.AppMenuListener listener)
        {
            this.menuListener = listener;
        }
    }

    // Fields

    private final List<AppVersionModel> apps;
    /**
     * Passed on to each holder when it is created.
     */
    private final AppIconLoader iconLoader;

    private AppIconClickListener iconClickListener;
    private AppActionListener actionListener;
    private AppMenuAdapter.AppMenuListener menuListener;

    public AppListRecyclerAdapter(AppIconLoader iconLoader)
    {
        apps = new ArrayList<>();
        this.iconLoader = iconLoader;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // The holder's listeners are set after bind, and the name and version are formatted here
        // rather than in the holder.
        AppVersionModel model = apps.get(position);
        holder.bind(model);
        holder.setIconClickListener(iconClickListener);
        holder.setActionListener(actionListener);
        holder.setMenuListener(menuListener);
        AppFormatter.formatName(holder.name, model);
        AppFormatter.formatVersion(holder.version, model, 1);
    }

    /**
     * Delivered on the main thread because it notifies the RecyclerView, and only received while
     * this adapter is registered with the event bus. The row is found with indexOf, so the event's
     * app must equal a listed model; otherwise nothing happens. notifyItemChanged leads back to
     * onBindViewHolder, which reads the app's last event again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent event)
    {
        int index = apps.indexOf(event.app);

        if (index != -1)
        {
            notifyItemChanged(index);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = View.inflate(parent.getContext(), R.layout.item_app_list, null);
        return new ViewHolder(view, iconLoader);
    }

    /**
     * The diff is computed while this.apps still holds the old rows; clearing first would compare
     * against an empty list. The new rows are then copied into the adapter's own list before
     * dispatch, so the RecyclerView reads the new contents when it applies the resulting inserts,
     * removals, moves and changes.
     */
    public void replaceApps(Collection<? extends AppVersionModel> apps)
    {
        AppVersionDiffCallback diff = new AppVersionDiffCallback(this.apps, apps);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(diff);

        this.apps.clear();
        this.apps.addAll(apps);
        result.dispatchUpdatesTo(this);
    }

    /**
     * Takes effect only as rows are bound; rows already on screen keep the previous listener until
     * they are rebound. The same holds for the other two setters.
     */
    public void setIconClickListener(AppIconClickListener listener)
    {
        this.iconClickListener = listener;
    }

    public void setActionListener(AppActionListener listener)
    {
        actionListener = listener;
    }

    public void setMenuListener(AppMenuAdapter.AppMenuListener listener)
    {
        menuListener = listener;
    }

    @Override
    public int getItemCount()
    {
        return apps.size();
    }

    // Listeners

    public interface AppIconClickListener
    {
        void onIconClicked(AppVersionModel app);
    }

    /**
     * Each method receives the model bound to the row whose button was tapped.
     */
    public interface AppActionListener
    {
        void onInstallClicked(AppVersionModel app);

        void onOpenClicked(AppVersionModel app);

        void onUpdateClicked(AppVersionModel app);
    }
}
