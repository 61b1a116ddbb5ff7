/*
 * Builds the application's object graph. A private implementation class takes the configuration
 * modules and a Relution object and keeps two of them. In one initialization pass it creates a
 * provider for each service and passes earlier providers into the factories of later ones.
 * Long-lived services are wrapped in DoubleCheck, so each is created once and then shared. Four
 * DelegateFactory placeholders stand in for providers that can only be built later, which closes
 * dependency cycles such as report task → device info → app manager → report task. After the core
 * services it registers one provider per screen-level subcomponent, each handing out a new factory
 * bound to this component.
 */
package app.injection;

import app.action.ActionExecutorFactory;
import app.action.ActionProcessorFactory;
import app.action.BlockerFactory;
import app.action.ConfigurationFactory;
import app.action.DependencyFactory;
import app.action.HandlerFactory;
import app.action.SenderProvider;
import app.action.WorkerProvider;
import app.alert.AlertBuilder;
import app.alert.AlertClientFactory;
import app.alert.AlertFactory;
import app.alert.AlertModule;
import app.device.AppManagerProvider;
import app.device.AutoEnrollmentSchedulerFactory;
import app.device.ComponentFactory;
import app.device.ContextProviderFactory;
import app.device.DeviceHelper;
import app.device.DeviceInfoFactory;
import app.device.DeviceReporterFactory;
import app.device.ModelFactory;
import app.device.PolicyHandlerFactory;
import app.device.PushTokenManagerFactory;
import app.device.ReportTaskFactory;
import app.device.ServiceBundleFactory;
import app.device.ViolationHistorySenderProvider;
import app.di.AcceptTermsActivitySubcomponent;
import app.di.ActionDetailActivitySubcomponent;
import app.di.ActionInfoActivitySubcomponent;
import app.di.ActionsSubcomponent;
import app.di.AlertsFragmentSubcomponent;
import app.di.AppAuthFactory;
import app.di.AppComplianceSubcomponent;
import app.di.AppModule;
import app.di.ApplicationModule;
import app.di.AuthApiFactory;
import app.di.AuthHttpClientFactory;
import app.di.CatalogApiFactory;
import app.di.CommandModule;
import app.di.ComplianceActivitySubcomponent;
import app.di.ComplianceInfoSubcomponent;
import app.di.ComplianceOverlaySubcomponent;
import app.di.ComplianceUsageStatsSubcomponent;
import app.di.ConsentAndPermissionsSubcomponent;
import app.di.ContextProviderModule;
import app.di.ContextStoreFactory;
import app.di.ContextStoreSubcomponent;
import app.di.ContextSubcomponent;
import app.di.DaoProviderFactory;
import app.di.DashboardSubcomponent;
import app.di.DatabaseActivitySubcomponent;
import app.di.DatabaseModule;
import app.di.DeviceApiFactory;
import app.di.DeviceCatalogActivitySubcomponent;
import app.di.EnrollmentSubcomponent;
import app.di.HostInfoActivitySubcomponent;
import app.di.HttpCacheFactory;
import app.di.HttpClientFactory;
import app.di.HttpClientModule;
import app.di.IntercomBroadcastReceiverSubcomponent;
import app.di.IntercomContentProviderSubcomponent;
import app.di.KioskConfigSubcomponent;
import app.di.KioskFolderActivitySubcomponent;
import app.di.KioskOnboardingSubcomponent;
import app.di.KioskSubcomponent;
import app.di.LiveRetrofitFactory;
import app.di.LiveRetrofitSecondaryFactory;
import app.di.ManagedAppsSubcomponent;
import app.di.MessageSubcomponent;
import app.di.NetworkModule;
import app.di.PasscodeSubcomponent;
import app.di.PermissionSubcomponent;
import app.di.PlainHttpClientFactory;
import app.di.PolicyDetailActivitySubcomponent;
import app.di.PushInfoSubcomponent;
import app.di.SelfUpdateSubcomponent;
import app.di.SetupManualSubcomponent;
import app.di.SetupSubcomponent;
import app.di.SplashSubcomponent;
import app.di.StatisticsSubcomponent;
import app.di.SupportActivitySubcomponent;
import app.di.SwitchSessionSubcomponent;
import app.di.SystemInfoActivitySubcomponent;
import app.di.UserAuthenticationSubcomponent;
import app.executor.ExecutorModule;
import app.kiosk.ViolationSenderFactory;
import app.mdm.MdmAlarmFactory;
import app.mdm.MdmDeviceFactory;
import app.mdm.MdmPolicyFactory;
import app.mdm.MdmPolicyModule;
import app.mdm.MdmReporterFactory;
import app.mdm.MdmSyncFactory;
import app.packages.PackageInfoProvider;
import app.provider.ActionProviderFactory;
import app.provider.ViolationSenderProviderFactory;
import app.report.AppReportFactory;
import app.settings.AppInitializerFactory;
import app.settings.AppSettingsFactory;
import app.work.TimerModule;
import com.misalia.relution.Relution;
import com.misalia.relution.model.actions.WithdrawDeviceAction_Factory;
import com.misalia.relution.model.policies.DefaultAppComplianceConfigurationService_Factory;
import com.misalia.relution.model.policies.EShareConfigurationService_Factory;
import com.misalia.relution.model.policies.GcmServiceConfigurationService_Factory;
import com.misalia.relution.model.policies.PasscodeConfigurationService_Factory;
import com.misalia.relution.model.policies.RestrictionsConfigurationService_Factory;
import com.misalia.relution.model.policies.RootDetectionConfigurationService_Factory;
import com.misalia.relution.model.policies.SafeModeConfigurationService_Factory;
import com.misalia.relution.model.policies.VpnConfigurationService_Factory;
import com.misalia.relution.model.policies.WifiRestrictionsConfigurationService_Factory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Only holds the nested implementation; being abstract, the class cannot be instantiated directly.
 */
