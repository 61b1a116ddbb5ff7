/*
 * Adapts a HandlerFactory to ActionQueue by passing key, size and listener unchanged to its get.
 * createProvider wraps one instance in Dagger's InstanceFactory, so every get of that provider
 * returns the same adapter.
 */
package app.mdm;

import app.action.ActionTaskQueue;
import app.action.HandlerFactory;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * The {@link ActionQueue} that builds action queues with a {@link HandlerFactory}.
 */
public final class MdmAlarmFactory implements ActionQueue {
    private final HandlerFactory delegateFactory;

    /**
     * Package-private; outside the package, instances come from createProvider.
     */
    MdmAlarmFactory(HandlerFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    @Override
    public ActionTaskQueue create(String key, int size, ActionTaskQueue.ActionTaskQueueListener listener) {
        return delegateFactory.get(key, size, listener);
    }

    public static Provider<ActionQueue> createProvider(HandlerFactory delegateFactory) {
        return InstanceFactory.create(new MdmAlarmFactory(delegateFactory));
    }
}
