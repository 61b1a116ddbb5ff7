package com.misalia.relution.model.policies;

import app.device.NetworkStatus;
import app.device.PushTokenManager;

import com.google.firebase.messaging.FirebaseMessaging;

import app.inject.e_2;

import e3.a_2;

import session.SessionHolder;

import database.AppDatabase;

/**
 * Builds GcmServiceConfigurationService from five providers. get() makes a new service on every
 * call, reading each provider once. The argument order in newInstance must match the service
 * constructor: session, database, messaging, network status, push tokens. networkManagerProvider
 * supplies a NetworkStatus.
 */
public final class GcmServiceConfigurationService_Factory implements e_2<GcmServiceConfigurationService> {
    private final a_2<SessionHolder> sessionHolderProvider;

    private final a_2<AppDatabase> appDatabaseProvider;

    private final a_2<FirebaseMessaging> firebaseMessagingProvider;

    private final a_2<NetworkStatus> networkManagerProvider;

    private final a_2<PushTokenManager> pushTokenManagerProvider;

    public GcmServiceConfigurationService_Factory(a_2<SessionHolder> sessionHolderProvider,
                                                  a_2<AppDatabase> appDatabaseProvider,
                                                  a_2<FirebaseMessaging> firebaseMessagingProvider,
                                                  a_2<NetworkStatus> networkManagerProvider,
                                                  a_2<PushTokenManager> pushTokenManagerProvider) {
        this.sessionHolderProvider = sessionHolderProvider;
        this.appDatabaseProvider = appDatabaseProvider;
        this.firebaseMessagingProvider = firebaseMessagingProvider;
        this.networkManagerProvider = networkManagerProvider;
        this.pushTokenManagerProvider = pushTokenManagerProvider;
    }

    public static GcmServiceConfigurationService_Factory create(
            a_2<SessionHolder> sessionHolderProvider,
            a_2<AppDatabase> appDatabaseProvider, a_2<FirebaseMessaging> firebaseMessagingProvider,
            a_2<NetworkStatus> networkManagerProvider,
            a_2<PushTokenManager> pushTokenManagerProvider) {
        return new GcmServiceConfigurationService_Factory(
                sessionHolderProvider,
                appDatabaseProvider,
                firebaseMessagingProvider,
                networkManagerProvider,
                pushTokenManagerProvider);
    }

    /**
     * Builds the service directly from ready instances, bypassing the providers.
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
