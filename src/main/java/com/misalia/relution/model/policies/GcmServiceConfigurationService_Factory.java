/*
 * Dagger factory that builds a GcmServiceConfigurationService from five providers: session holder,
 * database, FirebaseMessaging, network status and push token manager. create and the constructor
 * only store the providers. Each get() takes a value from every provider and passes them to
 * newInstance in constructor order, so every call builds a new service unless the caller keeps
 * one. newInstance can also be called directly with ready objects, bypassing the providers.
 */
package com.misalia.relution.model.policies;

import app.device.NetworkStatus;
import app.device.PushTokenManager;

import com.google.firebase.messaging.FirebaseMessaging;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.session.SessionHolder;

import database.AppDatabase;

public final class GcmServiceConfigurationService_Factory implements Factory<GcmServiceConfigurationService> {
    /**
     * Providers are stored, not resolved, so no dependency is requested until get() runs.
     */
    private final Provider<SessionHolder> sessionHolderProvider;

    private final Provider<AppDatabase> appDatabaseProvider;

    private final Provider<FirebaseMessaging> firebaseMessagingProvider;

    private final Provider<NetworkStatus> networkManagerProvider;

    private final Provider<PushTokenManager> pushTokenManagerProvider;

    public GcmServiceConfigurationService_Factory(Provider<SessionHolder> sessionHolderProvider,
                                                  Provider<AppDatabase> appDatabaseProvider,
                                                  Provider<FirebaseMessaging> firebaseMessagingProvider,
                                                  Provider<NetworkStatus> networkManagerProvider,
                                                  Provider<PushTokenManager> pushTokenManagerProvider) {
        this.sessionHolderProvider = sessionHolderProvider;
        this.appDatabaseProvider = appDatabaseProvider;
        this.firebaseMessagingProvider = firebaseMessagingProvider;
        this.networkManagerProvider = networkManagerProvider;
        this.pushTokenManagerProvider = pushTokenManagerProvider;
    }

    public static GcmServiceConfigurationService_Factory create(
            Provider<SessionHolder> sessionHolderProvider,
            Provider<AppDatabase> appDatabaseProvider, Provider<FirebaseMessaging> firebaseMessagingProvider,
            Provider<NetworkStatus> networkManagerProvider,
            Provider<PushTokenManager> pushTokenManagerProvider) {
        return new GcmServiceConfigurationService_Factory(
                sessionHolderProvider,
                appDatabaseProvider,
                firebaseMessagingProvider,
                networkManagerProvider,
                pushTokenManagerProvider);
    }

    /**
     * Every parameter has a distinct type, so if the service constructor changes its parameter
     * order, this call stops compiling instead of silently swapping arguments.
     */
    public static GcmServiceConfigurationService newInstance(SessionHolder sessionHolder,
                                                             AppDatabase appDatabase, FirebaseMessaging firebaseMessaging,
                                                             NetworkStatus networkManager, PushTokenManager pushTokenManager) {
        return new GcmServiceConfigurationService(
                sessionHolder,
                appDatabase,
                firebaseMessaging,
                networkManager,
                pushTokenManager);
    }

    @Override
    public GcmServiceConfigurationService get() {
        return newInstance(sessionHolderProvider.get(),
                appDatabaseProvider.get(),
                firebaseMessagingProvider.get(),
                networkManagerProvider.get(),
                pushTokenManagerProvider.get());
    }
}
