/*
 * Builds the application's object graph from a Relution instance and hands out its parts.
 * factory().create wraps that instance in AppComponentImpl, whose constructor runs initialize to
 * fill one memoizing provider field per shared service. Most providers read other provider fields
 * only inside lambdas, so nothing is built until a first get, and a field may be wired before the
 * fields it refers to. injectorMap ties each Android class to an injector that sets that object's
 * members from these providers, and dispatchingAndroidInjector wraps the map for Relution,
 * activities and fragments. The splash activity is the exception: it goes through
 * SplashSubcomponentFactory and SplashActivityInjector, which read the component's fields
 * directly.
 */
package app.injection;

import com.misalia.relution.Relution;
import com.misalia.relution.Relution_MembersInjector;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import app.di.AndroidInjectorSplash;
import app.kiosk2.AuthFlowInjector;
import app.kiosk2.BaseActivityInjector;
import com.misalia.relution.ui.activities.SplashActivity;
import com.misalia.relution.ui.activities.SplashActivityMembersInjector;
import supportinjection.ActivityInjection;

import navigation.Navigator;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.Map;

/**
 * The object graph of the application, written by hand in the form Dagger generates: a provider
 * per binding in {@code AppComponentImpl}, wired in {@code initialize}, and one injector with its
 * factory per injected class, reached through the injector map. It holds what is in the build,
 * its fields, wiring, map entries and accessors grouped by area of the app.
 */
public abstract class AppComponent {

    /**
     * Returns a new stateless factory on each call. Each create call on it yields an independent
     * graph with its own set of singletons, so two components never share a SessionHolder or
     * database.
     */
    public static AppComponentContract.Factory factory() {
        return new Factory();
    }

    /**
     * Entry point for callers that have a Relution instance; the factory keeps no state of its
     * own.
     */
    private static final class Factory implements AppComponentContract.Factory {
        @Override
        public AppComponentContract create(Relution relution) {
            // Fails here with a NullPointerException rather than later. Every provider captures
            // this instance, so a null would otherwise only show up at some later, unrelated get.
            Preconditions.checkNotNull(relution);
            return new AppComponentImpl(relution);
        }
    }

    /**
     * Holds one provider per binding. Fields wrapped by DoubleCheck.provider build their object on
     * the first get and return that same object afterwards, so every caller of
     * sessionHolderProvider.get() shares one SessionHolder. Objects created with new inside
     * injectors or helper methods are, by contrast, new on every call.
     */
    private static final class AppComponentImpl implements AppComponentContract {
        /**
         * The instance given to create. Providers read Gson, the event bus, the files directory,
         * the package manager and system services from it, and several injectors receive it
         * directly as their context.
         */
        private final Relution relution;
        // network and sign-in
        private dagger.internal.Provider<com.android.volley.RequestQueue> requestQueueProvider;
        /**
         * Holds one CredentialHolder built from relution. The login manager, migration action,
         * switch-session screen and intercom content provider all receive this same object.
         */
        private dagger.internal.Provider<auth.CredentialHolder> credentialHolderProvider;
        // the start
        private Provider<EventBus> eventBusProvider;
        /**
         * One Navigator for the whole component. createNavigator, getPolicyRepository and the
         * screens that read navigatorProvider directly all receive this same object.
         */
        private Provider<Navigator> navigatorProvider;
        /**
         * Wraps the task queue that relution owns. The component caches the reference but does not
         * create the queue.
         */
        private Provider<com.misalia.threading.TaskQueue> taskQueueProvider;
        /**
         * The single AppDatabase. The DAOs, the action store, the violation history and the policy
         * services are all built on top of it.
         */
        private Provider<database.AppDatabase> appDatabaseProvider;
        private Provider<app.device.CoroutineScopes> coroutineScopesProvider;
        /**
         * A single-thread executor. Work handed to it runs one task at a time in submission order;
         * the policy processor is its only user.
         */
        private Provider<java.util.concurrent.Executor> executorProvider;
        // compliance, app control, app blocker
        private dagger.internal.Provider<com.misalia.relution.services.AppBlocker> appBlockerProvider;
        private dagger.internal.Provider<app.action.AppRestrictionManager> appRestrictionManagerProvider;
        private dagger.internal.Provider<app.mdm.PackageRequestProvider> packageRequestProvider;
        private dagger.internal.Provider<app.action.AutoDeploymentManager> autoDeploymentManagerProvider;
        private dagger.internal.Provider<app.store.IconLoader> iconLoaderProvider;
        private dagger.internal.Provider<app.device.ViolationSender> violationSenderProvider;
        private dagger.internal.Provider<app.device.ViolationHistorySender> violationHistorySenderProvider;
        // kiosk mode
        private dagger.internal.Provider<app.device.KioskPolicyManager> kioskPolicyManagerProvider;
        private dagger.internal.Provider<app.kiosk.KioskModel> kioskModelProvider;
        private dagger.internal.Provider<app.device.KioskTask> kioskTaskProvider;
        private dagger.internal.Provider<app.action.KioskScreen> kioskScreenProvider;
        // scheduling, receivers, services, the device record
        private dagger.internal.Provider<app.device.TimerLifecycle> timerLifecycleProvider;
        private dagger.internal.Provider<app.enrollment.DeviceCatalogEnrollmentRepository> deviceCatalogRepositoryProvider;
        private dagger.internal.Provider<app.mdm.DeviceDataSourceImpl> deviceDataSourceProvider;
        private dagger.internal.Provider<app.action.DeviceController> deviceControllerProvider;
        private dagger.internal.Provider<app.stats.NetworkStatsStore> networkStatsStoreProvider;
        private dagger.internal.Provider<app.action.NetworkStatsReporter> networkStatsReporterProvider;
        private dagger.internal.Provider<app.mdm.WorkerFactoryRouter> workerFactoryProvider;
        private dagger.internal.Provider<app.device.NetworkStatus> networkStatusProvider;
        private dagger.internal.Provider<app.session.AppState> appStateProvider;
        private dagger.internal.Provider<app.cache.TermStore> termStoreProvider;
        private dagger.internal.Provider<app.device.PendingRequestQueue> pendingRequestQueueProvider;
        private dagger.internal.Provider<app.device.CategoriesLoader> categoriesLoaderProvider;
        private dagger.internal.Provider<app.device.StoreAppManager> storeAppManagerProvider;
        private dagger.internal.Provider<app.storage.AppDirectories> appDirectoriesProvider;
        private dagger.internal.Provider<app.data.CacheStore> cacheStoreProvider;
        private dagger.internal.Provider<dao.ManagedAppDao> managedAppDaoProvider;
        private dagger.internal.Provider<app.device.AppDownloadManager> appDownloadManagerProvider;
        private dagger.internal.Provider<services.SearchState> searchStateProvider;
        private dagger.internal.Provider<providers.SettingsProvider> settingsProviderProvider;
        private dagger.internal.Provider<events.EventDispatcher> eventDispatcherProvider;
        private dagger.internal.Provider<services.AppRequestService> appRequestServiceProvider;
        private dagger.internal.Provider<app.action.FileCache> fileCacheProvider;
        // migration, settings, support, diagnostics
        private final java.util.Map<Class<?>, javax.inject.Provider<androidx.lifecycle.ViewModel>> viewModelProviders = new java.util.LinkedHashMap<>();
        /**
         * Memoized, but built from the map by reference. Entries put after this field is assigned
         * are therefore still present when the factory is first created.
         */
        private dagger.internal.Provider<app.mdm.ViewModelFactory> viewModelFactoryProvider;
        private dagger.internal.Provider<services.SupportService> supportServiceProvider;
        private Provider<app.state.AppStateManager> appStateManagerProvider;
        /**
         * Raw type because the SplashActivity map entry must pass as a provider of
         * AndroidInjector.Factory. It is not memoized, so each get builds a new
         * SplashSubcomponentFactory.
         */
        private Provider splashSubcomponentFactoryProvider;
        // session, network layer, sign-in, enrolment
        private dagger.internal.Provider<app.session.SessionHolder> sessionHolderProvider;
        /**
         * One interceptor shared by the request factory and the catalog HTTP client. Both
         * therefore read the same base URL.
         */
        private dagger.internal.Provider<app.action.BaseUrlInterceptor> baseUrlInterceptorProvider;
        private dagger.internal.Provider<app.module.RequestFactory> requestFactoryProvider;
        private dagger.internal.Provider<app.device.SettingsStore> settingsStoreProvider;
        private dagger.internal.Provider<com.misalia.relution.model.security.LoginManager> loginManagerProvider;
        private dagger.internal.Provider<app.license.LicenseStore> licenseStoreProvider;
        private dagger.internal.Provider<app.device.DeviceManager> deviceManagerProvider;
        private dagger.internal.Provider<app.device.AutoEnrollmentScheduler> autoEnrollmentSchedulerProvider;
        // push, device admin and the server's actions
        private dagger.internal.Provider<dao.ActionDao> actionDaoProvider;
        private dagger.internal.Provider<app.store.ActionStore> actionStoreProvider;
        private dagger.internal.Provider<app.entities.ActionEntityService> actionEntityServiceProvider;
        private dagger.internal.Provider<app.mdm.ActionFactory> actionFactoryProvider;
        private dagger.internal.Provider<app.action.ActionSender> actionSenderProvider;
        private dagger.internal.Provider<app.device.ActionService> actionServiceProvider;
        private dagger.internal.Provider<app.alert.DatabaseHelper> databaseHelperProvider;
        private dagger.internal.Provider<app.alert.ExecutionHistory> executionHistoryProvider;
        private dagger.internal.Provider<app.alert.AlertPresenter> alertPresenterProvider;
        private dagger.internal.Provider<com.misalia.relution.model.entities.LifecycleMonitor> lifecycleMonitorProvider;
        private dagger.internal.Provider<app.install.PackageInstaller2> packageInstallerProvider;
        private dagger.internal.Provider<app.device.PushTokenManager> pushTokenManagerProvider;
        private dagger.internal.Provider<app.device.LocationTracker> locationTrackerProvider;
        private dagger.internal.Provider<app.format.ActionFormatter> actionFormatterProvider;
        private dagger.internal.Provider<com.google.firebase.messaging.FirebaseMessaging> firebaseMessagingProvider;
        // policies
        private dagger.internal.Provider<com.misalia.relution.model.entities.mdm.ViolationHistory> violationHistoryProvider;
        private dagger.internal.Provider<com.misalia.relution.model.policies.DeviceAdminConfigurationService> deviceAdminServiceProvider;
        private dagger.internal.Provider<com.misalia.relution.model.policies.RootDetectionConfigurationService> rootDetectionServiceProvider;
        private dagger.internal.Provider<com.misalia.relution.model.policies.GcmServiceConfigurationService> gcmServiceProvider;
        private dagger.internal.Provider<com.misalia.relution.model.policies.SafeModeConfigurationService> safeModeServiceProvider;
        private dagger.internal.Provider<com.misalia.relution.model.policies.PasscodeConfigurationService> passcodeServiceProvider;
        private dagger.internal.Provider<com.misalia.relution.model.policies.RestrictionsConfigurationService> restrictionsServiceProvider;
        private dagger.internal.Provider<com.misalia.relution.model.policies.VpnConfigurationService> vpnServiceProvider;
        private dagger.internal.Provider<com.misalia.relution.model.policies.WifiRestrictionsConfigurationService> wifiRestrictionsServiceProvider;
        private dagger.internal.Provider<com.misalia.relution.model.policies.EShareConfigurationService> eShareServiceProvider;
        private dagger.internal.Provider<com.misalia.relution.model.policies.KioskConfigurationService> kioskServiceProvider;
        private dagger.internal.Provider<com.misalia.relution.model.policies.AppComplianceConfigurationService> appComplianceServiceProvider;
        private dagger.internal.Provider<app.action.PolicyProcessor> policyProcessorProvider;
        private dagger.internal.Provider<app.device.PolicyChecker> policyCheckerProvider;
        private dagger.internal.Provider<app.kiosk.PolicyFetchTaskFactory> policyFetchTaskFactoryProvider;
        private dagger.internal.Provider<app.device.DeviceComplianceService> complianceServiceProvider;
        // the device catalog (app.di's NetworkModule; its client reaches the configured server through the BaseUrlInterceptor)
        private dagger.internal.Provider<okhttp3.Cache> httpCacheProvider;
        private dagger.internal.Provider<okhttp3.OkHttpClient> catalogHttpClientProvider;
        /**
         * Catalog API built on the catalog client. The enrolment repository is its only consumer
         * in this graph.
         */
        private dagger.internal.Provider<app.module.CatalogApi> catalogApiProvider;

        /**
         * The constructor runs initialize straight away. Until initialize returns, every provider
         * field is null, and any accessor call would fail with a NullPointerException.
         */
        private AppComponentImpl(Relution relution) {
            this.relution = relution;
            initialize();
        }

