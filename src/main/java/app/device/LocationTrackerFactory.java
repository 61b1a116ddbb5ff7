/*
 * Dagger factory that builds a LocationTracker from a provided Context; each get() asks the
 * provider for the context and constructs a new tracker, which starts its passive updates at once.
 */
package app.device;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LocationTrackerFactory implements Factory {
    private final Provider contextProvider;

    public LocationTrackerFactory(Provider context) {
        this.contextProvider = context;
    }

    public static LocationTrackerFactory create(Provider context) {
        return new LocationTrackerFactory(context);
    }

    public static LocationTracker newInstance(Context context) {
        return new LocationTracker(context);
    }

    @Override
    public LocationTracker get() {
        return newInstance((Context) contextProvider.get());
    }
}
