/*
 * Asks the user to install an app from the Play Store and completes once that package is
 * installed. Each execution first checks cancellation and the package name, then succeeds if the
 * package exists. If not, it returns pending when offline, or shows an install notification that
 * opens the Play Store app, falling back to the web page. Dismissing that notification broadcasts
 * a cancel intent carrying the action's UUID. When getInternalState then reports STATE_REMOVED,
 * later runs stay pending without showing the notification again. After a success, onResult can
 * launch the installed app.
 */
package com.misalia.relution.model.actions;

import app.action.ActionArguments;
import app.action.AppId;
import app.device.NetworkStatus;
import app.packages.PackageUtils;
import app.resources.IdIds;
import app.resources.ResourceIds;

import app.intents.IntentResolver;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.util.Notifications;

import logging.Logger;

public class PlayStoreDeployAction extends Action<PlayStoreDeployAction.Arguments> {

	private static final String ERROR_ARGUMENTS_NULL = "No arguments have been provided.";
	private static final String RESULT_PENDING_OFFLINE = "Device offline, execution deferred";
	private static final String ERROR_PLAY_STORE = "Play Store app is unavailable. Fallback to Play Store web page failed as well.";
	private static final String SUCCESS_INSTALLED = "\"%s\" (%s) is installed in version %s.";
	private static final String STATUS_PENDING = "Asked user to install \"%s\" from Play Store";
	/**
	 * Internal state value under which execute stops showing the install notification and reports
	 * STATUS_PENDING_REMOVED instead.
	 */
	public static final int STATE_REMOVED = -1;
	public static final String STATUS_PENDING_REMOVED = "User removed notification to install \"%s\" from Play Store";

	private final Context context;
	private final NetworkStatus networkManager;
	/**
	 * Holds the most recently shown install notification so cancel can dismiss it directly; it
	 * stays null until showInstallNotification runs.
	 */
	private Notifications notification;

	public PlayStoreDeployAction(Context context, ActionModel parent, Arguments arguments, ActionCallback callback, NetworkStatus networkManager) {
		super(parent, arguments, callback);
		this.context = context;
		this.networkManager = networkManager;
	}

	/**
	 * Returns a view intent for the URI only when some activity can handle it. It returns null
	 * when nothing resolves or an ActivityNotFoundException occurs, which lets getPlayStoreIntent
	 * try its fallback.
	 */
	private Intent getIntent(Context context, String uri) {
		try {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			viewIntent.setData(Uri.parse(uri));

			if (IntentResolver.isResolvable(context, viewIntent)) {
				return viewIntent;
			}
		} catch (ActivityNotFoundException e) {
			Logger.error(e, "Unable to start activity: %s", uri);
		}

		return null;
	}

	private Intent getPlayStoreIntent(Context context, String uri) {
		// Start play store app if available
		Intent intent = getIntent(context, "market://details?id=" + uri);
		if (intent != null) {
			return intent;
		}

		// Open play store website as fallback
		intent = getIntent(context, "http://play.google.com/store/apps/details?id=" + uri);
		if (intent != null) {
			return intent;
		}

		return null;
	}

