/*
 * Dagger factory that builds a TrackingRequestQueue from a Context and a NetworkStatsReporter. The
 * constructor and create only store the two providers. Each get reads both providers and builds a
 * new queue, so nothing is cached. newClient builds a queue directly from the two values, without
 * any providers.
 */
package app.module;

import app.action.NetworkStatsReporter;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ClientFactory implements Factory {
    private final Provider contextProvider;
    private final Provider interceptorProvider;

    public ClientFactory(Provider contextProvider, Provider interceptorProvider) {
        this.contextProvider = contextProvider;
        this.interceptorProvider = interceptorProvider;
    }

    public static ClientFactory create(Provider contextProvider, Provider interceptorProvider) {
        return new ClientFactory(contextProvider, interceptorProvider);
    }

    public static TrackingRequestQueue newClient(Context context, NetworkStatsReporter networkStatsReporter) {
        return new TrackingRequestQueue(context, networkStatsReporter);
    }

    @Override // javax.inject.Provider
    public TrackingRequestQueue get() {
        return newClient((Context) this.contextProvider.get(), (NetworkStatsReporter) this.interceptorProvider.get());
    }
}
