/*
 * Supplies AppLauncherSettings objects for dependency injection through Dagger's Factory contract.
 * Ten raw javax.inject Providers are kept as fields. Each get() asks every one of them for a value
 * in declaration order, casts each value to the parameter type createLauncher expects, and builds
 * a new AppLauncherSettings from them, so no instance is cached here.
 */
package app.device;

import android.content.Context;

import app.action.KioskScreen;
import app.module.RequestFactory;

import app.session.AppState;
import app.session.SessionHolder;

import app.storage.AppDirectories;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The providers are raw types whose get() returns Object, so type checking happens only at the
 * casts in get(); a provider bound to the wrong type fails there with a ClassCastException, not
 * when this factory is created.
 */
public final class AppLauncherProvider implements Factory {
    private final Provider contextProvider;

    private final Provider kioskScreenProvider;

    private final Provider appStoreProvider;

    private final Provider appStateProvider;

    /**
     * Its value is cast to AppDownloadManager and handed to AppLauncherSettings as the download
     * manager argument.
     */
    private final Provider appDownloadManagerProvider;

    private final Provider appDirectoriesProvider;

    private final Provider networkStatusProvider;

    private final Provider kioskPolicyManagerProvider;

    private final Provider requestFactoryProvider;

    private final Provider sessionHolderProvider;

    /**
     * Only stores the providers; none is called here, so no dependency is created until the first
     * get().
     */
    public AppLauncherProvider(Provider contextProvider, Provider kioskScreenProvider, Provider appStoreProvider, Provider appStateProvider, Provider appDownloadManagerProvider, Provider appDirectoriesProvider, Provider networkStatusProvider, Provider kioskPolicyManagerProvider, Provider requestFactoryProvider, Provider sessionHolderProvider) {
        this.contextProvider = contextProvider;
        this.kioskScreenProvider = kioskScreenProvider;
        this.appStoreProvider = appStoreProvider;
        this.appStateProvider = appStateProvider;
        this.appDownloadManagerProvider = appDownloadManagerProvider;
        this.appDirectoriesProvider = appDirectoriesProvider;
        this.networkStatusProvider = networkStatusProvider;
        this.kioskPolicyManagerProvider = kioskPolicyManagerProvider;
        this.requestFactoryProvider = requestFactoryProvider;
        this.sessionHolderProvider = sessionHolderProvider;
    }

    /**
     * Static equivalent of the constructor. All ten parameters share the raw Provider type, so
     * swapping two compiles silently and only shows up as a failed cast in get().
     */
    public static AppLauncherProvider create(Provider contextProvider, Provider kioskScreenProvider, Provider appStoreProvider, Provider appStateProvider, Provider appDownloadManagerProvider, Provider appDirectoriesProvider, Provider networkStatusProvider, Provider kioskPolicyManagerProvider, Provider requestFactoryProvider, Provider sessionHolderProvider) {
        return new AppLauncherProvider(contextProvider, kioskScreenProvider, appStoreProvider, appStateProvider, appDownloadManagerProvider, appDirectoriesProvider, networkStatusProvider, kioskPolicyManagerProvider, requestFactoryProvider, sessionHolderProvider);
    }

    /**
     * Arguments pass positionally, so this order must match the AppLauncherSettings constructor.
     */
    public static AppLauncherSettings createLauncher(Context context, KioskScreen kioskScreen, StoreAppManager appStore, AppState appState, AppDownloadManager downloadManager, AppDirectories directories, NetworkStatus network, KioskPolicyManager kioskManager, RequestFactory requestFactory, SessionHolder sessionHolder) {
        return new AppLauncherSettings(context, kioskScreen, appStore, appState, downloadManager, directories, network, kioskManager, requestFactory, sessionHolder);
    }

    @Override // javax.inject.Provider
    public AppLauncherSettings get() {
        // Each call queries every provider again, so whether two launcher settings share a
        // dependency depends only on how that provider is scoped.
        return createLauncher((Context) this.contextProvider.get(), (KioskScreen) this.kioskScreenProvider.get(), (StoreAppManager) this.appStoreProvider.get(), (AppState) this.appStateProvider.get(), (AppDownloadManager) this.appDownloadManagerProvider.get(), (AppDirectories) this.appDirectoriesProvider.get(), (NetworkStatus) this.networkStatusProvider.get(), (KioskPolicyManager) this.kioskPolicyManagerProvider.get(), (RequestFactory) this.requestFactoryProvider.get(), (SessionHolder) this.sessionHolderProvider.get());
    }
}
