/*
 * Imports migration data that arrives as a MigrationInfo extra on the launching intent, inside a
 * paged wizard. onCreate builds the pages. With a valid extra it adds an info page, an optional
 * status page and one page for each permission still denied, and the migration page always comes
 * last. On resume the info is applied once: the base URL is set, session and credential
 * preferences are written, the session holder is refreshed and the info is stored in its own
 * preferences. A connectivity and Wi-Fi receiver lives between onResume and onPause, and finishing
 * the wizard logs out and closes the activity.
 */
package com.misalia.relution.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import auth.AuthService;
import app.session.SessionHolder;
import app.pager.PagerController;
import databinding.MigrationBinding;
import app.device.SettingsStore;
import app.kiosk2.WizardActivity;
import app.logging.Logger2;
import app.module.RequestFactory;
import app.resources.StringIds;
import app.screens.FineLocationPermissionFragment;
import app.screens.MigrationFragment;
import app.screens.MigrationInfoFragment;
import app.screens.NotificationPermissionFragment;
import app.screens.OverlayPermissionFragment;
import app.screens.PhoneStatePermissionFragment;
import app.screens.RelutionStatusFragment;
import app.ui.MigrationPagerAdapter;
import app.ui.StatefulPagerAdapter;
import display.DisplayUtils;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.MigrationInfo;
import com.misalia.relution.receiver.DataStateReceiver;

public class MigrationActivity extends WizardActivity
{
	Context context;

	SessionHolder sessionStore;
	AuthService credentialsStore;
	SettingsStore viewPager;
	DataStateReceiver dataStateReceiver;
	RequestFactory serverConfig;

	/** Flag marking that the migration info got set. */
	private boolean migrationApplied;

	/** Tell whether this activity was started with migration info. */
	private boolean hasMigrationInfo()
	{
		// The extra is read afresh on each call; when it is absent getParcelableExtra gives null,
		// and that null is what MigrationInfo.isValid receives.
		Intent intent = getIntent();
		MigrationInfo result = intent.getParcelableExtra("com.misalia.relution.model.entities.MigrationInfo");
		return MigrationInfo.isValid(result);
	}

	/** Sets the migration info on the app. */
	private void applyMigrationInfo()
	{
		if (migrationApplied)
		{
			return;
		}

		Intent intent = getIntent();
		MigrationInfo info = intent.getParcelableExtra("com.misalia.relution.model.entities.MigrationInfo");
		if (!MigrationInfo.isValid(info))
		{
			return;
		}

		// Apply migration info
		serverConfig.setBaseUrl(info.getServerUrl());
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so both writes are visible in this process before the refresh below runs.
		saveSession(info);
		saveCredentials(info);
		sessionStore.refresh();

		// Persist the migration info
		persistMigrationInfo(info);

		// Set only after every write above, so later resumes of this instance skip the whole
		// method; an invalid or absent extra leaves it false and is checked again on each resume.
		migrationApplied = true;
	}

	/** Writes the given credentials to the preferences. */
	private void saveCredentials(MigrationInfo info)
	{
		Logger2.debug("Initialize credentials from migration info");
		// The same server URL goes to the base URL, the session file and this credentials file;
		// every key is prefixed with its file name.
		Editor editor = context.getSharedPreferences("com.misalia.relution.model.security.Credentials", Context.MODE_PRIVATE).edit();
		editor.putString("com.misalia.relution.model.security.Credentials.mServerUrl", info.getServerUrl());
		editor.putString("com.misalia.relution.model.security.Credentials.mUsername", info.getUsername());
		editor.putString("com.misalia.relution.model.security.Credentials.mPassword", info.getPassword());
		editor.apply();
	}

	/** Writes the given session to the preferences. */
	private void saveSession(MigrationInfo info)
	{
		Logger2.debug("Initialize session from migration info");
		Editor editor = context.getSharedPreferences("com.misalia.relution.model.security.Session", Context.MODE_PRIVATE).edit();
		editor.putString("com.misalia.relution.model.security.Session.mServerUrl", info.getServerUrl());
		editor.putString("com.misalia.relution.model.security.Session.mUserUuid", info.getUserUuid());
		editor.putString("com.misalia.relution.model.security.Session.mDeviceUuid", info.getDeviceUuid());
		editor.putString("com.misalia.relution.model.security.Session.mDeviceToken", info.getDeviceToken());
		editor.putString("com.misalia.relution.model.security.Session.mDeviceTokenId", info.getDeviceTokenId());
		editor.apply();
	}

