/*
 * App deployment action that adds silent installs to the base deployment flow. The install is
 * posted to the main thread. If the device policy manager reports device owner, the package goes
 * to the package installer. Otherwise the Samsung application policy is tried, and if it returns
 * nothing the regular install runs. Each outcome, including thrown errors, goes to onResult and
 * not to the caller of beginInstallSilently.
 */
package com.misalia.relution.model.actions;

import app.action.KioskScreen;

import app.device.AppDownloadManager;
import app.device.KioskPolicyManager;
import app.device.NetworkStatus;

import app.install.PackageInstaller2;

import app.module.RequestFactory;

import app.packages.PackageUtils;

import app.storage.AppDirectories;

import dao.ManagedAppDao;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.samsung.android.knox.application.ApplicationPolicy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class AppDeployAction extends AppDeployActionBase {

	private final PackageInstaller2 packageInstaller;

	public AppDeployAction(Context context, AppDownloadManager appDownloadManager,
						   AppDirectories appDirectories, KioskScreen kioskScreen,
						   ManagedAppDao managedAppDao, NetworkStatus networkStatus,
						   KioskPolicyManager kioskPolicyManager, PackageInstaller2 packageInstaller,
						   RequestFactory requestFactory, ActionModel parent,
						   AppDeployActionArguments arguments,
						   Action.ActionCallback callback) {
		super(context, appDownloadManager, appDirectories, kioskScreen,
				managedAppDao, parent, arguments, callback, networkStatus, kioskPolicyManager,
				requestFactory);

		this.packageInstaller = packageInstaller;
	}

	/**
	 * Static bridges so that the anonymous Runnable can call the private install methods on the
	 * outer action.
	 */
	static void runDeviceOwnerInstall(AppDeployAction appDeployAction, File localFile, PackageInfo packageInfo) {
		appDeployAction.deviceOwnerInstallSilently(localFile, packageInfo);
	}

	static ActionResult runSamsungInstall(AppDeployAction appDeployAction, File localFile, PackageInfo packageInfo) {
		return appDeployAction.installSilentlyOnSamsung(localFile, packageInfo);
	}

	/**
	 * This only schedules the work and returns true at once; the real outcome reaches the callback
	 * later through onResult.
	 */
	@Override
	protected boolean beginInstallSilently(final File localFile, final PackageInfo packageInfo, final String appName) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			File localFile;
			PackageInfo packageInfo;

			// Copies the file and package info into the Runnable's own fields before it is posted.
			Runnable init(File localFile, PackageInfo packageInfo) {
				this.localFile = localFile;
				this.packageInfo = packageInfo;
				return this;
			}

			@Override
			public void run() {
				try {
					// In the device-owner path the result reported here is only "running"; the
					// installer is given this action, so it can report later.
					if (relutionDevicePolicyManager.isDeviceOwner()) {
						runDeviceOwnerInstall(AppDeployAction.this, localFile, packageInfo);
						onResult(ActionResult.running("Installing %s (%s) in silent mode…",
								appName, packageInfo.versionName));
					} else {
						ActionResult actionResult = runSamsungInstall(AppDeployAction.this, localFile, packageInfo);
						// A null result means neither the Samsung install nor the update
						// succeeded, so the regular install is tried next.
						if (actionResult != null) {
							onResult(actionResult);
						} else {
							actionResult = install(localFile, packageInfo);
							onResult(actionResult);
						}
					}
				} catch (Throwable error) {
					ActionResult actionResult = ActionResult.failure(500, error);
					onResult(actionResult);
				}
			}
		}.init(localFile, packageInfo));
		return true;
	}

	@Override
	protected boolean canDoSilentInstall() {
		return Relution.isSafeSupported();
	}

	private void deviceOwnerInstallSilently(File localFile, PackageInfo packageInfo) {
		String appName = PackageUtils.getApkLabel(localFile, packageInfo);
		packageInstaller.installPackage(localFile, packageInfo.packageName, appName, packageInfo.versionName, this);
	}

	private ActionResult installSilentlyOnSamsung(File localFile, PackageInfo packageInfo) {
		ApplicationPolicy appPolicy = Relution.getEnterpriseDeviceManager().getApplicationPolicy();
		String apkFile = localFile.getAbsolutePath();

		String appName = PackageUtils.getApkLabel(localFile, packageInfo);

		// Tries a fresh install first, then an update. FileUtils.deleteQuietly receives the file only after
		// one of them succeeds.
		if (appPolicy.installApplication(apkFile, false)) {
			FileUtils.deleteQuietly(localFile);
			return ActionResult.success("App %s (%s) installed in version %s (silent)",
					appName, packageInfo.packageName, packageInfo.versionName);
		} else if (appPolicy.updateApplication(apkFile)) {
			FileUtils.deleteQuietly(localFile);
			return ActionResult.success("App %s (%s) installed in version %s (silent)",
					appName, packageInfo.packageName, packageInfo.versionName);
		}
		// Null signals that both Samsung calls failed; the APK file is left on disk for the
		// regular install path.
		return null;
	}
}
