/*
 * Requests one runtime permission across two launches. The first launch, without the request flag,
 * posts a notification and finishes. Tapping the notification relaunches this activity with
 * EXTRA_REQUEST set, and that launch runs the request through PermissionRequester, whose callbacks
 * land in onPermissionGranted or onPermissionDenied. A missing permission name, or a requester
 * reporting hasPermissionNeedingRationale, ends the activity at once. The grant, denial and
 * early-exit paths call permissionHelper.complete() before finishing.
 */
package com.misalia.relution.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.device.ActionService;
import app.kiosk2.BaseActivity;
import app.packages.PermissionRequester;
import app.resources.IdIds;
import app.resources.ResourceIds;

import com.misalia.relution.util.Notifications;

public class PermissionActivity extends BaseActivity implements PermissionRequester.PermissionCallback
{
	public static void start(Context context, String permission, int notificationText, int notificationTicker)
	{
		// Delegates with 0 as the rationale resource.
		startWithFlags(context, permission, notificationText, notificationTicker, 0);
	}

	/** Starts this activity. */
	public static void startWithFlags(Context context, String permission, int notificationText,
			int notificationTicker, int rationale)
	{
		Intent intent = new Intent(context, PermissionActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context such as a
		// service or receiver.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.misalia.relution.constants.EXTRA_PERMISSION", permission);
		intent.putExtra("com.misalia.relution.ui.activities.PermissionActivity.EXTRA_NOTIFICATION_TEXT", notificationText);
		intent.putExtra("com.misalia.relution.ui.activities.PermissionActivity.EXTRA_NOTIFICATION_TICKER", notificationTicker);
		intent.putExtra("com.misalia.relution.ui.activities.PermissionActivity.EXTRA_PERMISSION_RATIONALE", rationale);
		context.startActivity(intent);
	}

	ActionService permissionHelper;

	/** The permission to request. */
	private String permission;

	/** Permissions requester. */
	private PermissionRequester permissionRequester;

	/** Tells whether the permission request was started. */
	private boolean requestStarted;

	/** Starts the permission request. */
	private void requestPermission()
	{
		// Set before the request, so the onResume that follows the system permission dialog
		// neither requests again nor posts the notification.
		requestStarted = true;

		Intent intent = getIntent();
		int rationale = intent.getIntExtra("com.misalia.relution.ui.activities.PermissionActivity.EXTRA_PERMISSION_RATIONALE", 0);
		int requestId = 1;
		permissionRequester.requestWithRationale(requestId, rationale);
	}

	/** Shows a notification to the user. */
	private void showPermissionNotification()
	{
		// Build notification
		Intent intent = getIntent();
		int notificationText = intent.getIntExtra("com.misalia.relution.ui.activities.PermissionActivity.EXTRA_NOTIFICATION_TEXT", 0);
		int notificationTicker = intent.getIntExtra("com.misalia.relution.ui.activities.PermissionActivity.EXTRA_NOTIFICATION_TICKER", 0);
		int rationale = intent.getIntExtra("com.misalia.relution.ui.activities.PermissionActivity.EXTRA_PERMISSION_RATIONALE", 0);
		Intent contentIntent = new Intent(this, PermissionActivity.class);
		// A time-based action makes each content intent differ from earlier ones, since intent
		// comparison includes the action.
		contentIntent.setAction(String.valueOf(System.currentTimeMillis()));
		contentIntent.putExtra("com.misalia.relution.constants.EXTRA_PERMISSION", permission);
		contentIntent.putExtra("com.misalia.relution.ui.activities.PermissionActivity.EXTRA_NOTIFICATION_TEXT", notificationText);
		contentIntent.putExtra("com.misalia.relution.ui.activities.PermissionActivity.EXTRA_NOTIFICATION_TICKER", notificationTicker);
		contentIntent.putExtra("com.misalia.relution.ui.activities.PermissionActivity.EXTRA_PERMISSION_RATIONALE", rationale);
		// Marks the relaunch from the notification, so onResume requests the permission instead of
		// notifying again.
		contentIntent.putExtra("com.misalia.relution.ui.activities.PermissionActivity.EXTRA_REQUEST", true);

		// Broadcast carrying the permission name, supplied to the notification as its delete
		// intent.
		Intent deleteIntent = new Intent("com.misalia.relution.model.constants.ACTION_PERMISSION_DENIED");
		deleteIntent.putExtra("com.misalia.relution.constants.EXTRA_PERMISSION", permission);
		Notifications.create(ResourceIds.permission_notification_title, notificationText)
				.setTicker(notificationTicker)
				.setChannelId("Relution-notification-channel-mdm")
				.setDeleteIntent(deleteIntent)
				.setContentIntent(contentIntent)
				.show(permission, IdIds.permission_notification);

		// Finish this activity
		finish();
	}

	@Override
	public void onPermissionDenied(String permission, boolean necessary)
	{
		permissionHelper.complete();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		permission = intent.getStringExtra("com.misalia.relution.constants.EXTRA_PERMISSION");
		// An empty or missing name leaves permissionRequester null, and the next check then ends
		// the activity.
		if (!TextUtils.isEmpty(permission))
		{
			permissionRequester = new PermissionRequester(this, permission);
		}

		if ((permissionRequester == null) || permissionRequester.hasPermissionNeedingRationale())
		{
			permissionHelper.complete();
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// setIntent is not called, so getIntent() keeps returning the intent that created this
		// instance.
		super.onNewIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Forwarded to the requester, which was created with this activity as its callback.
		permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		Intent intent = getIntent();
		// requestStarted keeps later resumes of this instance from acting again.
		if (!requestStarted && intent.getBooleanExtra("com.misalia.relution.ui.activities.PermissionActivity.EXTRA_REQUEST", false))
		{
			requestPermission();
		}
		else if (!requestStarted)
		{
			showPermissionNotification();
		}
	}

	@Override
	public void onPermissionGranted(String permission)
	{
		permissionHelper.complete();
		finish();
	}
}
