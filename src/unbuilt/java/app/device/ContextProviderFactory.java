package app.device;

import android.content.Context;

import app.inject.e_2;
import e3.a_2;

/**
 * get() yields a new PreferenceCleaner for the current Context each time; nothing is cached.
 */
public final class ContextProviderFactory implements e_2 {
    private final a_2 contextProvider;

    public ContextProviderFactory(a_2 context) {
        this.contextProvider = context;
    }

    public static ContextProviderFactory create(a_2 context) {
        return new ContextProviderFactory(context);
    }

    public static PreferenceCleaner newInstance(Context context) {
        return new PreferenceCleaner(context);
    }

    @Override
    public PreferenceCleaner get() {
        return newInstance((Context) contextProvider.get());
    }
}
