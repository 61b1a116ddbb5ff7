/*
 * Wires the app's services, receivers and activities together with Dagger. The static factory()
 * returns a FactoryImpl, whose create method turns a Relution into an AppComponentImpl holding
 * fresh module objects and a set of Provider fields. Small per-target injector classes keep a
 * reference to that component and copy values out of its providers into a GcmMessageService, a
 * PermissionReceiver or an activity, through the matching MembersInjector static methods. The
 * Factory classes reject a null argument and wrap a valid one in a new injector bound to the same
 * component. Inside AppComponentImpl, private create methods build managers, workers and checkers
 * by mixing provider lookups with helpers made on the spot by other create methods, so each call
 * returns a new object above the provider level.
 */
package injection;

import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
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
import com.misalia.relution.model.entities.mdm.ViolationHistory;
import com.misalia.relution.model.policies.GcmServiceConfigurationService;
import com.misalia.relution.model.policies.WifiConfigurationConversionService;
import com.misalia.relution.receiver.PermissionReceiver;
import com.misalia.relution.services.AppBlocker;
import com.misalia.relution.services.GcmMessageService;
import com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity;
import com.misalia.relution.ui.activities.ActionsActivity;
import com.misalia.relution.ui.activities.DatabaseActivity;
import com.misalia.relution.ui.activities.PasscodeActivity;

import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Holds the per-target injectors, their factories and the component implementation as private
 * nested classes. Callers reach them only through the static factory(), since the class itself
 * declares no other members.
 */
public abstract class AppComponent {

    /**
     * Injector for GcmMessageService bound to one AppComponentImpl. Each inject call fills the
     * service it is given from that component's providers, so one injector can fill any number of
     * services.
     */
    private static final class GcmMessageServiceInjector implements modules.GcmMessageServiceSubcomponent {
        private final GcmMessageServiceInjector gcmMessageServiceInjector = this;
        /**
         * Source of every value this injector hands out; it is set once in the constructor and
         * read on each injection.
         */
        private final AppComponentImpl component;

        /**
         * Sets three members in a fixed order: first the permission manager from the provider
         * returned by getActionServiceProvider, then the push manager and the GCM service
         * configuration service straight from the component's fields. The raw Provider type makes
         * get() return Object, hence the casts. A provider holding the wrong type therefore fails
         * with ClassCastException at injection time rather than at compile time. Returns the same
         * service it was given.
         */
        private GcmMessageService injectFields(GcmMessageService service) {
            com.misalia.relution.services.GcmMessageService_MembersInjector.injectPermissionManager(service,
                    (managers.PermissionManager) AppComponentImpl.getActionServiceProvider(component).get());
            com.misalia.relution.services.GcmMessageService_MembersInjector.injectPushManager(service,
                    (managers.PushManager) component.pushManagerProvider.get());
            com.misalia.relution.services.GcmMessageService_MembersInjector.injectGcmServiceConfigurationService(service,
                    (GcmServiceConfigurationService) component.gcmServiceConfigurationServiceProvider.get());
            return service;
        }

        /**
         * Ignores the returned service: injection happens in place, and the caller keeps its own
         * reference.
         */
        @Override
        public void inject(GcmMessageService service) {
            injectFields(service);
        }

        private GcmMessageServiceInjector(AppComponentImpl component, GcmMessageService instance) {
            this.component = component;
        }
    }

    /**
     * Binds a PermissionReceiver to the component; only one member, the permission manager, is set
     * on it.
     */
    private static final class PermissionReceiverInjector implements modules.PermissionReceiverSubcomponent {
        private final PermissionReceiverInjector permissionReceiverInjector = this;
        private final AppComponentImpl component;

        /**
         * Takes the permission manager from the provider returned by getActionServiceProvider, the
         * same source GcmMessageServiceInjector and ActionsActivityInjector use for that type.
         * Nothing else on the receiver is touched.
         */
        private PermissionReceiver injectMembers(PermissionReceiver receiver) {
            com.misalia.relution.receiver.PermissionReceiver_MembersInjector.injectPermissionManager(receiver,
                    (managers.PermissionManager) AppComponentImpl.getActionServiceProvider(component).get());
            return receiver;
        }

        @Override
        public void inject(PermissionReceiver receiver) {
            injectMembers(receiver);
        }

