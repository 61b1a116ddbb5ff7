package app.device;

import android.content.Context;

import app.action.NetworkStatsReporter;
import dao.ManagedAppDao;
import app.module.RequestFactory;
import app.storage.AppDirectories;
import com.misalia.threading.TaskQueue;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Factory for AppDownloadManager, building a new instance on every get().
 */
public final class NetworkTaskFactory implements Factory {
    private final Provider contextProvider;
    private final Provider managedAppDaoProvider;
    private final Provider networkStatsReporterProvider;
    private final Provider taskQueueProvider;

    /**
     * Bound by position: context fills networkStatsReporterProvider, uploader the TaskQueue,
     * deviceIdentity the AppDirectories and rateLimit the RequestFactory. The two fields assigned
     * last are declared below the constructor.
     */
    public NetworkTaskFactory(Provider appContext, Provider managedAppDao, Provider context, Provider uploader, Provider deviceIdentity, Provider rateLimit) {
        this.contextProvider = appContext;
        this.managedAppDaoProvider = managedAppDao;
        this.networkStatsReporterProvider = context;
        this.taskQueueProvider = uploader;
        this.appDirectoriesProvider = deviceIdentity;
        this.requestFactoryProvider = rateLimit;
    }

    private final Provider appDirectoriesProvider;
    private final Provider requestFactoryProvider;

    public static NetworkTaskFactory create(Provider appContext, Provider managedAppDao, Provider context, Provider uploader, Provider deviceIdentity, Provider rateLimit) {
        return new NetworkTaskFactory(appContext, managedAppDao, context, uploader, deviceIdentity, rateLimit);
    }

    public static AppDownloadManager newInstance(Context appContext, ManagedAppDao managedAppDao, NetworkStatsReporter context, TaskQueue uploader, AppDirectories deviceIdentity, RequestFactory rateLimit) {
        return new AppDownloadManager(appContext, managedAppDao, context, uploader, deviceIdentity, rateLimit);
    }

    @Override
    public AppDownloadManager get() {
        return newInstance((Context) contextProvider.get(), (ManagedAppDao) managedAppDaoProvider.get(), (NetworkStatsReporter) networkStatsReporterProvider.get(), (TaskQueue) taskQueueProvider.get(), (AppDirectories) appDirectoriesProvider.get(), (RequestFactory) requestFactoryProvider.get());
    }
}
