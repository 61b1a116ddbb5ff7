/*
 * Dagger-style factory that creates a new NetworkStatsReporter from the store provider on every
 * get call; the static helpers construct one directly from a store.
 */
package app.action;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.stats.NetworkStatsStore;

/**
 * Creates a {@link NetworkStatsReporter} to monitor network statistics.
 */
public final class NetworkStatsReporterFactory implements Factory<NetworkStatsReporter> {

    private final Provider<NetworkStatsStore> factoryProvider;

    public NetworkStatsReporterFactory(Provider<NetworkStatsStore> factoryProvider) {
        this.factoryProvider = factoryProvider;
    }

    @Override
    public NetworkStatsReporter get() {
        // Each call asks the provider for a store and returns a new reporter.
        return newReporter(factoryProvider.get());
    }

    public static NetworkStatsReporterFactory create(Provider<NetworkStatsStore> factoryProvider) {
        return new NetworkStatsReporterFactory(factoryProvider);
    }

    public static NetworkStatsReporter newReporter(NetworkStatsStore store) {
        return new NetworkStatsReporter(store);
    }
}
