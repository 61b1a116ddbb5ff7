/*
 * Wires a second object graph in the same pattern. ApplicationComponentImpl keeps provider fields
 * assigned in initialize, and small subcomponents for single receivers and activities set their
 * target's members from those providers through static access methods. Each subcomponent comes
 * from a factory that rejects a null target and otherwise binds a new subcomponent to the
 * application component. initialize builds most bindings as factories chained off shared
 * providers, memoizes those that must be single with DoubleCheck, and uses DelegateFactory
 * placeholders where bindings refer to each other, setting appPolicyManagerProvider's delegate
 * once its inputs exist. Helper methods such as deviceController and appInstaller build a new
 * object on each call.
 */
package app.injection;

import com.misalia.relution.Relution;
import com.misalia.relution.model.actions.AlertAction_Factory;
import com.misalia.relution.model.actions.AppDeployAction_Factory;
import com.misalia.relution.model.actions.AppRemoveAction_Factory;
import com.misalia.relution.model.actions.DownloadFileAction_Factory;
import com.misalia.relution.model.actions.LocateDeviceAction_Factory;
import com.misalia.relution.model.actions.LockAction_Factory;
import com.misalia.relution.model.actions.LogUploadAction_Factory;
import com.misalia.relution.model.actions.MessageSendAction_Factory;
import com.misalia.relution.model.actions.MigrateAction_Factory;
import com.misalia.relution.model.actions.PlayStoreDeployAction_Factory;
import com.misalia.relution.model.actions.PolicyChangeAction_Factory;
import com.misalia.relution.model.actions.RebootAction_Factory;
import com.misalia.relution.model.actions.RefreshDeviceInfoAction_Factory;
import com.misalia.relution.model.actions.ShortcutAddAction_Factory;
import com.misalia.relution.model.actions.ShortcutRemoveAction_Factory;
import com.misalia.relution.model.actions.WithdrawDeviceAction_Factory;
import com.misalia.relution.model.entities.LifecycleMonitor_Factory;
import com.misalia.relution.model.entities.mdm.ViolationHistory_Factory;
import com.misalia.relution.model.policies.DeviceAdminConfigurationService_Factory;
import com.misalia.relution.model.policies.KioskConfigurationService_Factory;
import com.misalia.relution.receiver.PermissionReceiver;
import com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity;
import com.misalia.relution.ui.activities.ActionInfoActivity;
import com.misalia.relution.ui.activities.ComplianceActivity;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.android.DispatchingAndroidInjector;

/**
 * Abstract, and only a holder for the nested classes below, so it is never instantiated itself.
 */
public abstract class AppComponent {

    /**
     * Injects one PermissionReceiver. Its handler is read from the application component's
     * permission-handler provider on each injection and cast to PermissionHandler.
     */
    private static final class PermissionReceiverSubcomponentImpl implements app.di.PermissionReceiverSubcomponent {
        private final PermissionReceiverSubcomponentImpl permissionReceiverSubcomponentImpl = this;
        private final ApplicationComponentImpl applicationComponentImpl;

        /**
         * Returns the same receiver so the call can be chained; inject ignores the result.
         */
        private PermissionReceiver injectPermissionReceiver(PermissionReceiver receiver) {
            com.misalia.relution.receiver.PermissionReceiverMembersInjector.injectPermissionHandler(receiver,
                    (app.service.PermissionHandler) ApplicationComponentImpl.accessPermissionHandlerProvider(applicationComponentImpl).get());
            return receiver;
        }

        @Override
        public void inject(PermissionReceiver receiver) {
            injectPermissionReceiver(receiver);
        }

