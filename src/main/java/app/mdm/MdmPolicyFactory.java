/*
 * Adapts an ActionExecutorFactory to ActionRegistry by passing each action model straight to
 * createExecutor. createProvider wraps one instance in Dagger's InstanceFactory, so every get of
 * that provider returns the same adapter.
 */
package app.mdm;

import app.action.ActionExecutor;
import app.action.ActionExecutorFactory;

import com.misalia.relution.model.entities.mdm.ActionModel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * The {@link ActionRegistry} that builds executors with an {@link ActionExecutorFactory}.
 */
public final class MdmPolicyFactory implements ActionRegistry {
    private final ActionExecutorFactory delegateFactory;

    /**
     * Package-private; outside the package, instances come from createProvider.
     */
    MdmPolicyFactory(ActionExecutorFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    @Override
    public ActionExecutor create(ActionModel model) {
        return delegateFactory.createExecutor(model);
    }

    public static Provider<ActionRegistry> createProvider(ActionExecutorFactory delegateFactory) {
        return InstanceFactory.create(new MdmPolicyFactory(delegateFactory));
    }
}
