/*
 * Dagger factory for KioskConfigurationService that holds six providers. On each get(), five are
 * resolved at once and the kiosk provider is wrapped in a Lazy. The kiosk dependency is therefore
 * resolved only when the service first calls get() on that Lazy, and that first value is reused
 * through the same Lazy. create and the constructor only store the providers. newInstance takes
 * ready objects in constructor order, so it can build the service without any providers.
 */
package com.misalia.relution.model.policies;

import app.device.AppDownloadManager;
import app.device.KioskPolicyManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import app.session.SessionHolder;

import database.AppDatabase;

public final class KioskConfigurationService_Factory implements Factory<KioskConfigurationService> {
    private final Provider<SessionHolder> sessionHolderProvider;

    private final Provider<AppDatabase> appDatabaseProvider;

    private final Provider<AppDownloadManager> downloadManagerProvider;

    private final Provider<DeviceAdminConfigurationService> deviceAdminConfigurationServiceProvider;

    private final Provider<KioskPolicyManager> devicePolicyManagerProvider;

    /**
     * Unlike the other providers this one has no type argument, so the compiler does not tie it to
     * the Lazy parameter of newInstance.
     */
    private final Provider kioskProvider;

    /**
     * Stores references only; nothing is resolved until get().
     */
    public KioskConfigurationService_Factory(Provider<SessionHolder> sessionHolderProvider,
                                             Provider<AppDatabase> appDatabaseProvider,
                                             Provider<AppDownloadManager> downloadManagerProvider,
                                             Provider<DeviceAdminConfigurationService> deviceAdminConfigurationServiceProvider,
                                             Provider<KioskPolicyManager> devicePolicyManagerProvider,
                                             Provider kioskProvider) {
        this.sessionHolderProvider = sessionHolderProvider;
        this.appDatabaseProvider = appDatabaseProvider;
        this.downloadManagerProvider = downloadManagerProvider;
        this.deviceAdminConfigurationServiceProvider = deviceAdminConfigurationServiceProvider;
        this.devicePolicyManagerProvider = devicePolicyManagerProvider;
        this.kioskProvider = kioskProvider;
    }

    /**
     * Static entry point that does the same as the constructor, with the same parameter order.
     */
    public static KioskConfigurationService_Factory create(
            Provider<SessionHolder> sessionHolderProvider,
            Provider<AppDatabase> appDatabaseProvider,
            Provider<AppDownloadManager> downloadManagerProvider,
            Provider<DeviceAdminConfigurationService> deviceAdminConfigurationServiceProvider,
            Provider<KioskPolicyManager> devicePolicyManagerProvider,
            Provider kioskProvider) {
        return new KioskConfigurationService_Factory(sessionHolderProvider, appDatabaseProvider, downloadManagerProvider, deviceAdminConfigurationServiceProvider, devicePolicyManagerProvider, kioskProvider);
    }

    /**
     * The raw Lazy parameter pairs with the raw kioskProvider field, so the element type is not
     * checked at this point.
     */
    public static KioskConfigurationService newInstance(SessionHolder sessionHolder,
                                                        AppDatabase appDatabase,
                                                        AppDownloadManager downloadManager,
                                                        DeviceAdminConfigurationService deviceAdminConfigurationService,
                                                        KioskPolicyManager devicePolicyManager,
                                                        Lazy kiosk) {
        return new KioskConfigurationService(sessionHolder,
                appDatabase,
                downloadManager,
                deviceAdminConfigurationService,
                devicePolicyManager,
                kiosk);
    }

    /**
     * kioskProvider goes through DoubleCheck.lazy instead of its own get(), unlike the other five providers.
     */
    @Override
    public KioskConfigurationService get() {
        return newInstance(sessionHolderProvider.get(),
                appDatabaseProvider.get(),
                downloadManagerProvider.get(),
                deviceAdminConfigurationServiceProvider.get(),
                devicePolicyManagerProvider.get(),
                DoubleCheck.lazy(kioskProvider));
    }
}