        /**
         * Keeps only the application component; the receiver reaches this object again through
         * inject.
         */
        private PermissionReceiverSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, PermissionReceiver receiver) {
            this.applicationComponentImpl = applicationComponentImpl;
        }
    }

    /**
     * Injects one ComplianceActivity in base-to-subclass order: the Android injector, then the
     * base activity's AppStateManager, then the screen's message bus and compliance service.
     */
    private static final class ComplianceActivitySubcomponentImpl implements app.di.ComplianceActivitySubcomponent {
        private final ComplianceActivitySubcomponentImpl complianceActivitySubcomponentImpl = this;
        private final ApplicationComponentImpl applicationComponentImpl;

        /**
         * Each provider is read at injection time. A memoized binding gives every activity the
         * same object, and an unscoped one a new object.
         */
        private ComplianceActivity injectComplianceActivity(ComplianceActivity activity) {
            app.ui.base.InjectingActivityMembersInjector.injectAndroidInjector(activity,
                    ApplicationComponentImpl.accessDispatchingAndroidInjector(applicationComponentImpl));
            app.ui.common.BaseActivityMembersInjector.injectAppStateManager(activity,
                    (app.state.AppStateManager) ApplicationComponentImpl.accessAppStateManagerProvider(applicationComponentImpl).get());
            com.misalia.relution.ui.activities.ComplianceActivityMembersInjector.injectMessageBus(activity,
                    (app.messaging.MessageBus) ApplicationComponentImpl.accessMessageBusProvider(applicationComponentImpl).get());
            com.misalia.relution.ui.activities.ComplianceActivityMembersInjector.injectComplianceService(activity,
                    (app.service.ComplianceService) ApplicationComponentImpl.accessComplianceServiceProvider(applicationComponentImpl).get());
            return activity;
        }

        @Override
        public void inject(ComplianceActivity activity) {
            injectComplianceActivity(activity);
        }

        private ComplianceActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, ComplianceActivity activity) {
            this.applicationComponentImpl = applicationComponentImpl;
        }
    }

    /**
     * Injects one ActionInfoActivity. It has the same two base steps as the compliance screen,
     * then its PolicyManager.
     */
    private static final class ActionInfoActivitySubcomponentImpl implements app.di.ActionInfoActivitySubcomponent {
        private final ActionInfoActivitySubcomponentImpl actionInfoActivitySubcomponentImpl = this;
        private final ApplicationComponentImpl applicationComponentImpl;

        private ActionInfoActivity injectActionInfoActivity(ActionInfoActivity activity) {
            // The injector comes from accessDispatchingAndroidInjector, so this activity's
            // fragments resolve through the application component's map.
            app.ui.base.InjectingActivityMembersInjector.injectAndroidInjector(activity,
                    ApplicationComponentImpl.accessDispatchingAndroidInjector(applicationComponentImpl));
            app.ui.common.BaseActivityMembersInjector.injectAppStateManager(activity,
                    (app.state.AppStateManager) ApplicationComponentImpl.accessAppStateManagerProvider(applicationComponentImpl).get());
            app.ui.info.ActionInfoActivityMembersInjector.injectPolicyManager(activity,
                    (app.policy.PolicyManager) ApplicationComponentImpl.accessPolicyManagerProvider(applicationComponentImpl).get());
            return activity;
        }

        @Override
        public void inject(ActionInfoActivity activity) {
            injectActionInfoActivity(activity);
        }

        /**
         * The activity argument is not stored; only the application component is kept.
         */
        private ActionInfoActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, ActionInfoActivity activity) {
            this.applicationComponentImpl = applicationComponentImpl;
        }
    }

    /**
     * Returns a new subcomponent for each create call, bound to the one application component.
     */
    private static final class ComplianceActivitySubcomponentFactory implements app.di.ComplianceActivitySubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public app.di.ComplianceActivitySubcomponent create(ComplianceActivity activity) {
            // A null activity throws NullPointerException here rather than later, inside
            // injection.
            Preconditions.checkNotNull(activity);
            return new ComplianceActivitySubcomponentImpl(applicationComponentImpl, activity);
        }

        private ComplianceActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }
    }

    /**
     * The same create contract as the compliance factory: it checks for null and returns a new
     * subcomponent per call.
     */
    private static final class ActionInfoActivitySubcomponentFactory implements app.di.ActionInfoActivitySubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public app.di.ActionInfoActivitySubcomponent create(ActionInfoActivity activity) {
            Preconditions.checkNotNull(activity);
            return new ActionInfoActivitySubcomponentImpl(applicationComponentImpl, activity);
        }

        private ActionInfoActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }
    }

    /**
     * The factory for the terms screen. It checks for null and builds a new subcomponent per
     * activity.
     */
    private static final class AcceptTermsAndConditionsActivitySubcomponentFactory
            implements app.di.AcceptTermsAndConditionsActivitySubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public app.di.AcceptTermsAndConditionsActivitySubcomponent create(AcceptTermsAndConditionsActivity activity) {
            Preconditions.checkNotNull(activity);
            return new AcceptTermsAndConditionsActivitySubcomponentImpl(applicationComponentImpl, activity);
        }

        private AcceptTermsAndConditionsActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }
    }

    /**
     * Holds the provider fields. Bindings wrapped in DoubleCheck produce one object per component;
     * the others produce a new object per get. Several fields are DelegateFactory placeholders
     * until their delegate is set.
     */
    private static final class ApplicationComponentImpl implements app.injection.ApplicationComponent {
        private Provider restrictionHandlerFactoryProvider;
        private Provider lockActionFactoryProvider;
        private Provider eventBusProvider;
        private Provider logUploadActionFactoryProvider;
        /**
         * Typed as the concrete MessageSendAction_Factory rather than Provider, because initialize
         * assigns it the result of MessageSendAction_Factory.create.
         */
        private MessageSendAction_Factory messageSendActionProvider;
        private Provider messageSendActionFactoryProvider;
        private Provider pushClientProvider;
        private MigrateAction_Factory migrateActionProvider;
        private Provider backgroundRunnerProvider;
        private Provider migrateActionFactoryProvider;
        private Provider pushTokenStoreProvider;
        private PlayStoreDeployAction_Factory playStoreDeployActionProvider;
        private Provider pushHandlerProvider;
        private Provider playStoreDeployActionFactoryProvider;
        private Provider enrollmentManagerProvider;
        private Provider certificateHandlerFactoryProvider;
        private PolicyChangeAction_Factory policyChangeActionProvider;
        private Provider policyChangeActionFactoryProvider;
        private Provider wifiHandlerFactoryProvider;
        private Provider activityStarterProvider;
        private Provider messageBusProvider;
        private Provider shortcutAddActionFactoryProvider;
        private Provider alertActionFactoryProvider;
        private ShortcutRemoveAction_Factory shortcutRemoveActionProvider;
        private Provider installationDaoProvider;
        private Provider shortcutRemoveActionFactoryProvider;
        private Provider complianceMonitorProvider;
        private Provider taskRunnerProvider;
        private Provider actionFactoriesProvider;
        private Provider fileStorageProvider;
        private Provider actionExecutorProvider;
        private Provider appInstallerProvider;
        private WithdrawDeviceAction_Factory withdrawDeviceActionProvider;
        private Provider settingsReaderProvider;
        private Provider withdrawDeviceActionFactoryProvider;
        private Provider fileDownloaderProvider;
        private Provider actionQueueProvider;
        private Provider settingsStoreProvider;
        private Provider databaseProvider;
        private Provider actionRepositoryProvider;
        private Provider volleyProvider;
        /**
         * A typed factory field, unlike the raw Provider fields around it.
         */
        private app.commands.CommandProcessorFactory commandProcessorFactory;
        private Provider httpClientProvider;
        /**
         * Assigned a DelegateFactory in initialize. Handlers, the sync manager and policy actions
         * take it before any delegate is known, and a get before setDelegate throws
         * IllegalStateException.
         */
        private Provider policyControllerProvider;
        private Provider appRemoveActionFactoryProvider;
        private Provider kioskLauncherProvider;
        private Provider deviceInfoProvider;
        /**
         * The instance this component was built for; the helper methods pass it to the objects
         * they create.
         */
        private final Relution relution;
        /**
         * The module the DAO helper methods ask for command and report DAOs.
         */
        private final app.di.DatabaseModule databaseModule;

        /**
         * Builds a new DeviceController on each call. The push client, policy controller, activity
         * starter and enrollment manager go in as Lazy values, resolved on the controller's first
         * use of them, which lets it take providers whose delegate is set later.
         */
        private app.action.DeviceController deviceController() {
            return new app.action.DeviceController(relution, (app.service.AppEventBus) eventBusProvider.get(),
                    (app.settings.SettingsStore) settingsStoreProvider.get(), commandDao(),
                    (app.policy.CertificateHandlerCreator) certificateHandlerFactoryProvider.get(),
                    (app.policy.WifiHandlerCreator) wifiHandlerFactoryProvider.get(),
                    DoubleCheck.lazy(pushClientProvider), (com.android.volley.RequestQueue) volleyProvider.get(), policyScheduler(),
                    configurationStore(), (com.misalia.threading.TaskRunner) backgroundRunnerProvider.get(),
                    DoubleCheck.lazy(policyControllerProvider), DoubleCheck.lazy(activityStarterProvider), accountRepository(),
                    (app.service.DeviceInfo) deviceInfoProvider.get(), (app.network.HttpClient) httpClientProvider.get(),
                    connectivityChecker(), DoubleCheck.lazy(enrollmentManagerProvider), batteryMonitor());
        }

        /**
         * A static bridge so the nested classes can ask the component for its sync scheduler.
         */
        static app.service.SyncScheduler accessSyncScheduler(ApplicationComponentImpl component) {
            return component.syncScheduler();
        }

        /**
         * Each call wraps a freshly built factory map with an empty string-keyed map in a new
         * DispatchingAndroidInjector.
         */
        private DispatchingAndroidInjector dispatchingAndroidInjector() {
            return dagger.android.DispatchingAndroidInjector_Factory.newInstance(mapOfInjectorFactories(),
                    app.util.MapSupport.emptyMap());
        }

        static app.ui.status.DeviceStatusModel accessDeviceStatusModel(ApplicationComponentImpl component) {
            return component.deviceStatusModel();
        }

        /**
         * A new AppInstaller per call; the action repository, task runner and HTTP client behind
         * it are shared.
         */
        private app.device.AppInstaller appInstaller() {
            return new app.device.AppInstaller(relution, installationDao(),
                    (com.misalia.relution.managers.ActionRepository) actionRepositoryProvider.get(),
                    (com.misalia.threading.TaskRunner) taskRunnerProvider.get(), fileStorage(),
                    (app.network.HttpClient) httpClientProvider.get());
        }

        static app.ui.status.PolicyStatusModel accessPolicyStatusModel(ApplicationComponentImpl component) {
            return component.policyStatusModel();
        }

        /**
         * A new BatteryMonitor built from relution on each call.
         */
        private app.service.BatteryMonitor batteryMonitor() {
            return new app.service.BatteryMonitor(relution);
        }

        static app.logging.LogManager accessLogManager(ApplicationComponentImpl component) {
            return component.logManager();
        }

        /**
         * Asks DatabaseModule for a command DAO from the memoized database on each call.
         */
        private app.database.dao.CommandDao commandDao() {
            return app.di.DatabaseModule_ProvideCommandDaoFactory.provideCommandDao(databaseModule,
                    (app.database.RelutionDatabase) databaseProvider.get());
        }

        static app.storage.FileStorage accessFileStorage(ApplicationComponentImpl component) {
            return component.fileStorage();
        }

        /**
         * A new StorageInfo per call.
         */
        private app.service.StorageInfo storageInfo() {
            return new app.service.StorageInfo(relution);
        }

        static app.ui.status.AppStatusModel accessAppStatusModel(ApplicationComponentImpl component) {
            return component.appStatusModel();
        }

        /**
         * Like commandDao, this goes through DatabaseModule on the shared database each time.
         */
        private app.database.dao.ReportDao reportDao() {
            return app.di.DatabaseModule_ProvideReportDaoFactory.provideReportDao(databaseModule,
                    (app.database.RelutionDatabase) databaseProvider.get());
        }

        static app.service.SyncStatus accessSyncStatus(ApplicationComponentImpl component) {
            return component.syncStatus();
        }

        /**
         * A new publisher per call, built over a report DAO and the memoized message bus.
         */
        private app.reports.ReportPublisher reportPublisher() {
            return new app.reports.ReportPublisher(reportDao(), (app.messaging.MessageBus) messageBusProvider.get());
        }

        static app.commands.CommandScheduler accessCommandScheduler(ApplicationComponentImpl component) {
            return component.commandScheduler();
        }

        // Delegate factories stand in for providers that take part in dependency cycles until their delegate is set.
        private void initialize(app.di.CoreModule coreModule, app.di.ApplicationModule applicationModule,
                app.di.DatabaseModule databaseModule, app.di.ServicesModule servicesModule,
                app.di.StorageModule storageModule, Relution relution) {
            // relution is wrapped once in InstanceFactory, which rejects a null, and that
            // relutionProvider is reused by every binding below. The chained assignments set a
            // field and return it in one expression, so the preferences are memoized before the
            // settings store that reads them.
            settingsStoreProvider = DoubleCheck.provider(app.device.SettingsStoreFactory.create(preferencesProvider = DoubleCheck.provider(
                    app.settings.PreferencesFactory.create(relutionProvider = InstanceFactory.create(relution)))));
            // Not memoized: each get asks the application module for a dispatcher again.
            dispatcherProvider = app.di.ApplicationModule_ProvideDispatcherFactory.create(applicationModule);
            // One expression assigns the database, action DAO and action repository fields from
            // the inside out. The database is memoized, but the DAO factory is not, so each DAO
            // get asks the module again on the same database.
            Provider actionRepository = actionRepositoryProvider = DoubleCheck.provider(app.commands.ActionRepositoryFactory.create(
                    actionDaoProvider = app.di.DatabaseModule_ProvideActionDaoFactory.create(databaseModule,
                            databaseProvider = DoubleCheck.provider(app.di.DatabaseModule_ProvideDatabaseFactory.create(databaseModule, relutionProvider)))));
            // The local actionRepository alias is the memoized repository just assigned.
            volleyProvider = DoubleCheck.provider(app.network.VolleyClientFactory.create(relutionProvider, actionRepository));
            notificationHelperProvider = DoubleCheck.provider(app.notification.NotificationHelperFactory.create(relutionProvider, dispatcherProvider));
            sessionStoreProvider = DoubleCheck.provider(app.commands.SessionStoreFactory.create());
            // The cookie store is kept in a local so the HTTP client below can take it directly.
            Provider cookieStore = cookieStoreProvider = DoubleCheck.provider(
                    app.di.ApplicationModule_ProvideCookieStoreFactory.create(applicationModule, relutionProvider));
            // The HTTP client combines session, cookies, action repository and settings; most
            // network-facing bindings below take it.
            Provider httpClient = httpClientProvider = DoubleCheck.provider(app.network.HttpClientFactory.create(sessionStoreProvider,
                    cookieStore, actionRepositoryProvider, settingsStoreProvider));
            // The server API uses both transports: Volley and the HTTP client.
            serverApiProvider = DoubleCheck.provider(app.service.ServerApiFactory.create(volleyProvider, httpClient));
            // A placeholder for the policy controller, so restriction, certificate and Wi-Fi
            // handlers, the sync manager and policy actions can take it now.
            policyControllerProvider = new DelegateFactory();
            // The cast lets the same unscoped factory object serve both as appRepositoryProvider
            // and as the typed argument for AppInventoryFactory.
            app.repository.AppRepositoryFactory appRepositoryFactory = (app.repository.AppRepositoryFactory) (appRepositoryProvider =
                    app.repository.AppRepositoryFactory.create(appDaoProvider =
                            app.di.DatabaseModule_ProvideAppDaoFactory.create(databaseModule, databaseProvider)));
            appInventoryProvider = app.service.AppInventoryFactory.create(databaseProvider, appRepositoryFactory);
            telephonyManagerProvider = DoubleCheck.provider(
                    app.di.ApplicationModule_ProvideTelephonyManagerFactory.create(applicationModule, relutionProvider));
            wifiManagerProvider = DoubleCheck.provider(app.di.ApplicationModule_ProvideWifiManagerFactory.create(applicationModule, relutionProvider));
            Provider userManager = userManagerProvider = DoubleCheck.provider(
                    app.di.ApplicationModule_ProvideUserManagerFactory.create(applicationModule, relutionProvider));
            // Device info is memoized over the telephony, Wi-Fi and user managers, each of which
            // is memoized itself.
            Provider deviceInfo = deviceInfoProvider = DoubleCheck.provider(app.di.ApplicationModule_ProvideDeviceInfoFactory.create(
                    applicationModule, telephonyManagerProvider, wifiManagerProvider, userManager));
            // The restriction handler factory receives the policy controller placeholder by value;
            // its delegate must be set before a handler reads it.
            restrictionHandlerFactoryProvider = app.policy.RestrictionHandlerFactoryImpl.create(restrictionHandlerFactory =
                    app.policy.handler.RestrictionHandlerFactory.create(volleyProvider, settingsStoreProvider,
                            policyControllerProvider, appInventoryProvider, deviceInfo, httpClientProvider));
            // As with the app repository, the typed local and the field name the same unscoped
            // factory.
            app.repository.ViolationRepositoryFactory violationRepositoryFactory = (app.repository.ViolationRepositoryFactory) (
                    violationRepositoryProvider = app.repository.ViolationRepositoryFactory.create(violationDaoProvider =
                            app.di.DatabaseModule_ProvideViolationDaoFactory.create(databaseModule, databaseProvider)));
            violationHistoryProvider = DoubleCheck.provider(ViolationHistory_Factory.create(databaseProvider, violationRepositoryFactory));
            executorServiceProvider = DoubleCheck.provider(app.di.ApplicationModule_ProvideExecutorServiceFactory.create(applicationModule));
            messageDaoProvider = app.di.DatabaseModule_ProvideMessageDaoFactory.create(databaseModule, databaseProvider);
            eventBusProvider = DoubleCheck.provider(app.service.AppEventBusFactory.create());
            commandDaoProvider = app.di.DatabaseModule_ProvideCommandDaoFactory.create(databaseModule, databaseProvider);
            locationHelperProvider = app.service.LocationHelperFactory.create(relutionProvider);
            devicePolicyManagerProvider = DoubleCheck.provider(
                    app.di.ApplicationModule_ProvideDevicePolicyManagerFactory.create(applicationModule, relutionProvider));
            Provider clock = clockProvider = DoubleCheck.provider(app.di.ApplicationModule_ProvideClockFactory.create(applicationModule));
            // The typed local goes to the certificate handler factory and the
            // policyEvaluatorProvider field to the Wi-Fi one. Both name the same unscoped factory.
            app.policy.PolicyEvaluatorFactory policyEvaluatorFactory = (app.policy.PolicyEvaluatorFactory) (policyEvaluatorProvider =
                    app.policy.PolicyEvaluatorFactory.create(relutionProvider, settingsStoreProvider, locationHelperProvider,
                            deviceInfoProvider, devicePolicyManagerProvider, clock));
            certificateHandlerFactoryProvider = app.policy.CertificateHandlerFactoryImpl.create(certificateHandlerFactory =
                    app.policy.handler.CertificateHandlerFactory.create(settingsStoreProvider, volleyProvider,
                            policyControllerProvider, policyEvaluatorFactory, httpClientProvider, databaseProvider));
            wifiHandlerFactoryProvider = app.policy.WifiHandlerFactoryImpl.create(wifiHandlerFactory =
                    app.policy.handler.WifiHandlerFactory.create(settingsStoreProvider, volleyProvider,
                            policyControllerProvider, policyEvaluatorProvider, httpClientProvider, databaseProvider));
            syncManagerProvider = DoubleCheck.provider(app.state.SyncManagerFactory.create(relutionProvider, serverApiProvider,
                    policyControllerProvider, eventBusProvider));
            // A placeholder for the device reporter, which the locate-device and
            // refresh-device-info actions take before it has a delegate.
            deviceReporterProvider = new DelegateFactory();
            lifecycleMonitorProvider = DoubleCheck.provider(LifecycleMonitor_Factory.create());
            // Kept both as a field and as a typed local, so the alert display can take the
            // placeholder right away.
            DelegateFactory activityStarter = (DelegateFactory) (activityStarterProvider = new DelegateFactory());
            // The alert display is memoized and gets a new main-thread scope from
            // MainScopeFactory.
            alertDisplayProvider = DoubleCheck.provider(app.state.AlertDisplayFactory.create(relutionProvider, eventBusProvider,
                    lifecycleMonitorProvider, activityStarter, app.coroutines.MainScopeFactory.create()));
            Provider messageBus = messageBusProvider = DoubleCheck.provider(
                    app.di.ApplicationModule_ProvideMessageBusFactory.create(applicationModule));
            // The alert action factory reads the memoized alert display and message bus at each
            // creation.
            alertActionFactoryProvider = app.actions.AlertActionFactoryImpl.create(alertActionProvider =
                    AlertAction_Factory.create(relutionProvider, alertDisplayProvider, messageBus));
            installationDaoProvider = app.di.DatabaseModule_ProvideInstallationDaoFactory.create(databaseModule, databaseProvider);
            // Tasks run on the memoized executor service from the application module.
            taskRunnerProvider = DoubleCheck.provider(
                    app.di.ApplicationModule_ProvideTaskRunnerFactory.create(applicationModule, executorServiceProvider));
            app.storage.FileStorageFactory fileStorageFactory = (app.storage.FileStorageFactory) (fileStorageProvider =
                    app.storage.FileStorageFactory.create(relutionProvider));
            // Unscoped: each get builds a new installer over the shared DAO, repository, task
            // runner, storage and HTTP client.
            appInstallerProvider = app.install.AppInstallerFactory.create(relutionProvider, installationDaoProvider,
                    actionRepositoryProvider, taskRunnerProvider, fileStorageFactory, httpClientProvider);
            settingsReaderProvider = app.settings.SettingsReaderFactory.create(settingsStoreProvider);
            // The file downloader is memoized on the shared executor service.
            Provider fileDownloader = fileDownloaderProvider = DoubleCheck.provider(
                    app.di.ApplicationModule_ProvideFileDownloaderFactory.create(applicationModule, executorServiceProvider));
            app.download.AppDownloadManagerFactory appDownloadManagerFactory = (app.download.AppDownloadManagerFactory) (
                    appDownloadManagerProvider = app.download.AppDownloadManagerFactory.create(relutionProvider, fileDownloader,
                            dispatcherProvider));
            // The syncer is an unscoped factory; the app catalog below is memoized and receives
            // it.
            app.service.AppSyncerFactory appSyncerFactory = (app.service.AppSyncerFactory) (appSyncerProvider =
                    app.service.AppSyncerFactory.create(volleyProvider, settingsStoreProvider, serverApiProvider,
                            appInventoryProvider, appDownloadManagerFactory, deviceInfoProvider, httpClientProvider));
            appCatalogProvider = DoubleCheck.provider(app.service.AppCatalogFactory.create(volleyProvider, settingsStoreProvider,
                    settingsReaderProvider, appSyncerFactory, appDownloadManagerProvider, appInventoryProvider,
                    fileDownloaderProvider, deviceInfoProvider, httpClientProvider));
            // The device-admin configuration service is the base that the kiosk configuration
            // service takes.
            deviceAdminConfigurationServiceProvider = DoubleCheck.provider(
                    DeviceAdminConfigurationService_Factory.create(settingsStoreProvider, databaseProvider));
            // Passed to the kiosk configuration service below before its real binding exists;
            // setDelegate further down closes the loop.
            DelegateFactory appPolicyManager = (DelegateFactory) (appPolicyManagerProvider = new DelegateFactory());
            Provider kioskConfigurationService = kioskConfigurationServiceProvider = DoubleCheck.provider(
                    KioskConfigurationService_Factory.create(settingsStoreProvider, databaseProvider, appInstallerProvider,
                            deviceAdminConfigurationServiceProvider, devicePolicyManagerProvider, appPolicyManager));
            appPolicyHandlerFactoryProvider = app.policy.AppPolicyHandlerFactoryImpl.create(appPolicyHandlerFactory =
                    app.policy.handler.AppPolicyHandlerFactory.create(relutionProvider, installationDaoProvider,
                            appCatalogProvider, fileStorageProvider, kioskConfigurationService, deviceInfoProvider));
            app.state.CertificateMonitorFactory certificateMonitorFactory = (app.state.CertificateMonitorFactory) (
                    certificateMonitorProvider = app.state.CertificateMonitorFactory.create(certificateRepositoryProvider =
                            app.repository.CertificateRepositoryFactory.create(certificateDaoProvider =
                                    app.di.DatabaseModule_ProvideCertificateDaoFactory.create(databaseModule, databaseProvider))));
            Provider certificateInstaller = certificateInstallerProvider = DoubleCheck.provider(
                    app.di.ApplicationModule_ProvideCertificateInstallerFactory.create(applicationModule, relutionProvider,
                            certificateMonitorFactory));
            // The policy applier is memoized over the policy controller placeholder, the app
            // policy handler factory and the certificate installer.
            Provider policyApplier = policyApplierProvider = DoubleCheck.provider(app.service.PolicyApplierFactory.create(
                    relutionProvider, policyControllerProvider, appPolicyHandlerFactoryProvider, certificateInstaller));
            // Sets the delegate once the policy applier and app catalog it needs are built. Before
            // this line a get on appPolicyManagerProvider throws, and a second setDelegate call
            // would throw as well.
            DelegateFactory.setDelegate(appPolicyManagerProvider, app.commands.AppPolicyManagerFactory.create(relutionProvider,
                    installationDaoProvider, policyApplier, policyControllerProvider, appCatalogProvider, syncManagerProvider,
                    devicePolicyManagerProvider));
            Provider packageInstaller = packageInstallerProvider = DoubleCheck.provider(
                    app.di.ApplicationModule_ProvidePackageInstallerFactory.create(applicationModule, relutionProvider));
            // A new IO scope comes from IoScopeFactory; removals are reported on the app event
            // bus.
            app.packages.PackageRemoverFactory packageRemoverFactory = (app.packages.PackageRemoverFactory) (packageRemoverProvider =
                    app.packages.PackageRemoverFactory.create(relutionProvider, packageInstaller,
                            app.coroutines.IoScopeFactory.create(), eventBusProvider));
            // Each action type has an inner field for the raw action factory and an outer field
            // for the FactoryImpl wrapper built from it.
            appDeployActionFactoryProvider = app.actions.AppDeployActionFactoryImpl.create(appDeployActionProvider =
                    AppDeployAction_Factory.create(relutionProvider, appInstallerProvider, fileStorageProvider,
                            appPolicyManagerProvider, installationDaoProvider, deviceInfoProvider, devicePolicyManagerProvider,
                            packageRemoverFactory, httpClientProvider));
            appRemoveActionFactoryProvider = app.actions.AppRemoveActionFactoryImpl.create(appRemoveActionProvider =
                    AppRemoveAction_Factory.create(relutionProvider, devicePolicyManagerProvider, packageRemoverProvider));
            downloadFileActionFactoryProvider = app.actions.DownloadFileActionFactoryImpl.create(downloadFileActionProvider =
                    DownloadFileAction_Factory.create(relutionProvider, fileDownloaderProvider, appInstallerProvider,
                            deviceInfoProvider));
            // The locate action takes the deviceReporterProvider placeholder by value.
            locateDeviceActionFactoryProvider = app.actions.LocateDeviceActionFactoryImpl.create(locateDeviceActionProvider =
                    LocateDeviceAction_Factory.create(relutionProvider, locationHelperProvider, settingsStoreProvider,
                            volleyProvider, deviceReporterProvider, serverApiProvider, httpClientProvider));
            lockActionFactoryProvider = app.actions.LockActionFactoryImpl.create(lockActionProvider =
                    LockAction_Factory.create(relutionProvider));
            // The log collector is memoized, so every log uploader shares one collector.
            Provider logCollector = logCollectorProvider = DoubleCheck.provider(
                    app.di.ApplicationModule_ProvideLogCollectorFactory.create(applicationModule));
            app.service.LogUploaderFactory logUploaderFactory = (app.service.LogUploaderFactory) (logUploaderProvider =
                    app.service.LogUploaderFactory.create(relutionProvider, fileStorageProvider, logCollector, cookieStoreProvider));
            // Log upload actions get the settings store and the typed uploader factory.
            logUploadActionFactoryProvider = app.actions.LogUploadActionFactoryImpl.create(logUploadActionProvider =
                    LogUploadAction_Factory.create(relutionProvider, settingsStoreProvider, logUploaderFactory));
            messageSendActionFactoryProvider = app.actions.MessageSendActionFactoryImpl.create(messageSendActionProvider =
                    MessageSendAction_Factory.create(relutionProvider));
            // Migration actions read the memoized preferences and settings store.
            migrateActionFactoryProvider = app.actions.MigrateActionFactoryImpl.create(migrateActionProvider =
                    MigrateAction_Factory.create(relutionProvider, preferencesProvider, settingsStoreProvider));
            playStoreDeployActionFactoryProvider = app.actions.PlayStoreDeployActionFactoryImpl.create(playStoreDeployActionProvider =
                    PlayStoreDeployAction_Factory.create(relutionProvider, deviceInfoProvider));
            policyChangeActionFactoryProvider = app.actions.PolicyChangeActionFactoryImpl.create(policyChangeActionProvider =
                    PolicyChangeAction_Factory.create(policyControllerProvider, deviceInfoProvider));
            rebootActionFactoryProvider = app.actions.RebootActionFactoryImpl.create(rebootActionProvider =
                    RebootAction_Factory.create(relutionProvider, devicePolicyManagerProvider));
            refreshDeviceInfoActionFactoryProvider = app.actions.RefreshDeviceInfoActionFactoryImpl.create(
                    refreshDeviceInfoActionProvider = RefreshDeviceInfoAction_Factory.create(deviceReporterProvider,
                            policyControllerProvider, deviceInfoProvider));
            // The typed local lets ShortcutManagerFactory take the same unscoped DAO factory.
            app.di.DatabaseModule_ProvideShortcutDaoFactory shortcutDaoFactory = (app.di.DatabaseModule_ProvideShortcutDaoFactory) (
                    shortcutDaoProvider = app.di.DatabaseModule_ProvideShortcutDaoFactory.create(databaseModule, databaseProvider));
            // The shortcut manager is memoized, so shortcut-add actions share it.
            Provider shortcutManager = shortcutManagerProvider = DoubleCheck.provider(
                    app.commands.ShortcutManagerFactory.create(relutionProvider, shortcutDaoFactory, appInstallerProvider));
            shortcutAddActionFactoryProvider = app.actions.ShortcutAddActionFactoryImpl.create(shortcutAddActionProvider =
                    ShortcutAddAction_Factory.create(relutionProvider, lifecycleMonitorProvider, shortcutManager));
            shortcutRemoveActionFactoryProvider = app.actions.ShortcutRemoveActionFactoryImpl.create(shortcutRemoveActionProvider =
                    ShortcutRemoveAction_Factory.create(relutionProvider));
        }

        /**
         * A static bridge so nested classes can reach the command executor.
         */
        static app.commands.CommandExecutor accessCommandExecutor(ApplicationComponentImpl component) {
            return component.commandExecutor();
        }
    }
}