	private boolean needsPermissionPrompts()
	{
		// Example: not enrolled gives false; enrolled as device owner gives true; profile owner
		// only gives false; enrolled with neither role gives true. Only a false result adds the
		// status page in onCreate.
		if (!Relution.isEnrolled())
		{
			return false;
		}

		return Relution.isDeviceOwner() || !Relution.isProfileOwner();
	}

	/** Saves the given info to the app setup store. */
	private void persistMigrationInfo(MigrationInfo info)
	{
		Logger2.debug("Persist migration info");
		// MigrationInfo writes its own fields through writeToEditor, into a file separate from the
		// session and credentials files.
		Editor editor = context.getSharedPreferences("com.misalia.relution.model.entities.MigrationInfo", Context.MODE_PRIVATE).edit();
		info.writeToEditor(editor);
		editor.apply();
	}

	@Override
	protected StatefulPagerAdapter createPagerAdapter()
	{
		// Get the migration info
		Intent intent = getIntent();
		// Handed to the adapter as read, without the isValid check used elsewhere, so it may be
		// null.
		MigrationInfo info = intent.getParcelableExtra("com.misalia.relution.model.entities.MigrationInfo");

		// Create the adapter
		MigrationPagerAdapter adapter = new MigrationPagerAdapter(this);
		adapter.setListener(this);
		adapter.setMigrationInfo(info);

		return adapter;
	}

	@Override
	protected void onWizardFinished()
	{
		Logger2.debug("Finalize enrollment");

		logOut();

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Inflate the layout
		MigrationBinding binding = MigrationBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		// Portrait on small screens, sensor rotation otherwise
		if (DisplayUtils.getScreenSize() < Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			// Example: a normal-size phone is below SCREENLAYOUT_SIZE_LARGE and is locked to
			// portrait; large and xlarge screens follow the sensor.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		// Fill list of pages
		if (hasMigrationInfo())
		{
			// Without valid migration info none of the conditional pages are added, and the pager
			// holds only the migration page.
			addPagerItem(MigrationInfoFragment.class, StringIds.page_migration_info, 0);
		}

		if (hasMigrationInfo() && !needsPermissionPrompts())
		{
			addPagerItem(RelutionStatusFragment.class, StringIds.page_status, 0);
		}

		// Permission pages are added only while the permission is denied at creation time, in the
		// order notification, overlay, location, phone state.
		if (hasMigrationInfo() && (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED))
		{
			addPagerItem(NotificationPermissionFragment.class, 0, 0);
		}

		// Settings.canDrawOverlays exists only from API 23, so the version check must stay before
		// it.
		if (hasMigrationInfo() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !Settings.canDrawOverlays(this))
		{
			addPagerItem(OverlayPermissionFragment.class, 1, 0);
		}

		if (hasMigrationInfo() && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED))
		{
			addPagerItem(FineLocationPermissionFragment.class, 2, 0);
		}

		if (hasMigrationInfo() && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED))
		{
			addPagerItem(PhoneStatePermissionFragment.class, 3, 0);
		}

		addPagerItem(MigrationFragment.class, StringIds.page_migration, 0);

		// Set up pager
		attachPager(binding.viewPager);

		// Set up tabs
		binding.tabLayout.addOnTabSelectedListener(getPagerController());
		// setupWithViewPager builds the tabs from the pager's adapter, so it must follow
		// attachPager.
		binding.tabLayout.setupWithViewPager(binding.viewPager);

		PagerController.install(binding.tabLayout);
	}

	@Override
	protected void onPause()
	{
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// must stay paired with the registration in onResume.
		unregisterReceiver(dataStateReceiver);

		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		applyMigrationInfo();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(dataStateReceiver, filter);
	}
}
