package com.misalia.relution.ui.activities;

import app.device.DeviceComplianceService;
import app.kiosk2.BaseActivity;
import app.packages.ToastHelper;
import app.resources.IdIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import app.logging.Logger2;

/**
 * Asks the user for the overlay permission and runs a compliance check once it is granted.
 */
public class ComplianceOverlayActivity extends BaseActivity implements Runnable {

	DeviceComplianceService complianceChecker;
	Context context;

	/**
	 * The handler used to wait until the user has enabled the overlay for
	 * compliance checking.
	 */
	private final Handler handler = new Handler();

	/**
	 * Checks whether the user has granted us overlay permissions.
	 *
	 * @return Whether the user has granted the overlay permissions
	 */
	private boolean hasOverlayPermission() {
		return Settings.canDrawOverlays(context);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the request started in onContinueClick, code 1, is handled.
		if (requestCode != 1)
			return;

		// Without the permission the activity stays open.
		if (hasOverlayPermission()) {
			complianceChecker.checkCompliance();
			finish();
		}
	}

	/**
	 * Event handler for clicks on the continue button. Redirects the user to the settings page where we get
	 * the compliance checker necessary.
	 *
	 * @param view the continue button the user clicked on
	 */
	public void onContinueClick(final View view) {
		if (hasOverlayPermission() == false) {
			try {
				// The package URI opens the settings page for this app directly.
				final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + context.getPackageName()));
				startActivityForResult(intent, 1);
			}
			catch (ActivityNotFoundException error) {
				Logger2.warn(error, "Unable to access overlay permissions");
				final String message = getString(ResourceIds.overlay_permission_settings);
				ToastHelper.showError(ResourceIds.settings_not_found, message);
			}
			// Polling starts even when the settings screen could not be opened.
			handler.post(this);
			return;
		}

		// If the permission was already granted, the check runs at once.
		complianceChecker.checkCompliance();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(ResourceIds.compliance_check_title);

		setContentView(StringIds.activity_compliance_overlay);

		findViewById(IdIds.continue_button).setOnClickListener(this::onContinueClick);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Stops the polling loop; on return this method checks the permission itself.
		handler.removeCallbacks(this);

		if (hasOverlayPermission()) {
			ToastHelper.showInfo(ResourceIds.overlay_permission_granted);

			complianceChecker.checkCompliance();
			finish();
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	public void run() {
		// Polls every 500 ms until the permission is granted, then brings ComplianceActivity to
		// the front. NEW_TASK allows the start from a context that is not an Activity.
		if (hasOverlayPermission()) {
			final Intent intent = new Intent(context, ComplianceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			finish();
		} else {
			handler.postDelayed(this, 500);
		}
	}
}
