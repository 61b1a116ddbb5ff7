/*
 * Builds an ActionProcessor around an existing ActionExecutor, taking a session holder, an
 * ActionSender and network status from providers each time; the static helpers build one from
 * ready instances.
 */
package app.action;

import dagger.internal.Provider;
import app.session.SessionHolder;

import app.device.NetworkStatus;

/**
 * Creates an {@link ActionProcessor} to run the specified action.
 */
public final class ActionProcessorFactory {

    private final Provider<SessionHolder> sessionHolderProvider;

    private final Provider<ActionSender> submitterProvider;

    private final Provider<NetworkStatus> networkStatusProvider;

    public ActionProcessorFactory(Provider<SessionHolder> sessionHolderProvider, Provider<ActionSender> submitterProvider, Provider<NetworkStatus> networkStatusProvider) {
        this.sessionHolderProvider = sessionHolderProvider;
        this.submitterProvider = submitterProvider;
        this.networkStatusProvider = networkStatusProvider;
    }

    /**
     * The executor is passed in rather than provided because it carries the action model, and
     * constructing the processor registers it as that executor's state listener.
     */
    public ActionProcessor createProcessor(ActionExecutor executor) {
        return newProcessor(sessionHolderProvider.get(), submitterProvider.get(), executor, networkStatusProvider.get());
    }

    public static ActionProcessorFactory create(Provider<SessionHolder> sessionHolderProvider, Provider<ActionSender> submitterProvider, Provider<NetworkStatus> networkStatusProvider) {
        return new ActionProcessorFactory(sessionHolderProvider, submitterProvider, networkStatusProvider);
    }

    public static ActionProcessor newProcessor(SessionHolder session, ActionSender submitter, ActionExecutor executor, NetworkStatus connectivity) {
        return new ActionProcessor(session, submitter, executor, connectivity);
    }
}
