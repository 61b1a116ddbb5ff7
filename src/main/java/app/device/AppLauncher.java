package app.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.misalia.relution.model.entities.app.AppModel;
import com.misalia.relution.model.entities.app.AppVersionModel;

import app.action.AppId;
import app.action.AppRestrictionHandler;
import app.action.KioskScreen;
import app.module.RequestFactory;
import app.packages.PackageUtils;
import app.packages.ToastHelper;
import app.resources.ResourceIds;

import app.logging.Logger2;

/**
 * Launches the given app version from accepts(). A false result means nothing was launched.
 */
public class AppLauncher implements AppVersionFilter, LaunchListener {

    @Override
    public boolean accepts(AppVersionModel app) {
        // A null version and an unknown app model are handled the same way: the app store state is
        // cleared and an "unavailable" toast is shown.
        if (app == null) {
            showKioskError();
            return false;
        }

        AppModel model = appStore.getAppModel(app.getAppUuid());
        if (model == null) {
            showKioskError();
            return false;
        }

        // Refreshed before its installation state and package name are read.
        app.refresh();

        int installationState = app.getInstallationState();
        String type = model.getType();

        // Make sure the kiosk screen allows this app
        if (app.getPackageName() != null) {
            AppId appId = new AppId(app.getPackageName());
            if (!appRepository.canHandle(appId)) {
                Logger2.error("Refusing to open application in Kiosk mode");
                ToastHelper.show(ResourceIds.app_start_failed);
                return false;
            }
        }

        // type must not be null, because a switch on a null String throws a NullPointerException.
        // Unknown types return false without any message.
        switch (type) {
            case "NATIVE":
            case "PUBLIC":
                return launchNativeApp(model, app, installationState);
            case "WEBCLIP":
                return openWebClip(app);
            default:
                return false;
        }
    }

    /** Opens the installed app of the version (a tap on it in the kiosk). */
    @Override
    public void launch(AppVersionModel version) {
        accepts(version);
    }

    /** True when an installed app or an older one of the version is on the device (states 2 and 3). */
    @Override
    public boolean isInstalled(AppVersionModel version) {
        int state = version.getInstallationState();
        return state == 2 || state == 3;
    }

    /** The released version of the store app, the one the kiosk offers (KioskLoader). */
    @Override
    public AppVersionModel getVersionModel(AppModel app) {
        return app.getVersion("RELEASE");
    }

    @Override
    public boolean isEnabled() {
        return appRepository.isEnabled();
    }

    /** Displays a message on the device that app could not be launched. */
    private void showKioskError() {
        appStore.clearState();
        ToastHelper.show(ResourceIds.app_unavailable);
    }

    /**
     * Launches the native app, or hands the version to the launcher settings
     * if its installation state is not 2.
     * @param app the app the user intends to launch
     * @param version the version of the app
     * @param installationState installation state of the version
     * @return false if the app could not be launched
     */
    private boolean launchNativeApp(AppModel app, AppVersionModel version, int installationState) {
        // Any state other than 2 is handed to the launcher settings, and their result is returned.
        if (installationState != 2) {
            return appLauncherSettings.launchVersion(version);
        }

        final String packageName = app.getPackageName();
        final PackageManager pm = context.getPackageManager();
        final Intent intent = pm.getLaunchIntentForPackage(packageName);
        // A null launch intent always returns false. The user sees a toast only when the package
        // is restricted.
        if (intent == null) {
            // no intent for app, might be blocked
            if (appBlockList.isRestricted(packageName)) {
                final String appName = PackageUtils.getAppLabelForPackage(packageName);
                ToastHelper.show(ResourceIds.app_blocked, appName);
            } else {
                Logger2.warn("Tried to start %s. Start intent was null but app isn't blocked.", packageName);
            }
            return false;
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.logError(e, "Tried to start %s, not installed?", packageName);
            ToastHelper.show(ResourceIds.app_start_failed);
        }
        // True means a launch intent was found. A failed start is reported only by the toast.
        return true;
    }

    /**
     * Transforms the link into an URL to open a WebClip in the native browser app.
     * @param app WebClip App to open in Android Browser app
     * @return true if the browser was started
     */
    private boolean openWebClip(AppVersionModel app) {
        // Checked before the URL is built, so an offline tap shows a toast and launches nothing.
        if (!networkMonitor.isNetworkConnected()) {
            ToastHelper.show(ResourceIds.no_network);
            return false;
        }
        try {
            String browserUrl = settingsStore.buildUrl( app.getLink());
            Intent webBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl));
            // Needed because context need not be an Activity, and starting an activity from
            // another context without this flag can throw.
            webBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webBrowserIntent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.show(ResourceIds.no_browser);
            Logger2.error("Unable to start \"%s\" in browser", app);
            return false;
        }
        return true;
    }

    private final Context context;

    private final AppRestrictionHandler appBlockList;

    private final RequestFactory settingsStore;

    private final KioskScreen appRepository;

    private final AppLauncherSettings appLauncherSettings;

    private final StoreAppManager appStore;

    private final NetworkStatus networkMonitor;

    public AppLauncher(
            Context context,
            KioskScreen appRepository,
            AppLauncherSettings appLauncherSettings,
            StoreAppManager appStore,
            NetworkStatus networkMonitor,
            AppRestrictionHandler appBlockList,
            RequestFactory settingsStore
    ) {
        this.context = context;
        this.appRepository = appRepository;
        this.appLauncherSettings = appLauncherSettings;
        this.appStore = appStore;
        this.networkMonitor = networkMonitor;
        this.appBlockList = appBlockList;
        this.settingsStore = settingsStore;
    }
}
