/*
 * Adapts an ActionProcessorFactory to ConfigStore by passing each executor straight to
 * createProcessor. createProvider wraps one instance in Dagger's InstanceFactory, so every get of
 * that provider returns the same adapter.
 */
package app.mdm;

import app.action.ActionExecutor;
import app.action.ActionProcessor;
import app.action.ActionProcessorFactory;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * The {@link ConfigStore} that builds processors with an {@link ActionProcessorFactory}.
 */
public final class MdmSyncFactory implements ConfigStore {
    private final ActionProcessorFactory delegateFactory;

    /**
     * Package-private; outside the package, instances come from createProvider.
     */
    MdmSyncFactory(ActionProcessorFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    @Override
    public ActionProcessor create(ActionExecutor executor) {
        return delegateFactory.createProcessor(executor);
    }

    public static Provider<ConfigStore> createProvider(ActionProcessorFactory delegateFactory) {
        return InstanceFactory.create(new MdmSyncFactory(delegateFactory));
    }
}
