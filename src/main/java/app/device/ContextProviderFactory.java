/*
 * Builds a PreferenceCleaner from a Context held by a Dagger Provider; get() asks the provider for
 * the context on every call and passes it to newInstance, which constructs a new cleaner each
 * time.
 */
package app.device;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextProviderFactory implements Factory {
    private final Provider contextProvider;

    public ContextProviderFactory(Provider context) {
        this.contextProvider = context;
    }

    public static ContextProviderFactory create(Provider context) {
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
