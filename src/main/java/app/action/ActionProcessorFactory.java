package app.action;

import dagger.internal.Provider;
import app.session.SessionHolder;

import app.device.NetworkStatus;

/**
 * Creates an {@link ActionProcessor} to run the specified action.
 */
public final class ActionProcessorFactory {

    /**
     * Supplies the session holder despite its name; executorProvider supplies the network status.
     */
    private final Provider<SessionHolder> reporterProvider;

    private final Provider<ActionSender> submitterProvider;

    private final Provider<NetworkStatus> executorProvider;

    public ActionProcessorFactory(Provider<SessionHolder> reporterProvider, Provider<ActionSender> submitterProvider, Provider<NetworkStatus> executorProvider) {
        this.reporterProvider = reporterProvider;
        this.submitterProvider = submitterProvider;
        this.executorProvider = executorProvider;
    }

    /**
     * The executor is passed in, not provided, because each processor wraps the executor of its
     * own action.
     */
    public ActionProcessor createProcessor(ActionExecutor executor) {
        return newProcessor(reporterProvider.get(), submitterProvider.get(), executor, executorProvider.get());
    }

    public static ActionProcessorFactory create(Provider<SessionHolder> reporterProvider, Provider<ActionSender> submitterProvider, Provider<NetworkStatus> executorProvider) {
        return new ActionProcessorFactory(reporterProvider, submitterProvider, executorProvider);
    }

    public static ActionProcessor newProcessor(SessionHolder session, ActionSender submitter, ActionExecutor executor, NetworkStatus connectivity) {
        return new ActionProcessor(session, submitter, executor, connectivity);
    }
}
