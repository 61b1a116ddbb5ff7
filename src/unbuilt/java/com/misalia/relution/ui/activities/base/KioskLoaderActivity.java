/*
 * Keeps a kiosk screen's entries and blurred background in step with store, connection, app,
 * session and kiosk mode changes. Many triggers, such as EventBus events, store load results,
 * delayed handler messages and the back key while loading, end in reloadKioskEntries, which
 * cancels any pending delayed reload before asking the kiosk loader to reload. The background
 * follows the current asset: it is cached, loaded through the image loader, blurred and set on the
 * root layout, while currentImageUri drops stale or repeated loads. onResume registers with the
 * kiosk loader and onPause unregisters.
 */
package com.misalia.relution.ui.activities.base;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.misalia.relution.R;
import com.misalia.relution.core.AssetCache;
import com.misalia.relution.core.CachedAsset;
import com.misalia.relution.core.KioskSettings;
import com.misalia.relution.core.device.DeviceState;
import com.misalia.relution.core.events.AppEvent;
import com.misalia.relution.core.events.ConnectionEvent;
import com.misalia.relution.core.events.KioskModeEvent;
import app.events.ReloadEvent;
import app.events.SessionEvent;
import com.misalia.relution.core.events.StoreEvent;
import com.misalia.relution.helpers.error.ErrorHandler;
import com.misalia.relution.helpers.handler.ReloadHandler;
import com.misalia.relution.io.database.DatabaseSession;
import com.misalia.relution.managers.ActionRepository;
import com.misalia.relution.managers.KioskLoader;
import com.misalia.relution.managers.PolicyProvider;
import com.misalia.relution.managers.StoreLoader;
import com.misalia.relution.managers.VersionActions;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.User;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.Asset;
import com.misalia.relution.model.entities.kiosk.KioskData;
import com.misalia.relution.model.security.Session;
import com.misalia.relution.model.security.SessionManager;
import com.misalia.relution.model.security.SessionRefresher;
import com.misalia.relution.net.AclRequestFactory;
import com.misalia.relution.services.AppBlocker;
import com.misalia.relution.ui.formatters.VersionFormatter;
import com.misalia.relution.util.BlurUtils;
import lib.common.ui.DensityUtils;
import app.packages.IntentUtils;
import common.core.util.ObjectUtils;
import common.core.view.ViewUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Base class for activities that load the kiosk configuration.
 *
 */
