/*
 * Lists policed apps in a RecyclerView, each row with an icon, a name, a type, an action button
 * and a progress area. The owner sets shared options on the adapter (action texts, type text,
 * installed flag, click listener), and setApps replaces the data. onBindViewHolder copies those
 * options into the holder before each bind. bind shows either the action or the progress, based on
 * the last event of the app's version. The adapter also receives app events on the main thread and
 * redraws the row that an event concerns.
 */
package com.misalia.relution.ui.adapters;

import lib.common.download.DownloadProgress;
import common.core.util.ObjectUtils;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.misalia.relution.R;
import com.misalia.relution.core.events.AppEvent;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.mdm.PolicedApp;
import com.misalia.relution.net.AclRequestFactory;
import com.misalia.relution.ui.formatters.AppFormatter;
import com.misalia.relution.util.AppInfoUtil;
import com.misalia.widgets.ProgressRing;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PolicedAppAdapter extends RecyclerView.Adapter<PolicedAppAdapter.ViewHolder> {

	public interface AppClickListener {
		void onAppClicked(PolicedApp app);
	}

	/**
	 * Built only from a version's package name and name, so that apps.indexOf can find the
	 * displayed entry for an event. Whether it matches depends on PolicedApp's equality.
	 */
	private static class PackageKey extends PolicedApp {
		/**
		 * Key used to find the app of the given version in the data set.
		 *
		 * @param version
		 */
		PackageKey(AppVersionModel version) {
			super(version.getPackageName(), version.getName().toString());
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.app_icon)
		public ImageView   icon;

		@BindView(R.id.app_name)
		public TextView    name;

		@BindView(R.id.app_type)
		public TextView    type;

		@BindView(R.id.app_progress_group)
		View progressGroup;

		@BindView(R.id.app_progress)
		ProgressRing progress;

		@BindView(R.id.app_progress_message)
		TextView     progressMessage;

		@BindView(R.id.app_action)
		TextView     action;

		/**
		 * The resource ids and the flag are copied in from the adapter before every bind. A
		 * typeText of 0 means no type text is set.
		 */
		private int        enabledActionText;
		private int        disabledActionText;
		private int        typeText;
		private boolean    installed;
		private AppClickListener   listener;
		private PolicedApp app;

		ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		/**
		 * Null when the app has no version, or when the version has no last event.
		 */
		private AppEvent getLastEvent() {
			final AppVersionModel version = app.getVersion();
			return version == null ? null : version.getLastEvent();
		}

		/**
		 * Same as showUninstalling except for the message: the ring is started with progress -1,
		 * just as for a download whose percent is -1, and the progress area replaces the action.
		 */
		private void showInstalling() {
			progressMessage.setText(R.string.app_status_installing);
			progress.setStarted(true);
			progress.setProgress(-1);
			setProgressVisible(true);
			setActionVisible  (false);
		}

		private void showUninstalling() {
			progressMessage.setText(R.string.app_status_uninstalling);
			progress.setStarted(true);
			progress.setProgress(-1);
			setProgressVisible(true);
			setActionVisible  (false);
		}

		/**
		 * The app is stored so the click handler can pass on whichever app this holder shows now.
		 */
		public void bind(PolicedApp app) {
			this.app = app;

			// Checked on every bind, so the action follows the package's current state on the
			// device.
			final boolean isInstalled = AppInfoUtil.isInstalled(app.getPackageName());

			bindIcon(icon, app);
			name.setText(app.getDisplayName());
			if(typeText !=0)
				type.setText(typeText);

			// The action is enabled when the adapter's installed flag differs from the package's
			// real state. For example, with the flag false and the package not installed, both are
			// false, so the action is disabled and shows disabledActionText.
			if (installed != isInstalled) {

				action.setEnabled(true);
				action.setText(enabledActionText);

			} else {

				action.setEnabled(false);
				action.setText(disabledActionText);

			}

			AppEvent event = getLastEvent(); // can be null


			// With no event, the action is shown and the progress area is hidden.
			if (event == null) {

				setProgressVisible(false);
				setActionVisible  (true);

			} else {

				// Status 1 shows download progress, and 3 and 4 show the started ring. Any other
				// status falls back to the action, as when there is no event.
				switch (event.status) {
					case 1:{ // downloading
						bindEvent(event);
						break;
					}
					case 3:{ // installing
						showInstalling();
						break;
					}
					case 4:{ // uninstalling
						showUninstalling();
						break;
					}
					default:{
						setProgressVisible(false);
						setActionVisible  (true);
					}
				}

			}
		}

		void setTypeText(int id) { typeText = id; }

		/**
		 * The binding class wires this to clicks on the action view. The listener is skipped when
		 * none is set.
		 */
		@OnClick
		void onAppActionClicked() {
			if(listener != null)
				listener.onAppClicked(app);
		}

		public void setListener(AppClickListener listener) {
			this.listener = listener;
		}

		void setDisabledActionText(int id) {
			disabledActionText = id;
		}

		void setEnabledActionText(int id) {
			enabledActionText = id;
		}

		void setInstalled(boolean installed) {
			this.installed = installed;
		}

		private void bindEvent(AppEvent event) {
			bindProgress(progress, progressMessage, event.progress);

			setProgressVisible(true);
			setActionVisible  (false);
		}

		/**
		 * A null progress means the download is queued: the ring is stopped and no value is set. A
		 * percent other than -1 stops the ring and shows that value. A percent of -1 starts the
		 * ring with progress -1.
		 */
		private void bindProgress(ProgressRing progressRing, TextView statusText, DownloadProgress progress) {
			if(progress == null) {
				statusText.setText   (R.string.app_status_queued);
				progressRing.setStarted(false);
			} else
			if(progress.percent != -1) {
				statusText        .setText   (R.string.app_status_downloading);
				progressRing.setStarted(false);
				progressRing.setProgress(progress.percent);
			} else {
				statusText        .setText   (R.string.app_status_downloading);
				progressRing.setStarted(true);
				progressRing.setProgress(-1);
			}
		}

		/**
		 * Tries icon sources in order: the version's icon through AppFormatter, then the installed
		 * package's icon, then the icon URL through ImageLoader, and finally a placeholder.
		 */
		private void bindIcon(ImageView iconView, PolicedApp policedApp) {
			// if we have an AppVersionModel, just pull the image from there
			final AppVersionModel version = policedApp.getVersion();

			if (version != null) {
				// The tag holds the URL of the last image loadIcon requested. Clearing it on every
				// other path makes a later loadIcon on this view start a fresh load.
				iconView.setTag(null);
				AppFormatter.bindIcon(iconView, version);
				return;
			}

			// Otherwise, try getting it from the actual package...
			// if that fails, load from the PolicedApp.
			Drawable appIcon = AppInfoUtil.getIcon(policedApp.getPackageName());

			if(appIcon == null && !TextUtils.isEmpty(policedApp.getIconUrl()))
				loadIcon(iconView, policedApp);
			else
			if(appIcon == null) {
				iconView.setTag(null);
				iconView.setImageResource(R.drawable.ic_list_no_icon);
			} else {
				iconView.setTag(null);
				iconView.setImageDrawable(appIcon);
			}
		}

		private void loadIcon(ImageView iconView, PolicedApp policedApp) {
			final String url = AclRequestFactory.resolveUrl(policedApp.getIconUrl());

			// Skips the request when the view's tag, compared with ObjectUtils.equal, already
			// holds this URL, so rebinding the same row does not reload the image.
			if (!ObjectUtils.equal((Object) url, iconView.getTag())) {
				ImageLoader.getInstance().displayImage(url, iconView);
				iconView.setTag(url);
			}
		}

		/**
		 * GONE rather than INVISIBLE, so the hidden view takes no space in the row.
		 */
		private void setActionVisible(boolean visible) {
			if(visible)
				action.setVisibility(View.VISIBLE);
			else
				action.setVisibility(View.GONE);
		}

		private void setProgressVisible(boolean visible) {
			if(visible)
				progressGroup.setVisibility(View.VISIBLE);
			else
				progressGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * setApps replaces this list wholesale and keeps the caller's list instead of copying it, so
	 * clear empties that same list.
	 */
	private List<PolicedApp> apps      = Collections.emptyList();
	private AppClickListener listener;
	private int              enabledActionText;
	private int              disabledActionText;
	private int              typeText;
	private boolean          installed;

	@Override
	public int getItemCount() {
		return apps.size();
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	/**
	 * The count is taken before clearing so the removal range covers all the old rows.
	 */
	public void clear() {
		int count = apps.size();
		apps.clear();
		notifyItemRangeRemoved(0, count);

	}
	public void setListener(AppClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Notifications are derived only from the two sizes, and every overlapping position is treated
	 * as changed. With 3 old and 5 new apps, positions 0 to 2 change and 2 rows are inserted at 3.
	 * With 5 old and 2 new, positions 0 to 1 change and 3 rows are removed from 2.
	 */
	public void setApps(List<PolicedApp> newApps) {
		int oldCount = apps.size();
		int newCount = newApps.size();

		this.apps  = newApps;

		if      (oldCount == newCount) {
			notifyItemRangeChanged(0, oldCount);
		} else if(oldCount < newCount) {
			notifyItemRangeChanged(0, oldCount              );
			notifyItemRangeInserted(oldCount, newCount - oldCount);
		} else {
			notifyItemRangeChanged(0, newCount);
			notifyItemRangeRemoved(newCount, oldCount - newCount);
		}
	}

	/**
	 * The shared options are pushed into the holder first, because bind reads them.
	 */
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		final PolicedApp app = apps.get(position);

		viewHolder.setEnabledActionText (enabledActionText);
		viewHolder.setDisabledActionText(disabledActionText);
		viewHolder.setListener          (listener);
		viewHolder.setTypeText          (typeText);
		viewHolder.setInstalled          (installed);
		viewHolder.bind                 (app);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final Context         context  = parent.getContext();
		final LayoutInflater  inflater = LayoutInflater.from(context);
		final View            view     = inflater.inflate(R.layout.row_policed_app, parent, false);
		final ViewHolder      holder   = new ViewHolder(view);

		return holder;
	}

	public void setDisabledActionText(int id) {
		disabledActionText = id;
	}
	public void setEnabledActionText(int id) {
		enabledActionText = id;
	}
	public void setTypeText(int id) {
		typeText = id;
	}

	/**
	 * Event could be for app we're not displaying.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AppEvent event) {
		// An event for an app not in the list gives index -1 and no refresh. A match redraws only
		// that row, and its bind then reads the version's last event rather than this event
		// object.
		final PackageKey key   = new PackageKey(event.version);
		final int        index = apps.indexOf(key);

		if(index != -1)
			notifyItemChanged(index);
	}
}