	private void showInstallNotification(Intent intent, Arguments arguments) {
		String appName = arguments.appName;
		String packageName = arguments.packageName;
		// Scoped to this app's package, so the delete broadcast reaches only this app's own
		// receiver. It names the action by its parent's UUID so the right action can be marked as
		// removed.
		Intent cancelIntent = new Intent("com.misalia.relution.constants.CANCEL_ACTION").setPackage(context.getPackageName());
		cancelIntent.putExtra("com.misalia.relution.constants.EXTRA_ACTION_UUID", getParent().getUuid());
		cancelIntent.putExtra("com.misalia.relution.constants.EXTRA_TITLE", arguments.appName);

		notification = Notifications.create(appName, ResourceIds.install_notification_text);
		notification.setContentTitle(ResourceIds.install_notification_title, appName);
		notification.setTicker(ResourceIds.install_notification_ticker, appName);
		notification.setChannelId("Relution-notification-channel-mdm");
		// FLAG_UPDATE_CURRENT refreshes extras when execution repeats; the delete intent is
		// one-shot, so the dismissal is delivered once.
		notification.setContentIntent(intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.setDeleteIntent(cancelIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		notification.setAutoCancel(false);
		// With ongoingNotification false, the user can swipe the notification away, which triggers
		// the cancel broadcast.
		notification.setOngoing(arguments.ongoingNotification);
		notification.show(packageName, IdIds.install_notification);
	}

	@Override
	public void onResult(ActionResult result) {
		Arguments arguments = getArguments();
		String packageName = arguments.packageName;

		// Check for automatic app launch
		if (result.isSuccess() && arguments.launchApp && !TextUtils.isEmpty(packageName)) {
			// Posted to the main looper so the activity start runs on the UI thread whatever
			// thread delivers the result. A package with no launch intent is skipped.
			new Handler(Looper.getMainLooper()).post(() -> {
				Intent launchIntent = PackageUtils.getLaunchIntent(new AppId(packageName));
				if (launchIntent != null) {
					context.startActivity(launchIntent);
				}
			});
		}

		// The base result handling runs after the launch is only scheduled, so it does not wait
		// for the app to start.
		super.onResult(result);
	}

	@Override
	protected void cancel(Arguments arguments) {
		super.cancel(arguments);
		if (notification != null) {
			notification.cancel();
		}
		// Also cancels by tag and id, so the notification is removed even when the notification
		// field is null.
		Notifications.cancel(arguments.packageName, IdIds.install_notification);
	}

	@Override
	protected ActionResult execute(Arguments arguments) {
		// A cancelled action returns at once, before any package or network check.
		if (isCancelled()) {
			return ActionResult.cancelled();
		}

		String packageName = arguments.packageName;
		if (packageName == null) {
			return ActionResult.failure(404, ERROR_ARGUMENTS_NULL);
		}

		PackageInfo packageInfo = PackageUtils.getPackageInfoOrNull(packageName);
		// Installed in any version counts as success, and any leftover install notification is
		// removed. For example, an installed package "com.example" at version "1.2" reports its
		// label, "com.example" and "1.2".
		if (packageInfo != null) {
			Notifications.cancel(arguments.packageName, IdIds.install_notification);
			return ActionResult.success(SUCCESS_INSTALLED, PackageUtils.getAppLabelForPackage(packageInfo.packageName), packageInfo.packageName, packageInfo.versionName);
		} else if (!networkManager.isNetworkConnected()) {
			return ActionResult.pending(RESULT_PENDING_OFFLINE);
		} else {
			// Read once so the show decision and the pending message agree on the same state
			// value.
			int state = getInternalState();

			// Show notification if not canceled
			if (state != STATE_REMOVED) {
				Intent intent = getPlayStoreIntent(context, arguments.packageName);
				if (intent == null) {
					return ActionResult.failure(503, ERROR_PLAY_STORE);
				}

				showInstallNotification(intent, arguments);
			}

			// Both branches stay pending; only a later run that finds the package installed turns
			// the action into a success.
			return ActionResult.pending(state == STATE_REMOVED ? STATUS_PENDING_REMOVED : STATUS_PENDING, arguments.appName);
		}
	}

	@Override
	public boolean isReentrant() {
		return true;
	}

	public static class Arguments implements ActionArguments {

		@Expose
		@SerializedName("type")
		private String type;

		@Expose
		@SerializedName("appName")
		String appName;

		@Expose
		@SerializedName("packageName")
		String packageName;

		@Expose
		@SerializedName("ongoingNotification")
		boolean ongoingNotification;

		@Expose
		@SerializedName("launchApp")
		boolean launchApp;

		public Arguments() {
		}

		public Arguments(String type, String appName, String packageName, boolean ongoingNotification, boolean launchApp) {
			this.type = type;
			this.appName = appName;
			this.packageName = packageName;
			this.ongoingNotification = ongoingNotification;
			this.launchApp = launchApp;
		}

		public String getAppName() {
			return appName;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getType() {
			return type;
		}

		public boolean isLaunchApp() {
			return launchApp;
		}

		public boolean isOngoingNotification() {
			return ongoingNotification;
		}
	}
}
