package app.device;

import android.content.Context;

import app.action.NetworkStatsReporter;
import app.dao.ManagedAppDao;
import app.module.RequestFactory;
import app.storage.AppDirectories;
import com.misalia.threading.TaskQueue;
import app.inject.e_2;
import e3.a_2;

/**
 * Factory for AppDownloadManager, building a new instance on every get().
 */
public final class NetworkTaskFactory implements e_2 {
    private final a_2 contextProvider;
    private final a_2 managedAppDaoProvider;
    private final a_2 networkStatsReporterProvider;
    private final a_2 taskQueueProvider;

    /**
     * Bound by position: context fills networkStatsReporterProvider, uploader the TaskQueue,
     * deviceIdentity the AppDirectories and rateLimit the RequestFactory. The two fields assigned
     * last are declared below the constructor.
     */
    public NetworkTaskFactory(a_2 appContext, a_2 managedAppDao, a_2 context, a_2 uploader, a_2 deviceIdentity, a_2 rateLimit) {
        this.contextProvider = appContext;
        this.managedAppDaoProvider = managedAppDao;
        this.networkStatsReporterProvider = context;
        this.taskQueueProvider = uploader;
        this.appDirectoriesProvider = deviceIdentity;
        this.requestFactoryProvider = rateLimit;
    }

    private final a_2 appDirectoriesProvider;
    private final a_2 requestFactoryProvider;

    public static NetworkTaskFactory create(a_2 appContext, a_2 managedAppDao, a_2 context, a_2 uploader, a_2 deviceIdentity, a_2 rateLimit) {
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
