/*
 * launchVersion runs its checks in a fixed order: network first, then the version type, then
 * permission to install from outside a store, so a public version never needs that permission. A
 * failed check shows a toast and returns false. A download ends in InstallCallback, which either
 * installs the file or logs, reports and shows the failure.
 */
package app.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import app.action.KioskScreen;
import app.install.ApkInstaller;
import app.logging.Logger2;
import app.module.RequestFactory;
import app.packages.ToastHelper;
import app.resources.ResourceIds;
import app.session.AppState;
import app.session.SessionHolder;
import app.storage.AppDirectories;

/**
 * Gets a store version onto the device that is not installed (or is older there): a public app
 * through its store page, any other app by downloading its file from the server and handing it to
 * the package installer.
 */
public class AppLauncherSettings {

    private final Context context;
    private final AppDownloadManager downloadManager;
    private final NetworkStatus network;
    private final KioskPolicyManager kioskManager;

    public AppLauncherSettings(Context context, KioskScreen kioskScreen, StoreAppManager appStore, AppState appState,
                               AppDownloadManager downloadManager, AppDirectories directories, NetworkStatus network,
                               KioskPolicyManager kioskManager, RequestFactory requestFactory, SessionHolder sessionHolder) {
        this.context = context;
        this.downloadManager = downloadManager;
        this.network = network;
        this.kioskManager = kioskManager;
    }

    /**
     * Starts getting the version; false when nothing was started.
     */
    public boolean launchVersion(AppVersionModel version) {
        // Checked before anything else, so without a connection neither the store page nor a
        // download is tried.
        if (!network.isNetworkConnected()) {
            ToastHelper.show(ResourceIds.no_network);
            return false;
        }
        if (Objects.equals(version.getType(), "PUBLIC")) {
            return openStorePage(version);
        }
        // Stops here only when both checks fail: the kiosk manager allowing unknown sources, or
        // the app being able to install silently, is enough to go on.
        if (!kioskManager.canInstallUnknownApps() && !Relution.canInstallSilently()) {
            ToastHelper.show(ResourceIds.MESSAGE_UNKNOWN_SOURCES_DISABLED);
            return false;
        }
        try {
            // Returns once the download has started; true below means only that it started, not
            // that the app was installed.
            downloadManager.downloadAppVersion(version, new InstallCallback(version));
        } catch (IllegalArgumentException e) {
            Logger2.warn(e, "Cannot download %s", version);
            ToastHelper.show(ResourceIds.MESSAGE_INVALID_APP, version.getName().toString());
            return false;
        }
        return true;
    }

    private boolean openStorePage(AppVersionModel version) {
        // The version's own link wins. Without one, a market URI is built from the package name,
        // so package com.example.app gets the details page for id com.example.app.
        String link = version.getLink() != null ? version.getLink()
                : "market://details?id=" + version.getPackageName();
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastHelper.show(ResourceIds.no_browser);
            return false;
        }
    }

    /**
     * Hands the downloaded file to the package installer, or tells the user that it failed.
     */
    private static final class InstallCallback implements Task.Callback<Object> {

        private final AppVersionModel version;

        InstallCallback(AppVersionModel version) {
            this.version = version;
        }

        @Override
        public void onSuccess(Task task, Object result) {
            try {
                // The task's result is taken to be the downloaded file; the cast throws if the
                // task delivers anything else.
                ApkInstaller.install((File) result, version);
            } catch (IOException e) {
                // An IOException from the installer goes through onFailure, so it is logged,
                // reported and shown the same way as a failed download.
                onFailure(task, DownloadError.failure(e));
            }
        }

        @Override
        public void onFailure(Task task, DownloadError error) {
            Logger2.warn(error.getCause(), "Installing %s failed", version);
            ApkInstaller.reportInstallFailed(version);
            ToastHelper.show(ResourceIds.MESSAGE_INSTALL_FAILED, version.getName().toString());
        }
    }
}
