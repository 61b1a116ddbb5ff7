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
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import app.usage.UsageStatsHelper;

import app.logging.Logger2;

/**
 * Asks the user for usage access and runs a compliance check once access is granted.
 */
public class ComplianceUsageStatsActivity extends BaseActivity implements Runnable {

	DeviceComplianceService complianceChecker;
	Context context;

	/**
	 * The handler used to wait until the user has enabled the usage stats for
	 * compliance checking.
	 */
	private final Handler handler = new Handler();

	/**
	 * Checks whether the user has granted us usage stats permissions.
	 *
	 * @return Whether the user has granted the usage stats permissions
	 */
	private boolean hasUsageAccess() {
		// Access counts as granted when the device does not require it.
		return UsageStatsHelper.isUsageAccessRequired(context) == false || UsageStatsHelper.isUsageAccessGranted(context);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the request started in onContinueClick, code 1, is handled.
		if (requestCode != 1)
			return;

		if (hasUsageAccess()) {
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
		if (hasUsageAccess() == false) {
			try {
				final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
				startActivityForResult(intent, 1);
				// Polling only starts when the settings screen opened; a failure just shows an
				// error.
				handler.post(this);
			} catch (ActivityNotFoundException error) {
				Logger2.warn(error, "Unable to access usage stats activity");
				ToastHelper.showError(ResourceIds.usage_access_settings_not_found);
			}
			return;
		}

		// If access is already granted, the check runs at once.
		complianceChecker.checkCompliance();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(ResourceIds.compliance_check_title);

		setContentView(StringIds.activity_compliance_usage_stats);

		findViewById(IdIds.continue_button).setOnClickListener(this::onContinueClick);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Stops the polling loop; on return this method checks the access itself.
		handler.removeCallbacks(this);

        if (hasUsageAccess()) {
            ToastHelper.showInfo(ResourceIds.usage_access_granted);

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
		// Polls every 500 ms until access is granted, then brings ComplianceActivity to the front.
		// NEW_TASK allows the start from a context that is not an Activity.
		if (hasUsageAccess()) {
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
