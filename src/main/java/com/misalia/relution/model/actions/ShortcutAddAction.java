/*
 * Pins a launcher shortcut that opens a URL, optionally with a downloaded icon. execute either
 * asks the file cache for the icon and waits, or calls addShortcut at once when no icon is set.
 * The cache answers through onCached, which passes the cached file to addShortcut, or
 * onCachingFailed, which reports a 404. When the app is in the background on Android 8 or higher,
 * addShortcut posts a notification and leaves the action pending instead of pinning.
 */
package com.misalia.relution.model.actions;

import app.store.IconLoader;

import app.resources.IdIds;
import app.resources.ResourceIds;

import app.action.ActionArguments;
import app.action.CacheEntry;
import app.action.FileCache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.LifecycleMonitor;
import com.misalia.relution.model.entities.app.Asset;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.ui.activities.MessageActivity;
import com.misalia.relution.util.Notifications;

import java.io.File;

import app.logging.Logger2;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

public class ShortcutAddAction extends Action<ShortcutAddAction.Arguments> implements FileCache.CacheCallback {

	private final Context context;
	private final LifecycleMonitor monitor;
	/**
	 * Holds the icon download and calls back into onCached or onCachingFailed.
	 */
	private final FileCache fileCache;

	public ShortcutAddAction(final Context context, final LifecycleMonitor monitor, final FileCache fileCache,
			final ActionModel model, final Arguments arguments, final ActionCallback callback) {
		super(model, arguments, callback);
		this.context = context;
		this.monitor = monitor;
		this.fileCache = fileCache;
	}

	/**
	 * Pins a shortcut to the URL on the launcher. On Android 8 and higher, if the
	 * app is not in the foreground, a notification asking the user to add the
	 * shortcut is shown instead; otherwise the shortcut is requested directly.
	 *
	 * @param icon Internal cache entry file for the icon, may be null if not needed.
	 * @return Wrapped result message or failure.
	 */
	private ActionResult addShortcut(final File icon) {
		if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
			return ActionResult.failure(503, "The current launcher does not support pinning shortcuts.");
		}
		final Arguments arguments = getArguments();
		final Intent intent = new Intent()
				.setAction(Intent.ACTION_VIEW)
				.setData(Uri.parse(arguments.getUrl()))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The URL doubles as the shortcut ID, so two actions for the same URL produce the same ID.
		final ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, arguments.getUrl())
				.setShortLabel(arguments.getLabel())
				.setIntent(intent);
		if (icon != null) {
			try {
				// Any error while decoding the cached file aborts with a 500, rather than pinning
				// a shortcut without an icon.
				builder.setIcon(IconCompat.createWithBitmap(IconLoader.loadIcon(context, icon)));
			} catch (final Exception e) {
				Logger2.warn("Failed to extract icon bitmap.");
				return ActionResult.failure(500, "Failed to extract icon, please verify image.");
			}
		}
		// Also picks the success wording: on these versions the launcher shows a confirmation
		// dialog, so the message says the dialog was shown rather than that the shortcut was
		// added.
		final boolean dialog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
		if (dialog && !monitor.isInForeground()) {
			// The timestamp action makes each notification intent distinct under
			// Intent.filterEquals. The action UUID lets the opened activity refer back to this
			// action.
			final Intent notification = new Intent(context, MessageActivity.class)
				.setAction(String.valueOf(System.currentTimeMillis()))
				.putExtra("com.misalia.relution.constants.EXTRA_TITLE", context.getString(ResourceIds.shortcut_notification_title))
				.putExtra("com.misalia.relution.constants.EXTRA_MESSAGE", context.getString(ResourceIds.shortcut_notification_message))
				.putExtra("com.misalia.relution.constants.EXTRA_ACTION_UUID", getParent().getUuid());
			final Notifications notifications = Notifications.create(ResourceIds.shortcut_notification_title, ResourceIds.shortcut_notification_message);
			notifications.setPriority(NotificationCompat.PRIORITY_MIN);
			notifications.setChannelId("Relution-notification-channel-mdm-low");
			notifications.setContentIntent(notification);
			notifications.show(IdIds.notificationIcon);
			// Pending, not success, because the shortcut is only requested once the user responds
			// to the notification.
			return ActionResult.pending("Showing notification that a shortcut needs to be added");
		}
		final ShortcutInfoCompat shortcut = builder.build();
		// A false return is treated like an unsupported launcher and reported as a 503.
		final boolean pending = ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
		if (pending) {
			return ActionResult.success(dialog ? "Showed shortcut pin dialog for %s (%s)" : "Added shortcut %s (%s)", arguments.getLabel(), arguments.getUrl());
		} else {
			return ActionResult.failure(503, "The current launcher does not support pinning shortcuts.");
		}
	}

	@Override
	public void onCached(final CacheEntry entry) {
		onResult(addShortcut(entry.getFile()));
	}

	@Override
	public void onCachingFailed(final Throwable cause) {
		// The cause is dropped; every caching failure maps to the same 404 message.
		onResult(ActionResult.failure(404, "Failed to download icon, please verify image."));
	}

	@Override
	protected ActionResult execute(final Arguments arguments) {
		Logger2.debug("Adding shortcut \"%s\" to URL \"%s\"", arguments.getLabel(), arguments.getUrl());
		// A null icon skips the download, and the result is returned right away instead of through
		// a callback.
		if (arguments.getIcon() != null) {
			fileCache.load(arguments.getIcon(), this);
			return ActionResult.running("Downloading shortcut icon…");
		}
		return addShortcut(null);
	}

	/**
	 * Filled from JSON by Gson using the serialized names; icon may be absent.
	 */
	public static class Arguments implements ActionArguments {

		@Expose
		@SerializedName("icon")
		private Asset mIcon;

		@Expose
		@SerializedName("label")
		private String mLabel;

		@Expose
		@SerializedName("type")
		private String type;

		@Expose
		@SerializedName("url")
		private String mUrl;

		public Asset getIcon() {
			return mIcon;
		}

		public String getLabel() {
			return mLabel;
		}

		@Override
		public String getType() {
			return type;
		}

		public String getUrl() {
			return mUrl;
		}

	}

}
