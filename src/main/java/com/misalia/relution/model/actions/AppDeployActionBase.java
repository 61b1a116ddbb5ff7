/*
 * Deploys an app archive as a two-stage action: it downloads the archive, then installs it.
 * execute first checks for cancellation and a missing file UUID. A cached archive is installed at
 * once; otherwise the network-type rules either defer the action as pending (sometimes scheduling
 * a job retry) or start an asynchronous download. The download's onSuccess and onFailure callbacks
 * route back through install and onResult. Installing parses the archive, records it as a managed
 * app, treats an equal or newer installed version as success, and otherwise tries a subclass
 * silent install before the interactive path with an ongoing notification.
 */
package com.misalia.relution.model.actions;

import app.action.AppId;
import app.action.KioskScreen;

import app.backoff.BackOffPolicy;

import app.resources.IdIds;
import app.resources.ResourceIds;

import app.storage.AppDirectories;

import dao.ManagedAppDao;

import app.device.AppDownloadManager;
import app.device.KioskPolicyManager;
import app.device.NetworkStatus;
import com.misalia.relution.network.NetworkUtils;
import app.device.IntentHelper;

import app.module.Download;
import app.module.RequestFactory;

import app.request.AppDeploySource;
import app.request.DownloadSource;

import app.packages.ApkFileUtils;
import app.packages.PackageUtils;

import app.logging.Logger2;

import platform.AndroidVersion;

import app.install.ApkInstaller;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.model.entities.mdm.ManagedApp;
import com.misalia.relution.services.TimerService;
import com.misalia.relution.util.Notifications;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.kiosk.KioskMode;

import java.util.Objects;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

/**
 * Subclasses decide whether and how a silent install happens through canDoSilentInstall and
 * beginInstallSilently. The download handle, notification, package name and silent flag are
 * per-instance state shared by execute, the callbacks, cancel and onResult.
 */
public abstract class AppDeployActionBase extends DownloadAction<AppDeployActionArguments> implements Task3.Callback<File>
{
	/**
	 * Compared with Objects.equals against the argument's network type, so a null or any other
	 * value adds no restriction beyond being online.
	 */
	public static final String NETWORK_TYPE_WIFI = "WIFI";
	public static final String NETWORK_TYPE_NON_ROAMING = "NON_ROAMING";

	/**
	 * Appended to the file UUID to form the cached archive name that isExecutable and cancel
	 * resolve through the directories.
	 */
	private static final String FILE_EXTENSION = ".apk";

	public static final String ERROR_ARGUMENTS_NULL = "No arguments have been provided.";
	private static final String ERROR_MIN_SDK_VERSION = "This app requires at least Android SDK version %d, this device has SDK version %d, unable to install.";
	private static final String ERROR_PARSE_PACKAGE = "Unable to extract package information from file, package may be corrupt and has been deleted, please retry the action (%s).";
	private static final String ERROR_HASH_CODE = "%s failed to download, MD5 mismatch.";
	private static final String ERROR_NOT_FOUND = "%s unavailable for download (404).";
	private static final String ERROR_NON_MARKET_ADMIN = "Installation of non-market apps is disabled, try silent installation";
	private static final String ERROR_NON_MARKET_NO_ADMIN = "Not a system administrator and installation of non-market apps is disabled";
	private static final String ERROR_NON_MARKET_DISABLED = "Installation of non-market apps is disabled.";

	private static final String RESULT_PENDING_OFFLINE = "Device offline, execution deferred";
	private static final String RESULT_PENDING_NO_WIFI = "Device not on Wi-Fi, execution deferred";
	private static final String RESULT_PENDING_ROAMING = "Device is roaming, execution deferred";
	/**
	 * Filled with the archive file name and the action's retry count.
	 */
	private static final String STATUS_DOWNLOADING = "Downloading %s for installation\u2026 (%d)";
	private static final String SUCCESS_INSTALLED = "App %s (%s) is installed in version %s.";
	private static final String SUCCESS_INSTALLED_NEWER = "App %s (%s) is installed in version %s, cannot downgrade to %s";

	public static final String STATUS_PENDING = "Asked user to install %s (%s)";
	public static final String STATUS_RUNNING = "Installing %s (%s) in silent mode\u2026";
	public static final String SUCCESS_INSTALLED_SILENT = "App %s (%s) installed in version %s (silent)";
	
	final Context context;
	
	private final AppDownloadManager downloadManager;
	private final AppDirectories directories;
	private final KioskScreen kiosk;
	private final ManagedAppDao managedAppDao;
	protected final KioskPolicyManager relutionDevicePolicyManager;
	private final RequestFactory requestFactory;