public abstract class AppComponent {

    /**
     * Holds one provider field per binding. Apart from relution and dependencies, no field is
     * written outside initialize, so lookups only make sense after the constructor has returned.
     */
    private static final class AppComponentImpl implements AppComponentContract {
        private Provider presenterProvider;
        private Provider violationServiceProvider;
        private Provider httpClientProvider;
        private Provider statisticsSubcomponentFactoryProvider;
        private Provider wifiConversionProvider;
        private Provider pushInfoSubcomponentFactoryProvider;
        private Provider lockActionProvider;
        private Provider deviceApiProvider;
        private Provider complianceInfoSubcomponentFactoryProvider;
        /**
         * Passed by value into the violation history sender, the withdraw action and the service
         * bundle, so all three get whatever this field holds when initialize reaches them.
         */
        private Provider violationHistory;
        private Provider clientProvider;
        private Provider complianceUsageStatsSubcomponentFactoryProvider;
        private Provider workerClientProvider;
        private Provider catalogApiProvider;
        private Provider appComplianceSubcomponentFactoryProvider;
        private Provider fileProvider;
        private Provider intercomHelperProvider;
        private Provider policyDetailActivitySubcomponentFactoryProvider;
        private Provider settingsProvider;
        private Provider logUploadActionProvider;
        private Provider alertProvider;
        private Provider actionDetailActivitySubcomponentFactoryProvider;
        private Provider storageProvider;
        private Provider alertBuilderProvider;
        private Provider actionsSubcomponentFactoryProvider;
        private Provider messageSendActionProvider;
        private Provider deviceInfoProvider;
        private Provider userAuthenticationSubcomponentFactoryProvider;
        private Provider threadingProvider;
        private Provider threadPoolProvider;
        private Provider switchSessionSubcomponentFactoryProvider;
        private Provider firebaseMessaging;
        private Provider migrateActionProvider;
        private Provider alertClientProvider;
        private Provider permissionSubcomponentFactoryProvider;
        private Provider jobProvider;
        private Provider deviceAdminProvider;
        private Provider passcodeSubcomponentFactoryProvider;
        private Provider playStoreDeployActionProvider;
        private Provider permissionProvider2;
        private Provider kioskOnboardingSubcomponentFactoryProvider;
        private Provider statusProvider;
        private Provider contextProviderFactory;
        private Provider selfUpdateSubcomponentFactoryProvider;
        private Provider policyChangeActionProvider;
        /**
         * Kept with its concrete factory type because initialize passes the factory itself to
         * ViolationSenderProviderFactory.createProvider to get violationSenderProvider.
         */
        private ViolationSenderFactory violationSenderFactory;
        private Provider setupSubcomponentFactoryProvider;
        private Provider policyProvider;
        private Provider violationSenderProvider;
        private Provider setupManualSubcomponentFactoryProvider;
        private Provider appBlocker;
        private Provider crashReporterProvider;
        private Provider workerProvider;
        private Provider splashSubcomponentFactoryProvider;
        private Provider dataProvider;
        private Provider blockerProvider;
        private Provider securityServiceProvider;
        private Provider configurationProvider;
        private Provider deferredProvider;
        private Provider appComplianceProvider;
        private Provider passcodeConfigProvider;
        private Provider notifierProvider;
        private Provider restrictionsConfigProvider;
        private Provider statusServiceProvider;
        private Provider vpnConfigProvider;
        private Provider alertActionProvider;
        private Provider wifiRestrictionsConfigProvider;
        private Provider configProvider;
        private Provider shortcutRemoveActionProvider;
        private Provider eventProvider;
        private Provider reportProvider;
        private Provider kioskConfigProvider;
        private Provider bindingProvider;
        private Provider rootDetectionProvider;
        private Provider receiverProvider;
        /**
         * Kept concretely typed so ActionProviderFactory.createProvider can wrap it into
         * helperProvider, which then becomes the last argument of the MDM device handler.
         */
        private WithdrawDeviceAction_Factory withdrawDeviceActionFactory;
        private Provider pushTokenProvider;
        private Provider targetProvider;
        private Provider helperProvider;
        private Provider gcmServiceConfigProvider;
        private Provider handlerProvider;
        private Provider safeModeConfigProvider;
        private Provider contextProvider;
        private Provider daoProvider;
        private Provider intercomContentProviderSubcomponentFactoryProvider;
        private Provider storeProvider;
        private Provider resultProvider;
        private Provider intercomBroadcastReceiverSubcomponentFactoryProvider;
        private Provider preferencesProvider;
        private Provider reporterProvider;
        private Provider databaseActivitySubcomponentFactoryProvider;
        private Provider helperDataProvider;
        private Provider policyRepositoryProvider;
        private Provider timerProvider;
        private Provider alertsFragmentSubcomponentFactoryProvider;
        private Provider sharedPrefsProvider;
        private Provider injectorProvider;
        private Provider enrollmentSubcomponentFactoryProvider;
        private Provider connectivityProvider;
        /**
         * Wrapped by MdmSyncFactory into permissionProvider, which HandlerFactory receives; the
         * alarm provider is built from that handler factory in turn.
         */
        private ActionProcessorFactory actionProcessorFactory;
        private Provider dashboardSubcomponentFactoryProvider;
        private Provider permissionProvider;
        private Provider consentAndPermissionsSubcomponentFactoryProvider;
        private Provider networkProvider;
        /**
         * Wrapped into alarmProvider, which the app manager singleton receives among its inputs.
         */
        private HandlerFactory handlerFactory;
        private Provider acceptTermsActivitySubcomponentFactoryProvider;
        private Provider sessionProvider;
        private Provider alarmProvider;
        private Provider complianceOverlaySubcomponentFactoryProvider;
        private Provider httpProvider;
        /**
         * Holds the ActionExecutorFactory built from handlerProvider and resultProvider;
         * MdmPolicyFactory wraps it into mdmPolicyProvider.
         */
        private ActionExecutorFactory dataStore;
        private Provider actionInfoActivitySubcomponentFactoryProvider;
        private Provider enrollmentPrefsProvider;
        private Provider securityProvider;
        private Provider mdmPolicyProvider;
        private Provider complianceActivitySubcomponentFactoryProvider;
        private Provider dispatcherProvider;
        private Provider mdmTokenProvider;
        private Provider contextStoreProvider;
        private Provider supportActivitySubcomponentFactoryProvider;
        private Provider clientQueueProvider;
        private Provider dependencyProvider;
        private Provider contextSubcomponentFactoryProvider;
        private Provider deviceProvider;
        private Provider httpCacheProvider;
        private Provider contextStoreSubcomponentFactoryProvider;
        private Provider accountProvider;
        private Provider authHttpClientProvider;
        private Provider kioskConfigSubcomponentFactoryProvider;
        private Provider liveRetrofitSecondaryProvider;
        private Provider kioskSubcomponentFactoryProvider;
        private Provider gsonProvider;
        private Provider retryProvider;
        private Provider authApiProvider;
        private Provider hostInfoActivitySubcomponentFactoryProvider;
        private Provider kioskManagerProvider;
        private Provider systemInfoActivitySubcomponentFactoryProvider;
        private Provider appRemoveActionProvider;
        private Provider serviceProvider;
        private Provider deviceCatalogActivitySubcomponentFactoryProvider;
        /**
         * A DoubleCheck singleton built from the app module and context; ComponentFactory and
         * AlertBuilder both receive this same provider, so they share one instance once it is
         * created.
         */
        private Provider contextStoreDelegate;
        private Provider kioskFolderActivitySubcomponentFactoryProvider;
        private Provider taskProvider;
        private Provider appStatusProvider;
        private Provider componentFactory;
        private Provider managedAppsSubcomponentFactoryProvider;
        private Provider appAuthProvider;
        private Provider messageSubcomponentFactoryProvider;
        /**
         * Stored for the lifetime of the component; none of the other modules besides the database
         * module is kept in a field.
         */
        private final Relution relution;
        /**
         * Holds the database module passed to the constructor; initialize also uses that module
         * directly to build daoProvider.
         */
        private final DatabaseModule dependencies;