public abstract class KioskLoaderActivity extends KioskBaseActivity
		implements StoreLoader.StoreLoadListener, AssetCache.Callback, ImageLoadingListener, ReloadHandler.Callback, KioskLoader.Listener {

	protected KioskSettings loader;

	protected KioskLoader kioskManager;

	DatabaseSession database;

	protected SessionManager securityProvider;

	protected StoreLoader versionStore;

	PolicyProvider contentInitializer;

	ActionRepository actionHandler;

	ErrorHandler errorHandler;

	SessionRefresher sessionManager;

	@BindView(R.id.kiosk_layout)
	View layout;

	@BindView(R.id.kiosk_debug_info)
	protected TextView kioskDebugInfo;

	/**
	 * Sends delayed reloads back to onMessage; every direct reload and onPause cancel it, so a
	 * queued reload never runs after a newer one or on a paused screen.
	 */
	private final ReloadHandler reloadHandler = new ReloadHandler(this);

	/**
	 * Latest requested background URI, or null; filters out repeated requests and late results.
	 */
	private String currentImageUri;

	protected abstract void onKioskUpdateRequired();

	protected boolean isLoading() {
		return loader.isActive();
	}

	protected boolean isDebugAllowed() {
		return User.isAllowedToDebug();
	}

	/**
	 * While loading, back does not leave: it forces an asynchronous reload and shows the debug
	 * text.
	 */
	@Override
	public void onBackPressed() {
		if (isLoading()) {
			reloadKioskEntries(true);
			showDebugInfo();
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCached(CachedAsset cachedAsset) {
		Asset asset = KioskSettings.getCurrentAsset();
		if (asset== null) {
			return;
		}
		// The asset may have changed while caching ran, so only a file that still matches the
		// current asset and is valid is used; otherwise the background stays as is.
		if (!cachedAsset.matches(asset) || !cachedAsset.isValid(asset)) {
			return;
		}
		loadBackgroundImage(cachedAsset.getFile());
	}

	@Override
	public void onCachingFailed(Throwable error) {
		resetBackground();
	}

	@Override
	protected void onDestroy() {
		ViewUtils.removeGlobalLayoutListener(layout, this);
		releaseBackground(layout);
		super.onDestroy();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(StoreEvent event) {
		// Removing the sticky copy stops EventBus from delivering this event again on a later
		// registration; type 1 refreshes both background and entries.
		EventUtils.removeSticky(event);
		if (event.type == 1) {
			loadAssetBackground();
			reloadKioskEntries(true);
		}
	}

	@Override
	public void onGlobalLayout() {
		// The listener is dropped at once so this runs only for the first layout; the background
		// load starts once the layout is laid out, since the blur later takes the layout.
		ViewUtils.removeGlobalLayoutListener(layout, this);
		super.onGlobalLayout();
		loadAssetBackground();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onPause() {
		kioskManager.unregister(this);
		reloadHandler.cancel();

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppBlocker.reset();
		// An invalid database ends the screen before any session or intent work, and the early
		// return also skips registration.
		if (this.database.isInvalid()) {
			this.errorHandler.show(this, 17);
			finish();
			return;
		}

		refreshSessionIfNeeded();
		handleIntent(getIntent());
		// The handled action is cleared so later resumes do not handle it again; the extras stay.
		getIntent().setAction(null);

		showDebugInfo();

		kioskManager.register(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadAssetBackground();
	}

	@Override
	protected void onStop() {
		// Clearing the URI with the background lets onStart's loadAssetBackground request the
		// image again even if the asset is unchanged.
		clearBackground(layout);
		currentImageUri = null;
		super.onStop();
	}

	@Override
	public void setContentView(int layoutResource) {
		super.setContentView(layoutResource);
		ButterKnife.bind(this);
		ViewUtils.addGlobalLayoutListener(layout, this);

		kioskDebugInfo.setVisibility(View.GONE);
		this.contentInitializer.refresh();
	}

	/**
	 * Forces reloading of the main Kiosk screen and its entries.
	 */
	protected void reloadKioskEntries(boolean async) {
		Timber.d("reloadKioskEntries(%s)", async);
		reloadHandler.cancel();
		kioskManager.reload(this, async);
	}

	/**
	 * Loads the current asset's image as the background image, or resets the background if there is none.
	 */
	protected void loadAssetBackground() {
		Asset asset = KioskSettings.getCurrentAsset();
		if (asset == null) {
			resetBackground();
		}
		else {
			AssetCache.cache(asset, this);
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(ConnectionEvent event) {
		EventUtils.removeSticky(event);
		if (event.type == 0) {
			reloadKioskEntries(true);
		}
	}

	@Override
	public void onLoaded(StoreLoader loader, StoreData data) {
		reloadKioskEntries(false);
	}

	@Override
	public void onLoadFailed(StoreLoader loader, Throwable error) {
		reloadKioskEntries(false);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A result for any URI other than the latest request is dropped, so a slow earlier load
		// cannot replace a newer background.
		if (!ObjectUtils.areEqual(imageUri, currentImageUri)) {
			return;
		}
		BitmapDrawable background = new BitmapDrawable(getResources(), BlurUtils.blur(layout, loadedImage));
		clearBackground(layout);
		ViewCompat.setBackground(layout, background);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		resetBackground();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	private void scheduleReload(boolean async) {
		// Replaces any pending reload with one sent after a fixed delay, so a burst of calls
		// yields one reload; arg1 carries the async flag as 1 or 0 for onMessage.
		reloadHandler.cancel();
		reloadHandler.sendDelayed(150L, async ? 1 : 0, 0);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(AppEvent event) {
		EventUtils.removeSticky(event);
		switch (event.type) {
			case 1:
			case 2:
			case 5:
				reloadKioskEntries(true);
				return;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ReloadEvent event) {
		reloadKioskEntries(true);
	}

	public static String toUriString(File file) {
		return Uri.decode(Uri.fromFile(file).toString());
	}

	@Override
	public void onMessage(ReloadHandler handler, Message msg) {
		reloadKioskEntries(msg.arg1 != 0);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SessionEvent event) {
		if (event.type == 2) {
			refreshSessionIfNeeded();
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(KioskModeEvent event) {
		EventUtils.removeSticky(event);
		// Type 0 goes through scheduleReload so repeated mode events collapse into one delayed
		// reload; types 1 to 3 hand over to the subclass.
		switch (event.type) {
			case 0:
				scheduleReload(true);
				break;

			case 1:
			case 2:
			case 3:
				onKioskUpdateRequired();
				break;
		}
	}

	@Override
	public void onKioskReady(KioskLoader manager) {
	}

	@Override
	public void onKioskDataLoaded(KioskLoader manager, KioskData model) {
	}

	@Override
	public void onKioskError(KioskLoader manager, Throwable error) {
	}

	@Override
	public void onLoaderReady(StoreLoader loader) {
	}

	private void refreshSessionIfNeeded() {
		// A valid session older than 12 hours only triggers an asynchronous reload; any other
		// session, including an invalid one, goes to the refresher. For example, a valid session
		// 13 hours old reloads, while one 2 hours old is refreshed.
		Session session = securityProvider.getSession();
		if (session.isValid() && session.isOlderThan(12L, TimeUnit.HOURS)) {
			reloadKioskEntries(true);
		}
		else {
			sessionManager.refresh(session);
		}
	}

	private void showDebugInfo() {
		// Builds version and ACL flag, ACL and device descriptions when ACL is on, then pixel
		// size, screen size and density bucket, dp size with dpi and density, and scaled density.
		if (!isDebugAllowed()) {
			return;
		}

		final Session session = securityProvider.getSession();
		StringBuilder builder = new StringBuilder();
		builder.append(VersionFormatter.format(this));
		builder.append("; ");
		builder.append(session.isAclEnabled());
		if (session.isAclEnabled()) {
			builder.append('\n');
			builder.append(AclRequestFactory.describe());
			builder.append("; ");
			builder.append(DeviceState.getInstance().describe());
		}

		int width = DensityUtils.getWidthPx();
		int height = DensityUtils.getHeightPx();
		builder.append('\n');
		builder.append(width).append(" × ").append(height).append(" px").append(", ").append(DensityUtils.getScreenSize()).append(", ").append(DensityUtils.getDensityBucket());
		builder.append('\n').append("");
		builder.append(DensityUtils.getWidthDp()).append(" × ").append(DensityUtils.getHeightDp()).append(" dip, ").append(DensityUtils.getDpi()).append(" dpi (").append(Resources.getSystem().getDisplayMetrics().density).append(")");
        builder.append("\n").append("Scaled density: ").append(Resources.getSystem().getDisplayMetrics().scaledDensity);

		kioskDebugInfo.setText(builder.toString());
		kioskDebugInfo.setVisibility(View.VISIBLE);
	}

	private void handleIntent(Intent intent) {
		// Exit and push action intents act only for users allowed to debug; open needs no such
		// check. Exit disables the kiosk settings before finishing.
		if (IntentUtils.hasAction(intent, "com.misalia.relution.model.constants.ACTION_EXIT_KIOSK") && User.isAllowedToDebug()) {
			KioskSettings.disable();
			finish();
		}
		else if (IntentUtils.hasAction(intent, "com.misalia.relution.push.ACTION_ACTION") && User.isAllowedToDebug()) {
			actionHandler.execute(null);
		}
		else if (IntentUtils.hasAction(intent, "com.misalia.relution.model.constants.ACTION_OPEN")) {
			openVersionFromIntent(intent);
		}
	}

	private void openVersionFromIntent(Intent intent) {
		// An unknown UUID is only logged. States 1 and 3 open the version, state 2 resumes its
		// installation, and any other state does nothing.
		final String versionUuid = intent.getStringExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID");
		AppVersionModel version = versionStore.findByUuid(versionUuid);

		if (version == null) {
			Timber.w("Version {%s} in the kiosk does not exist in the store.", versionUuid);
			return;
		}

		switch (version.getInstallationState()) {
			case 1:
			case 3:
				VersionActions.open(version);
				break;

			case 2:
				VersionActions.resumeInstall(version);
				break;
		}
	}

	private void loadBackgroundImage(File file) {
		String imageUri = toUriString(file);
		// Skips the request when this URI is already current, so repeated onCached calls for one
		// file load it once; the URI is stored first so onLoadingComplete can match it.
		if (!ObjectUtils.areEqual(imageUri, currentImageUri)) {
			currentImageUri = imageUri;
			ImageLoader.getInstance().loadImage(imageUri, this);
		}
	}

	protected int getBackgroundResource() {
		return R.drawable.bg_kiosk_mode;
	}

	private void resetBackground() {
		currentImageUri = null;
		layout.setBackgroundResource(getBackgroundResource());
	}

}