	/**
	 * Non-null only while a download is in flight; cleared in both onSuccess and onFailure so
	 * cancel does not cancel a finished task.
	 */
	private Download download;
	/**
	 * Set by showInstallNotification and released by cancel and onFinalFailure.
	 */
	private Notifications notification;
	/**
	 * Set as soon as the archive parses, even when the app turns out to be installed already, so
	 * onResult can launch it.
	 */
	private String packageName;
	/**
	 * Once set, later install attempts on the same instance skip the silent path and go straight
	 * to the interactive checks.
	 */
	private boolean isSilentStarted;

	
	AppDeployActionBase( Context context, AppDownloadManager downloadManager, AppDirectories directories,
                         KioskScreen kiosk, ManagedAppDao managedAppDao, ActionModel actionModel,
                         AppDeployActionArguments actionArguments,
                         ActionCallback actionCallback, NetworkStatus networkManager,
                         KioskPolicyManager relutionDevicePolicyManager, RequestFactory requestFactory )
	{
		super( actionModel, actionArguments, actionCallback, networkManager );

		this.context = context;
		this.downloadManager = downloadManager;
		this.directories = directories;
		this.kiosk = kiosk;
		this.managedAppDao = managedAppDao;
        this.relutionDevicePolicyManager = relutionDevicePolicyManager;
		this.requestFactory = requestFactory;
	}
	
	
	/**
	 * Picks the message from the silent flag and system-admin status. A silent install without
	 * admin gets the no-admin text, and a non-silent one with admin gets the hint to try silent.
	 * The other two combinations get the generic text, all with status 401.
	 */
	private ActionResult createFailureNonMarketResult()
	{
		if( getArguments().isSilent() ) {
			if( !Relution.isSystemAdmin() ) {
				return ActionResult.failure( 401, ERROR_NON_MARKET_NO_ADMIN );
			}
		} else {
			if( Relution.isSystemAdmin() ) {
				return ActionResult.failure( 401, ERROR_NON_MARKET_ADMIN );
			}
		}
		return ActionResult.failure( 401, ERROR_NON_MARKET_DISABLED );
	}
	
	/**
	 * The archive is deleted so a later run downloads it again instead of retrying an unusable
	 * file. For example, minSdk 26 on an SDK 24 device reports 26 and 24.
	 */
	private ActionResult failPackageMinSdkError( File file, int minSdk )
	{
		FileUtils.deleteQuietly( file );
		return ActionResult.failure( 422, ERROR_MIN_SDK_VERSION, minSdk, Build.VERSION.SDK_INT );
	}
	
