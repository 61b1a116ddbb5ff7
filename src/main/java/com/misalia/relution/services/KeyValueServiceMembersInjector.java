/*
 * Copies five graph-provided objects into a KeyValueService's fields in one static call; the
 * private constructor leaves the class without instances.
 */
package com.misalia.relution.services;

import app.device.DeviceManager;
import app.device.NetworkStatus;
import app.module.RequestFactory;
import app.session.SessionHolder;
import app.stats.NetworkStatsStore;

/**
 * Sets the members of a {@link KeyValueService} from the object graph.
 */
public final class KeyValueServiceMembersInjector {

    private KeyValueServiceMembersInjector() {
    }

    /**
     * Field names differ from the argument types: the NetworkStatsStore goes to keyValueStore,
     * DeviceManager to keyValueRepository, SessionHolder to keyValueCipher, NetworkStatus to
     * keyValueSync and RequestFactory to keyValueCallbacks.
     */
    public static void injectMembers(KeyValueService instance, NetworkStatsStore networkStatsStore, DeviceManager deviceManager,
                                     SessionHolder sessionHolder, NetworkStatus networkStatus, RequestFactory requestFactory) {
        instance.keyValueStore = networkStatsStore;
        instance.keyValueRepository = deviceManager;
        instance.keyValueCipher = sessionHolder;
        instance.keyValueSync = networkStatus;
        instance.keyValueCallbacks = requestFactory;
    }
}
