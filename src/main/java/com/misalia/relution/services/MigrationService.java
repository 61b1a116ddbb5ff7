/*
 * Foreground service that drives a migration. onStartCommand posts an ongoing notification once,
 * stores the MigrationInfo from the intent and starts authentication when the network is
 * connected. Results arrive on the main thread through EventBus events and Task3 callbacks. A
 * session-acquired event triggers a check-in, a failure event or task failure shows a persistent
 * failure notification and stops the service, and a status event of type 2 retries authentication.
 * A successful task marks the migration enforced, starts migrationCleaner and stops. The service
 * joins the bus in onCreate and leaves it in onDestroy.
 */
package com.misalia.relution.services;

import app.packages.PackageUtils;

import app.device.Lifecycle;
import app.device.NetworkStatus;
import app.device.DeviceComplianceService;

import events.StatusEvent;
import app.events.SessionEvent;
import app.install.ApkInstaller;

import app.resources.IdIds;
import app.resources.ResourceIds;

import app.session.SessionHolder;
import auth.AuthService;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.misalia.relution.model.entities.MigrationInfo;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.ui.activities.MigrationActivity;
import com.misalia.relution.util.Notifications;

import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import injection.InjectingService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.logging.Logger2;

import org.greenrobot.eventbus.ThreadMode;

public class MigrationService extends InjectingService implements Task3.Callback {

	SessionHolder sessionManager;
	NetworkStatus networkMonitor;
	EventBus eventBus;
	AuthService migrationStarter;
	Lifecycle migrationCleaner;
	DeviceComplianceService migrationState;
	Context context;

	/**
	 * Guards the foreground notification so later start commands on the same instance do not
	 * rebuild it; only a new service instance starts with false.
	 */
	private boolean migrationStarted;
	private MigrationInfo migrationInfo;

	private void startForegroundNotification(final Intent intent) {
		if (this.migrationStarted) {
			return;
		}

		this.migrationStarted = true;
		// The intent must carry the MigrationInfo extra; without it info is null and
		// getToPackageName throws.
		final MigrationInfo info = (MigrationInfo)intent.getParcelableExtra("com.misalia.relution.model.entities.MigrationInfo");
		info.getFromPackageName();
		final String toPackage = info.getToPackageName();

		final String appName = PackageUtils.getAppLabelForPackage(toPackage);
		final String text = getString(ResourceIds.migrationFailedText, appName);


		final Intent resultIntent = new Intent(this, MigrationActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		info.addTo(resultIntent);

		// A unique action keeps this intent from matching earlier ones, since Intent.filterEquals
		// compares the action.
		resultIntent.setAction(String.valueOf(System.currentTimeMillis()));

		final Notifications builder = Notifications.create(text, ResourceIds.migrationRunningTitle);
		builder.setChannelId("Relution-notification-channel-mdm-low");
		builder.setContentIntent(resultIntent);
		builder.setOngoing(true);

		final Notification notification = builder.build();
		// FLAG_NO_CLEAR is added on top of ongoing so that clearing all notifications does not
		// remove it.
		notification.flags |= Notification.FLAG_NO_CLEAR;

		// From API 34 (Android 14) the foreground service type is passed explicitly; older
		// versions use the two-argument call.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			startForeground(IdIds.foregroundNotificationId, notification);
		} else {
			startForeground(IdIds.foregroundNotificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED);
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	private void onSessionAcquired(final DeviceCredentials credentials) {
		Logger2.debug("Session acquired");
		ApkInstaller.showStatus(ResourceIds.sessionAcquiredStatus);
		// Passes this service, which is the Task3.Callback implementation, to the check-in.
		this.migrationState.checkIn(MigrationService.this);
	}

	@Override
	public void onFailure(final Task3 task, final DownloadError error) {
		showFailureNotification();
	}

	@Override
	public void onSuccess(final Task3 task, final Object result) {
		// The result must be a DevicePolicy, or the cast throws ClassCastException.
		onMigrationCompleted(task, (DevicePolicy)result);
	}

	private void showFailureNotification() {
		Logger2.debug("Migration failure");
		// Depends on migrationInfo set by onStartCommand, so it must only run after a start
		// command.
		final String toPackage = this.migrationInfo.getToPackageName();
		final String appName = PackageUtils.getAppLabelForPackage(toPackage);
		final String text = getString(ResourceIds.migrationFailedText, appName);

		final Intent resultIntent = new Intent(this, MigrationActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.migrationInfo.addTo(resultIntent);

		// make the intent unique
		resultIntent.setAction(String.valueOf(System.currentTimeMillis()));

		final Notifications builder = Notifications.create(text, ResourceIds.migrationFailedTitle);
		builder.setChannelId("Relution-notification-channel-mdm");
		builder.setContentIntent(resultIntent);
		// The notification stays after being tapped, so the failure remains visible until it is
		// replaced.
		builder.setAutoCancel(false);
		builder.show(IdIds.migrationFailedNotificationId);

		ApkInstaller.showStatus(ResourceIds.migrationFailedTitle);
		// Stopping leads to onDestroy, which unregisters from the bus so no further events reach
		// this instance.
		stopSelf();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final SessionEvent event) {
		// Event types other than 1 and 0 are ignored.
		switch (event.type) {
			case 1:
				onSessionAcquired(event.credentials);
				break;
			case 0:
				showFailureNotification();
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final StatusEvent event) {
		switch (event.type) {
			case 2:
				// Type 2 restarts authentication; any other status type is ignored.
				resumeSession();
				break;
		}
	}

	public void onMigrationCompleted(final Task3 task, final DevicePolicy policy) {
		Logger2.debug("Migration completed");
		ApkInstaller.showStatus(ResourceIds.migrationCompletedStatus);
		// The migration is marked enforced before the timers of the enrolled device start and the service stops.
		this.migrationState.setEnforced(true);
		this.migrationCleaner.start();
		stopSelf();
	}

	@Override
	public void onCreate() {
		Logger2.debug("Create migration service");
		super.onCreate();
		// Registered here and unregistered in onDestroy, so event handlers run only while the
		// service exists.
		this.eventBus.register(this);
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		Logger2.debug("Start migration foreground service");
		super.onStartCommand(intent, flags, startId);
		// Reads the extra from the intent itself, because migrationInfo is only assigned on the
		// next line.
		startForegroundNotification(intent);

		// Overwritten on every start command, even though the notification is not rebuilt.
		this.migrationInfo = (MigrationInfo)intent.getParcelableExtra("com.misalia.relution.model.entities.MigrationInfo");

		if (this.networkMonitor.isNetworkConnected()) {
			resumeSession();
		} else {
			// While offline nothing retries here until a StatusEvent of type 2 calls
			// resumeSession.
			Logger2.debug("Wait for network connection to migrate");
		}

		// If the system kills the service, it is restarted with the last intent redelivered, so
		// the MigrationInfo extra is available again.
		return START_REDELIVER_INTENT;
	}

	private void resumeSession() {
		Logger2.debug("Start migration, resume session…");
		final DeviceCredentials credentials = this.sessionManager.getCredentials();
		this.migrationStarter.authenticate(credentials);
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy so no event reaches a destroyed service.
		this.eventBus.unregister(this);

		super.onDestroy();
		Logger2.debug("Migration service destroyed");
	}
}
