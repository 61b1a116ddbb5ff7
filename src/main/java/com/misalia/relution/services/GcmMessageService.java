/*
 * Receives Firebase push messages and push token refreshes. onMessageReceived copies the message
 * data into a Bundle and fills in a default creationDate and device. It then routes the bundle: a
 * type key sends it to pushHandler, a message key alone turns it into a local notification, and
 * anything else is only logged. onNewToken records history entries, hands the token to tokenStore
 * and reports it to ApkInstaller. A compliance check and UUID registration run only when the token
 * differs from the one saved in shared preferences. The three injected fields are set in onCreate,
 * before either callback uses them.
 */
package com.misalia.relution.services;

import app.resources.MenuIds;
import app.resources.ResourceIds;

import app.device.ActionService;
import app.device.PushTokenManager;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.misalia.relution.Relution;
import com.misalia.relution.model.policies.GcmServiceConfigurationService;
import com.misalia.relution.ui.activities.SplashActivity;
import com.misalia.relution.util.Notifications;

import app.alert.ExecutionHistory;

import dagger.android.AndroidInjection;

import java.util.Objects;

import java.util.Map;

import app.logging.Logger2;
import app.install.ApkInstaller;

public class GcmMessageService extends FirebaseMessagingService {

	/**
	 * Package-private so the generated members injector can assign these three fields; they stay
	 * null until AndroidInjection.inject runs in onCreate.
	 */
	PushTokenManager tokenStore;
	ActionService pushHandler;
	GcmServiceConfigurationService configService;

	@Override
	public void onMessageReceived(final RemoteMessage message) {
		Logger2.debug("Push notification: Message received.");
		ExecutionHistory.recordNow("com.misalia.relution.services.History.LAST_PUSH_MESSAGE_RECEIVED");
		super.onMessageReceived(message);

		Map<String, String>	messageData = message.getData();
		final Bundle data = new Bundle();
		for (Map.Entry<String, String> item : messageData.entrySet()) {
			data.putString(item.getKey(), item.getValue());
		}
		// A creationDate sent with the message wins, and it arrives as a String; otherwise the
		// send time in milliseconds is stored as a long, so readers of this key can meet either
		// type.
		if (!data.containsKey("creationDate")) {
			data.putLong("creationDate", message.getSentTime());
		}

		String deviceId = data.getString("relutionDeviceId");
		// An explicit device entry is kept, and relutionDeviceId only fills it in when it is
		// missing.
		if (null != deviceId && !data.containsKey("device")) {
			data.putString("device", deviceId);
		}

		// type takes precedence: a bundle carrying both type and message goes only to the push
		// handler and is not shown as a notification here.
		if (data.containsKey("type")) {
			this.pushHandler.handleMessage(data);
		} else if (data.containsKey("message")) {
			handleMessageBundle(this, data);
		} else {
			Logger2.warn("Unknown push message type: %s", data);
		}
	}

	private void showNotification(final Context context, final String message, final String organization) {
		// Null or empty text shows nothing, so a message key with an empty value is silently
		// dropped.
		if (TextUtils.isEmpty(message)) {
			return;
		}

		final Intent intent = new Intent(context, SplashActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);

		// With organization "Sales" the title becomes "<app name> (Sales)"; with a null or empty
		// organization the "%s" format uses only the first argument and ignores the extra one.
		final String title = String.format(!TextUtils.isEmpty(organization) ? "%s (%s)" : "%s", context.getString(ResourceIds.appName), organization);
		// The same message and organization pair always yields the same hash, which is passed to
		// show together with the message.
		final int notificationHashCode = Objects.hash(message, organization);


		Notifications
				.create(MenuIds.pushNotificationId, title, message)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				.setChannelId("Relution-notification-channel-mdm")
				.setContentIntent(intent)
				.setAutoCancel(true)
				.setTicker(message)
				.show(message, notificationHashCode);
	}

	public void handleMessageBundle(final Context context, final Bundle data) {
		final String message = data.getString("message");
		final String organizationName = data.getString("ORGANIZATION_NAME");
		showNotification(context, message, organizationName);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AndroidInjection.inject(this);
	}

	@Override
	public void onNewToken(final String token) {
		super.onNewToken(token);
		Logger2.info("FCM push token refreshed: %s", token);
		ExecutionHistory.ensureRecorded("com.misalia.relution.services.History.SAVE_GCM_TOKEN");
		ExecutionHistory.recordNow("com.misalia.relution.services.History.FETCH_GCM_TOKEN");
		saveDeviceToken(token);
		ApkInstaller.registerPushToken(token);
	}

	private void saveDeviceToken(final String token) {
		// The token goes to tokenStore on every refresh, even when it is unchanged; the preference
		// comparison below only gates the sync and the rewrite.
		tokenStore.setToken(token);

		final SharedPreferences preferences = Relution.getPreferences();
		final String currentToken = preferences.getString("com.misalia.relution.GCMIntentService.sDeviceToken", null);
		// On the first run the stored value is null, and null never equals a non-null token, so
		// the first token always triggers the sync.
		if (Objects.equals(token, currentToken))
			return;

		ExecutionHistory.recordNow("com.misalia.relution.services.History.SAVE_GCM_TOKEN");
		// The sync runs before the new token is saved, so if it throws, the old value remains and
		// the next refresh compares against it again.
		syncCompliance();

		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString("com.misalia.relution.GCMIntentService.sDeviceToken", token);
		editor.apply();
	}

	private void syncCompliance() {
		final GcmServiceConfigurationService inst = configService;
		// Compliance is checked before the UUID is read and registered with ApkInstaller.
		inst.checkCompliance();

		final String deviceUuid = inst.getUuid();
		ApkInstaller.registerUuid(deviceUuid);
	}
}
