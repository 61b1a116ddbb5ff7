/*
 * Builds an ActionExecutor for a given action model, taking the ActionFactory and ActionStore from
 * the injected providers; the static helpers build instances without providers.
 */
package app.action;

import com.misalia.relution.model.entities.mdm.ActionModel;
import dagger.internal.Provider;
import app.mdm.ActionFactory;
import app.store.ActionStore;

/**
 * Creates an {@link ActionExecutor} to run the specified action.
 */
public final class ActionExecutorFactory {

    private final Provider<ActionFactory> clientProvider;

    private final Provider<ActionStore> storeProvider;

    public ActionExecutorFactory(Provider<ActionFactory> clientProvider, Provider<ActionStore> storeProvider) {
        this.clientProvider = clientProvider;
        this.storeProvider = storeProvider;
    }

    public ActionExecutor createExecutor(ActionModel model) {
        // Both providers are asked again on each call, so whether executors share a factory or
        // store depends on what the providers return.
        return newExecutor(clientProvider.get(), storeProvider.get(), model);
    }

    public static ActionExecutorFactory create(Provider<ActionFactory> clientProvider, Provider<ActionStore> storeProvider) {
        return new ActionExecutorFactory(clientProvider, storeProvider);
    }

    public static ActionExecutor newExecutor(ActionFactory actionFactory, ActionStore actionStore, ActionModel model) {
        return new ActionExecutor(actionFactory, actionStore, model);
    }
}