        /**
         * Assigns every provider field. Order matters only where a provider field is passed by
         * value, for example requestQueueProvider into SenderProvider.create: such a field must
         * already be assigned, or its null is captured for good. Everywhere else the field is read
         * inside a lambda at get time. That is why requestQueueProvider can refer to
         * networkStatsReporterProvider before it is assigned.
         */
        private void initialize() {
            // network and sign-in
            requestQueueProvider = dagger.internal.DoubleCheck.provider(app.module.ClientFactory.create(() -> relution, () -> networkStatsReporterProvider.get()));
            // Used here only as the receiver for the SharedPreferences and FirebaseMessaging
            // factories; no other part of the graph touches it.
            app.di.AppComponent appModule = new app.di.AppComponent();
            // Not memoized, so each get goes to SharedPreferencesFactory again. It is captured by
            // the base URL interceptor, the request factory, the license store and the
            // auto-enrolment scheduler.
            javax.inject.Provider<android.content.SharedPreferences> preferencesProvider = app.di.SharedPreferencesFactory.create(appModule, () -> relution);
            credentialHolderProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<auth.CredentialHolder>) () -> new auth.CredentialHolder(relution));
            // the start
            eventBusProvider = DoubleCheck.provider((Provider<EventBus>) EventBus::getDefault);
            navigatorProvider = DoubleCheck.provider((Provider<Navigator>) Navigator::new);
            // The method reference binds relution now, but getTaskQueue is first called on the
            // first get.
            taskQueueProvider = DoubleCheck.provider((Provider<com.misalia.threading.TaskQueue>) relution::getTaskQueue);
            // Opens the file Relution.db through relution on the first get. Every later caller,
            // including the DAO providers below, reuses this one database object.
            appDatabaseProvider = DoubleCheck.provider((Provider<database.AppDatabase>) () -> database.AppDatabase.open(relution, "Relution.db"));
            // The factory's shared instance is used directly as the scoped provider's source.
            coroutineScopesProvider = DoubleCheck.provider(app.device.CoroutineScopesFactory.getInstance());
            // One single-thread executor per component. Because it is memoized, every policy
            // processor built from it shares the same thread.
            executorProvider = DoubleCheck.provider((Provider<java.util.concurrent.Executor>) java.util.concurrent.Executors::newSingleThreadExecutor);
            // compliance, app control, app blocker
            appBlockerProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.misalia.relution.services.AppBlocker>) () -> new com.misalia.relution.services.AppBlocker(relution, settingsStoreProvider.get(), dagger.internal.DoubleCheck.lazy(complianceServiceProvider), coroutineScopesProvider.get()));
            // BlockerFactory gets the same AppBlocker singleton, so the restriction manager and
            // the blocker service act on one blocker.
            appRestrictionManagerProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.action.AppRestrictionManager>) () -> app.action.BlockerFactory.newBlocker(appBlockerProvider.get(), settingsStoreProvider.get(), managedAppDaoProvider.get(), taskQueueProvider.get()));
            packageRequestProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.mdm.PackageRequestProvider>) app.mdm.PackageRequestFactory::new);
            // The manager receives relution's Gson and the action service, whose own provider is
            // wired further down. That is fine, because this lambda runs only on a first get after
            // initialize.
            autoDeploymentManagerProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.action.AutoDeploymentManager>) () -> new app.action.AutoDeploymentManager(relution.getGson(), actionDaoProvider.get(), managedAppDaoProvider.get(), actionServiceProvider.get(), actionEntityServiceProvider.get(), eventBusProvider.get(), appDownloadManagerProvider.get()));
            // The icon loader issues its requests through the memoized request factory.
            iconLoaderProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.store.IconLoader>) () -> new app.store.IconLoader(requestFactoryProvider.get()));
            // The inner ViolationSenderFactory takes requestQueueProvider itself plus suppliers,
            // so those dependencies are resolved per use. The zone DAO, compliance service,
            // pending queue, task queue, network status and session are fetched once, when the
            // sender is built.
            violationSenderProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.device.ViolationSender>) () -> new app.device.ViolationSender(appDatabaseProvider.get().zoneDao(), complianceServiceProvider.get(),
                    app.kiosk.ViolationSenderFactory.create(requestQueueProvider, () -> deviceManagerProvider.get(), () -> pendingRequestQueueProvider.get(), () -> appDatabaseProvider.get(), () -> networkStatusProvider.get(), () -> requestFactoryProvider.get()),
                    pendingRequestQueueProvider.get(), taskQueueProvider.get(), networkStatusProvider.get(), sessionHolderProvider.get()));
            // Uploads the violation history built further down. All of its arguments are fetched
            // once, on this sender's first get.
            violationHistorySenderProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.device.ViolationHistorySender>) () -> new app.device.ViolationHistorySender(deviceManagerProvider.get(), requestQueueProvider.get(), taskQueueProvider.get(),
                    pendingRequestQueueProvider.get(), violationHistoryProvider.get(), sessionHolderProvider.get(), networkStatusProvider.get(), requestFactoryProvider.get()));
            // kiosk mode (the kiosk task loads its entries with a KioskLoader per load)
            kioskPolicyManagerProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.device.KioskPolicyManager>) () -> new app.device.KioskPolicyManager(relution));
            // The kiosk model is tied to the shared event bus.
            kioskModelProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.kiosk.KioskModel>) () -> new app.kiosk.KioskModel(eventBusProvider.get()));
            // The KioskLoader factory receives suppliers, so managed apps, the store, directories
            // and the kiosk service are read at each load. The throttled executor named KioskQueue
            // is created inside this memoized lambda, so one such executor exists per component.
            kioskTaskProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.device.KioskTask>) () -> app.device.KioskTaskFactory.newInstance(relution, complianceServiceProvider.get(),
                    app.kiosk.KioskLoaderFactory.create(() -> relution, () -> managedAppDaoProvider.get(), () -> storeAppManagerProvider.get(), () -> appDirectoriesProvider.get(), () -> kioskServiceProvider.get(), () -> networkStatusProvider.get()),
                    new com.misalia.threading.ThrottledTaskExecutor(java.util.concurrent.Executors.newSingleThreadExecutor(), "KioskQueue")));
            // Combines the kiosk task, compliance service, store, blocker and kiosk policy manager
            // into the KioskScreen that kiosk activities, actions and receivers share.
            kioskScreenProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.action.KioskScreen>) () -> app.action.KioskManagerFactory.createKioskManager(relution, managedAppDaoProvider.get(), kioskTaskProvider.get(),
                    complianceServiceProvider.get(), storeAppManagerProvider.get(), appBlockerProvider.get(), kioskPolicyManagerProvider.get()));
            // scheduling, receivers, services, the device record
            timerLifecycleProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.device.TimerLifecycle>) () -> new app.device.TimerLifecycle(relution, sessionHolderProvider.get(), new app.device.KnoxLicenseManager()));
            // Depends on the catalog API, which is wired last in initialize. The lambda reads it
            // at first get, by which time it is set.
            deviceCatalogRepositoryProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.enrollment.DeviceCatalogEnrollmentRepository>) () -> new app.enrollment.DeviceCatalogEnrollmentRepository(catalogApiProvider.get()));
            // Collects the device data from the session, location tracker, network status and
            // Firebase messaging instance.
            deviceDataSourceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.mdm.DeviceDataSourceImpl>) () -> new app.mdm.DeviceDataSourceImpl(relution, sessionHolderProvider.get(), locationTrackerProvider.get(), networkStatusProvider.get(), firebaseMessagingProvider.get()));
            // The HistoryService is a lambda that calls actionServiceProvider.get().sync() on each
            // use. The action service is therefore looked up at every call, not captured when the
            // controller is built.
            deviceControllerProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.action.DeviceController>) () -> new app.action.DeviceController(sessionHolderProvider.get(), complianceServiceProvider.get(), actionServiceProvider.get(), deviceManagerProvider.get(), kioskPolicyManagerProvider.get(),
                    violationSenderProvider.get(), violationHistoryProvider.get(), violationHistorySenderProvider.get(), actionSenderProvider.get(), autoEnrollmentSchedulerProvider.get(), (history.HistoryService) () -> actionServiceProvider.get().sync(), deviceCatalogRepositoryProvider.get()));
            // One stats store. The reporter, the key-value service and the diagnostics screens
            // read and write it.
            networkStatsStoreProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.stats.NetworkStatsStore>) app.stats.NetworkStatsStore::new);
            // The single reporter that the request queue, the request factory and the download
            // manager all report traffic to.
            networkStatsReporterProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.action.NetworkStatsReporter>) () -> app.action.NetworkStatsReporterFactory.newReporter(networkStatsStoreProvider.get()));
            // Each lambda builds its worker when WorkManager asks for one. The two action workers
            // get a new ActionWorkerRunner per worker, and the two SSE workers a new SseClient per
            // worker, while the alert worker shares the memoized AlertPresenter.
            workerFactoryProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.mdm.WorkerFactoryRouter>) () -> new app.mdm.WorkerFactoryRouter(
                    (context, parameters) -> new com.misalia.relution.services.ActionWorker(context, parameters, actionWorkerRunner()),
                    (context, parameters) -> new com.misalia.relution.services.AlertWorker(context, parameters, alertPresenterProvider.get()),
                    (context, parameters) -> new com.misalia.relution.services.SseWorker(context, parameters, sseClient()),
                    (context, parameters) -> new com.misalia.relution.services.RepeatingSseWorker(context, parameters, sseClient()),
                    (context, parameters) -> new com.misalia.relution.services.RepeatingActionWorker(context, parameters, actionWorkerRunner())));
            // The system services are looked up once, on the first get. ConnectivityManager comes
            // from relution, and WifiManager from its application context.
            networkStatusProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.device.NetworkStatus>) () -> new app.device.NetworkStatus(relution.getPackageManager(),
                    (android.net.ConnectivityManager) relution.getSystemService(android.content.Context.CONNECTIVITY_SERVICE),
                    (android.net.wifi.WifiManager) relution.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE)));
            appStateProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.session.AppState>) app.session.AppState::new);
            // Terms are kept in the directory files/store under relution's files directory and
            // serialized with relution's Gson.
            termStoreProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.cache.TermStore>) () -> new app.cache.TermStore(new java.io.File(relution.getFilesDir(), "store"), relution.getGson()));
            // Each queue gets a new PendingRequestStore next to the shared database. Since this
            // provider is memoized, that is one store per component.
            pendingRequestQueueProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.device.PendingRequestQueue>) () -> new app.device.PendingRequestQueue(appDatabaseProvider.get(), new app.requests.PendingRequestStore()));
            categoriesLoaderProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.device.CategoriesLoader>) () -> new app.device.CategoriesLoader(requestQueueProvider.get(), sessionHolderProvider.get(), settingsStoreProvider.get(), pendingRequestQueueProvider.get(), termStoreProvider.get(), networkStatusProvider.get(), requestFactoryProvider.get()));
            // The StoreAppManager wraps the categories loader. Both share the term store, pending
            // queue and network status, so store screens and kiosk code see one catalog state.
            storeAppManagerProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.device.StoreAppManager>) () -> app.device.CategoryLoaderFactory.newInstance(requestQueueProvider.get(), sessionHolderProvider.get(), appStateProvider.get(), categoriesLoaderProvider.get(), termStoreProvider.get(), pendingRequestQueueProvider.get(), taskQueueProvider.get(), networkStatusProvider.get(), requestFactoryProvider.get()));
            // Managed app files live in the directory files/apps.
            appDirectoriesProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.storage.AppDirectories>) () -> new app.storage.AppDirectories(new java.io.File(relution.getFilesDir(), "apps")));
            cacheStoreProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.data.CacheStore>) app.data.CacheStore::new);
            // Opens the writable database through the AppDatabase's open helper on the first get.
            // The DAO is then shared by the kiosk, actions, receivers and blockers.
            managedAppDaoProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<dao.ManagedAppDao>) () -> new dao.ManagedAppDao(appDatabaseProvider.get().getOpenHelper().getWritableDatabase()));
            // downloads run on a queue of their own: tasks on the task queue wait for files (CertificatePolicyTask)
            appDownloadManagerProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.device.AppDownloadManager>) () -> app.device.NetworkTaskFactory.newInstance(relution, managedAppDaoProvider.get(), networkStatsReporterProvider.get(),
                    new com.misalia.threading.ThrottledTaskExecutor(java.util.concurrent.Executors.newSingleThreadExecutor(), "DownloadQueue"), appDirectoriesProvider.get(), requestFactoryProvider.get()));
            searchStateProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<services.SearchState>) services.SearchState::new);
            settingsProviderProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<providers.SettingsProvider>) providers.SettingsProvider::new);
            // Dispatches on relution's event bus, not on the bus from eventBusProvider.
            eventDispatcherProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<events.EventDispatcher>) () -> new events.EventDispatcher(relution.getEventBus()));
            appRequestServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<services.AppRequestService>) () -> new services.AppRequestService(requestQueueProvider.get(), requestFactoryProvider.get(), eventDispatcherProvider.get()));
            // The certificate and Wi-Fi policy tasks injected further down read their files
            // through this one cache, which loads missing files through the download manager.
            fileCacheProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.action.FileCache>) () -> app.action.FileCacheFactory.newFileCache(relution, cacheStoreProvider.get(), appDownloadManagerProvider.get()));
            // migration, settings, support, diagnostics
            viewModelProviders.put(app.viewmodels.AppVersionViewModel.class, () -> new app.viewmodels.AppVersionViewModel(eventBusProvider.get(), storeAppManagerProvider.get(), appLauncher(), sessionHolderProvider.get()));
            // Each history view model gets a new AppVersionHistory built from relution.
            viewModelProviders.put(app.viewmodels.AppVersionHistoryViewModel.class, () -> new app.viewmodels.AppVersionHistoryViewModel(relution, sessionHolderProvider.get(), new app.device.AppVersionHistory(relution)));
            // Built on the first get, after initialize has added every entry, including those put
            // further down in this method.
            viewModelFactoryProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.mdm.ViewModelFactory>) () -> new app.mdm.ViewModelFactory(viewModelProviders));
            supportServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<services.SupportService>) () -> new services.SupportService(requestQueueProvider.get(), requestFactoryProvider.get()));
            // Holds the session-scoped app state for the kiosk activities and the splash screen.
            appStateManagerProvider = DoubleCheck.provider((Provider<app.state.AppStateManager>) () -> new app.state.AppStateManager(relution, sessionHolderProvider.get()));
            // An anonymous raw Provider, so each get returns a new SplashSubcomponentFactory bound
            // to this component. instance(...) simply returns its argument.
            this.splashSubcomponentFactoryProvider = new Provider() {
                @Override
                public AndroidInjectorSplash.Builder get() {
                    return new SplashSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            // session, network layer, sign-in, enrolment
            sessionHolderProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.session.SessionHolder>) () -> new com.misalia.relution.model.security.SessionHolderImpl(credentialHolderProvider.get()));
            // The stored address is read once, when the interceptor is first built. A null from
            // getString means no server was stored, and that null is passed to setBaseUrl as it
            // is.
            baseUrlInterceptorProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.action.BaseUrlInterceptor>) () -> {
                // the server address stored by an earlier run, as RequestFactory.getBaseUrl reads it
                app.action.BaseUrlInterceptor interceptor = new app.action.BaseUrlInterceptor();
                interceptor.setBaseUrl(preferencesProvider.get().getString("com.misalia.relution.net.RequestFactory.sBaseUrl", null));
                return interceptor;
            });
            // The interceptor and session holder come through suppliers, while preferencesProvider
            // is handed over directly.
            requestFactoryProvider = dagger.internal.DoubleCheck.provider(app.module.RequestFactoryProvider.create(() -> baseUrlInterceptorProvider.get(),
                    preferencesProvider, () -> networkStatsReporterProvider.get(), () -> sessionHolderProvider.get()));
            // Both dependencies are suppliers, so the settings store may be built before the
            // request queue or request factory are first used.
            settingsStoreProvider = dagger.internal.DoubleCheck.provider(app.device.SettingsStoreFactory.create(() -> requestQueueProvider.get(), () -> requestFactoryProvider.get()));
            // The login manager gets the compliance service and settings store on its first get.
            // Splash, login, migration and kiosk screens share this one instance.
            loginManagerProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.misalia.relution.model.security.LoginManager>) () -> new com.misalia.relution.model.security.LoginManager(requestQueueProvider.get(),
                    credentialHolderProvider.get(), sessionHolderProvider.get(), appStateProvider.get(), complianceServiceProvider.get(), settingsStoreProvider.get(), networkStatusProvider.get(), requestFactoryProvider.get()));
            // Stores license or consent state in the same SharedPreferences that
            // preferencesProvider returns.
            licenseStoreProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.license.LicenseStore>) () -> new app.license.LicenseStore(preferencesProvider.get()));
            // Takes actionServiceProvider itself, not its value. The action service is built with
            // a supplier of DeviceManager, so calling get here would tie the two into a
            // construction cycle. Compliance arrives as a Lazy, so it is built only when
            // DeviceManager first asks for it.
            deviceManagerProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.device.DeviceManager>) () -> new app.device.DeviceManager(sessionHolderProvider.get(), requestQueueProvider.get(),
                    dagger.internal.DoubleCheck.lazy(complianceServiceProvider), deviceDataSourceProvider.get(), requestFactoryProvider.get(), appDatabaseProvider.get(), taskQueueProvider.get(), eventBusProvider.get(), actionServiceProvider, actionEntityServiceProvider.get()));
            // Receives the preferences provider and Scheduler::getInstance, so the scheduler
            // singleton is looked up only when needed.
            autoEnrollmentSchedulerProvider = dagger.internal.DoubleCheck.provider(app.device.AutoEnrollmentSchedulerFactory.create(preferencesProvider, com.misalia.relution.services.Scheduler::getInstance));
            // push, device admin and the server's actions
            actionDaoProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<dao.ActionDao>) () -> appDatabaseProvider.get().actionDao());
            // The store is obtained from the same database object.
            actionStoreProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.store.ActionStore>) () -> appDatabaseProvider.get().actionStore());
            actionEntityServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.entities.ActionEntityService>) () -> new app.entities.ActionEntityService(actionDaoProvider.get()));
            databaseHelperProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.alert.DatabaseHelper>) app.alert.DatabaseHelper::new);
            // A new Clock is passed in, created once because this provider is memoized.
            executionHistoryProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.alert.ExecutionHistory>) () -> new app.alert.ExecutionHistory(relution, new app.packages.Clock()));
            // The monitor has no dependencies. The alert presenter and the shortcut-add action
            // share it.
            lifecycleMonitorProvider = dagger.internal.DoubleCheck.provider(com.misalia.relution.model.entities.LifecycleMonitor_Factory.create());
            packageInstallerProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.install.PackageInstaller2>) () -> new app.install.PackageInstaller2(relution));
            // Both dependencies are suppliers, so the token manager can exist before the device
            // manager is first requested.
            pushTokenManagerProvider = dagger.internal.DoubleCheck.provider(app.device.PushTokenManagerFactory.create(() -> deviceManagerProvider.get(), () -> sessionHolderProvider.get()));
            locationTrackerProvider = dagger.internal.DoubleCheck.provider(app.device.LocationTrackerFactory.create(() -> relution));
            actionFormatterProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.format.ActionFormatter>) app.format.ActionFormatter::new);
            firebaseMessagingProvider = dagger.internal.DoubleCheck.provider(app.di.FirebaseMessagingFactory.create(appModule));
            // The alert presenter gets its own new Clock. Alert actions, the alert worker, the
            // compliance-check receiver and every BaseActivity share this presenter.
            alertPresenterProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.alert.AlertPresenter>) () -> new app.alert.AlertPresenter(relution, coroutineScopesProvider.get(), lifecycleMonitorProvider.get(), actionServiceProvider.get(), new app.packages.Clock()));
            // Each register call pairs an ActionType with the class registered for its arguments
            // and a creator called with (m, a, c). Creators read providers when they run, so every
            // action gets the current singletons. LOCK, POLICY_CHANGED and REFRESH_DEVICE_INFO use
            // Action.Empty, and the last two creators do not pass a on.
            actionFactoryProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.mdm.ActionFactory>) () -> new app.mdm.ActionFactory(relution.getGson())
                    .register(app.action.ActionType.LOCK, com.misalia.relution.model.actions.Action.Empty.class, (m, a, c) -> com.misalia.relution.model.actions.LockAction_Factory.newInstance(relution, m, c))
                    .register(app.action.ActionType.SEND_MESSAGE, com.misalia.relution.model.actions.MessageSendAction.Arguments.class, (m, a, c) -> com.misalia.relution.model.actions.MessageSendAction_Factory.newInstance(relution, m, a, c))
                    .register(app.action.ActionType.ALERT, com.misalia.relution.model.actions.AlertAction.Arguments.class, (m, a, c) -> com.misalia.relution.model.actions.AlertAction_Factory.newInstance(relution, alertPresenterProvider.get(), relution.getEventBus(), m, a, c))
                    .register(app.action.ActionType.DEPLOY_APP, com.misalia.relution.model.actions.AppDeployActionArguments.class, (m, a, c) -> com.misalia.relution.model.actions.AppDeployAction_Factory.newInstance(relution, appDownloadManagerProvider.get(), appDirectoriesProvider.get(), kioskScreenProvider.get(), managedAppDaoProvider.get(), networkStatusProvider.get(), kioskPolicyManagerProvider.get(), packageInstallerProvider.get(), requestFactoryProvider.get(), m, a, c))
                    .register(app.action.ActionType.REMOVE_APP, com.misalia.relution.model.actions.AppRemoveActionBase.Arguments.class, (m, a, c) -> com.misalia.relution.model.actions.AppRemoveAction_Factory.newInstance(relution, kioskPolicyManagerProvider.get(), packageInstallerProvider.get(), m, a, c))
                    .register(app.action.ActionType.DEPLOY_PLAYSTORE_APP, com.misalia.relution.model.actions.PlayStoreDeployAction.Arguments.class, (m, a, c) -> com.misalia.relution.model.actions.PlayStoreDeployAction_Factory.newInstance(relution, m, a, c, networkStatusProvider.get()))
                    .register(app.action.ActionType.DOWNLOAD_FILE, com.misalia.relution.model.actions.DownloadFileAction.Arguments.class, (m, a, c) -> com.misalia.relution.model.actions.DownloadFileAction_Factory.newInstance(relution, taskQueueProvider.get(), appDownloadManagerProvider.get(), m, a, c, networkStatusProvider.get()))
                    .register(app.action.ActionType.ENROLL, com.misalia.relution.model.actions.EnrollAction.Arguments.class, (m, a, c) -> com.misalia.relution.model.actions.EnrollAction_Factory.newInstance(relution, relution.getEventBus(), m, a, c, networkStatusProvider.get()))
                    .register(app.action.ActionType.LOCATE_DEVICE, com.misalia.relution.model.actions.LocateDeviceAction.Arguments.class, (m, a, c) -> com.misalia.relution.model.actions.LocateDeviceAction_Factory.newInstance(relution, locationTrackerProvider.get(), sessionHolderProvider.get(), requestQueueProvider.get(), deviceManagerProvider.get(), settingsStoreProvider.get(), requestFactoryProvider.get(), m, a, c))
                    .register(app.action.ActionType.UPLOAD_LOGS, com.misalia.relution.model.actions.LogUploadAction.Arguments.class, (m, a, c) -> com.misalia.relution.model.actions.LogUploadAction_Factory.newInstance(relution, sessionHolderProvider.get(), null, m, a, c))
                    .register(app.action.ActionType.MIGRATE, com.misalia.relution.model.actions.MigrateAction.Arguments.class, (m, a, c) -> com.misalia.relution.model.actions.MigrateAction_Factory.newInstance(relution, credentialHolderProvider.get(), sessionHolderProvider.get(), m, a, c))
                    .register(app.action.ActionType.POLICY_CHANGED, com.misalia.relution.model.actions.Action.Empty.class, (m, a, c) -> com.misalia.relution.model.actions.PolicyChangeAction_Factory.newInstance(complianceServiceProvider.get(), m, c, networkStatusProvider.get()))
                    .register(app.action.ActionType.REBOOT, com.misalia.relution.model.actions.RebootAction.Arguments.class, (m, a, c) -> com.misalia.relution.model.actions.RebootAction_Factory.newInstance(relution, kioskPolicyManagerProvider.get(), m, a, c))
                    .register(app.action.ActionType.REFRESH_DEVICE_INFO, com.misalia.relution.model.actions.Action.Empty.class, (m, a, c) -> com.misalia.relution.model.actions.RefreshDeviceInfoAction_Factory.newInstance(deviceManagerProvider.get(), complianceServiceProvider.get(), m, c, networkStatusProvider.get()))
                    .register(app.action.ActionType.ADD_SHORTCUT, com.misalia.relution.model.actions.ShortcutAddAction.Arguments.class, (m, a, c) -> com.misalia.relution.model.actions.ShortcutAddAction_Factory.newInstance(relution, lifecycleMonitorProvider.get(), fileCacheProvider.get(), m, a, c))
                    .register(app.action.ActionType.REMOVE_SHORTCUT, com.misalia.relution.model.actions.ShortcutRemoveAction.Arguments.class, (m, a, c) -> com.misalia.relution.model.actions.ShortcutRemoveAction_Factory.newInstance(relution, m, a, c))
                    .register(app.action.ActionType.WITHDRAW, com.misalia.relution.model.actions.WithdrawDeviceAction.Arguments.class, (m, a, c) -> com.misalia.relution.model.actions.WithdrawDeviceAction_Factory.newInstance(relution, managedAppDaoProvider.get(), appDatabaseProvider.get().enrollmentHistoryDao(), sessionHolderProvider.get(), requestQueueProvider.get(), complianceServiceProvider.get(), kioskPolicyManagerProvider.get(), packageInstallerProvider.get(), violationSenderProvider.get(), violationHistorySenderProvider.get(), violationHistoryProvider.get(), networkStatusProvider.get(), requestFactoryProvider.get(), m, a, c)));
            // requestQueueProvider goes in by value, so it must already be assigned, which it is
            // at the top of initialize.
            actionSenderProvider = dagger.internal.DoubleCheck.provider(app.action.SenderProvider.create(requestQueueProvider, () -> appDatabaseProvider.get(), () -> networkStatusProvider.get(), () -> requestFactoryProvider.get()));
            // A local factory, used only to build the sync provider below. actionSenderProvider
            // goes in by value, which is why the sender is wired on the line above.
            app.action.ActionProcessorFactory actionProcessorFactory = app.action.ActionProcessorFactory.create(() -> sessionHolderProvider.get(), actionSenderProvider, () -> networkStatusProvider.get());
            // Created eagerly while initialize runs, unlike the executors inside provider lambdas.
            // The supplier below returns this same executor every time, so all queues built by
            // HandlerFactory share one thread.
            java.util.concurrent.Executor actionExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();
            // databaseHelperProvider goes in by value and is already assigned. The other inputs
            // are suppliers or derived factories.
            app.action.HandlerFactory actionQueueFactory = app.action.HandlerFactory.create(() -> relution, () -> actionExecutor, app.mdm.MdmSyncFactory.createProvider(actionProcessorFactory), databaseHelperProvider);
            // Providers passed by value here (request queue, action factory, entity service,
            // action store, action DAO, event bus, execution history) are all assigned above. The
            // rest are suppliers resolved at use, which covers the device manager that in turn
            // takes this provider.
            actionServiceProvider = dagger.internal.DoubleCheck.provider(app.device.AppManagerProvider.create(() -> relution, () -> coroutineScopesProvider.get(), () -> sessionHolderProvider.get(), () -> deviceManagerProvider.get(), requestQueueProvider,
                    actionFactoryProvider, actionEntityServiceProvider, actionStoreProvider, app.mdm.MdmAlarmFactory.createProvider(actionQueueFactory),
                    app.mdm.MdmPolicyFactory.createProvider(app.action.ActionExecutorFactory.create(actionFactoryProvider, actionStoreProvider)),
                    () -> pendingRequestQueueProvider.get(), actionDaoProvider, () -> appDatabaseProvider.get().enrollmentHistoryDao(), eventBusProvider, () -> requestFactoryProvider.get(),
                    () -> fileCacheProvider.get(), () -> appDatabaseProvider.get(), executionHistoryProvider));
            // Added after the action service is wired. The map is read only once the factory is
            // built, so the late put is still seen.
            viewModelProviders.put(app.viewmodels.ActionsViewModel.class, () -> new app.viewmodels.ActionsViewModel(actionServiceProvider.get(), relution, pushTokenManagerProvider.get()));
            // policies
            violationHistoryProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.misalia.relution.model.entities.mdm.ViolationHistory>) () -> new com.misalia.relution.model.entities.mdm.ViolationHistory(appDatabaseProvider.get()));
            // Most policy services below take this device-admin service as a dependency, so it is
            // the common base of the policy layer.
            deviceAdminServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.misalia.relution.model.policies.DeviceAdminConfigurationService>) () -> com.misalia.relution.model.policies.DeviceAdminConfigurationService_Factory.newInstance(sessionHolderProvider.get(), appDatabaseProvider.get()));
            rootDetectionServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.misalia.relution.model.policies.RootDetectionConfigurationService>) () -> com.misalia.relution.model.policies.RootDetectionConfigurationService_Factory.newInstance(sessionHolderProvider.get(), appDatabaseProvider.get()));
            // The push configuration service uses the Firebase instance and token manager, and is
            // also injected into GcmMessageService.
            gcmServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.misalia.relution.model.policies.GcmServiceConfigurationService>) () -> com.misalia.relution.model.policies.GcmServiceConfigurationService_Factory.newInstance(sessionHolderProvider.get(), appDatabaseProvider.get(), firebaseMessagingProvider.get(), networkStatusProvider.get(), pushTokenManagerProvider.get()));
            safeModeServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.misalia.relution.model.policies.SafeModeConfigurationService>) () -> com.misalia.relution.model.policies.SafeModeConfigurationService_Factory.newInstance(sessionHolderProvider.get(), appDatabaseProvider.get()));
            // The passcode service sits on top of the device-admin service.
            passcodeServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.misalia.relution.model.policies.PasscodeConfigurationService>) () -> com.misalia.relution.model.policies.PasscodeConfigurationService_Factory.newInstance(sessionHolderProvider.get(), appDatabaseProvider.get(), deviceAdminServiceProvider.get()));
            restrictionsServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.misalia.relution.model.policies.RestrictionsConfigurationService>) () -> com.misalia.relution.model.policies.RestrictionsConfigurationService_Factory.newInstance(sessionHolderProvider.get(), appDatabaseProvider.get(), deviceAdminServiceProvider.get(), kioskPolicyManagerProvider.get()));
            vpnServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.misalia.relution.model.policies.VpnConfigurationService>) () -> com.misalia.relution.model.policies.VpnConfigurationService_Factory.newInstance(sessionHolderProvider.get(), appDatabaseProvider.get()));
            wifiRestrictionsServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.misalia.relution.model.policies.WifiRestrictionsConfigurationService>) () -> com.misalia.relution.model.policies.WifiRestrictionsConfigurationService_Factory.newInstance(sessionHolderProvider.get(), appDatabaseProvider.get()));
            eShareServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.misalia.relution.model.policies.EShareConfigurationService>) () -> com.misalia.relution.model.policies.EShareConfigurationService_Factory.newInstance(sessionHolderProvider.get(), appDatabaseProvider.get()));
            // KioskScreen is handed over as a Lazy, so it is not built together with this service
            // and is resolved at its first use.
            kioskServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.misalia.relution.model.policies.KioskConfigurationService>) () -> com.misalia.relution.model.policies.KioskConfigurationService_Factory.newInstance(sessionHolderProvider.get(), appDatabaseProvider.get(), appDownloadManagerProvider.get(), deviceAdminServiceProvider.get(), kioskPolicyManagerProvider.get(), dagger.internal.DoubleCheck.lazy(kioskScreenProvider)));
            // The interface is bound to DefaultAppComplianceConfigurationService. It receives the
            // restriction manager, blocker, auto-deployment manager and package request provider
            // on its first get.
            appComplianceServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.misalia.relution.model.policies.AppComplianceConfigurationService>) () -> new com.misalia.relution.model.policies.DefaultAppComplianceConfigurationService(relution, sessionHolderProvider.get(), appDatabaseProvider.get(), relution.getGson(), appRestrictionManagerProvider.get(), appBlockerProvider.get(), autoDeploymentManagerProvider.get(), taskQueueProvider.get(), packageRequestProvider.get()));
            // The policy processor runs on the single executorProvider thread and reports through
            // the violation sender.
            policyProcessorProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.action.PolicyProcessor>) () -> app.action.WorkerProvider.newWorker(relution, executorProvider.get(), violationSenderProvider.get(), databaseHelperProvider.get()));
            // The policy processor arrives as a Lazy, so it is built only when the checker first
            // needs it. The policy services listed after it are fetched eagerly on the checker's
            // first get.
            policyCheckerProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.device.PolicyChecker>) () -> app.device.PolicyHandlerFactory.newPolicyHandler(relution, networkStatusProvider.get(), dagger.internal.DoubleCheck.lazy(policyProcessorProvider), appComplianceServiceProvider.get(), kioskServiceProvider.get(), passcodeServiceProvider.get(), restrictionsServiceProvider.get(), vpnServiceProvider.get(), wifiRestrictionsServiceProvider.get(), deviceAdminServiceProvider.get(), eShareServiceProvider.get(), sessionHolderProvider.get(), appDatabaseProvider.get()));
            // All providers except the compliance supplier are passed by value inside this lambda.
            // They are read when the lambda runs, after initialize, so the order of assignment
            // does not matter here.
            policyFetchTaskFactoryProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.kiosk.PolicyFetchTaskFactory>) () -> app.kiosk.PolicyFetchTaskFactory.create(requestQueueProvider, sessionHolderProvider, () -> complianceServiceProvider.get(), pendingRequestQueueProvider, networkStatusProvider, requestFactoryProvider));
            // The root of the compliance graph, built on its first get. taskQueueProvider.get() is
            // passed twice, so both parameters hold the same TaskQueue. Providers that must refer
            // to this service before it exists take a Lazy or a supplier instead.
            complianceServiceProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<app.device.DeviceComplianceService>) () -> app.device.ServiceBundleFactory.newInstance(relution, relution.getGson(), sessionHolderProvider.get(), requestQueueProvider.get(), kioskModelProvider.get(), settingsStoreProvider.get(), policyFetchTaskFactoryProvider.get(), pendingRequestQueueProvider.get(), violationHistoryProvider.get(), policyCheckerProvider.get(), rootDetectionServiceProvider.get(), deviceAdminServiceProvider.get(), gcmServiceProvider.get(), taskQueueProvider.get(), taskQueueProvider.get(), networkStatusProvider.get(), appRestrictionManagerProvider.get(), requestFactoryProvider.get(), appDatabaseProvider.get(), safeModeServiceProvider.get()));
            // the enrolled device's overview (DashboardActivity)
            viewModelProviders.put(app.viewmodels.DashboardViewModel.class, () -> new app.viewmodels.DashboardViewModel(new app.viewmodels.DevicePropertiesProvider(relution, sessionHolderProvider.get(),
                    complianceServiceProvider.get(), pushTokenManagerProvider.get(), actionFormatterProvider.get(), actionDaoProvider.get(), loginManagerProvider.get())));
            // the device catalog
            app.di.NetworkModule networkModule = new app.di.NetworkModule();
            httpCacheProvider = dagger.internal.DoubleCheck.provider(app.di.HttpCacheFactory.create(networkModule, () -> relution));
            // baseUrlInterceptorProvider and httpCacheProvider go in by value, so both must be
            // assigned before this line. A new HttpClientModule is created just for this call.
            catalogHttpClientProvider = dagger.internal.DoubleCheck.provider(app.di.PlainHttpClientFactory.create(new app.di.HttpClientModule(), baseUrlInterceptorProvider, httpCacheProvider));
            // relution::getGson is a supplier, so Gson is fetched when the API is first built.
            catalogApiProvider = dagger.internal.DoubleCheck.provider(app.di.CatalogApiFactory.create(networkModule, relution::getGson, catalogHttpClientProvider));
        }

        /** One entry per injected class: its class and the provider of its injector factory. */
        @SuppressWarnings("unchecked")
        private Map<Class<?>, javax.inject.Provider<AndroidInjector.Factory<?>>> injectorMap() {
            // Rebuilt on every call. Each BASE_ACTIVITY_MEMBERS or fragment injection calls
            // dispatchingAndroidInjector, which calls this method, so each injection rebuilds the
            // whole map and its lambdas. The 79 only sizes the backing map and does not limit the
            // entries. A class put twice keeps the later entry. Entries capture providers, not
            // values, so objects are fetched only when an injector runs.
            MapBuilder<Class<?>, javax.inject.Provider<AndroidInjector.Factory<?>>> map = MapBuilder.newMapBuilder(79);
            // compliance, app control, app blocker
            map.put(com.misalia.relution.ui.activities.ComplianceOverlayActivity.class, storeInjector((com.misalia.relution.ui.activities.ComplianceOverlayActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.ComplianceOverlayActivityInjector.injectContext(i, relution);
                com.misalia.relution.ui.activities.ComplianceOverlayActivityInjector.injectComplianceManager(i, complianceServiceProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.ComplianceUsageStatsActivity.class, storeInjector((com.misalia.relution.ui.activities.ComplianceUsageStatsActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.ComplianceUsageStatsActivityInjector.injectContext(i, relution);
                com.misalia.relution.ui.activities.ComplianceUsageStatsActivityInjector.injectComplianceManager(i, complianceServiceProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.ComplianceInfoActivity.class, storeInjector((com.misalia.relution.ui.activities.ComplianceInfoActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                // A new CompliancePropertiesProvider is built for each injected activity from the
                // shared session and compliance service.
                com.misalia.relution.ui.activities.ComplianceInfoActivityInjector.injectInfoHolder(i, new app.status.properties.CompliancePropertiesProvider(relution, sessionHolderProvider.get(), complianceServiceProvider.get()));
                com.misalia.relution.ui.activities.ComplianceInfoActivityInjector.injectDeviceInfo(i, requestFactoryProvider.get());
                com.misalia.relution.ui.activities.ComplianceInfoActivityInjector.injectRequestQueue(i, requestQueueProvider.get());
            }));
            // This screen needs nothing beyond the base activity members.
            map.put(com.misalia.relution.ui.activities.AppComplianceActivity.class, storeInjector((com.misalia.relution.ui.activities.AppComplianceActivity i) -> BASE_ACTIVITY_MEMBERS(i)));
            map.put(com.misalia.relution.ui.activities.PermissionActivity.class, storeInjector((com.misalia.relution.ui.activities.PermissionActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.PermissionActivityInjector.injectAppRepository(i, actionServiceProvider.get());
            }));
            // appListMembers fills the BaseListFragment fields. storeAppInstaller() then adds a
            // new AppInstaller for this fragment alone.
            map.put(app.screens.RequiredAppFragment.class, storeInjector((app.screens.RequiredAppFragment f) -> {
                appListMembers(f);
                app.screens.RequiredAppFragmentInjector.injectAppStore(f, iconLoaderProvider.get());
                app.screens.RequiredAppFragmentInjector.injectComplianceService(f, requestFactoryProvider.get());
                app.screens.RequiredAppFragmentInjector.injectAppInstaller(f, storeAppInstaller());
            }));
            map.put(app.screens.ManagedAppsFragment.class, storeInjector((app.screens.ManagedAppsFragment f) -> {
                appListMembers(f);
                // The restriction manager singleton is injected under the app-state slot of this
                // fragment.
                app.screens.ManagedAppsFragmentInjector.injectAppState(f, appRestrictionManagerProvider.get());
                app.screens.ManagedAppsFragmentInjector.injectAppStore(f, iconLoaderProvider.get());
                app.screens.ManagedAppsFragmentInjector.injectComplianceService(f, requestFactoryProvider.get());
                app.screens.ManagedAppsFragmentInjector.injectInstaller(f, packageRequestProvider.get());
            }));
            // Receivers have no base-class step and receive only their own members.
            map.put(com.misalia.relution.receiver.PermissionReceiver.class, storeInjector((com.misalia.relution.receiver.PermissionReceiver r) ->
                    com.misalia.relution.receiver.PermissionReceiverInjector.injectPermissionManager(r, actionServiceProvider.get())));
            // The blocker's nested alarm receiver gets the same AppBlocker singleton that the
            // blocker service uses.
            map.put(com.misalia.relution.services.AppBlocker.AlarmReceiver.class, storeInjector((com.misalia.relution.services.AppBlocker.AlarmReceiver r) ->
                    com.misalia.relution.services.AlarmReceiverMembersInjector.injectAlarmReceiverBlocker(r, appBlockerProvider.get())));
            // The service receives a new ProcessMonitor and a new UsageStatsHelper per injection;
            // the other members are component singletons.
            map.put(com.misalia.relution.services.AppBlockerService.class, storeInjector((com.misalia.relution.services.AppBlockerService s) -> {
                s.setPolicyManager(complianceServiceProvider.get());
                s.setKiosk(kioskScreenProvider.get());
                s.setProcessMonitor(new app.monitoring.ProcessMonitor(relution));
                s.setUsageStatsMonitor(new app.usage.UsageStatsHelper(relution));
                s.setAppControl(appRestrictionManagerProvider.get());
                s.setAppBlocker(appBlockerProvider.get());
                s.setCoroutineManager(coroutineScopesProvider.get());
            }));
            // kiosk screens
            map.put(com.misalia.relution.ui.activities.KioskActivity.class, storeInjector((com.misalia.relution.ui.activities.KioskActivity i) -> {
                kioskActivityMembers(i);
                com.misalia.relution.ui.activities.KioskActivityInjector.injectKioskModel(i, kioskModelProvider.get());
                com.misalia.relution.ui.activities.KioskActivityInjector.injectSessionManager(i, kioskScreenProvider.get());
                com.misalia.relution.ui.activities.KioskActivityInjector.injectNetworkStatus(i, networkStatusProvider.get());
                com.misalia.relution.ui.activities.KioskActivityInjector.injectPolicyRepository(i, kioskPolicyManagerProvider.get());
                com.misalia.relution.ui.activities.KioskActivityInjector.injectDeviceInfo(i, requestFactoryProvider.get());
                com.misalia.relution.ui.activities.KioskActivityInjector.injectRequestQueue(i, requestQueueProvider.get());
                com.misalia.relution.ui.activities.KioskActivityInjector.injectSecurityManager(i, sessionHolderProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.KioskFolderActivity.class, storeInjector((com.misalia.relution.ui.activities.KioskFolderActivity i) -> {
                kioskActivityMembers(i);
                com.misalia.relution.ui.activities.KioskFolderActivityInjector.injectKioskModel(i, kioskModelProvider.get());
                com.misalia.relution.ui.activities.KioskFolderActivityInjector.injectSecurityManager(i, sessionHolderProvider.get());
            }));
            // injectConsentState receives the Navigator singleton returned by createNavigator.
            map.put(com.misalia.relution.ui.activities.KioskConfigActivity.class, storeInjector((com.misalia.relution.ui.activities.KioskConfigActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.KioskConfigActivityInjector.injectSessionManager(i, kioskScreenProvider.get());
                com.misalia.relution.ui.activities.KioskConfigActivityInjector.injectConsentState(i, createNavigator());
                com.misalia.relution.ui.activities.KioskConfigActivityInjector.injectViolationHistory(i, violationHistoryProvider.get());
            }));
            // The passcode and kiosk onboarding screens only need the base activity members.
            map.put(com.misalia.relution.ui.activities.PasscodeActivity.class, storeInjector((com.misalia.relution.ui.activities.PasscodeActivity i) -> BASE_ACTIVITY_MEMBERS(i)));
            map.put(com.misalia.relution.ui.activities.KioskOnboardingActivity.class, storeInjector((com.misalia.relution.ui.activities.KioskOnboardingActivity i) -> BASE_ACTIVITY_MEMBERS(i)));
            // Fragments run FragmentInjection.inject with a new dispatching injector first, so
            // their child fragments can be injected too.
            map.put(app.screens.KioskFragment.class, storeInjector((app.screens.KioskFragment f) -> {
                supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
                app.screens.KioskFragmentInjector.injectSettings(f, kioskScreenProvider.get());
                app.screens.KioskFragmentInjector.injectViolationHistory(f, violationHistoryProvider.get());
                // a new registry for each fragment
                app.screens.KioskFragmentInjector.injectAppRegistry(f, new app.store.AppRegistry(relution));
            }));
            // This fragment gets only the kiosk screen after the fragment injection step.
            map.put(app.screens.SettingsToggleFragment.class, storeInjector((app.screens.SettingsToggleFragment f) -> {
                supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
                app.screens.SettingsToggleFragmentInjector.injectSettings(f, kioskScreenProvider.get());
            }));
            // receivers, services, provider
            map.put(com.misalia.relution.receiver.BootReceiver.class, storeInjector((com.misalia.relution.receiver.BootReceiver r) ->
                    app.receiver.inject.BootReceiverInjector.injectBootPolicy(r, timerLifecycleProvider.get())));
            map.put(com.misalia.relution.receiver.EnrollmentReceiver.class, storeInjector((com.misalia.relution.receiver.EnrollmentReceiver r) ->
                    app.receiver.inject.EnrollmentReceiverInjector.injectEnrollmentPolicy(r, deviceControllerProvider.get())));
            // The members are set by dataStateMembers, which dataStateReceiver() also uses for
            // receivers it creates itself.
            map.put(com.misalia.relution.receiver.DataStateReceiver.class, storeInjector((com.misalia.relution.receiver.DataStateReceiver r) -> dataStateMembers(r)));
            // Registered with an injector that sets nothing. Injecting this receiver succeeds as a
            // no-op instead of throwing for a missing map entry.
            map.put(com.misalia.relution.receiver.BatteryPowerReceiver.class, storeInjector((com.misalia.relution.receiver.BatteryPowerReceiver r) -> { }));
            // The compliance-check receiver gets the device manager as its scheduler and the
            // device controller as its violation syncer.
            map.put(com.misalia.relution.receiver.ComplianceCheckBroadcastReceiver.class, storeInjector((com.misalia.relution.receiver.ComplianceCheckBroadcastReceiver r) -> {
                com.misalia.relution.receiver.ComplianceCheckBroadcastReceiverInjector.injectAlertService(r, alertPresenterProvider.get());
                com.misalia.relution.receiver.ComplianceCheckBroadcastReceiverInjector.injectComplianceScheduler(r, deviceManagerProvider.get());
                com.misalia.relution.receiver.ComplianceCheckBroadcastReceiverInjector.injectViolationSyncer(r, deviceControllerProvider.get());
                com.misalia.relution.receiver.ComplianceCheckBroadcastReceiverInjector.injectComplianceService(r, complianceServiceProvider.get());
            }));
            // appLauncher() builds a new AppLauncher for this receiver; every other member is a
            // singleton.
            map.put(com.misalia.relution.receiver.ApplicationInstallationReceiver.class, storeInjector((com.misalia.relution.receiver.ApplicationInstallationReceiver r) -> {
                com.misalia.relution.receiver.ApplicationInstallationReceiverInjector.injectDeviceStateUpdater(r, actionServiceProvider.get());
                com.misalia.relution.receiver.ApplicationInstallationReceiverInjector.injectRestrictionUpdater(r, appRestrictionManagerProvider.get());
                com.misalia.relution.receiver.ApplicationInstallationReceiverInjector.injectKioskEnabledChecker(r, appLauncher());
                com.misalia.relution.receiver.ApplicationInstallationReceiverInjector.injectEnrollmentStatusChecker(r, deviceCatalogRepositoryProvider.get());
                com.misalia.relution.receiver.ApplicationInstallationReceiverInjector.injectLockService(r, deviceManagerProvider.get());
                com.misalia.relution.receiver.ApplicationInstallationReceiverInjector.injectAppUninstaller(r, deviceControllerProvider.get());
                com.misalia.relution.receiver.ApplicationInstallationReceiverInjector.injectKioskModeManager(r, kioskScreenProvider.get());
                com.misalia.relution.receiver.ApplicationInstallationReceiverInjector.injectKioskController(r, kioskTaskProvider.get());
                com.misalia.relution.receiver.ApplicationInstallationReceiverInjector.injectManagedApps(r, managedAppDaoProvider.get());
                com.misalia.relution.receiver.ApplicationInstallationReceiverInjector.injectComplianceService(r, complianceServiceProvider.get());
                com.misalia.relution.receiver.ApplicationInstallationReceiverInjector.injectDeviceAdminRemover(r, kioskPolicyManagerProvider.get());
                com.misalia.relution.receiver.ApplicationInstallationReceiverInjector.injectEnrollmentStatus(r, sessionHolderProvider.get());
                com.misalia.relution.receiver.ApplicationInstallationReceiverInjector.injectSettingsProvider(r, settingsStoreProvider.get());
            }));
            // Each injected receiver gets its own IntercomClient built from relution.
            map.put(com.misalia.relution.receiver.IntercomBroadcastReceiver.class, storeInjector((com.misalia.relution.receiver.IntercomBroadcastReceiver r) -> {
                com.misalia.relution.receiver.IntercomBroadcastReceiverInjector.injectPackageAuthorizer(r, new app.alert.IntercomClient(relution));
                com.misalia.relution.receiver.IntercomBroadcastReceiverInjector.injectEnrollmentStatus(r, sessionHolderProvider.get());
            }));
            // The content provider is filled through setters, with a new IntercomClient per
            // injection and the shared credential and session holders.
            map.put(com.misalia.relution.provider.IntercomContentProvider.class, storeInjector((com.misalia.relution.provider.IntercomContentProvider p) -> {
                com.misalia.relution.provider.IntercomProviderInjector.setAccountStore(p, credentialHolderProvider.get());
                com.misalia.relution.provider.IntercomProviderInjector.setPackageAuthorizer(p, new app.alert.IntercomClient(relution));
                com.misalia.relution.provider.IntercomProviderInjector.setEnrollmentStore(p, sessionHolderProvider.get());
            }));
            // All members are set in one call through the KeyValueService injector.
            map.put(com.misalia.relution.services.KeyValueService.class, storeInjector((com.misalia.relution.services.KeyValueService s) ->
                    com.misalia.relution.services.KeyValueServiceMembersInjector.injectMembers(s, networkStatsStoreProvider.get(), deviceManagerProvider.get(), sessionHolderProvider.get(), networkStatusProvider.get(), requestFactoryProvider.get())));
            // the app lists and the store's screens
            map.put(com.misalia.relution.ui.activities.ManagedAppsActivity.class, storeInjector((com.misalia.relution.ui.activities.ManagedAppsActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i); // supportinjection.ActivityInjection.inject(i, dispatchingAndroidInjector()) + app.kiosk2.BaseActivity's members
                com.misalia.relution.ui.activities.ManagedAppsActivityInjector.injectEventBus(i, relution.getEventBus());
                com.misalia.relution.ui.activities.ManagedAppsActivityInjector.injectAppRepository(i, actionServiceProvider.get());
                com.misalia.relution.ui.activities.ManagedAppsActivityInjector.injectAppList(i, managedAppDaoProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.AppListActivity.class, storeInjector((com.misalia.relution.ui.activities.AppListActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i); // supportinjection.ActivityInjection.inject(i, dispatchingAndroidInjector()) + app.kiosk2.BaseActivity's members
                com.misalia.relution.ui.activities.AppListActivityInjector.injectEventBus(i, relution.getEventBus());
                com.misalia.relution.ui.activities.AppListActivityInjector.injectStoreSettingsProvider(i, settingsProviderProvider.get());
                com.misalia.relution.ui.activities.AppListActivityInjector.injectAppStore(i, storeAppManagerProvider.get());
                com.misalia.relution.ui.activities.AppListActivityInjector.injectFilterState(i, searchStateProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.FilteredAppListActivity.class, storeInjector((com.misalia.relution.ui.activities.FilteredAppListActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i); // supportinjection.ActivityInjection.inject(i, dispatchingAndroidInjector()) + app.kiosk2.BaseActivity's members
                com.misalia.relution.ui.activities.FilteredAppListActivityInjector.injectEventBus(i, relution.getEventBus());
                com.misalia.relution.ui.activities.FilteredAppListActivityInjector.injectAppStore(i, settingsProviderProvider.get());
                com.misalia.relution.ui.activities.FilteredAppListActivityInjector.injectSyncManager(i, storeAppManagerProvider.get());
                com.misalia.relution.ui.activities.FilteredAppListActivityInjector.injectSearchState(i, searchStateProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.AppDescriptionActivity.class, storeInjector((com.misalia.relution.ui.activities.AppDescriptionActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i); // supportinjection.ActivityInjection.inject(i, dispatchingAndroidInjector()) + app.kiosk2.BaseActivity's members
                com.misalia.relution.ui.activities.AppDescriptionActivityInjector.injectAppStore(i, storeAppManagerProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.AppTechDetailsActivity.class, storeInjector((com.misalia.relution.ui.activities.AppTechDetailsActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i); // supportinjection.ActivityInjection.inject(i, dispatchingAndroidInjector()) + app.kiosk2.BaseActivity's members
                com.misalia.relution.ui.activities.AppTechDetailsActivityInjector.injectVersionRepository(i, storeAppManagerProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.AppGalleryActivity.class, storeInjector((com.misalia.relution.ui.activities.AppGalleryActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i); // supportinjection.ActivityInjection.inject(i, dispatchingAndroidInjector()) + app.kiosk2.BaseActivity's members
                com.misalia.relution.ui.activities.AppGalleryActivityInjector.injectAppStore(i, storeAppManagerProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.PublicAppGalleryActivity.class, storeInjector((com.misalia.relution.ui.activities.PublicAppGalleryActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i); // supportinjection.ActivityInjection.inject(i, dispatchingAndroidInjector()) + app.kiosk2.BaseActivity's members
                com.misalia.relution.ui.activities.PublicAppGalleryActivityInjector.injectAppService(i, appRequestServiceProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.SearchAndRequestActivity.class, storeInjector((com.misalia.relution.ui.activities.SearchAndRequestActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i); // supportinjection.ActivityInjection.inject(i, dispatchingAndroidInjector()) + app.kiosk2.BaseActivity's members
                com.misalia.relution.ui.activities.SearchAndRequestActivityInjector.injectEventBus(i, eventDispatcherProvider.get());
                // Each of the search and request screens gets a new AppIconLoader built from
                // relution.
                com.misalia.relution.ui.activities.SearchAndRequestActivityInjector.injectImageLoader(i, new app.ui.icons.AppIconLoader(relution));
                com.misalia.relution.ui.activities.SearchAndRequestActivityInjector.injectAppService(i, appRequestServiceProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.SearchAndRequestDetailActivity.class, storeInjector((com.misalia.relution.ui.activities.SearchAndRequestDetailActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i); // supportinjection.ActivityInjection.inject(i, dispatchingAndroidInjector()) + app.kiosk2.BaseActivity's members
                com.misalia.relution.ui.activities.SearchAndRequestDetailActivityInjector.injectEventBus(i, eventDispatcherProvider.get());
                com.misalia.relution.ui.activities.SearchAndRequestDetailActivityInjector.injectImageLoader(i, new app.ui.icons.AppIconLoader(relution));
                com.misalia.relution.ui.activities.SearchAndRequestDetailActivityInjector.injectAppService(i, appRequestServiceProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.RequestAppActivity.class, storeInjector((com.misalia.relution.ui.activities.RequestAppActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i); // supportinjection.ActivityInjection.inject(i, dispatchingAndroidInjector()) + app.kiosk2.BaseActivity's members
                com.misalia.relution.ui.activities.RequestAppActivityInjector.injectEventBus(i, eventDispatcherProvider.get());
                com.misalia.relution.ui.activities.RequestAppActivityInjector.injectImageLoader(i, new app.ui.icons.AppIconLoader(relution));
                com.misalia.relution.ui.activities.RequestAppActivityInjector.injectAppService(i, appRequestServiceProvider.get());
            }));
            // Six store list fragments share one method reference; storeInjector's type parameter
            // is inferred as BaseAppListFragment.
            map.put(fragments.FeaturedFragment.class, storeInjector(this::storeListMembers));
            map.put(fragments.InstalledFragment.class, storeInjector(this::storeListMembers));
            map.put(fragments.PrivateAppsFragment.class, storeInjector(this::storeListMembers));
            map.put(fragments.PublicAppsFragment.class, storeInjector(this::storeListMembers));
            map.put(fragments.UpdatesFragment.class, storeInjector(this::storeListMembers));
            map.put(com.misalia.relution.ui.fragments.AppListFilteredFragment.class, storeInjector(this::storeListMembers));
            // diagnostics, settings, safe mode, support, self-update and migration
            map.put(com.misalia.relution.ui.activities.SystemInfoActivity.class, storeInjector((com.misalia.relution.ui.activities.SystemInfoActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.SystemInfoInjector.injectViewModel(i, new app.status.properties.BuildInfoProvider(relution));
            }));
            map.put(com.misalia.relution.ui.activities.PushInfoActivity.class, storeInjector((com.misalia.relution.ui.activities.PushInfoActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.PushInfoActivityInjector.injectPushInfo(i, new app.status.properties.ApplicationInfoProvider(relution, sessionHolderProvider.get(), pushTokenManagerProvider.get()));
            }));
            map.put(com.misalia.relution.ui.activities.StatisticsActivity.class, storeInjector((com.misalia.relution.ui.activities.StatisticsActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                // The statistics screen gets a new TrafficStatsProvider per injection, built with
                // the Scheduler singleton.
                com.misalia.relution.ui.activities.StatisticsActivityMembersInjector.injectStatisticsPresenter(i, new app.status.properties.TrafficStatsProvider(relution, databaseHelperProvider.get(), networkStatsStoreProvider.get(), com.misalia.relution.services.Scheduler.getInstance()));
            }));
            map.put(com.misalia.relution.ui.activities.HostInfoActivity.class, storeInjector((com.misalia.relution.ui.activities.HostInfoActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                // A new NetworkStatsProvider reads the shared stats store for each injected host
                // info screen.
                com.misalia.relution.ui.activities.HostInfoActivityInjector.injectHostInfo(i, new app.status.properties.NetworkStatsProvider(relution, networkStatsStoreProvider.get(), sessionHolderProvider.get(), networkStatusProvider.get()));
                com.misalia.relution.ui.activities.HostInfoActivityInjector.injectDeviceInfo(i, requestFactoryProvider.get());
                com.misalia.relution.ui.activities.HostInfoActivityInjector.injectRequestQueue(i, requestQueueProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.DatabaseActivity.class, storeInjector((com.misalia.relution.ui.activities.DatabaseActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.DatabaseActivityInjector.injectInfoProvider(i, new app.status.properties.DatabaseInfoProvider(relution));
                com.misalia.relution.ui.activities.DatabaseActivityInjector.injectDatabaseHelper(i, appDatabaseProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.SettingsActivity.class, storeInjector((com.misalia.relution.ui.activities.SettingsActivity i) -> BASE_ACTIVITY_MEMBERS(i)));
            map.put(com.misalia.relution.ui.activities.SafeModeActivity.class, storeInjector((com.misalia.relution.ui.activities.SafeModeActivity i) -> BASE_ACTIVITY_MEMBERS(i)));
            map.put(com.misalia.relution.ui.activities.SupportImprintActivity.class, storeInjector((com.misalia.relution.ui.activities.SupportImprintActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.SupportImprintInjector.injectSession(i, sessionHolderProvider.get());
                com.misalia.relution.ui.activities.SupportImprintInjector.injectSettings(i, settingsStoreProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.SupportFaqActivity.class, storeInjector((com.misalia.relution.ui.activities.SupportFaqActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.SupportFaqActivityInjector.injectSessionProvider(i, sessionHolderProvider.get());
                com.misalia.relution.ui.activities.SupportFaqActivityInjector.injectPresenter(i, supportServiceProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.SupportContactActivity.class, storeInjector((com.misalia.relution.ui.activities.SupportContactActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.SupportContactActivityInjector.injectSettingsService(i, sessionHolderProvider.get());
                com.misalia.relution.ui.activities.SupportContactActivityInjector.injectSupportService(i, supportServiceProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.SupportActivity.class, storeInjector((com.misalia.relution.ui.activities.SupportActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                // The view model factory is written straight into a field rather than through an
                // injector class.
                i.factory = viewModelFactoryProvider.get();
            }));
            map.put(com.misalia.relution.ui.activities.SelfUpdateActivity.class, storeInjector((com.misalia.relution.ui.activities.SelfUpdateActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                i.factory = viewModelFactoryProvider.get();
                // appVersionRepository receives the SessionHolder singleton.
                i.appVersionRepository = sessionHolderProvider.get();
            }));
            map.put(com.misalia.relution.ui.activities.ConsentAndPermissionsActivity.class, storeInjector((com.misalia.relution.ui.activities.ConsentAndPermissionsActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.ConsentAndPermissionsActivityInjector.injectConsentState(i, createNavigator());
                com.misalia.relution.ui.activities.ConsentAndPermissionsActivityInjector.injectLicenseStore(i, licenseStoreProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.MigrationActivity.class, storeInjector((com.misalia.relution.ui.activities.MigrationActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.MigrationActivityInjector.injectContext(i, relution);
                // dataStateReceiver() creates a new receiver for each injected migration screen,
                // with its members already set.
                com.misalia.relution.ui.activities.MigrationActivityInjector.injectDataStateReceiver(i, dataStateReceiver());
                com.misalia.relution.ui.activities.MigrationActivityInjector.injectDeviceInfo(i, requestFactoryProvider.get());
                com.misalia.relution.ui.activities.MigrationActivityInjector.injectSecurityManager(i, sessionHolderProvider.get());
                com.misalia.relution.ui.activities.MigrationActivityInjector.injectAuthService(i, loginManagerProvider.get());
                com.misalia.relution.ui.activities.MigrationActivityInjector.injectMigrationTask(i, settingsStoreProvider.get());
            }));
            map.put(app.screens.MigrationFragment.class, storeInjector((app.screens.MigrationFragment f) -> {
                supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
                app.screens.MigrationFragmentInjector.injectContext(f, relution);
                // Uses EventBus.getDefault() directly rather than eventBusProvider.
                app.screens.MigrationFragmentInjector.injectEventBus(f, EventBus.getDefault());
                app.screens.MigrationFragmentInjector.injectCredentialStore(f, sessionHolderProvider.get());
                app.screens.MigrationFragmentInjector.injectMigrationStarter(f, loginManagerProvider.get());
                app.screens.MigrationFragmentInjector.injectSessionSubscriber(f, settingsStoreProvider.get());
                app.screens.MigrationFragmentInjector.injectMigrationState(f, networkStatusProvider.get());
                app.screens.MigrationFragmentInjector.injectUrlResolver(f, requestFactoryProvider.get());
            }));
            map.put(app.screens.MigrationInfoFragment.class, storeInjector((app.screens.MigrationInfoFragment f) -> {
                supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
                app.screens.MigrationInfoFragmentInjector.injectUrlResolver(f, requestFactoryProvider.get());
            }));
            map.put(com.misalia.relution.services.MigrationService.class, storeInjector((com.misalia.relution.services.MigrationService s) ->
                com.misalia.relution.services.MigrationServiceMembersInjector.injectMembers(s, sessionHolderProvider.get(), networkStatusProvider.get(), EventBus.getDefault(), loginManagerProvider.get(), timerLifecycleProvider.get(), complianceServiceProvider.get(), relution)));
            // The one entry not built by storeInjector. Its provider yields a
            // SplashSubcomponentFactory whose create returns a new SplashActivityInjector, and the
            // raw cast fits that provider into the map's value type.
            map.put(com.misalia.relution.ui.activities.SplashActivity.class, (javax.inject.Provider) splashSubcomponentFactoryProvider);
            // push, device admin and the server's actions
            map.put(com.misalia.relution.services.GcmMessageService.class, storeInjector((com.misalia.relution.services.GcmMessageService s) -> {
                com.misalia.relution.services.GcmMessageServiceMembersInjector.injectPushHandler(s, actionServiceProvider.get());
                com.misalia.relution.services.GcmMessageServiceMembersInjector.injectConfigService(s, gcmServiceProvider.get());
                com.misalia.relution.services.GcmMessageServiceMembersInjector.injectTokenStore(s, pushTokenManagerProvider.get());
            }));
            map.put(com.misalia.relution.receiver.MdmReceiver.class, storeInjector((com.misalia.relution.receiver.MdmReceiver r) -> {
                com.misalia.relution.receiver.MdmReceiverInjector.injectActionRepository(r, actionDaoProvider.get());
                com.misalia.relution.receiver.MdmReceiverInjector.injectNotificationManager(r, actionServiceProvider.get());
            }));
            // The device admin receiver takes the violation history sender under the
            // compliance-manager slot, and a new KnoxLicenseManager per injection.
            map.put(com.misalia.relution.receiver.MdmDeviceAdminReceiver.class, storeInjector((com.misalia.relution.receiver.MdmDeviceAdminReceiver r) -> {
                com.misalia.relution.receiver.MdmDeviceAdminReceiverInjector.injectContext(r, relution);
                com.misalia.relution.receiver.MdmDeviceAdminReceiverInjector.injectTaskRunner(r, deviceCatalogRepositoryProvider.get());
                com.misalia.relution.receiver.MdmDeviceAdminReceiverInjector.injectEnrollmentManager(r, deviceManagerProvider.get());
                com.misalia.relution.receiver.MdmDeviceAdminReceiverInjector.injectPolicyManager(r, kioskPolicyManagerProvider.get());
                com.misalia.relution.receiver.MdmDeviceAdminReceiverInjector.injectKnoxLicenseManager(r, new app.device.KnoxLicenseManager());
                com.misalia.relution.receiver.MdmDeviceAdminReceiverInjector.injectPasswordHandler(r, complianceServiceProvider.get());
                com.misalia.relution.receiver.MdmDeviceAdminReceiverInjector.injectSecurityModelProvider(r, sessionHolderProvider.get());
                com.misalia.relution.receiver.MdmDeviceAdminReceiverInjector.injectSettingsProvider(r, settingsStoreProvider.get());
                com.misalia.relution.receiver.MdmDeviceAdminReceiverInjector.injectViolationHistory(r, violationHistoryProvider.get());
                com.misalia.relution.receiver.MdmDeviceAdminReceiverInjector.injectComplianceManager(r, violationHistorySenderProvider.get());
            }));
            // ActionsActivity is filled through public setters after the base members. It also
            // gets relution's event bus rather than eventBusProvider's.
            map.put(com.misalia.relution.ui.activities.ActionsActivity.class, storeInjector((com.misalia.relution.ui.activities.ActionsActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                i.setActionDao(actionDaoProvider.get());
                i.setActionManager(actionServiceProvider.get());
                i.setEventBus(relution.getEventBus());
                i.setAppDatabase(appDatabaseProvider.get());
                i.setActionFormatter(actionFormatterProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.ActionDetailActivity.class, storeInjector((com.misalia.relution.ui.activities.ActionDetailActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.ActionDetailActivityInjector.injectActionHistory(i, actionDaoProvider.get());
                com.misalia.relution.ui.activities.ActionDetailActivityInjector.injectActionRepository(i, actionFormatterProvider.get());
                com.misalia.relution.ui.activities.ActionDetailActivityInjector.injectEventBus(i, relution.getEventBus());
            }));
            // ActionInfoActivity only needs the view model factory beyond the base members.
            map.put(com.misalia.relution.ui.activities.ActionInfoActivity.class, storeInjector((com.misalia.relution.ui.activities.ActionInfoActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                i.setFactory(viewModelFactoryProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.MessageActivity.class, storeInjector((com.misalia.relution.ui.activities.MessageActivity i) -> BASE_ACTIVITY_MEMBERS(i)));
            // policies
            map.put(com.misalia.relution.ui.activities.ComplianceActivity.class, storeInjector((com.misalia.relution.ui.activities.ComplianceActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.ComplianceActivityInjector.injectEventBus(i, relution.getEventBus());
                com.misalia.relution.ui.activities.ComplianceActivityInjector.injectComplianceManager(i, complianceServiceProvider.get());
            }));
            map.put(com.misalia.relution.ui.activities.PolicyDetailActivity.class, storeInjector((com.misalia.relution.ui.activities.PolicyDetailActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.PolicyDetailActivityInjector.injectEventBus(i, relution.getEventBus());
                com.misalia.relution.ui.activities.PolicyDetailActivityInjector.injectComplianceManager(i, complianceServiceProvider.get());
            }));
            // the kiosk onboarding pages
            map.put(com.misalia.relution.ui.fragments.KioskOnboardingStartFragment.class, storeInjector((com.misalia.relution.ui.fragments.KioskOnboardingStartFragment f) -> supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector())));
            map.put(app.screens.OverlayPermissionFragment2.class, storeInjector((app.screens.OverlayPermissionFragment2 f) -> {
                supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
                app.screens.OverlayPermissionFragmentInjector.injectContext(f, relution);
            }));
            map.put(app.screens.UsageStatsFragment.class, storeInjector((app.screens.UsageStatsFragment f) -> {
                supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
                app.screens.UsageStatsFragmentInjector.injectContext(f, relution);
            }));
            // the enrolment wizard (its pages share the fragment step; ConsentAndPermissionsActivity shows TermsChoice and Privacy too)
            map.put(com.misalia.relution.ui.activities.SetupActivity.class, storeInjector((com.misalia.relution.ui.activities.SetupActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.SetupActivityInjector.injectConsentState(i, createNavigator());
            }));
            // The manual setup screen receives the Navigator under the enrolment-service slot.
            map.put(com.misalia.relution.ui.activities.SetupManualActivity.class, storeInjector((com.misalia.relution.ui.activities.SetupManualActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.SetupManualMembersInjector.injectEnrollmentService(i, createNavigator());
                com.misalia.relution.ui.activities.SetupManualMembersInjector.injectDeviceState(i, networkStatusProvider.get());
                com.misalia.relution.ui.activities.SetupManualMembersInjector.injectServerSettings(i, requestFactoryProvider.get());
                com.misalia.relution.ui.activities.SetupManualMembersInjector.injectRequestQueue(i, requestQueueProvider.get());
            }));
            map.put(app.screens.OptionalStepFragment.class, storeInjector((app.screens.OptionalStepFragment f) -> {
                supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
                app.screens.OptionalStepFragmentBinder.setFeatureFlags(f, kioskPolicyManagerProvider.get());
            }));
            map.put(app.screens.NotificationPermissionFragment.class, storeInjector((app.screens.NotificationPermissionFragment f) -> supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector())));
            map.put(app.screens.OverlayPermissionFragment.class, storeInjector((app.screens.OverlayPermissionFragment f) -> supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector())));
            map.put(app.screens.FineLocationPermissionFragment.class, storeInjector((app.screens.FineLocationPermissionFragment f) -> supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector())));
            map.put(app.screens.PhoneStatePermissionFragment.class, storeInjector((app.screens.PhoneStatePermissionFragment f) -> supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector())));
            map.put(app.screens.PrivacyFragment.class, storeInjector((app.screens.PrivacyFragment f) -> supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector())));
            map.put(app.screens.ExitFragment.class, storeInjector((app.screens.ExitFragment f) -> supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector())));
            // The terms choice page stores its choice through the same license store as the
            // consent screens.
            map.put(app.screens.TermsChoiceFragment.class, storeInjector((app.screens.TermsChoiceFragment f) -> {
                supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
                app.screens.TermsChoiceFragmentBinder.setConsentManager(f, licenseStoreProvider.get());
            }));
            map.put(app.screens.RelutionStatusFragment.class, storeInjector((app.screens.RelutionStatusFragment f) -> {
                supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
                app.screens.RelutionStatusFragmentInjector.injectEventBus(f, eventBusProvider.get());
            }));
            // The enrolment code page gets the request queue and the request factory.
            map.put(app.screens.EnrollmentCodeFragment.class, storeInjector((app.screens.EnrollmentCodeFragment f) -> {
                supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
                app.screens.EnrollmentCodeFragmentBinder.setRequestQueue(f, requestQueueProvider.get());
                app.screens.EnrollmentCodeFragmentBinder.setEnrollmentService(f, requestFactoryProvider.get());
            }));
            map.put(app.screens.PasscodeFragment.class, storeInjector((app.screens.PasscodeFragment f) -> {
                supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
                app.screens.PasscodeFragmentInjector.injectEventBus(f, eventBusProvider.get());
                app.screens.PasscodeFragmentInjector.injectPasscodeSaver(f, deviceManagerProvider.get());
            }));
            // Legal terms are loaded from the shared TermStore.
            map.put(app.screens.LegalTermFragment.class, storeInjector((app.screens.LegalTermFragment f) -> {
                supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
                app.screens.LegalTermFragmentBinder.setDataLoader(f, termStoreProvider.get());
            }));
            // sign-in
            map.put(com.misalia.relution.ui.activities.LoginActivity.class, storeInjector((com.misalia.relution.ui.activities.LoginActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                AuthFlowInjector.setTermStore(i, termStoreProvider.get());
                AuthFlowInjector.setNavigator(i, getPolicyRepository(this));
                AuthFlowInjector.setTaskScheduler(i, deviceManagerProvider.get());
                AuthFlowInjector.setComplianceManager(i, complianceServiceProvider.get());
                AuthFlowInjector.setAppState(i, appStateProvider.get());
                AuthFlowInjector.setPolicyStore(i, sessionHolderProvider.get());
                AuthFlowInjector.setSessionManager(i, timerLifecycleProvider.get());
                com.misalia.relution.ui.activities.LoginActivityInjector.injectEventBus(i, eventBusProvider.get());
                com.misalia.relution.ui.activities.LoginActivityInjector.injectLoginManager(i, loginManagerProvider.get());
                com.misalia.relution.ui.activities.LoginActivityInjector.injectCredentials(i, credentialHolderProvider.get());
            }));
            // DashboardActivity is filled through setters; its view models come from
            // viewModelFactoryProvider.
            map.put(com.misalia.relution.ui.activities.DashboardActivity.class, storeInjector((com.misalia.relution.ui.activities.DashboardActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                i.setFactory(viewModelFactoryProvider.get());
                i.setNavigator(createNavigator());
            }));
            // app details
            map.put(com.misalia.relution.ui.activities.AppDetailActivity.class, storeInjector((com.misalia.relution.ui.activities.AppDetailActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.AppDetailActivityInjector.injectEventBus(i, relution.getEventBus());
                com.misalia.relution.ui.activities.AppDetailActivityInjector.injectStoreSettingsProvider(i, settingsProviderProvider.get());
                com.misalia.relution.ui.activities.AppDetailActivityInjector.injectAppStore(i, storeAppManagerProvider.get());
            }));
            // The fragment's fields are written directly. appLauncher() gives each injected
            // fragment its own launcher.
            map.put(fragments.AppVersionFragment.class, storeInjector((fragments.AppVersionFragment f) -> {
                supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
                f.appStore = storeAppManagerProvider.get();
                f.appLauncher = appLauncher();
            }));
            // The session holder is passed twice, as security manager and as terms repository.
            map.put(com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity.class, storeInjector((com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivityInjector.injectConsentState(i, createNavigator());
                com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivityInjector.injectLicenseStore(i, licenseStoreProvider.get());
                com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivityInjector.injectSecurityManager(i, sessionHolderProvider.get());
                com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivityInjector.injectTermsRepository(i, sessionHolderProvider.get());
                com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivityInjector.injectRelution(i, relution);
            }));
            map.put(com.misalia.relution.ui.activities.EnrollmentActivity.class, storeInjector((com.misalia.relution.ui.activities.EnrollmentActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.EnrollmentActivityInjector.injectConsentState(i, createNavigator());
                com.misalia.relution.ui.activities.EnrollmentActivityInjector.injectLicenseStore(i, licenseStoreProvider.get());
                com.misalia.relution.ui.activities.EnrollmentActivityInjector.injectSecurityManager(i, sessionHolderProvider.get());
            }));
            // The enrolment fragment is filled through EnrollmentFragmentMembersInjector setters;
            // the network status is passed under the device-store slot.
            map.put(app.screens.EnrollmentFragment.class, storeInjector((app.screens.EnrollmentFragment f) -> {
                supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
                app.screens.EnrollmentFragmentMembersInjector.setTermsCache(f, termStoreProvider.get());
                app.screens.EnrollmentFragmentMembersInjector.setDeviceSettings(f, sessionHolderProvider.get());
                app.screens.EnrollmentFragmentMembersInjector.setRequestQueue(f, requestQueueProvider.get());
                app.screens.EnrollmentFragmentMembersInjector.setDeviceStore(f, networkStatusProvider.get());
                app.screens.EnrollmentFragmentMembersInjector.setRequestFactory(f, requestFactoryProvider.get());
                app.screens.EnrollmentFragmentMembersInjector.setEnrollmentStore(f, kioskPolicyManagerProvider.get());
            }));
            // Knox cloud enrolment launch
            map.put(com.misalia.relution.receiver.UMCReceiver.class, storeInjector((com.misalia.relution.receiver.UMCReceiver r) ->
                    com.misalia.relution.receiver.UMCReceiverInjector.injectGson(r, relution.getGson())));
            // sign in again after the session ended (Navigator screen 17)
            map.put(com.misalia.relution.ui.activities.SwitchSessionActivity.class, storeInjector((com.misalia.relution.ui.activities.SwitchSessionActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.SwitchSessionInjector.injectSessionManager(i, sessionHolderProvider.get());
                com.misalia.relution.ui.activities.SwitchSessionInjector.injectTarget(i, credentialHolderProvider.get());
                com.misalia.relution.ui.activities.SwitchSessionInjector.injectDeviceStore(i, appStateProvider.get());
                com.misalia.relution.ui.activities.SwitchSessionInjector.injectPreferences(i, loginManagerProvider.get());
                com.misalia.relution.ui.activities.SwitchSessionInjector.injectEventBus(i, eventBusProvider.get());
                com.misalia.relution.ui.activities.SwitchSessionInjector.injectNetworkState(i, networkStatusProvider.get());
                com.misalia.relution.ui.activities.SwitchSessionInjector.injectRequestFactory(i, requestFactoryProvider.get());
                com.misalia.relution.ui.activities.SwitchSessionInjector.injectKioskPolicy(i, kioskScreenProvider.get());
            }));
            // Reads navigatorProvider directly, which gives the same Navigator that
            // createNavigator returns.
            map.put(com.misalia.relution.ui.activities.DeviceCatalogActivity.class, storeInjector((com.misalia.relution.ui.activities.DeviceCatalogActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                i.setNavigator(navigatorProvider.get());
                i.setAutoEnrollmentRepository(deviceCatalogRepositoryProvider.get());
            }));
            // the invitation link
            map.put(com.misalia.relution.ui.activities.AcceptInvitationActivity.class, storeInjector((com.misalia.relution.ui.activities.AcceptInvitationActivity i) -> {
                BASE_ACTIVITY_MEMBERS(i);
                com.misalia.relution.ui.activities.AcceptInvitationActivityInjector.inject(i, relution.getGson(), eventBusProvider.get(),
                        new security.SecurityProvider(sessionHolderProvider.get()),
                        new services.RegistrationService(requestQueueProvider.get(), requestFactoryProvider.get()), navigatorProvider.get());
            }));
            // Returns the map built from all the entries above.
            return map.build();
        }

        /**
         * Wraps a freshly built injector map and an empty map of string-keyed entries. Each call
         * returns a new DispatchingAndroidInjector. Asking one to inject a class with no entry
         * throws IllegalArgumentException.
         */
        private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(injectorMap(), Collections.emptyMap());
        }

        /**
         * Hands Relution a dispatching injector over the map, built at the moment of this call.
         */
        @Override
        public void inject(Relution relution) {
            Relution_MembersInjector.injectAndroidInjector(relution, dispatchingAndroidInjector());
        }

        /**
         * Returns its argument unchanged. The splash provider uses it to pass the enclosing
         * component to the new factory.
         */
        static AppComponentImpl instance(AppComponentImpl component) {
            return component;
        }

        /**
         * Gives the splash injector the Relution instance without reaching into the field
         * directly.
         */
        static Relution getRelution(AppComponentImpl component) {
            return component.relution;
        }

        /** The injector that activities and fragments hand on to their own fragments. */
        static DispatchingAndroidInjector getBroadcastInjector(AppComponentImpl component) {
            return component.dispatchingAndroidInjector();
        }

        // network and sign-in
        @Override
        public com.android.volley.RequestQueue getRequestQueue() {
            return requestQueueProvider.get();
        }

        /**
         * Returns the same CredentialHolder as credentialHolder(); both accessors share one
         * provider.
         */
        @Override
        public auth.CredentialHolder getAuthenticationStore() {
            return credentialHolderProvider.get();
        }

        @Override
        public auth.CredentialHolder credentialHolder() {
            return credentialHolderProvider.get();
        }

        // the start
        static Provider getAlertActionProvider(AppComponentImpl component) {
            return component.eventBusProvider;
        }

        /**
         * Returns the Navigator singleton through createNavigator.
         */
        static Navigator getPolicyRepository(AppComponentImpl component) {
            return component.createNavigator();
        }

        /**
         * Every call returns the one memoized Navigator.
         */
        Navigator createNavigator() {
            return navigatorProvider.get();
        }

        /**
         * Hands out the provider itself, so callers decide when the task queue is fetched.
         */
        static Provider getTaskQueueProvider(AppComponentImpl component) {
            return component.taskQueueProvider;
        }

        /**
         * Hands out the database provider itself, not the opened database.
         */
        static Provider getAppDatabaseProvider(AppComponentImpl component) {
            return component.appDatabaseProvider;
        }

        @Override
        public database.AppDatabase appDatabase() {
            return appDatabaseProvider.get();
        }
        // the store's app lists (BaseAppListFragment's members)
        private void storeListMembers(applist.BaseAppListFragment f) {
            supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
            f.appStore = storeAppManagerProvider.get();
            f.versionFilter = searchStateProvider.get();
            f.appLauncher = appLauncher();
        }
        // the app lists of the app compliance (BaseListFragment's members)
        private void appListMembers(app.ui.fragments.BaseListFragment f) {
            supportinjection.FragmentInjection.inject(f, dispatchingAndroidInjector());
            app.ui.fragments.BaseListFragmentInjector.setEventBus(f, eventBusProvider.get());
            app.ui.fragments.BaseListFragmentInjector.setExecutor(f, taskQueueProvider.get());
            app.ui.fragments.BaseListFragmentInjector.setDataLoader(f, storeAppManagerProvider.get());
            app.ui.fragments.BaseListFragmentInjector.setConfigLoader(f, appLauncher());
            app.ui.fragments.BaseListFragmentInjector.setCacheManager(f, complianceServiceProvider.get());
            app.ui.fragments.BaseListFragmentInjector.setStoreSource(f, sessionHolderProvider.get());
        }

        // for DefaultAppComplianceConfigurationService (appControl, appBlocker, autoDeployProcessor, appTaskFactory) and others
        static dagger.internal.Provider getAppBlockerProvider(AppComponentImpl component) { return component.appBlockerProvider; }
        static dagger.internal.Provider getAppRestrictionProvider(AppComponentImpl component) { return component.appRestrictionManagerProvider; }
        static dagger.internal.Provider getViolationSenderProvider(AppComponentImpl component) { return component.violationSenderProvider; }
        /**
         * The restriction handler is the memoized AppRestrictionManager.
         */
        @Override
        public app.action.AppRestrictionHandler appRestrictionHandler() {
            return appRestrictionManagerProvider.get();
        }
        // what every kiosk screen (app.kiosk2.KioskActivity3) gets
        private void kioskActivityMembers(app.kiosk2.KioskActivity3 i) {
            BASE_ACTIVITY_MEMBERS(i);
            app.kiosk2.KioskActivityInjector.setEventBus(i, eventBusProvider.get());
            // a battery monitor of its own for each screen
            app.kiosk2.KioskActivityInjector.setKioskManager(i, new app.device.BatteryMonitor(relution));
            app.kiosk2.KioskActivityInjector.setKioskSettings(i, kioskScreenProvider.get());
            app.kiosk2.ActivityInjector.setRules(i, kioskScreenProvider.get());
            app.kiosk2.ActivityInjector.setSettings(i, kioskTaskProvider.get());
            app.kiosk2.ActivityInjector.setTokenStore(i, appStateManagerProvider.get());
            app.kiosk2.ActivityInjector.setRouter(i, createNavigator());
            app.kiosk2.ActivityInjector.setVersionInfo(i, actionServiceProvider.get());
            app.kiosk2.ActivityInjector.setSessionState(i, complianceServiceProvider.get());
            app.kiosk2.ActivityInjector.setPolicyStore(i, sessionHolderProvider.get());
            app.kiosk2.ActivityInjector.setProfileStore(i, loginManagerProvider.get());
            app.kiosk2.ActivityInjector.setRoleState(i, storeAppManagerProvider.get());
            app.kiosk2.ActivityInjector.setNetworkClient(i, appLauncher());
            app.kiosk2.ActivityInjector.setWorkQueue(i, appLauncher());
            app.kiosk2.ActivityInjector.setDeviceTracker(i, fileCacheProvider.get());
            app.kiosk2.ActivityInjector.setAppBlocker(i, appBlockerProvider.get());
            app.kiosk2.ActivityInjector.setScheduler(i, requestFactoryProvider.get());
        }
        /**
         * Builds a new runner per call, around the shared execution history, action service and
         * coroutine scopes.
         */
        private app.alert.ActionWorkerRunner actionWorkerRunner() {
            return new app.alert.ActionWorkerRunner(executionHistoryProvider.get(), actionServiceProvider.get(), coroutineScopesProvider.get());
        }

        /** One client per worker: each reads its own stream. */
        private sse.SseClient sseClient() {
            // The session holder, request factory and action service behind each client are the
            // shared singletons.
            return new sse.SseClient(sessionHolderProvider.get(), requestFactoryProvider.get(), actionServiceProvider.get());
        }

        /**
         * Writes the five receiver fields directly. The action sender, action service, compliance
         * service and both violation senders go into the device, connectivity, battery, Wi-Fi and
         * location slots.
         */
        private void dataStateMembers(com.misalia.relution.receiver.DataStateReceiver r) {
            r.deviceState = actionSenderProvider.get();
            r.connectivityState = actionServiceProvider.get();
            r.batteryState = complianceServiceProvider.get();
            r.wifiState = violationSenderProvider.get();
            r.locationState = violationHistorySenderProvider.get();
        }

        /** A connection watcher for a screen to register (MigrationActivity). */
        private com.misalia.relution.receiver.DataStateReceiver dataStateReceiver() {
            com.misalia.relution.receiver.DataStateReceiver receiver = new com.misalia.relution.receiver.DataStateReceiver();
            dataStateMembers(receiver);
            return receiver;
        }

        /**
         * TimerService is injected through this method, not through the map, and only receives the
         * device controller.
         */
        @Override
        public void inject(com.misalia.relution.services.TimerService service) {
            com.misalia.relution.services.TimerService_MembersInjector.injectJobHandlers(service, deviceControllerProvider.get());
        }

        /**
         * Returns the memoized WorkerFactoryRouter, so all workers are created through the lambdas
         * wired in initialize.
         */
        @Override
        public androidx.work.WorkerFactory workerFactory() {
            return workerFactoryProvider.get();
        }

        @Override
        public app.device.DeviceManager deviceManager() {
            return deviceManagerProvider.get();
        }

        @Override
        public app.stats.NetworkStatsStore networkStatsStore() {
            return networkStatsStoreProvider.get();
        }
        /**
         * Turns a member-setting Consumer into the map's value type. The provider yields a factory
         * whose create ignores the instance it is given and returns an injector that passes its
         * own argument to the consumer, so the object being filled is whatever inject receives.
         * The unchecked cast lets one generic helper serve every class key.
         */
        @SuppressWarnings("unchecked")
        private <T> javax.inject.Provider<AndroidInjector.Factory<?>> storeInjector(java.util.function.Consumer<T> members) {
            return () -> (AndroidInjector.Factory<T>) instance -> members::accept;
        }

        /**
         * Builds a new AppLauncher, and a new inner launcher from AppLauncherProvider, on every
         * call. kioskScreenProvider and storeAppManagerProvider are each read twice but, being
         * memoized, give the same objects.
         */
        private app.device.AppLauncher appLauncher() {
            return new app.device.AppLauncher(relution, kioskScreenProvider.get(), app.device.AppLauncherProvider.createLauncher(relution, kioskScreenProvider.get(),
                    storeAppManagerProvider.get(), appStateProvider.get(), appDownloadManagerProvider.get(), appDirectoriesProvider.get(),
                    networkStatusProvider.get(), kioskPolicyManagerProvider.get(), requestFactoryProvider.get(), sessionHolderProvider.get()),
                    storeAppManagerProvider.get(), networkStatusProvider.get(), appRestrictionManagerProvider.get(), requestFactoryProvider.get());
        }

        @Override
        public app.device.NetworkStatus networkStatus() {
            return networkStatusProvider.get();
        }

        @Override
        public dao.ManagedAppDao managedAppDao() {
            return managedAppDaoProvider.get();
        }

        @Override
        public app.module.RequestFactory requestFactory() {
            return requestFactoryProvider.get();
        }

        /** A new installer of required apps on each call (RequiredAppFragment). */
        private app.device.AppInstaller storeAppInstaller() {
            // The directories, download manager, kiosk policy manager and request factory behind
            // it are shared.
            return new app.device.AppInstaller(relution, appDirectoriesProvider.get(), appDownloadManagerProvider.get(), kioskPolicyManagerProvider.get(), requestFactoryProvider.get());
        }
        /**
         * SettingsFragment is injected through this method, not through the map.
         */
        @Override
        public void inject(com.misalia.relution.ui.fragments.SettingsFragment fragment) {
            com.misalia.relution.ui.fragments.SettingsFragmentInjector.injectPolicy(fragment, sessionHolderProvider.get());
            com.misalia.relution.ui.fragments.SettingsFragmentInjector.injectPrivacySettings(fragment, licenseStoreProvider.get());
            // leaving the settings sends the device record with the privacy choice
            com.misalia.relution.ui.fragments.SettingsFragmentInjector.injectLifecycle(fragment, new app.device.Lifecycle() {
                @Override
                public void start() {
                }

                // The device manager is fetched when stop runs, not when the fragment is injected.
                @Override
                public void stop() {
                    deviceManagerProvider.get().updateDevice(0, null);
                }
            });
        }
        /** What every app.kiosk2.BaseActivity gets: its fragments' injector and the alert it opens on resume. */
        private void BASE_ACTIVITY_MEMBERS(app.kiosk2.BaseActivity instance) {
            // ActivityInjection.inject receives a newly built dispatching injector, so each
            // activity's fragments resolve through a fresh map.
            ActivityInjection.inject(instance, dispatchingAndroidInjector());
            // Every BaseActivity receives the same AlertPresenter singleton as its intent
            // provider.
            BaseActivityInjector.setIntentProvider(instance, alertPresenterProvider.get());
        }

        @Override
        public app.session.SessionHolder getSessionHolder() {
            return sessionHolderProvider.get();
        }

        @Override
        public app.device.Lifecycle getRuntime() {
            // The runtime lifecycle is the memoized TimerLifecycle that the boot receiver also
            // gets.
            return timerLifecycleProvider.get();
        }
        @Override
        public com.google.gson.Gson getGson() {
            return relution.getGson();
        }
        // for the injectors of the other parts of the graph (getBootProvider: BaseActivity's intent provider)
        static dagger.internal.Provider getBootProvider(AppComponentImpl component) { return component.alertPresenterProvider; }
        static dagger.internal.Provider getActionServiceProvider(AppComponentImpl component) { return component.actionServiceProvider; }
        static dagger.internal.Provider getActionService(AppComponentImpl component) { return component.actionServiceProvider; }
        static dagger.internal.Provider getPushTokenProvider(AppComponentImpl component) { return component.pushTokenManagerProvider; }
        static dagger.internal.Provider getActionSenderProvider(AppComponentImpl component) { return component.actionSenderProvider; }
        static dagger.internal.Provider getDatabaseHelperProvider(AppComponentImpl component) { return component.databaseHelperProvider; }

        @Override
        public auth.AuthService authService() {
            return loginManagerProvider.get();
        }
        // policies
        @Override
        public app.device.DeviceComplianceService getComplianceService() {
            return complianceServiceProvider.get();
        }

        @Override
        public void inject(com.misalia.relution.model.tasks.ApplyWifiPolicyTask task) {
            com.misalia.relution.model.tasks.ApplyWifiPolicyTask.injectConversionService(task, com.misalia.relution.model.policies.WifiConfigurationConversionService_Factory.newInstance(fileCacheProvider.get()));
        }

        @Override
        public void inject(com.misalia.relution.model.policies.tasks.CertificatePolicyTask task) {
            com.misalia.relution.model.policies.tasks.CertificatePolicyTask.injectCertificateLoader(task, new app.device.CertificateLoader(fileCacheProvider.get()));
        }

        @Override
        public void inject(app.kiosk.ExchangeAccountTask task) {
            app.kiosk.ExchangeTaskBase.setCertificateLoader(task, new app.device.CertificateLoader(fileCacheProvider.get()));
        }

        /**
         * Static accessors returning the policy providers themselves, for injectors outside this
         * class.
         */
        static dagger.internal.Provider getComplianceServiceProvider(AppComponentImpl component) { return component.complianceServiceProvider; }
        static dagger.internal.Provider getViolationHistoryProvider(AppComponentImpl component) { return component.violationHistoryProvider; }
        static dagger.internal.Provider getGcmServiceConfigProvider(AppComponentImpl component) { return component.gcmServiceProvider; }
        static dagger.internal.Provider getDeviceAdminServiceProvider(AppComponentImpl component) { return component.deviceAdminServiceProvider; }
    }
    /**
     * Fills a SplashActivity in the same order as the map's activity injectors: base activity
     * members first, then the auth-flow members it shares with LoginActivity, then the splash
     * screen's own. It reads the component's provider fields directly, so it works only once
     * initialize has run.
     */
    private static final class SplashActivityInjector implements AndroidInjectorSplash {
        private final SplashActivityInjector self = this;

        private final AppComponentImpl component;

        /**
         * Returns the instance it filled; inject ignores that return value.
         */
        private SplashActivity injectMembers(SplashActivity instance) {
            // getBroadcastInjector builds a new dispatching injector for this activity's
            // fragments.
            ActivityInjection.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            BaseActivityInjector.setIntentProvider(instance, component.alertPresenterProvider.get());
            AuthFlowInjector.setTermStore(instance, component.termStoreProvider.get());
            // getPolicyRepository returns the Navigator singleton, the same object that is set
            // again under the splash screen's navigator2 slot.
            AuthFlowInjector.setNavigator(instance, AppComponentImpl.getPolicyRepository(component));
            AuthFlowInjector.setTaskScheduler(instance, component.deviceManagerProvider.get());
            AuthFlowInjector.setComplianceManager(instance, component.complianceServiceProvider.get());
            AuthFlowInjector.setAppState(instance, component.appStateProvider.get());
            AuthFlowInjector.setPolicyStore(instance, component.sessionHolderProvider.get());
            AuthFlowInjector.setSessionManager(instance, component.timerLifecycleProvider.get());
            SplashActivityMembersInjector.injectContext(instance, AppComponentImpl.getRelution(component));
            // getAlertActionProvider returns eventBusProvider, hence the cast to EventBus.
            SplashActivityMembersInjector.injectEventBus(instance, (EventBus) AppComponentImpl.getAlertActionProvider(component).get());
            SplashActivityMembersInjector.injectSessionManager2(instance, component.sessionHolderProvider.get());
            SplashActivityMembersInjector.injectAuthService(instance, component.loginManagerProvider.get());
            // This slot takes the AppStateManager, while injectSessionManager2 above takes the
            // SessionHolder.
            SplashActivityMembersInjector.injectSessionManager(instance, component.appStateManagerProvider.get());
            SplashActivityMembersInjector.injectPrivacyController(instance, component.licenseStoreProvider.get());
            SplashActivityMembersInjector.injectSyncScheduler(instance, component.requestFactoryProvider.get());
            SplashActivityMembersInjector.injectPrivacyPolicy(instance, component.kioskPolicyManagerProvider.get());
            SplashActivityMembersInjector.injectNavigator2(instance, AppComponentImpl.getPolicyRepository(component));
            SplashActivityMembersInjector.injectEnrollmentManager(instance, component.autoEnrollmentSchedulerProvider.get());
            return instance;
        }

        public void inject(SplashActivity instance) {
            injectMembers(instance);
        }

        /**
         * The untyped AndroidInjector entry point. Anything but a SplashActivity fails the cast
         * with ClassCastException.
         */
        @Override
        public void inject(Object instance) {
            inject((SplashActivity) instance);
        }

        /**
         * Only the component is kept; the activity reaches the injector again through inject.
         */
        private SplashActivityInjector(AppComponentImpl component, SplashActivity activity) {
            this.component = component;
        }
    }

    /**
     * Factory for the splash injector. Every create() call builds a new injector bound to this
     * component.
     */
    private static final class SplashSubcomponentFactory implements AndroidInjectorSplash.Builder {
        private final AppComponentImpl component;

        /**
         * The untyped entry point used through the injector map. The cast throws
         * ClassCastException for anything but a SplashActivity.
         */
        @Override
        public AndroidInjector create(Object activity) {
            return create((SplashActivity) activity);
        }

        public AndroidInjectorSplash create(SplashActivity input) {
            // A null activity throws NullPointerException here instead of producing an injector.
            Preconditions.checkNotNull(input);
            return new SplashActivityInjector(component, input);
        }

        private SplashSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }
}
