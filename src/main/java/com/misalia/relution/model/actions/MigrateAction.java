/*
 * Moves this app's management enrollment to a replacement app in two phases driven by repeated
 * execution. The first run checks the arguments and the target app. It then shows an ongoing
 * notification whose tap opens the target's migration activity with session and credential data
 * attached, and it returns pending. Once a shared preference flag marks the migration as
 * finalized, the next run removes that notification and broadcasts a confirmation with the same
 * data to the target's receiver. It then reports success. Argument problems return 422 failures,
 * and a target that is missing or too old returns pending, so the action can be retried later.
 */
package com.misalia.relution.model.actions;

import app.action.ActionArguments;
import app.packages.PackageUtils;
import app.resources.IdIds;
import app.resources.ResourceIds;

import auth.CredentialHolder;
import app.session.SessionHolder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.MigrationInfo;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.util.Notifications;

import logging.Logger;

public class MigrateAction extends Action<MigrateAction.Arguments> {

	/**
	 * Fully qualified class names inside the target package; createMigrationIntent and
	 * createFinalizeIntent pair them with toPackageName to address components of the other app
	 * explicitly.
	 */
	private static final String ACTIVITY_CLASS = "com.misalia.relution.ui.activities.MigrationActivity";
	private static final String RECEIVER_CLASS = "com.misalia.relution.receiver.ApplicationInstallationReceiver";
	private static final String SUCCESS = "Migration from %s to %s completed";
	private static final String PENDING_OLD_VERSION = "Migration pending, %s is installed in version %d, need %d";
	private static final String PENDING_NOT_INSTALLED = "Migration pending, %s is not installed";
	private static final String PENDING_STARTED = "Migration started…";
	private static final String ERROR_TO_EMPTY = "Cannot migrate, \"to\" is empty.";
	private static final String ERROR_FROM_EMPTY = "Cannot migrate, \"from\" is empty.";
	private static final String ERROR_FROM_MISMATCH = "Cannot migrate, \"from\" is \"%s\", expected \"%s\"";
	private static final String ERROR_FROM_VERSION_TOO_LOW = "Cannot migrate, versionCode is %d, expected ≥ %d";

	private final Context context;
	private final CredentialHolder credentialHolder;
	private final SessionHolder sessionHolder;

	public MigrateAction(Context context, CredentialHolder credentialHolder, SessionHolder sessionHolder, ActionModel parent, Arguments arguments, ActionCallback callback) {
		super(parent, arguments, callback);
		this.context = context;
		this.credentialHolder = credentialHolder;
		this.sessionHolder = sessionHolder;
	}

	/**
	 * An explicit component limits the broadcast to the named receiver in the target package.
	 */
	private Intent createFinalizeIntent(Arguments arguments) {
		Intent finalizeIntent = new Intent("com.misalia.relution.model.constants.FINALIZE_MIGRATION");
		finalizeIntent.setComponent(new ComponentName(arguments.toPackageName, RECEIVER_CLASS));
		MigrationInfo.from(arguments, sessionHolder, credentialHolder).addTo(finalizeIntent);
		return finalizeIntent;
	}

	private Intent createMigrationIntent(Arguments arguments) {
		// Pass administration data to target activity
		Intent migrationIntent = new Intent("com.misalia.relution.MIGRATION");
		// The timestamp replaces the action given to the constructor, so each migration intent
		// differs from earlier ones and is not merged with an older PendingIntent.
		migrationIntent.setAction(System.currentTimeMillis() + "");
		// Required because the activity is started from a notification rather than from an
		// existing activity task.
		migrationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		migrationIntent.setComponent(new ComponentName(arguments.toPackageName, ACTIVITY_CLASS));
		MigrationInfo.from(arguments, sessionHolder, credentialHolder).addTo(migrationIntent);
		return migrationIntent;
	}

	/**
	 * Runs only after isMigrationFinalized is true. The notification is cancelled with the same
	 * tag and id that showMigrationNotification used, which is why both use toPackageName and
	 * migration_notification.
	 */
	private ActionResult finalizeMigration(Arguments arguments) {
		// Remove permanent notification
		Notifications.cancel(arguments.toPackageName, IdIds.migration_notification);

		// Migration is over, confirm to replacement app
		Logger.d("Send finalize confirmation broadcast to %s", arguments.toPackageName);
		Intent finalizeIntent = createFinalizeIntent(arguments);
		context.sendBroadcast(finalizeIntent);
		Logger.d("Migration is finalized");

		return ActionResult.success(SUCCESS, arguments.fromPackageName, arguments.toPackageName);
	}

	/**
	 * Every argument error maps to HTTP-style status 422 with a formatted message.
	 */
	private ActionResult illegalArguments(String message, Object... args) {
		return ActionResult.failure(422, message, args);
	}

