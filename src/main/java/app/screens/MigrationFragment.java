/*
 * Drives a migration screen from prompt to finalize. onCreateView picks the start state from the
 * migration info (missing, invalid or valid), and onResume registers for bus events and, for valid
 * info, shows offline or asks for authentication. Bus events then advance the flow: an acquired
 * session fetches customizing for the logo and starts MigrationService with the info attached, at
 * most once per fragment. On success the enrollment UUID is stored and the button sends a finalize
 * broadcast to the source package, clears the stored migration info and posts the callback. The
 * migrationStarted flag is shared by startMigration and onSessionAcquired and is never reset here.
 */
package app.screens;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static app.resources.DrawableIds.FAILURE_ICON;
import static app.resources.DrawableIds.SUCCESS_ICON;
import static app.resources.ResourceIds.BUTTON_CONTINUE;
import static app.resources.ResourceIds.DEFAULT_APP_NAME;
import static app.resources.ResourceIds.MIGRATION_FAILED;
import static app.resources.ResourceIds.MIGRATION_FAILED_ID;
import static app.resources.ResourceIds.MIGRATION_OFFLINE;
import static app.resources.ResourceIds.MIGRATION_PENDING_PROMPT;
import static app.resources.ResourceIds.MIGRATION_SOURCE_TEXT;
import static app.resources.ResourceIds.MIGRATION_START_PROMPT;
import static app.resources.ResourceIds.MIGRATION_SUCCESS;
import static app.resources.ResourceIds.MIGRATION_TARGET_TEXT;

import app.packages.PackageUtils;

import app.device.NetworkStatus;
import app.device.SettingsStore;

import app.action.ValueCallback;

import events.StatusEvent;
import app.events.SessionEvent;
import app.event.StatusUpdateEvent;

import auth.AuthService;
import app.session.SessionHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.databinding.MigrationBinding;

import app.image.ImageLoader;

import app.logging.Logger2;

import app.module.RequestFactory;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misalia.relution.model.entities.MigrationInfo;
import com.misalia.relution.model.entities.Settings;
import com.misalia.relution.model.entities.app.Asset;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.services.MigrationService;

import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

