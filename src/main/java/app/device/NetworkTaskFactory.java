/*
 * Dagger factory that builds an AppDownloadManager from six providers: the context, the managed
 * app DAO, the network stats reporter, the task queue, the app directories and the request
 * factory. create and the constructor only store the providers. get() pulls one value from each
 * provider, in constructor order, and passes them through newInstance, so every call yields a new
 * manager.
 */
package app.device;

import android.content.Context;

import app.action.NetworkStatsReporter;
import dao.ManagedAppDao;
import app.module.RequestFactory;
import app.storage.AppDirectories;
import com.misalia.threading.TaskQueue;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class NetworkTaskFactory implements Factory {
    private final Provider contextProvider;
    private final Provider managedAppDaoProvider;
    private final Provider networkStatsReporterProvider;
    /**
     * The providers are raw types, so nothing checks at construction that each one supplies the
     * expected type; a mismatch surfaces only as a ClassCastException in get().
     */
    private final Provider taskQueueProvider;

    /**
     * The two fields assigned last are declared below the constructor.
     */
    public NetworkTaskFactory(Provider contextProvider, Provider managedAppDaoProvider, Provider networkStatsReporterProvider, Provider taskQueueProvider, Provider appDirectoriesProvider, Provider requestFactoryProvider) {
        this.contextProvider = contextProvider;
        this.managedAppDaoProvider = managedAppDaoProvider;
        this.networkStatsReporterProvider = networkStatsReporterProvider;
        this.taskQueueProvider = taskQueueProvider;
        this.appDirectoriesProvider = appDirectoriesProvider;
        this.requestFactoryProvider = requestFactoryProvider;
    }

    /**
     * The order of field declarations has no effect, because Java assigns each final field in the
     * constructor before any method can read it.
     */
    private final Provider appDirectoriesProvider;
    private final Provider requestFactoryProvider;

    public static NetworkTaskFactory create(Provider contextProvider, Provider managedAppDaoProvider, Provider networkStatsReporterProvider, Provider taskQueueProvider, Provider appDirectoriesProvider, Provider requestFactoryProvider) {
        return new NetworkTaskFactory(contextProvider, managedAppDaoProvider, networkStatsReporterProvider, taskQueueProvider, appDirectoriesProvider, requestFactoryProvider);
    }

    /**
     * Passes the arguments to the AppDownloadManager constructor in the same order, so a caller
     * that already holds the dependencies can skip the providers.
     */
    public static AppDownloadManager newInstance(Context context, ManagedAppDao managedAppDao, NetworkStatsReporter networkStats, TaskQueue taskQueue, AppDirectories directories, RequestFactory requestFactory) {
        return new AppDownloadManager(context, managedAppDao, networkStats, taskQueue, directories, requestFactory);
    }

    @Override
    public AppDownloadManager get() {
        // The positions of the casts must match the newInstance parameters. All six are distinct
        // types, so a swap fails to compile here rather than at runtime.
        return newInstance((Context) contextProvider.get(), (ManagedAppDao) managedAppDaoProvider.get(), (NetworkStatsReporter) networkStatsReporterProvider.get(), (TaskQueue) taskQueueProvider.get(), (AppDirectories) appDirectoriesProvider.get(), (RequestFactory) requestFactoryProvider.get());
    }
}