	/**
	 * The not-roaming job network type needs API 24 (N) or higher. On older devices the result is
	 * still pending but no job is scheduled.
	 */
	private ActionResult retryWhenNonRoaming()
	{
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
			scheduleRetry( 101, JobInfo.NETWORK_TYPE_NOT_ROAMING );
		}
		return ActionResult.pending( RESULT_PENDING_ROAMING );
	}
	
	private ActionResult retryWhenWiFi()
	{
		// Wi-Fi is expressed as an unmetered network requirement.
		scheduleRetry( 100, JobInfo.NETWORK_TYPE_UNMETERED );
		return ActionResult.pending( RESULT_PENDING_NO_WIFI );
	}

	/**
	 * Schedules a persisted job for the timer service that runs once the network type is met, or
	 * after at most one day through the override deadline. Jobs 100 and 101 use distinct ids
	 * because the JobScheduler replaces a pending job that has the same id.
	 */
	private void scheduleRetry( int jobId, int networkType )
	{
		final JobInfo.Builder builder = new JobInfo.Builder( jobId, TimerService.getComponentName( context ));
		builder.setOverrideDeadline( TimeUnit.DAYS.toMillis( 1 ));
		builder.setRequiredNetworkType( networkType );
		builder.setPersisted( true );
		final JobScheduler jobScheduler = (JobScheduler)context.getSystemService( Context.JOB_SCHEDULER_SERVICE );
		jobScheduler.schedule( builder.build());
	}

	/**
	 * An installed version newer than the target is still a success, but the message states the
	 * downgrade cannot happen. For example, installed versionCode 12 with target 10 uses the newer
	 * text, while equal codes use the plain one.
	 */
	protected ActionResult createSuccessResult( PackageInfo installedPackage, PackageInfo targetPackage )
	{
		final String label = PackageUtils.getAppLabelForPackage( installedPackage.packageName );
		if( installedPackage.versionCode > targetPackage.versionCode ) {
			return ActionResult.success( SUCCESS_INSTALLED_NEWER, label, installedPackage.packageName,
											installedPackage.versionName, targetPackage.versionName );
		}
		return ActionResult.success( SUCCESS_INSTALLED, label, installedPackage.packageName,
											installedPackage.versionName );
	}

	@Override
	protected String getHashCodeErrorMessage()
	{
		return String.format( ERROR_HASH_CODE, getArguments().getName() );
	}

	@Override
	protected String getNotFoundErrorMessage()
	{
		return String.format( ERROR_NOT_FOUND, getArguments().getName() );
	}

	@Override
	protected String getParseErrorMessage( File downloadedFile )
	{
		// A null file still produces a message instead of throwing inside error reporting.
		String absolutePath = ( downloadedFile != null ) ? downloadedFile.getAbsolutePath() : "Path is NULL";
		return String.format( ERROR_PARSE_PACKAGE, absolutePath );
	}
	
	/**
	 * Any exception becomes a 500 failure, after clearing the install notification if the package
	 * was already known.
	 */
	protected ActionResult install( final File file )
	{
		PackageInfo archivePackage = null;
		try {
			archivePackage = PackageUtils.getArchiveInfo( file );
			if( archivePackage == null ) {
				// An unparseable archive is checked for its minimum SDK to tell an incompatible
				// device apart from a corrupt file. Only a minSdk above the device's SDK takes the
				// min-SDK branch.
				int minSdk = ApkFileUtils.getMinSdkVersion( file );
				return minSdk > Build.VERSION.SDK_INT
						? failPackageMinSdkError( file, minSdk )
						: failPackageParseError( file );
			}
			// Protected apps are not recorded. Other apps are saved as admin-required before the
			// version check, so they are tracked even when no install follows.
			if( !ManagedApp.isProtectedApp( archivePackage )) {
				final ManagedApp app = managedAppDao.getOrCreate( archivePackage );
				app.setUninstallOnWithdraw( getArguments().isUninstallOnWithdraw() );
				app.setRequiredByAdmin( true );
				managedAppDao.save( app );
			}
			packageName = archivePackage.packageName;
			PackageInfo installedPackage = PackageUtils.getPackageInfoOrNull( packageName );
			// An equal or newer installed version counts as done. For example, installed 5 and
			// archive 5 returns success without reinstalling and removes any leftover install
			// notification.
			if( installedPackage != null && installedPackage.versionCode >= archivePackage.versionCode ) {
				Notifications.cancel( archivePackage.packageName, IdIds.appInstallNotification );
				return createSuccessResult( installedPackage, archivePackage );
			}
			return install( file, archivePackage );
		} catch( Exception e ) {
			if( archivePackage != null ) {
				Notifications.cancel( archivePackage.packageName, IdIds.appInstallNotification );
			}
			return ActionResult.failure( 500, e );
		}
	}
	
	/**
	 * A cached archive makes the action executable regardless of network. Otherwise the checks
	 * mirror execute but only return false, without scheduling retries. Roaming is tolerated while
	 * connected to Wi-Fi.
	 */
	@Override
	public boolean isExecutable()
	{
		if( isCancelled() ) {
			return false;
		}
		AppDeployActionArguments arguments = getArguments();
		String fileName = arguments.getFileUuid() + FILE_EXTENSION;
		File file = directories.resolveFile( fileName );
		boolean executeOnNonRoaming = Objects.equals( arguments.getNetworkType(), NETWORK_TYPE_NON_ROAMING );
		boolean executeOnWifi = Objects.equals( arguments.getNetworkType(), NETWORK_TYPE_WIFI );
		boolean isConnectedToWifi = NetworkUtils.isConnectedToType( context, ConnectivityManager.TYPE_WIFI );
		boolean isRoaming = NetworkUtils.isRoaming( context );
		if( file.exists() ) {
			return true;
		} else if( !networkManager.isNetworkConnected() ) {
			Logger2.d( "Not executable: offline" );
			return false;
		} else if( executeOnWifi && !isConnectedToWifi ) {
			Logger2.d( "Not executable: no Wi-Fi" );
			return false;
		} else if( executeOnNonRoaming && isRoaming && !isConnectedToWifi ) {
			Logger2.d( "Not executable: roaming" );
			return false;
		}
		return true;
	}
	
	@Override
	public void onFailure( Task3 task, DownloadError error )
	{
		download = null;
		// The error is turned into a result by the superclass and reported like any other outcome.
		onResult( createFailureResult( error ) );
	}
	
	@Override
	public void onFinalFailure()
	{
		// The ongoing install notification is not auto-cancelling, so it is removed explicitly
		// once the action gives up.
		if( notification != null ) {
			notification.cancel();
			notification = null;
		}
		super.onFinalFailure();
	}
	
	@Override
	public void onResult( ActionResult result )
	{
		// Only a successful result with the launch flag and a known package launches the app,
		// which includes the case where a newer version was already installed. Pending and running
		// results do not launch.
		if( result.isSuccess() && getArguments().isLaunchApp() && !TextUtils.isEmpty( packageName )) {
			// The activity start is posted to the main looper rather than run on the calling
			// thread.
			new Handler( Looper.getMainLooper() ).post( () -> {
				Intent launchIntent = PackageUtils.getLaunchIntent( new AppId( packageName ) );
				if( launchIntent != null ) {
					context.startActivity( launchIntent );
				}
			} );
		}
		super.onResult( result );
	}
	
	/**
	 * Disables the Knox kiosk mode, if it is enabled, before the app updates itself.
	 */
	protected void prepareSelfUpdate()
	{
		if( AndroidVersion.sdkInt < 7 ) {
			return;
		}
		EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance( context );
		KioskMode kioskMode = edm.getKioskMode();
		// getKioskMode may return null, which is treated the same as kiosk mode being off.
		if( kioskMode != null && kioskMode.isKioskModeEnabled() ) {
			Logger2.d( "Prepare self-update in kiosk" );
			kioskMode.disableKioskMode();
		}
	}
	
	/**
	 * The notification is ongoing and not auto-cancelling, so it stays until cancelled, and
	 * tapping it fires installIntent. It is keyed by package name and the install notification id,
	 * the same key the other Notifications.cancel calls use.
	 */
	protected void showInstallNotification( File archiveFile, PackageInfo archivePackage, String label, Intent installIntent )
	{
		Drawable apkIcon = PackageUtils.getApkIconForFile( archiveFile );
		notification = Notifications.create( label, ResourceIds.installNotification );
		notification.setContentTitle( ResourceIds.installNotificationTitle, label );
		notification.setTicker( ResourceIds.installNotificationTicker, label );
		notification.setChannelId( "Relution-notification-channel-mdm" );
		notification.setContentIntent( installIntent );
		notification.setAutoCancel( false );
		notification.setOngoing( true );
		if( apkIcon != null ) {
			notification.setLargeIcon( apkIcon );
		}
		notification.show( archivePackage.packageName, IdIds.appInstallNotification );
	}
	
	/**
	 * Stops any running download and removes the instance's notification. If the cached archive
	 * still exists, it is parsed so the package-keyed install notification can be cancelled too.
	 * Any Throwable is logged and swallowed, so cancel does not propagate failures.
	 */
	@Override
	public void cancel( AppDeployActionArguments arguments )
	{
		try {
			if( this.download != null ) {
				this.download.cancel( true );
			}
			if( this.notification != null ) {
				this.notification.cancel();
			}
			String archiveName = arguments.getFileUuid() + FILE_EXTENSION;
			File archiveFile = directories.resolveFile( archiveName );
			if( archiveFile.exists() ) {
				PackageInfo archivePackage = PackageUtils.getArchiveInfo( archiveFile );
				if( archivePackage != null ) {
					Notifications.cancel( archivePackage.packageName, IdIds.appInstallNotification );
				}
			}
		} catch( Throwable throwable ) {
			Logger2.error( throwable );
		}
	}
	
	@Override
	protected ActionResult execute( AppDeployActionArguments arguments )
	{
		if( isCancelled() ) {
			return ActionResult.cancelled();
		}
		if( arguments.getFileUuid() == null ) {
			// A missing file UUID fails with 404 before any file path is built from it.
			return ActionResult.failure( 404, ERROR_ARGUMENTS_NULL );
		}
		// AppDeploySource decides where the archive lives; an existing file there skips every
		// network check.
		DownloadSource dataSource = new AppDeploySource( directories, getParent().getUuid(), arguments, requestFactory );
		File archiveFile = dataSource.getFile();
		String fileName = archiveFile.getName();
		if( archiveFile.exists() ) {
			return install( archiveFile );
		}
		boolean executeOnNonRoaming = Objects.equals( arguments.getNetworkType(), NETWORK_TYPE_NON_ROAMING );
		boolean executeOnWifi = Objects.equals( arguments.getNetworkType(), NETWORK_TYPE_WIFI );
		boolean isConnectedToWifi = NetworkUtils.isConnectedToType( context, ConnectivityManager.TYPE_WIFI );
		boolean isRoaming = NetworkUtils.isRoaming( context );
		// Being offline defers without scheduling a job, unlike the Wi-Fi and roaming cases.
		if( !networkManager.isNetworkConnected() ) {
			return ActionResult.pending( RESULT_PENDING_OFFLINE );
		} else if( executeOnWifi && !isConnectedToWifi ) {
			return retryWhenWiFi();
		} else if( executeOnNonRoaming && isRoaming && !isConnectedToWifi ) {
			return retryWhenNonRoaming();
		}
		// The download runs asynchronously and its outcome arrives through onSuccess or onFailure.
		// The returned running result only reports the download start.
		this.download = downloadManager.downloadRequest( dataSource, Task3.asTaskCallback( this ) );
		ActionModel action = getParent();
		return ActionResult.running( STATUS_DOWNLOADING, fileName, action.getRetryCount() );
	}
	
	@Override
	public void onSuccess( Task3 download, File file )
	{
		this.download = null;
		onResult( install( file ) );
	}


	/**
	 * Tells install whether the silent path may be tried at all for this instance.
	 */
	protected abstract boolean canDoSilentInstall();

	/**
	 * Returns true when a silent install has started. False falls through to the interactive path
	 * in the same call.
	 */
	protected abstract boolean beginInstallSilently( File archiveFile, PackageInfo archivePackage, String label );

	/**
	 * The checks run in order: cancellation, one silent attempt, the API 26+ request-install
	 * permission, the unknown-apps policy, and finally an interactive install.
	 */
	protected ActionResult install( final File archiveFile, final PackageInfo archivePackage )
	{
		if( isCancelled() ) {
			Notifications.cancel( archivePackage.packageName, IdIds.appInstallNotification );
			return ActionResult.cancelled();
		}
		final String label = PackageUtils.getApkLabel( archiveFile, archivePackage );

		// Silent installation needs the argument flag, subclass support and no earlier attempt.
		// The flag is set before the attempt, so a failed attempt is not retried on this instance.
		if( getArguments().isSilent() && canDoSilentInstall() && !isSilentStarted ) {
			isSilentStarted = true;

			// When the archive's package equals the hard-coded package name and the kiosk is
			// active, Knox kiosk mode is turned off first.
			final boolean isSelf = "com.misalia.relution".equals( archivePackage.packageName );
			if( kiosk.isActive() && isSelf ) {
				prepareSelfUpdate();
			}
			if( beginInstallSilently( archiveFile, archivePackage, label )) {
				Notifications.cancel( archivePackage.packageName, IdIds.appInstallNotification );
				return ActionResult.running( STATUS_RUNNING, label, archivePackage.versionName );
			}
		}

		// On API 26 and higher, without permission to request installs and without system admin,
		// the user gets a notification to install manually. The 401 failure carries a back-off
		// policy with an initial delay of 5 minutes, multiplier 2 and at most 10 retries.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			PackageManager packageManager = context.getPackageManager();
			boolean canRequestPackageInstalls = packageManager.canRequestPackageInstalls();
			if( !canRequestPackageInstalls && !Relution.isSystemAdmin() ) {
				final Intent installIntent = IntentHelper.createFileIntent( archiveFile );
				final BackOffPolicy backOffPolicy = new BackOffPolicy()
						.withInitialDelay( 5, TimeUnit.MINUTES )
						.withMultiplier( 2 )
						.withMaxRetries( 10 );
				showInstallNotification( archiveFile, archivePackage, label, installIntent );
				return ActionResult.failure( 401, ERROR_NON_MARKET_NO_ADMIN ).setBackOffPolicy( backOffPolicy );
			}
		}

		// When the policy forbids unknown apps, the stale notification is removed and the message
		// is chosen by createFailureNonMarketResult.
		if( !relutionDevicePolicyManager.getCanInstallUnknownApps() ) {
			Notifications.cancel( archivePackage.packageName, IdIds.appInstallNotification );
			return createFailureNonMarketResult();
		}

		// After handing the archive to the installer, the notification is shown with a file intent
		// so the user can still tap it to install, and the action stays pending.
		ApkInstaller.install( archiveFile, archivePackage );
		showInstallNotification( archiveFile, archivePackage, label, IntentHelper.createFileIntent( archiveFile ));
		return ActionResult.pending( STATUS_PENDING, label, archivePackage.versionName );
	}
}
