package app.device;

import android.content.Context;

import app.inject.e_2;
import e3.a_2;

/**
 * Every get() creates a new LocationTracker, and each one registers its own passive location
 * listener on construction.
 */
public final class LocationTrackerFactory implements e_2 {
    private final a_2 contextProvider;

    public LocationTrackerFactory(a_2 context) {
        this.contextProvider = context;
    }

    public static LocationTrackerFactory create(a_2 context) {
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