	/**
	 * Checks if migration has been finalized before.
	 */
	private boolean isMigrationFinalized() {
		Logger.d("Check whether migration is finalized");
		// Reads a preference flag that defaults to false, so a fresh install always takes the
		// notification path first.
		return Relution.getPreferences().getBoolean("com.misalia.relution.model.constants.FINALIZE_MIGRATION", false);
	}

	/**
	 * Shows a permanent notification that opens the migration in the target app.
	 */
	private void showMigrationNotification(Arguments arguments) {
		// Display notification
		String applicationName = PackageUtils.getAppLabelForPackage(arguments.toPackageName);

		String title = context.getString(ResourceIds.migration_notification_title, applicationName);

		Intent migrationIntent = createMigrationIntent(arguments);

		Notifications notifications = Notifications.create(title, ResourceIds.migration_notification_text);
		notifications.setTicker(ResourceIds.migration_notification_ticker);
		notifications.setChannelId("Relution-notification-channel-mdm");
		notifications.setContentIntent(migrationIntent);
		// The notification stays after taps and cannot be swiped away, so the user can reopen the
		// migration until finalizeMigration cancels it.
		notifications.setAutoCancel(false);
		notifications.setOngoing(true);

		Logger.d("Show migration notification");
		notifications.show(arguments.toPackageName, IdIds.migration_notification);
	}

	/**
	 * Returns null when migration may proceed, otherwise the result to report. Checks run in
	 * order: empty "from", empty "to", "from" not equal to this app's package, then the state of
	 * the target app.
	 */
	private ActionResult verifyArguments(Arguments arguments) {
		// Check package names to match
		if (TextUtils.isEmpty(arguments.fromPackageName)) {
			Logger.warn("Migration failed, 'from' package-name is empty");
			return illegalArguments(ERROR_FROM_EMPTY);
		} else if (TextUtils.isEmpty(arguments.toPackageName)) {
			Logger.warn("Migration failed, 'to' package-name is empty");
			return illegalArguments(ERROR_TO_EMPTY);
		} else if (!"com.misalia.relution".equals(arguments.fromPackageName)) {
			Logger.warn("Migration failed, 'from' package-name does not match this app");
			return illegalArguments(ERROR_FROM_MISMATCH, arguments.fromPackageName, "com.misalia.relution");
		}

		// Null means the target package is not installed on the device.
		PackageInfo targetPackageInfo = PackageUtils.getPackageInfoOrNull(arguments.toPackageName);

		// Check if target is compatible to migrate (may be outdated)
		if (300020804 < arguments.fromVersionCode) {
			Logger.warn("Migration failed, 'versionCode' is lower than expected");
			return illegalArguments(ERROR_FROM_VERSION_TOO_LOW, 300020804, arguments.fromVersionCode);
		} else if (targetPackageInfo == null) {
			Logger.d("Migration pending, target app is not installed");
			return ActionResult.pending(PENDING_NOT_INSTALLED, arguments.toPackageName);
		} else if (targetPackageInfo.versionCode < arguments.toVersionCode) {
			Logger.d("Migration pending, target app is not installed in expected version");
			return ActionResult.pending(PENDING_OLD_VERSION, arguments.toPackageName, targetPackageInfo.versionCode, arguments.toVersionCode);
		}

		return null;
	}

	@Override
	protected ActionResult execute(Arguments arguments) {
		Logger.d("Start enrollment migration: %s", arguments);

		// Any non-null result, whether failure or pending, stops execution before the notification
		// or the finalize broadcast.
		ActionResult result = verifyArguments(arguments);
		if (result != null) {
			return result;
		}

		if (isMigrationFinalized()) {
			return finalizeMigration(arguments);
		}

		showMigrationNotification(arguments);
		Logger.d("Migration pending, waiting for finalize broadcast…");

		// Pending keeps the action open; completion depends on the finalize flag being set and
		// execute running again.
		return ActionResult.pending(PENDING_STARTED);
	}

	/**
	 * Gson-mapped fields; "from" must name this app and "to" names the replacement, with
	 * toVersionCode as the lowest accepted installed version of the target.
	 */
	public static class Arguments implements ActionArguments {

		@Expose
		@SerializedName("type")
		private String type;

		@Expose
		@SerializedName("from")
		public String fromPackageName;

		@Expose
		@SerializedName("to")
		public String toPackageName;

		@Expose
		@SerializedName("fromVersionCode")
		public int fromVersionCode;

		@Expose
		@SerializedName("toVersionCode")
		public int toVersionCode;

		public String getType() {
			return type;
		}

		@Override
		public String toString() {
			return "Arguments{" +
					"fromPackageName='" + fromPackageName + '\'' +
					", toPackageName='" + toPackageName + '\'' +
					", fromVersionCode=" + fromVersionCode +
					", toVersionCode=" + toVersionCode +
					'}';
		}
	}
}