public class MigrationFragment extends MigrationBaseFragment
	implements ValueCallback
{
	/**
	 * Package-private so MigrationFragmentInjector can assign them; they are null until then, so
	 * injection must happen before onResume, which uses eventBus without a check.
	 */
	Context context;
	EventBus eventBus;
	SessionHolder credentialStore;
	AuthService migrationStarter;
	SettingsStore sessionSubscriber;
	NetworkStatus migrationState;
	RequestFactory urlResolver;
	/**
	 * Set only when the service is started; once true, startMigration and onSessionAcquired no
	 * longer authenticate or start the service.
	 */
	private boolean migrationStarted;
	/**
	 * Set in onCreateView, which the fragment lifecycle runs before onResume registers for events,
	 * so the handlers find it set.
	 */
	private MigrationBinding binding;

	public MigrationFragment()
	{
	}

	@Override
	public void onPause()
	{
		// Unregistered before super so no event reaches the fragment while it is paused.
		eventBus.unregister(this);
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		eventBus.register(this);
		final MigrationInfo migrationInfo = getMigrationInfo();
		// Only valid info moves on; missing or invalid info keeps the prompt that onCreateView set
		// up.
		if (MigrationInfo.isValid(migrationInfo)) {
			refreshState();
		}
	}

	/**
	 * The success and failure ids select those screens; any other messageId is shown as plain text
	 * with its icon cleared, so it must be a string resource id.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final StatusUpdateEvent event)
	{
		final int messageId = event.messageId;
		if (messageId == MIGRATION_SUCCESS) {
			showSuccess();
		} else if (messageId == MIGRATION_FAILED_ID) {
			showFailure();
		} else {
			binding.resultText.setText(messageId);
			binding.resultText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				0, 0);
			binding.resultText.setVisibility(VISIBLE);
		}
	}

	/**
	 * Only states 2 and 3 act and any other value is ignored; 2 takes the same path as
	 * refreshState on a connected network, 3 shows offline.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final StatusEvent event)
	{
		final int state = event.state;
		if (state == 2) {
			showInProgress();
			startMigration();
		} else if (state == 3) {
			showOffline();
		}
	}

	/**
	 * Type 0 shows failure, which becomes offline without a network; type 1 passes the credentials
	 * on; other types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final SessionEvent event)
	{
		final int state = event.type;
		if (state == 0) {
			showFailure();
		} else if (state == 1) {
			final DeviceCredentials credentials = event.credentials;
			onSessionAcquired(credentials);
		}
	}

	/**
	 * Called back from fetchCustomizing in acquireSession; the value is cast to
	 * Settings.Customizing, so any other type throws ClassCastException.
	 */
	@Override
	public void onValue(final java.lang.Object data)
	{
		final Settings.Customizing customizing = (Settings.Customizing) data;
		loadLogo(customizing);
	}

	/**
	 * Three start states: no info shows the pending prompt, info that fails isValid shows the
	 * start prompt with both app labels, and valid info only fills the source and target texts,
	 * leaving progress or offline to refreshState in onResume.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
		final ViewGroup container, final Bundle state)
	{
		binding = MigrationBinding.inflate(inflater);
		final MigrationInfo migrationInfo = getMigrationInfo();
		if (migrationInfo == null) {
			showPendingPrompt();
			return binding.getRoot();
		}
		final String fromPackageName = migrationInfo.getFromPackageName();
		final String fromAppName = PackageUtils.getAppLabelForPackage(
			fromPackageName);
		final String toPackageName = migrationInfo.getToPackageName();
		final String toAppName = PackageUtils.getAppLabelForPackage(
			toPackageName);
		if (!MigrationInfo.isValid(migrationInfo)) {
			showStartPrompt(fromAppName, toAppName);
			return binding.getRoot();
		}
		final String targetText = getString(MIGRATION_TARGET_TEXT, toAppName);
		binding.targetText.setText(targetText);
		final String sourceText = getString(MIGRATION_SOURCE_TEXT, fromAppName);
		binding.sourceText.setText(sourceText);
		return binding.getRoot();
	}

	/**
	 * The progress bar itself is shown by startMigration, not here.
	 */
	private void showInProgress()
	{
		binding.statusText.setVisibility(GONE);
		binding.resultText.setVisibility(GONE);
		binding.targetText.setVisibility(VISIBLE);
		binding.sourceText.setVisibility(VISIBLE);
	}

	/**
	 * Start and retry both only post the timed callback; the receiver of that callback decides
	 * what follows.
	 */
	@SuppressWarnings("unused")
	private void onStartClick(final View ignored)
	{
		postCallback();
	}

	@SuppressWarnings("unused")
	private void onRetryClick(final View ignored)
	{
		postCallback();
	}

	@SuppressWarnings("unused")
	private void onFinalizeClick(final View ignored)
	{
		sendFinalizeBroadcast();
	}

	/**
	 * Without a network connection the offline state is shown instead, so a dropped connection is
	 * not reported as a failed migration.
	 */
	private void showFailure()
	{
		if (migrationState.isNetworkConnected()) {
			Logger2.debug("Migration failed");
			binding.resultText.setText(MIGRATION_FAILED);
			binding.resultText.setCompoundDrawablesWithIntrinsicBounds(
				0, FAILURE_ICON, 0, 0);
			binding.resultText.setVisibility(VISIBLE);
			binding.progress.setVisibility(GONE);
		} else {
			showOffline();
		}
	}

	private void showStartPrompt(final String fromAppName,
		final String toAppName)
	{
		// The target app label is passed before the source label.
		final String text = getString(MIGRATION_START_PROMPT,
			toAppName, fromAppName);
		binding.statusText.setText(text);
		binding.targetText.setVisibility(GONE);
		binding.sourceText.setVisibility(GONE);
		binding.resultText.setVisibility(GONE);
		binding.actionButton.setOnClickListener(this::onStartClick);
		binding.actionButton.setText(BUTTON_CONTINUE);
		binding.actionButton.setEnabled(true);
	}

	private void showPendingPrompt()
	{
		final String defaultAppName = getString(DEFAULT_APP_NAME);
		final String text = getString(MIGRATION_PENDING_PROMPT,
			defaultAppName);
		binding.statusText.setText(text);
		binding.targetText.setVisibility(GONE);
		binding.sourceText.setVisibility(GONE);
		binding.resultText.setVisibility(GONE);
		binding.actionButton.setOnClickListener(this::onRetryClick);
		binding.actionButton.setText(BUTTON_CONTINUE);
		binding.actionButton.setEnabled(true);
	}

	/**
	 * Needs migration info to be set, since its enrollment UUID is read without a check. The UUID
	 * goes into the session preferences file through apply, which writes asynchronously, and the
	 * action button then switches to finalizing.
	 */
	private void showSuccess()
	{
		Logger2.debug("Migration successful");
		final MigrationInfo migrationInfo = getMigrationInfo();
		binding.resultText.setText(MIGRATION_SUCCESS);
		binding.resultText.setCompoundDrawablesWithIntrinsicBounds(
			0, SUCCESS_ICON,0 , 0);
		binding.resultText.setVisibility(VISIBLE);
		binding.progress.setVisibility(GONE);
		Logger2.debug("Finalize enrollment");
		final SharedPreferences prefs = context.getSharedPreferences(
			"com.misalia.relution.model.security.Session",
			Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("com.misalia.relution.model.security" +
			".Session.mEnrollmentUuid", migrationInfo.getEnrollmentUuid());
		editor.apply();
		binding.actionButton.setOnClickListener(this::onFinalizeClick);
		binding.actionButton.setEnabled(true);
	}

	/**
	 * Customizing is fetched on every session event, but once migrationStarted is true later
	 * sessions only refresh the logo. Without an activity or migration info it falls back to
	 * showFailure.
	 */
	private void onSessionAcquired(final DeviceCredentials credentials)
	{
		Logger2.debug("Session acquired");
		acquireSession();
		if (migrationStarted) { return; }
		final Context context = getActivity();
		final MigrationInfo migrationInfo = getMigrationInfo();
		if ((context == null) || (migrationInfo == null)) {
			showFailure();
		} else {
			final Intent startMigration = new Intent(context,
				MigrationService.class);
			migrationInfo.addTo(startMigration);
			// Set before startService so any later session or status event already sees the
			// service as started.
			migrationStarted = true;
			context.startService(startMigration);
		}
	}

	private void refreshState()
	{
		// The offline check comes first; with a connection, progress is shown and authentication
		// is requested.
		if (!migrationState.isNetworkConnected()) {
			showOffline();
		} else {
			showInProgress();
			startMigration();
		}
	}

	/**
	 * Clears the whole migration info preferences file, not a single key.
	 */
	private void clearMigrationInfo()
	{
		Logger2.debug("Remove migration info");
		final String key = "com.misalia.relution.model.entities" +
			".MigrationInfo";
		final SharedPreferences prefs = context.getSharedPreferences(key,
			Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * Explicit broadcast: the component names a receiver class inside the source package, so only
	 * that app receives it, with the migration info attached through addTo. Afterwards the stored
	 * migration info is cleared and the callback posted; the info held in memory stays set.
	 */
	private void sendFinalizeBroadcast()
	{
		final MigrationInfo migrationInfo = getMigrationInfo();
		final String fromPackageName = migrationInfo.getFromPackageName();
		final ComponentName componentName = new ComponentName(fromPackageName,
			"com.misalia.relution.receiver.ApplicationInstallationReceiver");
		final String action = "com.misalia.relution.model" +
			".constants.FINALIZE_MIGRATION";
		final Intent startMigration = new Intent(action);
		startMigration.setComponent(componentName);
		migrationInfo.addTo(startMigration);
		Logger2.debug("Send finalize broadcast to %s", fromPackageName);
		context.sendBroadcast(startMigration);
		clearMigrationInfo();
		postCallback();
	}

	private void showOffline()
	{
		Logger2.debug("Migration pending, device is offline");
		// The value from getConnectionType is used directly as the drawable resource id for the
		// top icon.
		final int connectionIcon = migrationState.getConnectionType();
		binding.statusText.setText(MIGRATION_OFFLINE);
		binding.statusText.setCompoundDrawablesWithIntrinsicBounds(
				0, connectionIcon, 0, 0);
		binding.statusText.setVisibility(VISIBLE);
		binding.targetText.setVisibility(GONE);
		binding.sourceText.setVisibility(GONE);
		binding.resultText.setVisibility(GONE);
		binding.progress.setVisibility(GONE);
	}

	private void acquireSession()
	{
		// Reads the credentials from the store, not from the session event; the customizing result
		// returns through onValue.
		final DeviceCredentials credentials = credentialStore.getCredentials();
		sessionSubscriber.fetchCustomizing(credentials, this);
	}

	private void startMigration()
	{
		// After the service has started this is a no-op; before that, each call shows progress and
		// authenticates again.
		if (migrationStarted) { return; }
		Logger2.debug("Start migration\u2026");
		binding.progress.setVisibility(VISIBLE);
		final DeviceCredentials credentials = credentialStore.getCredentials();
		migrationStarter.authenticate(credentials);
	}

	public void loadLogo(final Settings.Customizing customizing)
	{
		// A null customizing or a missing logo leaves the current image in place.
		if (customizing == null) { return; }
		final Asset logo = customizing.getLogo();
		if (logo == null) { return; }
		final String logoUrl = urlResolver.buildUrl(logo.getLink());
		// The view tag holds the last loaded URL, so the same logo is not loaded twice.
		if (!Objects.equals(logoUrl, binding.logoView.getTag())) {
			ImageLoader.getInstance().load(logoUrl, binding.logoView);
			binding.logoView.setTag(logoUrl);
		}
	}
}