        private PermissionReceiverInjector(AppComponentImpl component, PermissionReceiver instance) {
            this.component = component;
        }
    }

    /**
     * Fills a PasscodeActivity with just the two base-class members that every activity injector
     * here sets: the Android injector and the lock screen controller.
     */
    private static final class PasscodeActivityInjector implements modules.PasscodeActivitySubcomponent {
        private final PasscodeActivityInjector passcodeActivityInjector = this;
        private final AppComponentImpl component;

        /**
         * Sets the DaggerAppCompatActivity injector from getBroadcastInjector first, then the
         * BaseActivity lock screen controller from the provider returned by getBootProvider, cast
         * to LockScreenController. No members declared for PasscodeActivity itself are set.
         */
        private PasscodeActivity injectMembers(PasscodeActivity activity) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity,
                    AppComponentImpl.getBroadcastInjector(component));
            ui.BaseActivity_MembersInjector.injectLockScreenController(activity,
                    (security.LockScreenController) AppComponentImpl.getBootProvider(component).get());
            return activity;
        }

        @Override
        public void inject(PasscodeActivity activity) {
            injectMembers(activity);
        }

        private PasscodeActivityInjector(AppComponentImpl component, PasscodeActivity instance) {
            this.component = component;
        }
    }

    /**
     * Fills an ActionsActivity with the two base-class members plus five of its own, all drawn
     * from the same component except the list adapter.
     */
    private static final class ActionsActivityInjector implements modules.ActionsActivitySubcomponent {
        private final ActionsActivityInjector actionsActivityInjector = this;
        private final AppComponentImpl component;

        /**
         * After the two base-class members, sets the action DAO, event dispatcher, permission
         * manager, list adapter and action store, in that order. The action store comes from the
         * provider returned by getAppDatabaseProvider, cast to ActionStore.
         */
        private ActionsActivity injectMembers(ActionsActivity activity) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity,
                    AppComponentImpl.getBroadcastInjector(component));
            ui.BaseActivity_MembersInjector.injectLockScreenController(activity,
                    (security.LockScreenController) AppComponentImpl.getBootProvider(component).get());
            // Taken from the component's getActionDao method, not from a provider field, so the
            // method runs again on every injection.
            screens.ActionsActivity_MembersInjector.injectActionDao(activity, component.getActionDao());
            screens.ActionsActivity_MembersInjector.injectEventDispatcher(activity,
                    (events.EventDispatcher) component.eventDispatcherProvider.get());
            screens.ActionsActivity_MembersInjector.injectPermissionManager(activity,
                    (managers.PermissionManager) AppComponentImpl.getActionServiceProvider(component).get());
            // The adapter is built with new on each injection, so two activities filled by this
            // injector never share an adapter.
            screens.ActionsActivity_MembersInjector.injectActionListAdapter(activity, new adapters.ActionListAdapter());
            screens.ActionsActivity_MembersInjector.injectActionStore(activity,
                    (app.store.ActionStore) AppComponentImpl.getAppDatabaseProvider(component).get());
            return activity;
        }

        @Override
        public void inject(ActionsActivity activity) {
            injectMembers(activity);
        }

        private ActionsActivityInjector(AppComponentImpl component, ActionsActivity instance) {
            this.component = component;
        }
    }

    /**
     * Builds ActionsInfoFragment injectors. Each create call throws NullPointerException through
     * Preconditions.checkNotNull for a null fragment, and otherwise returns a new injector bound
     * to this factory's component.
     */
    private static final class ActionsInfoFragmentSubcomponentFactory
            implements modules.ActionsInfoFragmentSubcomponent.Factory {
        private final AppComponentImpl component;

        @Override
        public modules.ActionsInfoFragmentSubcomponent create(fragments.ActionsInfoFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new ActionsInfoFragmentInjector(component, fragment);
        }

        private ActionsInfoFragmentSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * Same null-check-then-wrap pattern for AppBlocker.AlarmReceiver, the receiver class nested in
     * AppBlocker.
     */
    private static final class AlarmReceiverSubcomponentFactory implements modules.AlarmReceiverSubcomponent.Factory {
        private final AppComponentImpl component;

        @Override
        public modules.AlarmReceiverSubcomponent create(AppBlocker.AlarmReceiver receiver) {
            Preconditions.checkNotNull(receiver);
            return new AlarmReceiverInjector(component, receiver);
        }

        private AlarmReceiverSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * Creates one DatabaseActivity injector per call after the null check. The factory keeps no
     * state besides the component, so a single instance can serve any number of activities.
     */
    private static final class DatabaseActivitySubcomponentFactory
            implements modules.DatabaseActivitySubcomponent.Factory {
        private final AppComponentImpl component;

        @Override
        public modules.DatabaseActivitySubcomponent create(DatabaseActivity activity) {
            Preconditions.checkNotNull(activity);
            return new DatabaseActivityInjector(component, activity);
        }

        private DatabaseActivitySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * Same null-check-then-wrap pattern, producing an AcceptTermsAndConditionsActivityInjector for
     * each activity passed in.
     */
    private static final class AcceptTermsActivitySubcomponentFactory
            implements modules.AcceptTermsActivitySubcomponent.Factory {
        private final AppComponentImpl component;

        @Override
        public modules.AcceptTermsActivitySubcomponent create(AcceptTermsAndConditionsActivity activity) {
            Preconditions.checkNotNull(activity);
            return new AcceptTermsAndConditionsActivityInjector(component, activity);
        }

        private AcceptTermsActivitySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }
    /**
     * Entry point of the class. Returns a new FactoryImpl on every call; the factory keeps no
     * state, so each create on it builds an independent component.
     */
    public static ApplicationComponent.Factory factory() {
        return new FactoryImpl();
    }

    private static final class FactoryImpl implements ApplicationComponent.Factory {
        @Override
        public ApplicationComponent create(Relution relution) {
            // A null Relution throws here, before any module object is constructed.
            Preconditions.checkNotNull(relution);
            // Every component gets its own AppModule, CertificateModule, DatabaseModule,
            // ExecutorModule and LoggingModule, passed together with the Relution. Two create
            // calls therefore share no module objects.
            return new AppComponentImpl(new modules.AppModule(), new modules.CertificateModule(),
                    new app.di.DatabaseModule(), new modules.ExecutorModule(), new modules.LoggingModule(), relution);
        }
    }

    /**
     * Component implementation holding the application-level providers and the create methods that
     * assemble objects from them. Several action factories appear in pairs with a Provider field,
     * such as lockActionFactory and lockActionFactoryProvider.
     */
    private static final class AppComponentImpl implements ApplicationComponent {
        /**
         * Raw dagger.internal.Provider fields: get() returns Object, so every read site in this
         * class casts the value to the type the receiving constructor or injector expects.
         */
        private Provider accountProvider;
        private Provider locateDeviceActionFactoryProvider;
        private Provider activationProvider;
        private Provider adminPolicyProvider;
        private Provider alarmSchedulerProvider;
        private Provider backupProvider;
        /**
         * Held as the concrete LockAction_Factory type beside lockActionFactoryProvider. The same
         * pairing recurs below for the log upload, message send, migrate, Play Store deploy,
         * policy change, reboot, refresh, shortcut, alert, withdraw, app deploy, app remove,
         * download file and locate device actions.
         */
        private LockAction_Factory lockActionFactory;
        private Provider batteryMonitorProvider;
        private Provider bluetoothPolicyProvider;
        private Provider bootHandlerProvider;
        private Provider cameraPolicyProvider;
        private Provider lockActionFactoryProvider;
        private Provider deviceAdminProvider;
        private Provider clipboardPolicyProvider;
        private Provider clockProvider;
        private Provider violationHistoryProvider;
        private Provider firebaseCrashlyticsProvider;
        private Provider configurationProvider;
        private Provider connectivityProvider;
        private Provider contentResolverProvider;
        private Provider cookieStoreProvider;
        private Provider crashHandlerProvider;
        private Provider deviceOwnerProvider;
        private Provider credentialStoreProvider;
        private Provider dataUsageProvider;
        private Provider databaseProvider;
        private LogUploadAction_Factory logUploadActionFactory;
        private Provider dateFormatterProvider;
        private Provider deviceIdProvider;
        private Provider deviceNameProvider;
        private Provider kioskManagerProvider;
        private Provider logUploadActionFactoryProvider;
        private Provider passcodeManagerProvider;
        private Provider diagnosticsProvider;
        /**
         * Factories from the security, commands and compliance packages are stored as concrete
         * types rather than as Providers.
         */
        private security.PasscodeValidatorFactory passcodeValidatorFactory;
        private Provider displayPolicyProvider;
        private MessageSendAction_Factory messageSendActionFactory;
        private Provider downloadManagerProvider;
        private Provider enrollmentProvider;
        private Provider actionRepositoryProvider;
        private Provider encryptionStatusProvider;
        private Provider messageSendActionFactoryProvider;
        private Provider environmentProvider;
        private Provider errorReporterProvider;
        private Provider exchangeAccountProvider;
        private Provider policyManagerProvider;
        private MigrateAction_Factory migrateActionFactory;
        private Provider factoryResetProvider;
        private Provider featureFlagProvider;
        private security.PasscodePolicyFactory passcodePolicyFactory;
        private Provider firebaseMessagingProvider;
        private Provider migrateActionFactoryProvider;
        private Provider serverClientProvider;
        private Provider fileStoreProvider;
        private Provider applicationRepositoryProvider;
        private Provider geofenceProvider;
        private PlayStoreDeployAction_Factory playStoreDeployActionFactory;
        private Provider gsonProvider;
        private Provider hardwareInfoProvider;
        private Provider httpClientProvider;
        private commands.CommandQueueFactory commandQueueFactory;
        private Provider playStoreDeployActionFactoryProvider;
        private Provider imageLoaderProvider;
        private Provider installReceiverProvider;
        private Provider intentFactoryProvider;
        private Provider inventoryProvider;
        private PolicyChangeAction_Factory policyChangeActionFactory;
        private Provider jobSchedulerProvider;
        private Provider keystoreProvider;
        private security.EncryptionCheckerFactory encryptionCheckerFactory;
        private commands.CommandHandlerFactory commandHandlerFactory;
        private Provider policyChangeActionFactoryProvider;
        private commands.CommandResultFactory commandResultFactory;
        private Provider launcherProvider;
        private Provider messageRepositoryProvider;
        private Provider licenseProvider;
        private RebootAction_Factory rebootActionFactory;
        private Provider deviceRepositoryProvider;
        private Provider localeProvider;
        private security.ScreenLockFactory screenLockFactory;
        private Provider appBlockerProvider;
        private Provider rebootActionFactoryProvider;
        private Provider locationClientProvider;
        private Provider lockTaskProvider;
        private Provider policyRepositoryProvider;
        private Provider mailConfigProvider;
        private RefreshDeviceInfoAction_Factory refreshDeviceInfoActionFactory;
        private Provider appInventoryProvider;
        private Provider mapperProvider;
        private security.KeyguardFactory keyguardFactory;
        private Provider mediaPolicyProvider;
        private Provider refreshDeviceInfoActionFactoryProvider;
        private Provider migrationProvider;
        private Provider networkMonitorProvider;
        private Provider locationRepositoryProvider;
        private Provider permissionManagerProvider;
        private Provider notificationChannelProvider;
        private Provider objectMapperProvider;
        private Provider ownerInfoProvider;
        private Provider packageInstallerProvider;
        private Provider packageObserverProvider;
        private Provider certificateRepositoryProvider;
        private Provider pairingProvider;
        private Provider passwordPolicyProvider;
        private Provider permissionRequestProvider;
        private Provider eventDispatcherProvider;
        private ShortcutAddAction_Factory shortcutAddActionFactory;
        private Provider phoneStateProvider;
        private Provider powerManagerProvider;
        private Provider proxyConfigProvider;
        private AlertAction_Factory alertActionFactory;
        private Provider shortcutAddActionFactoryProvider;
        private Provider receiverRegistryProvider;
        private Provider remoteControlProvider;
        private Provider requestQueueProvider;
        private Provider alertActionFactoryProvider;
        private ShortcutRemoveAction_Factory shortcutRemoveActionFactory;
        private Provider restrictionStoreProvider;
        private Provider retryPolicyProvider;
        private Provider ringtonePolicyProvider;
        private Provider roamingPolicyProvider;
        private Provider shortcutRemoveActionFactoryProvider;
        private Provider schedulerProvider;
        private Provider screenCaptureProvider;
        private Provider sdCardPolicyProvider;
        private Provider securityPolicyProvider;
        private Provider serialNumberProvider;
        private Provider sessionStoreProvider;
        private Provider shortcutManagerProvider;
        private Provider simStateProvider;
        private Provider smsPolicyProvider;
        private Provider complianceManagerProvider;
        private Provider storageStatsProvider;
        private Provider systemUpdateProvider;
        private Provider tetheringPolicyProvider;
        private Provider timeZoneProvider;
        private WithdrawDeviceAction_Factory withdrawDeviceActionFactory;
        private Provider pushManagerProvider;
        private Provider tokenStoreProvider;
        private Provider uninstallReceiverProvider;
        private Provider updateCheckerProvider;
        private Provider withdrawDeviceActionFactoryProvider;
        private Provider gcmServiceConfigurationServiceProvider;
        private Provider uploadManagerProvider;
        private Provider usageStatsProvider;
        private Provider serialExecutorProvider;
        private Provider userManagerProvider;
        private Provider vpnConfigProvider;
        private Provider wallpaperProvider;
        private Provider notificationHelperProvider;
        private Provider relutionProvider;
        private Provider webClipProvider;
        private Provider wifiScannerProvider;
        private Provider workManagerProvider;
        private Provider workProfileProvider;
        private Provider zipArchiverProvider;
        private Provider contextProvider;
        private Provider accessibilityProvider;
        private Provider accountManagerProvider;
        private Provider activityMonitorProvider;
        private Provider alarmManagerProvider;
        private Provider appLoggerProvider;
        private Provider appManagerProvider;
        private Provider apkVerifierProvider;
        private Provider appOpsProvider;
        private Provider appUsageProvider;
        private Provider assetLoaderProvider;
        private Provider attestationProvider;
        private Provider audioPolicyProvider;
        private Provider authenticatorProvider;
        private Provider autoStartProvider;
        private Provider badgeProvider;
        private Provider biometricPolicyProvider;
        private Provider bootCompletedProvider;
        private Provider brandingProvider;
        private Provider broadcastSenderProvider;
        private Provider cacheProvider;
        private Provider callLogProvider;
        private compliance.AppCheckFactory appCheckFactory;
        private Provider certificateParserProvider;
        private Provider channelProvider;
        private Provider checksumProvider;
        private commands.CommandExecutorFactory commandExecutorFactory;
        private Provider clientCertificateProvider;
        private Provider clipboardMonitorProvider;
        private Provider cloudMessagingProvider;
        private Provider codecProvider;
        private Provider compressionProvider;
        private compliance.DeviceCheckFactory deviceCheckFactory;
        private Provider configStoreProvider;
        private Provider connectionTesterProvider;
        private Provider contactsPolicyProvider;
        private Provider cryptoProvider;
        private Provider dataStoreProvider;
        private Provider debugPolicyProvider;
        private Provider decryptorProvider;
        private Provider developerOptionsProvider;
        private Provider deviceLockProvider;
        private compliance.OsCheckFactory osCheckFactory;
        private Provider deviceStatusProvider;
        private Provider dialogFactoryProvider;
        private Provider sharedPreferencesProvider;
        private Provider digestProvider;
        private Provider directoryProvider;
        private Provider dnsConfigProvider;
        private Provider documentStoreProvider;
        private Provider deviceInfoProvider;
        private Provider backgroundExecutorProvider;
        private Provider downloadQueueProvider;
        private Provider emailPolicyProvider;
        private Provider encoderProvider;
        private Provider endpointProvider;
        private Provider installManagerProvider;
        private Provider enrollmentStateProvider;
        private Provider eventLogProvider;
        private Provider exportProvider;
        private Provider settingsManagerProvider;
        private Provider fileDownloaderProvider;
        private Provider fileSharingProvider;
        private Provider fingerprintPolicyProvider;
        private Provider firmwareProvider;
        private Provider fontPolicyProvider;
        private Provider foregroundServiceProvider;
        private Provider gpsPolicyProvider;
        private Provider handlerProvider;
        private Provider hashProvider;
        private Provider headerProvider;
        private AppDeployAction_Factory appDeployActionFactory;
        private Provider heartbeatProvider;
        private Provider historyProvider;
        private Provider hotspotPolicyProvider;
        private Provider iconProvider;
        private Provider appDeployActionFactoryProvider;
        private Provider identityProvider;
        private Provider inboxProvider;
        private Provider infraredPolicyProvider;
        private Provider inputMethodProvider;
        private AppRemoveAction_Factory appRemoveActionFactory;
        private Provider installSessionProvider;
        private Provider intervalProvider;
        private Provider jsonParserProvider;
        private Provider keyChainProvider;
        private Provider appRemoveActionFactoryProvider;
        private Provider keyboardPolicyProvider;
        private Provider labelProvider;
        private Provider lifecycleProvider;
        private Provider linkHandlerProvider;
        private DownloadFileAction_Factory downloadFileActionFactory;
        private Provider locationPolicyProvider;
        private Provider lockscreenMessageProvider;
        private Provider logStoreProvider;
        private Provider connectionManagerProvider;
        private Provider downloadFileActionFactoryProvider;
        private Provider mailClientProvider;
        private Provider maintenanceProvider;
        private Provider managedConfigProvider;
        private commands.CommandParserFactory commandParserFactory;
        private LocateDeviceAction_Factory locateDeviceActionFactory;
        private Provider restrictionManagerProvider;
        private Provider manifestProvider;
        private Provider mdmClientProvider;
        private final AppComponentImpl appComponentImpl = this;
        /**
         * The Relution passed to FactoryImpl.create. Most create methods below hand it straight to
         * a constructor instead of reading it through a provider.
         */
        private final Relution relution;
        private final app.di.DatabaseModule databaseModule;
        /**
         * Read only through the static provide methods of CertificateSettingsFactory and
         * CertificateHandlerFactory, so those values are derived from this module again on every
         * call that needs them.
         */
        private final modules.CertificateModule certificateModule;

        /**
         * Builds a new ViolationManager on each call. The certificate settings are recomputed from
         * certificateModule and a new RuleEvaluator is created, while the violation history comes
         * from violationHistoryProvider.
         */
        private managers.ViolationManager createViolationManager() {
            return new managers.ViolationManager(relution, modules.CertificateSettingsFactory.provide(certificateModule),
                    new rules.RuleEvaluator(), (ViolationHistory) violationHistoryProvider.get());
        }

        /**
         * Hands construction to NetworkPolicyManager_Factory.newInstance rather than calling a
         * constructor. The update and session providers come from createUpdateProvider and
         * createSessionProvider, so each call builds those afresh; the other five arguments are
         * provider lookups. Argument order must match the parameter list of newInstance, and the
         * casts catch type mismatches only at runtime.
         */
        private managers.NetworkPolicyManager createNetworkPolicyManager() {
            return managers.NetworkPolicyManager_Factory.newInstance(createUpdateProvider(),
                    (managers.SettingsManager) settingsManagerProvider.get(),
                    (repositories.DeviceRepository) deviceRepositoryProvider.get(), createSessionProvider(),
                    (com.misalia.threading.TaskExecutor) backgroundExecutorProvider.get(),
                    (managers.ConnectionManager) connectionManagerProvider.get(),
                    (app.logging.AppLogger) appLoggerProvider.get());
        }

        /**
         * Uses the serial executor provider, not the background executor that
         * createNetworkPolicyManager passes. The certificate handler is derived from
         * certificateModule on each call.
         */
        private handlers.CertificateInstaller createCertificateInstaller() {
            return new handlers.CertificateInstaller(relution,
                    (com.misalia.threading.TaskExecutor) serialExecutorProvider.get(),
                    modules.CertificateHandlerFactory.provide(certificateModule));
        }

        /**
         * Both this service and the WifiProfileManager below take the certificate repository from
         * the same provider, so they see whichever instance that provider returns.
         */
        private WifiConfigurationConversionService createWifiConfigurationConversionService() {
            return new WifiConfigurationConversionService(
                    (compliance.CertificateRepository) certificateRepositoryProvider.get());
        }

        /**
         * Combines the SharedPreferences and ServerClient from their providers into a new
         * PreferenceStore per call. createComplianceChecker calls this each time it builds a
         * checker.
         */
        private managers.PreferenceStore createPreferenceStore() {
            return new managers.PreferenceStore((SharedPreferences) sharedPreferencesProvider.get(),
                    (com.misalia.relution.services.ServerClient) serverClientProvider.get());
        }

        private managers.WifiProfileManager createWifiProfileManager() {
            return new managers.WifiProfileManager((compliance.CertificateRepository) certificateRepositoryProvider.get());
        }

        /**
         * Gathers five repositories from their providers, in constructor order: action,
         * application, message, policy and location.
         */
        private sync.SyncCoordinator createSyncCoordinator() {
            return new sync.SyncCoordinator((com.misalia.relution.managers.ActionRepository) actionRepositoryProvider.get(),
                    (repositories.ApplicationRepository) applicationRepositoryProvider.get(),
                    (repositories.MessageRepository) messageRepositoryProvider.get(),
                    (repositories.PolicyRepository) policyRepositoryProvider.get(),
                    (repositories.LocationRepository) locationRepositoryProvider.get());
        }

        /**
         * Builds a new AppStateChecker, LogHelper, sync service and BuildInfo for each installer,
         * then adds six provider lookups after the Relution.
         */
        private app.device.AppInstaller createAppInstaller() {
            return new app.device.AppInstaller(relution, createAppStateChecker(),
                    (app.device.AppManager) appManagerProvider.get(), createLogHelper(), createSyncService(),
                    createBuildInfo(), (managers.ConnectionManager) connectionManagerProvider.get(),
                    (managers.PolicyManager) policyManagerProvider.get(), (devices.DeviceInfo) deviceInfoProvider.get(),
                    (app.logging.AppLogger) appLoggerProvider.get());
        }

        /**
         * Calls createAppStateChecker directly and again inside createAppInstaller, so one updater
         * call constructs two AppStateChecker objects: one is passed to the updater and the other
         * to its installer.
         */
        private managers.AppUpdater createAppUpdater() {
            return new managers.AppUpdater(relution, createAppStateChecker(), createAppInstaller(),
                    (app.device.AppManager) appManagerProvider.get(),
                    (managers.ConnectionManager) connectionManagerProvider.get(),
                    (compliance.AppInventory) appInventoryProvider.get(), (devices.DeviceInfo) deviceInfoProvider.get());
        }

        /**
         * Needs only the Relution, the logger and the settings manager; a new worker is made per
         * call, as with every worker create method here.
         */
        private workers.SettingsWorker createSettingsWorker() {
            return new workers.SettingsWorker(relution, (app.logging.AppLogger) appLoggerProvider.get(),
                    (managers.SettingsManager) settingsManagerProvider.get());
        }

        private workers.NotificationWorker createNotificationWorker() {
            return new workers.NotificationWorker(relution,
                    (notifications.NotificationHelper) notificationHelperProvider.get());
        }

        /**
         * Mixes six provider lookups with the result of createStatusService.
         * createAppRestrictionManager and createComplianceChecker both call this, so each of them
         * gets its own applier and status service.
         */
        private restrictions.RestrictionApplier createRestrictionApplier() {
            return new restrictions.RestrictionApplier((managers.RestrictionManager) restrictionManagerProvider.get(),
                    (app.action.KioskManager) kioskManagerProvider.get(), (devices.DeviceAdmin) deviceAdminProvider.get(),
                    (devices.DeviceOwner) deviceOwnerProvider.get(), createStatusService(),
                    (devices.DeviceInfo) deviceInfoProvider.get(), (app.logging.AppLogger) appLoggerProvider.get());
        }

        /**
         * Takes FirebaseMessaging from its provider, while the withdraw service is built by
         * createWithdrawService on each call. Relution comes first and the logger second in the
         * argument order.
         */
        private com.misalia.relution.sync.push.PushRegistrar createPushRegistrar() {
            return new com.misalia.relution.sync.push.PushRegistrar(relution, (app.logging.AppLogger) appLoggerProvider.get(), createWithdrawService(),
                    (managers.ConnectionManager) connectionManagerProvider.get(),
                    (managers.PolicyManager) policyManagerProvider.get(),
                    (FirebaseMessaging) firebaseMessagingProvider.get());
        }

        /**
         * Wraps the Relution in a new BuildInfo. createAppInstaller and createCrashReporter each
         * call this, so no BuildInfo instance is shared between them.
         */
        private environment.BuildInfo createBuildInfo() {
            return new environment.BuildInfo(relution);
        }

        /**
         * The policy provider comes from createPolicyProvider, as it does in createSyncWorker, so
         * the two workers do not share it.
         */
        private workers.NetworkStatsWorker createNetworkStatsWorker() {
            return new workers.NetworkStatsWorker(relution, createPolicyProvider(),
                    (app.logging.AppLogger) appLoggerProvider.get(),
                    (managers.ConnectionManager) connectionManagerProvider.get());
        }

        /**
         * Takes ten arguments: six provider lookups, the Relution, and three objects built per
         * call by createCertificateTask, createRestrictionApplier and createAlarmClient. Unlike
         * most constructors here, the Relution sits fourth in the argument list rather than first.
         */
        private managers.AppRestrictionManager createAppRestrictionManager() {
            return new managers.AppRestrictionManager((AppBlocker) appBlockerProvider.get(),
                    (managers.PermissionManager) permissionManagerProvider.get(), createCertificateTask(), relution,
                    createRestrictionApplier(), (security.PasscodeManager) passcodeManagerProvider.get(),
                    (managers.SettingsManager) settingsManagerProvider.get(), (devices.DeviceInfo) deviceInfoProvider.get(),
                    (app.logging.AppLogger) appLoggerProvider.get(), createAlarmClient());
        }

        /**
         * Takes twelve arguments: six provider lookups and six objects built on the spot. Tracing
         * one call: createStatusService runs once directly and once more inside
         * createRestrictionApplier, and createNetworkPolicyManager runs createUpdateProvider and
         * createSessionProvider. A single checker therefore brings at least nine other create
         * calls with it.
         */
        private compliance.ComplianceChecker createComplianceChecker() {
            return new compliance.ComplianceChecker((app.logging.AppLogger) appLoggerProvider.get(),
                    (managers.SettingsManager) settingsManagerProvider.get(),
                    (managers.PermissionManager) permissionManagerProvider.get(), createStatusService(),
                    (managers.PolicyManager) policyManagerProvider.get(), createNetworkPolicyManager(),
                    (ViolationHistory) violationHistoryProvider.get(),
                    (managers.ComplianceManager) complianceManagerProvider.get(), createMessageClient(),
                    createPreferenceStore(), createHandlerService(), createRestrictionApplier());
        }

        /**
         * Reads the managed-app DAO through getManagedAppDao on each call and combines it with the
         * Relution and five provider lookups.
         */
        private compliance.AppStateChecker createAppStateChecker() {
            return new compliance.AppStateChecker(relution, getManagedAppDao(),
                    (managers.InstallManager) installManagerProvider.get(),
                    (managers.SettingsManager) settingsManagerProvider.get(),
                    (app.device.AppManager) appManagerProvider.get(), (AppBlocker) appBlockerProvider.get(),
                    (managers.PolicyManager) policyManagerProvider.get());
        }

        /**
         * Builds its own BuildInfo through createBuildInfo. It reads SharedPreferences from the
         * same sharedPreferencesProvider that createPreferenceStore uses.
         */
        private managers.CrashReporter createCrashReporter() {
            return new managers.CrashReporter(relution, createBuildInfo(),
                    (FirebaseCrashlytics) firebaseCrashlyticsProvider.get(),
                    (SharedPreferences) sharedPreferencesProvider.get());
        }

        /**
         * ReportBuilder and the LogHelper below each wrap the logger from appLoggerProvider, with
         * a new wrapper made per call.
         */
        private reporting.ReportBuilder createReportBuilder() {
            return new reporting.ReportBuilder((app.logging.AppLogger) appLoggerProvider.get());
        }

        private logging.LogHelper createLogHelper() {
            return new logging.LogHelper((app.logging.AppLogger) appLoggerProvider.get());
        }

        /**
         * Reads the push manager from pushManagerProvider, the same provider
         * GcmMessageServiceInjector injects into the messaging service.
         */
        private workers.PushWorker createPushWorker() {
            return new workers.PushWorker(relution, (app.logging.AppLogger) appLoggerProvider.get(),
                    (managers.PushManager) pushManagerProvider.get());
        }

        /**
         * Builds a push client and a policy provider per call, and takes the ServerClient from the
         * provider that createPreferenceStore also reads.
         */
        private workers.SyncWorker createSyncWorker() {
            return new workers.SyncWorker(relution, createPushClient(), createPolicyProvider(),
                    (com.misalia.relution.services.ServerClient) serverClientProvider.get());
        }

        /**
         * Depends on the Relution alone.
         */
        private workers.CleanupWorker createCleanupWorker() {
            return new workers.CleanupWorker(relution);
        }
    }
}
