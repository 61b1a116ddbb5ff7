package com.misalia.relution.model.policies;

import app.device.AppDownloadManager;
import app.device.KioskPolicyManager;

import app.inject.d_2;
import app.inject.e_2;

import e3.a_2;

import session.SessionHolder;

import database.AppDatabase;

/**
 * Builds KioskConfigurationService from six providers, creating a new service on each get().
 * devicePolicyManagerProvider supplies a KioskPolicyManager.
 */
public final class KioskConfigurationService_Factory implements e_2<KioskConfigurationService> {
    private final a_2<SessionHolder> sessionHolderProvider;

    private final a_2<AppDatabase> appDatabaseProvider;

    private final a_2<AppDownloadManager> downloadManagerProvider;

    private final a_2<DeviceAdminConfigurationService> deviceAdminConfigurationServiceProvider;

    private final a_2<KioskPolicyManager> devicePolicyManagerProvider;

    /**
     * Unlike the other providers this one has no type argument, so the compiler does not tie it to
     * the a3.a_2 parameter of newInstance.
     */
    private final a_2 kioskProvider;

    public KioskConfigurationService_Factory(a_2<SessionHolder> sessionHolderProvider,
                                             a_2<AppDatabase> appDatabaseProvider,
                                             a_2<AppDownloadManager> downloadManagerProvider,
                                             a_2<DeviceAdminConfigurationService> deviceAdminConfigurationServiceProvider,
                                             a_2<KioskPolicyManager> devicePolicyManagerProvider,
                                             a_2 kioskProvider) {
        this.sessionHolderProvider = sessionHolderProvider;
        this.appDatabaseProvider = appDatabaseProvider;
        this.downloadManagerProvider = downloadManagerProvider;
        this.deviceAdminConfigurationServiceProvider = deviceAdminConfigurationServiceProvider;
        this.devicePolicyManagerProvider = devicePolicyManagerProvider;
        this.kioskProvider = kioskProvider;
    }

    public static KioskConfigurationService_Factory create(
            a_2<SessionHolder> sessionHolderProvider,
            a_2<AppDatabase> appDatabaseProvider,
            a_2<AppDownloadManager> downloadManagerProvider,
            a_2<DeviceAdminConfigurationService> deviceAdminConfigurationServiceProvider,
            a_2<KioskPolicyManager> devicePolicyManagerProvider,
            a_2 kioskProvider) {
        return new KioskConfigurationService_Factory(sessionHolderProvider, appDatabaseProvider, downloadManagerProvider, deviceAdminConfigurationServiceProvider, devicePolicyManagerProvider, kioskProvider);
    }

    /**
     * Constructor argument order: session, database, downloads, device admin service, kiosk policy
     * manager, kiosk.
     */
    public static KioskConfigurationService newInstance(SessionHolder sessionHolder,
                                                        AppDatabase appDatabase,
                                                        AppDownloadManager downloadManager,
                                                        DeviceAdminConfigurationService deviceAdminConfigurationService,
                                                        KioskPolicyManager devicePolicyManager,
                                                        a3.a_2 kiosk) {
        return new KioskConfigurationService(sessionHolder,
                appDatabase,
                downloadManager,
                deviceAdminConfigurationService,
                devicePolicyManager,
                kiosk);
    }

    /**
     * kioskProvider goes through d_2.b instead of its own get(), unlike the other five providers.
     */
    @Override
    public KioskConfigurationService get() {
        return newInstance(sessionHolderProvider.get(),
                appDatabaseProvider.get(),
                downloadManagerProvider.get(),
                deviceAdminConfigurationServiceProvider.get(),
                devicePolicyManagerProvider.get(),
                d_2.b(kioskProvider));
    }
}
