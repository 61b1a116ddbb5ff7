/*
 * Provider that always returns one fixed instance; of rejects null with a NullPointerException.
 */
package app.inject;

import app.launcher.LauncherProvider;

public final class InstanceFactory implements Factory, LauncherProvider {

    private static final InstanceFactory NULL_INSTANCE_FACTORY = new InstanceFactory(null);

    private final Object instance;

    private InstanceFactory(Object instance) {
        this.instance = instance;
    }

    public static Factory of(Object instance) {
        return new InstanceFactory(Preconditions.checkNotNull(instance, "instance cannot be null"));
    }

    @Override // javax.inject.Provider
    public Object get() {
        return this.instance;
    }
}