        /**
         * Stores the two kept values first and then builds the whole graph. The application, app,
         * network and HTTP client modules exist here only as parameters and are not reachable once
         * initialize returns.
         */
        private AppComponentImpl(ApplicationModule application, AppModule appComponent, DatabaseModule databaseModule, NetworkModule networkModule, HttpClientModule httpClientModule, Relution relution) {
            this.relution = relution;
            this.dependencies = databaseModule;
            initialize(application, appComponent, databaseModule, networkModule, httpClientModule, relution);
        }

        /**
         * Builds every provider in one pass, and the order of the statements matters. Java passes
         * the value a field holds at the moment of the call, so a provider must be assigned before
         * any factory that takes it. Where two providers need each other, a DelegateFactory is
         * created first, passed around, and filled in later with setDelegate.
         */
        private void initialize(ApplicationModule application, AppModule appComponent, DatabaseModule databaseModule, NetworkModule networkModule, HttpClientModule httpClientModule, Relution relution) {
            // Delegates are set further below, once the providers they depend on exist.
            this.reportProvider = new DelegateFactory<>();
            // Placeholder for the report-task provider. The violation history sender, the app
            // manager, AppSettingsFactory, the violation sender and the push token manager all
            // take it, while the report task needs device info, which needs the app manager, which
            // needs this provider, so a placeholder is the only way to close the loop.
            this.dataProvider = new DelegateFactory<>();
            // Placeholder for the app manager singleton; DeviceInfoFactory, ReportTaskFactory and
            // ConfigurationFactory receive it, and its delegate is set once the alarm, policy,
            // kiosk manager and alert providers exist.
            this.deferredProvider = new DelegateFactory<>();
            // Placeholder for the service bundle, which is the last delegate filled in. The
            // withdraw action, device info, the executor module, the report task and the device
            // reporter all take it, but the bundle needs the policy handler and configuration
            // services built near the end.
            this.deviceProvider = new DelegateFactory<>();
            // DoubleCheck makes the violation history sender a single shared instance from its
            // first get(); it takes dataProvider while that is still an empty placeholder.
            this.bindingProvider = DoubleCheck.provider(ViolationHistorySenderProvider.create(this.dataProvider, this.networkProvider, this.mdmTokenProvider, this.gsonProvider, this.violationHistory, this.preferencesProvider, this.taskProvider, this.dispatcherProvider));
            // Receives reportProvider and deviceProvider before their delegates are set.
            // DelegateFactory.get() throws IllegalStateException while no delegate is present, so
            // the withdraw action must not be requested until initialize has finished.
            this.withdrawDeviceActionFactory = WithdrawDeviceAction_Factory.create(this.contextProvider, this.configProvider, this.storageProvider, this.preferencesProvider, this.networkProvider, this.deviceProvider, this.threadingProvider, this.accountProvider, this.reportProvider, this.bindingProvider, this.violationHistory, this.taskProvider, this.dispatcherProvider);
            // Turns the withdraw factory into a provider so it can sit alongside the other action
            // providers handed to the MDM device handler.
            this.helperProvider = ActionProviderFactory.createProvider(this.withdrawDeviceActionFactory);
            // Gathers the action providers and the withdraw helper into handlerProvider. No
            // DoubleCheck is added here. ActionExecutorFactory and the app manager both receive
            // this same provider.
            this.handlerProvider = MdmDeviceFactory.create(this.helperDataProvider, this.alertActionProvider, this.retryProvider, this.appRemoveActionProvider, this.appStatusProvider, this.violationServiceProvider, this.lockActionProvider, this.logUploadActionProvider, this.messageSendActionProvider, this.migrateActionProvider, this.playStoreDeployActionProvider, this.policyChangeActionProvider, this.crashReporterProvider, this.securityServiceProvider, this.statusServiceProvider, this.shortcutRemoveActionProvider, this.helperProvider);
            // Built from the database module parameter rather than the stored field. The result
            // feeds the app report, the app manager and the configuration factory.
            this.daoProvider = DaoProviderFactory.create(databaseModule, this.sharedPrefsProvider);
            // The app report provider is shared by the action executor, the app manager, the
            // report task and the configuration factory.
            this.resultProvider = AppReportFactory.create(this.daoProvider, this.helperDataProvider, this.notifierProvider);
            // Used only as an input of the app manager.
            this.reporterProvider = MdmReporterFactory.create(this.helperDataProvider);
            // TimerModule needs no inputs; DoubleCheck keeps one timer, which only the handler
            // factory receives.
            this.timerProvider = DoubleCheck.provider(TimerModule.create());
            // Built before actionProcessorFactory because that factory takes it as an argument.
            this.injectorProvider = SenderProvider.create(this.networkProvider, this.sharedPrefsProvider, this.taskProvider, this.dispatcherProvider);
            // The cast only works because the field holds what SenderProvider.create returned on
            // the line before; assigning anything else to injectorProvider would make this throw
            // ClassCastException.
            this.actionProcessorFactory = ActionProcessorFactory.create(this.preferencesProvider, (SenderProvider) this.injectorProvider, this.taskProvider);
            // Wraps the processor factory so HandlerFactory can take it as a provider;
            // HandlerFactory must therefore come after this line.
            this.permissionProvider = MdmSyncFactory.createProvider(this.actionProcessorFactory);
            this.handlerFactory = HandlerFactory.create(this.contextProvider, this.timerProvider, this.permissionProvider, this.securityProvider);
            // The alarm provider must exist before the app manager delegate is set, which is why
            // the sync → handler → alarm chain comes first.
            this.alarmProvider = MdmAlarmFactory.createProvider(this.handlerFactory);
            // Needs handlerProvider and resultProvider, both assigned above; mdmPolicyProvider is
            // then derived from it for the app manager.
            this.dataStore = ActionExecutorFactory.create(this.handlerProvider, this.resultProvider);
            this.mdmPolicyProvider = MdmPolicyFactory.createProvider(this.dataStore);
            // No DoubleCheck at this level; both Retrofit builders and the kiosk manager receive
            // this same provider.
            this.contextStoreProvider = ContextProviderModule.create(appComponent);
            // Singleton derived from preferences; only the authenticated HTTP client takes it.
            this.dependencyProvider = DoubleCheck.provider(DependencyFactory.create(this.preferencesProvider));
            // One HTTP cache provider, wrapped in DoubleCheck, is handed to all three HTTP clients
            // built below, so they share a single cache object once it exists.
            this.httpCacheProvider = DoubleCheck.provider(HttpCacheFactory.create(networkModule, this.contextProvider));
            // First link of the authenticated chain: cache and dependency → authenticated client →
            // secondary Retrofit → auth API.
            this.authHttpClientProvider = DoubleCheck.provider(AuthHttpClientFactory.create(httpClientModule, this.dependencyProvider, this.httpProvider, this.httpCacheProvider));
            // DoubleCheck on each link means the auth API, its Retrofit instance and the
            // authenticated client exist at most once per component.
            this.liveRetrofitSecondaryProvider = DoubleCheck.provider(LiveRetrofitSecondaryFactory.create(networkModule, this.contextStoreProvider, this.authHttpClientProvider));
            this.authApiProvider = DoubleCheck.provider(AuthApiFactory.create(networkModule, this.liveRetrofitSecondaryProvider));
            // Combines the auth API with the context store; the app manager receives it. No
            // caching is added here.
            this.kioskManagerProvider = AppInitializerFactory.create(this.authApiProvider, this.contextStoreProvider, this.dispatcherProvider, this.preferencesProvider);
            // A typed local lets the same AlertFactory object be stored in the raw serviceProvider
            // field and also passed on with its concrete type.
            AlertFactory alertFactory;
            this.serviceProvider = alertFactory = AlertFactory.create(this.contextProvider, PackageInfoProvider.create());
            // Fills the app manager placeholder now that its inputs exist. It still takes
            // dataProvider, whose delegate is set only further down; that is the other half of the
            // cycle the placeholders break. setDelegate refuses a second assignment, so this
            // statement must run exactly once.
            DelegateFactory.setDelegate(this.deferredProvider, DoubleCheck.provider(AppManagerProvider.create(this.contextProvider, this.settingsProvider, this.preferencesProvider, this.dataProvider, this.networkProvider, this.handlerProvider, this.resultProvider, this.reporterProvider, this.alarmProvider, this.mdmPolicyProvider, this.gsonProvider, this.daoProvider, this.storageProvider, this.notifierProvider, this.dispatcherProvider, this.kioskManagerProvider, this.sharedPrefsProvider, alertFactory)));
            // This singleton is separate from contextStoreProvider above: it comes from
            // ContextStoreFactory and is wrapped in DoubleCheck.
            this.contextStoreDelegate = DoubleCheck.provider(ContextStoreFactory.create(appComponent, this.contextProvider));
            this.componentFactory = ComponentFactory.create(this.threadingProvider, this.preferencesProvider, this.contextStoreDelegate, this.settingsProvider);
            // ModelFactory.getInstance() is evaluated here, once, while initialize runs, not on
            // each get().
            this.appAuthProvider = DoubleCheck.provider(AppAuthFactory.create(application, ModelFactory.getInstance()));
            // Second HTTP client, built from the same HTTP provider and shared cache but without
            // the dependency provider the authenticated client takes.
            this.httpClientProvider = DoubleCheck.provider(PlainHttpClientFactory.create(httpClientModule, this.httpProvider, this.httpCacheProvider));
            // Retrofit over the plain client, from the same network module and context store as
            // the secondary one; the device API is built on top of it.
            this.wifiConversionProvider = DoubleCheck.provider(LiveRetrofitFactory.create(networkModule, this.contextStoreProvider, this.httpClientProvider));
            this.deviceApiProvider = DoubleCheck.provider(DeviceApiFactory.create(networkModule, this.wifiConversionProvider));
            // Third HTTP client; only the catalog API below consumes it.
            this.clientProvider = DoubleCheck.provider(HttpClientFactory.create(httpClientModule, this.httpProvider, this.httpCacheProvider));
            this.catalogApiProvider = DoubleCheck.provider(CatalogApiFactory.create(networkModule, this.helperDataProvider, this.clientProvider));
            // Combines app auth, settings, the device and catalog APIs and the report-task
            // placeholder; device info takes the result as intercomHelperProvider.
            this.intercomHelperProvider = AppSettingsFactory.create(this.appAuthProvider, this.settingsProvider, this.deviceApiProvider, this.catalogApiProvider, this.dataProvider, this.dispatcherProvider, this.preferencesProvider);
            this.alertProvider = DoubleCheck.provider(AlertModule.create(this.contextProvider));
            // Built from the shared context store singleton; the next statement casts it back to
            // AlertBuilder.
            this.alertBuilderProvider = AlertBuilder.create(this.contextStoreDelegate);
            // Device info takes deferredProvider and deviceProvider while both are still
            // placeholders. The AlertBuilder cast relies on the field holding what
            // AlertBuilder.create returned just above.
            this.deviceInfoProvider = DeviceInfoFactory.create(this.appBlocker, this.deferredProvider, this.componentFactory, this.contextProvider, this.intercomHelperProvider, this.alertProvider, this.deviceProvider, this.dispatcherProvider, this.preferencesProvider, (AlertBuilder) this.alertBuilderProvider);
            // One CommandModule instance is shared by the report task and the service bundle.
            this.threadPoolProvider = DoubleCheck.provider(CommandModule.create(appComponent, this.contextProvider, this.securityProvider));
            this.alertClientProvider = DoubleCheck.provider(AlertClientFactory.create(this.contextProvider));
            // Built from the enrollment prefs and the alert client singleton; the report task
            // receives it.
            this.deviceAdminProvider = AutoEnrollmentSchedulerFactory.create(this.enrollmentPrefsProvider, this.alertClientProvider);
            // The executor module also takes deviceProvider before its delegate exists; it is an
            // input of the report task.
            this.permissionProvider2 = ExecutorModule.create(this.networkProvider, this.storeProvider, this.preferencesProvider, this.targetProvider, this.deviceProvider, this.clientQueueProvider, this.taskProvider, this.dispatcherProvider);
            // Typed local for the same reason as the AlertFactory one: the object goes into a raw
            // field and is also passed on with its concrete type.
            ContextProviderFactory contextFactory;
            this.contextProviderFactory = contextFactory = ContextProviderFactory.create(this.contextProvider);
            // Fills the report-task placeholder. From here on, get() on dataProvider, or on
            // anything that reaches it through the violation history sender or the app manager, no
            // longer fails for lack of a delegate.
            DelegateFactory.setDelegate(this.dataProvider, ReportTaskFactory.create(this.contextProvider, this.settingsProvider, this.preferencesProvider, this.storageProvider, this.statusProvider, this.policyProvider, this.deviceInfoProvider, this.networkProvider, this.jobProvider, this.gsonProvider, this.threadPoolProvider, this.deviceProvider, this.deferredProvider, this.resultProvider, this.taskProvider, this.dispatcherProvider, this.deviceAdminProvider, this.permissionProvider2, contextFactory));
            // Takes dataProvider after its delegate is set; it takes the placeholder object either
            // way, so the order matters only for the placeholder's own setup.
            this.violationSenderFactory = ViolationSenderFactory.create(this.networkProvider, this.dataProvider, this.gsonProvider, this.sharedPrefsProvider, this.taskProvider, this.dispatcherProvider);
            this.violationSenderProvider = ViolationSenderProviderFactory.createProvider(this.violationSenderFactory);
            // Fills the report placeholder that the withdraw action took earlier. It still takes
            // deviceProvider, which stays empty until the last core statement.
            DelegateFactory.setDelegate(this.reportProvider, DeviceReporterFactory.create(this.fileProvider, this.deviceProvider, this.violationSenderProvider, this.gsonProvider, this.mdmTokenProvider, this.taskProvider, this.preferencesProvider));
            // The worker singleton reads reportProvider, so it comes after that delegate; the
            // policy handler receives it.
            this.workerProvider = DoubleCheck.provider(WorkerProvider.create(this.contextProvider, this.workerClientProvider, this.reportProvider, this.securityProvider));
            // One blocker instance is shared by the app compliance service and the service bundle.
            this.blockerProvider = DoubleCheck.provider(BlockerFactory.create(this.appBlocker, this.clientQueueProvider, this.configProvider, this.mdmTokenProvider));
            // Not cached; the next statement casts it back to ConfigurationFactory, which is safe
            // only while this field holds the factory's result.
            this.configurationProvider = ConfigurationFactory.create(this.helperDataProvider, this.daoProvider, this.configProvider, this.deferredProvider, this.resultProvider, this.notifierProvider, this.receiverProvider);
            // MdmPolicyModule.create() is called once here. The compliance service also takes both
            // the blocker singleton and appBlocker.
            this.appComplianceProvider = DoubleCheck.provider(DefaultAppComplianceConfigurationService_Factory.create(this.contextProvider, this.preferencesProvider, this.sharedPrefsProvider, this.helperDataProvider, this.blockerProvider, this.appBlocker, (ConfigurationFactory) this.configurationProvider, this.mdmTokenProvider, MdmPolicyModule.create()));
            // The configuration services from here on all read the same preferences and
            // sharedPrefs providers, and each is its own DoubleCheck singleton.
            this.passcodeConfigProvider = DoubleCheck.provider(PasscodeConfigurationService_Factory.create(this.preferencesProvider, this.sharedPrefsProvider, this.policyRepositoryProvider));
            this.restrictionsConfigProvider = DoubleCheck.provider(RestrictionsConfigurationService_Factory.create(this.preferencesProvider, this.sharedPrefsProvider, this.policyRepositoryProvider, this.threadingProvider));
            this.vpnConfigProvider = DoubleCheck.provider(VpnConfigurationService_Factory.create(this.preferencesProvider, this.sharedPrefsProvider));
            this.wifiRestrictionsConfigProvider = DoubleCheck.provider(WifiRestrictionsConfigurationService_Factory.create(this.preferencesProvider, this.sharedPrefsProvider));
            // Left without DoubleCheck because it is cast back to its concrete factory type in the
            // next statement.
            this.eventProvider = EShareConfigurationService_Factory.create(this.preferencesProvider, this.sharedPrefsProvider);
            // Collects the worker, compliance and configuration services into the policy handler
            // that the service bundle takes as kioskConfigProvider.
            this.kioskConfigProvider = PolicyHandlerFactory.newInstance(this.contextProvider, this.taskProvider, this.workerProvider, this.appComplianceProvider, this.connectivityProvider, this.passcodeConfigProvider, this.restrictionsConfigProvider, this.vpnConfigProvider, this.wifiRestrictionsConfigProvider, this.policyRepositoryProvider, (EShareConfigurationService_Factory) this.eventProvider, this.preferencesProvider, this.sharedPrefsProvider);
            this.rootDetectionProvider = DoubleCheck.provider(RootDetectionConfigurationService_Factory.create(this.preferencesProvider, this.sharedPrefsProvider));
            // Must come before the GCM configuration service, which takes the push token provider.
            // It also takes the report-task placeholder.
            this.pushTokenProvider = DoubleCheck.provider(PushTokenManagerFactory.create(this.dataProvider, this.preferencesProvider));
            this.gcmServiceConfigProvider = DoubleCheck.provider(GcmServiceConfigurationService_Factory.create(this.preferencesProvider, this.sharedPrefsProvider, this.firebaseMessaging, this.taskProvider, this.pushTokenProvider));
            this.safeModeConfigProvider = DoubleCheck.provider(SafeModeConfigurationService_Factory.create(this.preferencesProvider, this.sharedPrefsProvider));
            // Last delegate: the service bundle needs the policy handler and the root-detection,
            // GCM and safe-mode services built just above. Once this runs, all four placeholders
            // hold a delegate.
            DelegateFactory.setDelegate(this.deviceProvider, DoubleCheck.provider(ServiceBundleFactory.create(this.contextProvider, this.helperDataProvider, this.preferencesProvider, this.networkProvider, this.sessionProvider, this.clientQueueProvider, this.presenterProvider, this.gsonProvider, this.violationHistory, this.kioskConfigProvider, this.rootDetectionProvider, this.policyRepositoryProvider, this.gcmServiceConfigProvider, this.threadPoolProvider, this.mdmTokenProvider, this.taskProvider, this.blockerProvider, this.dispatcherProvider, this.sharedPrefsProvider, this.safeModeConfigProvider)));

            // Providers handing out the subcomponent factories.
            this.intercomContentProviderSubcomponentFactoryProvider = new Provider() {
                @Override
                public IntercomContentProviderSubcomponent.Factory get() {
                    // Each get() constructs a new factory object bound to this component; nothing
                    // caches it, so two lookups return two factories.
                    return new IntercomContentProviderSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.intercomBroadcastReceiverSubcomponentFactoryProvider = new Provider() {
                @Override
                public IntercomBroadcastReceiverSubcomponent.Factory get() {
                    return new IntercomBroadcastReceiverSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.databaseActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public DatabaseActivitySubcomponent.Factory get() {
                    return new DatabaseActivitySubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.alertsFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public AlertsFragmentSubcomponent.Factory get() {
                    return new AlertsFragmentSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.enrollmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public EnrollmentSubcomponent.Factory get() {
                    return new EnrollmentSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.dashboardSubcomponentFactoryProvider = new Provider() {
                @Override
                public DashboardSubcomponent.Factory get() {
                    // The dashboard factory is created only when get() is called; building this
                    // provider does not create it.
                    return new DashboardSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.consentAndPermissionsSubcomponentFactoryProvider = new Provider() {
                @Override
                public ConsentAndPermissionsSubcomponent.Factory get() {
                    return new ConsentAndPermissionsSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.acceptTermsActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public AcceptTermsActivitySubcomponent.Factory get() {
                    return new AcceptTermsActivitySubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.complianceOverlaySubcomponentFactoryProvider = new Provider() {
                @Override
                public ComplianceOverlaySubcomponent.Factory get() {
                    return new ComplianceOverlaySubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.actionInfoActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public ActionInfoActivitySubcomponent.Factory get() {
                    return new ActionInfoActivitySubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.complianceActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public ComplianceActivitySubcomponent.Factory get() {
                    // Same rule as the others: one new ComplianceActivity factory per get(), all
                    // sharing this component.
                    return new ComplianceActivitySubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.supportActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public SupportActivitySubcomponent.Factory get() {
                    return new SupportActivitySubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.contextSubcomponentFactoryProvider = new Provider() {
                @Override
                public ContextSubcomponent.Factory get() {
                    return new ContextSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.contextStoreSubcomponentFactoryProvider = new Provider() {
                @Override
                public ContextStoreSubcomponent.Factory get() {
                    return new ContextStoreSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.kioskConfigSubcomponentFactoryProvider = new Provider() {
                @Override
                public KioskConfigSubcomponent.Factory get() {
                    return new KioskConfigSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.kioskSubcomponentFactoryProvider = new Provider() {
                @Override
                public KioskSubcomponent.Factory get() {
                    // A new kiosk factory per lookup; callers that want one instance must keep the
                    // returned factory themselves.
                    return new KioskSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.hostInfoActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public HostInfoActivitySubcomponent.Factory get() {
                    return new HostInfoActivitySubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.systemInfoActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public SystemInfoActivitySubcomponent.Factory get() {
                    return new SystemInfoActivitySubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.deviceCatalogActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public DeviceCatalogActivitySubcomponent.Factory get() {
                    return new DeviceCatalogActivitySubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.kioskFolderActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public KioskFolderActivitySubcomponent.Factory get() {
                    return new KioskFolderActivitySubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.managedAppsSubcomponentFactoryProvider = new Provider() {
                @Override
                public ManagedAppsSubcomponent.Factory get() {
                    // Built on demand with the same component argument as the other subcomponent
                    // factories.
                    return new ManagedAppsSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.messageSubcomponentFactoryProvider = new Provider() {
                @Override
                public MessageSubcomponent.Factory get() {
                    return new MessageSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.statisticsSubcomponentFactoryProvider = new Provider() {
                @Override
                public StatisticsSubcomponent.Factory get() {
                    return new StatisticsSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.pushInfoSubcomponentFactoryProvider = new Provider() {
                @Override
                public PushInfoSubcomponent.Factory get() {
                    return new PushInfoSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.complianceInfoSubcomponentFactoryProvider = new Provider() {
                @Override
                public ComplianceInfoSubcomponent.Factory get() {
                    return new ComplianceInfoSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.complianceUsageStatsSubcomponentFactoryProvider = new Provider() {
                @Override
                public ComplianceUsageStatsSubcomponent.Factory get() {
                    // Nothing here depends on field order, because the component is read only when
                    // get() runs, after initialize has finished.
                    return new ComplianceUsageStatsSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.appComplianceSubcomponentFactoryProvider = new Provider() {
                @Override
                public AppComplianceSubcomponent.Factory get() {
                    return new AppComplianceSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.policyDetailActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public PolicyDetailActivitySubcomponent.Factory get() {
                    return new PolicyDetailActivitySubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.actionDetailActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public ActionDetailActivitySubcomponent.Factory get() {
                    return new ActionDetailActivitySubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.actionsSubcomponentFactoryProvider = new Provider() {
                @Override
                public ActionsSubcomponent.Factory get() {
                    return new ActionsSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.userAuthenticationSubcomponentFactoryProvider = new Provider() {
                @Override
                public UserAuthenticationSubcomponent.Factory get() {
                    // A new user-authentication factory per get(), not shared between callers.
                    return new UserAuthenticationSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.switchSessionSubcomponentFactoryProvider = new Provider() {
                @Override
                public SwitchSessionSubcomponent.Factory get() {
                    return new SwitchSessionSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.permissionSubcomponentFactoryProvider = new Provider() {
                @Override
                public PermissionSubcomponent.Factory get() {
                    return new PermissionSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.passcodeSubcomponentFactoryProvider = new Provider() {
                @Override
                public PasscodeSubcomponent.Factory get() {
                    return new PasscodeSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.kioskOnboardingSubcomponentFactoryProvider = new Provider() {
                @Override
                public KioskOnboardingSubcomponent.Factory get() {
                    return new KioskOnboardingSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.selfUpdateSubcomponentFactoryProvider = new Provider() {
                @Override
                public SelfUpdateSubcomponent.Factory get() {
                    // A new self-update factory per lookup.
                    return new SelfUpdateSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.setupSubcomponentFactoryProvider = new Provider() {
                @Override
                public SetupSubcomponent.Factory get() {
                    return new SetupSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.setupManualSubcomponentFactoryProvider = new Provider() {
                @Override
                public SetupManualSubcomponent.Factory get() {
                    return new SetupManualSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
            this.splashSubcomponentFactoryProvider = new Provider() {
                @Override
                public SplashSubcomponent.Factory get() {
                    // The last subcomponent provider; a new splash factory per get(), with no
                    // caching.
                    return new SplashSubcomponentFactory(AppComponentImpl.instance(AppComponentImpl.this));
                }
            };
        }

        /**
         * Gives outside access to the private device helper factory method.
         */
        static DeviceHelper getHelper(AppComponentImpl impl) {
            // Each call goes through newDeviceHelper; nothing here stores the result.
            return impl.newDeviceHelper();
        }
    }
}
