/*
 * Wires an app-wide object graph and hands its dependencies to Android activities, fragments,
 * receivers, services and a content provider. AppComponentImpl is built once from its modules and
 * a Relution instance, then fills its provider fields in three initialize steps. injectorMap keys
 * each injectable class to a provider of its injector factory. A factory binds the component to a
 * new injector, and the injector pulls values from the component through static accessors and sets
 * them on the target via the MembersInjector classes. Provider fields are shared across all
 * injectors, while the private helper methods build fresh objects on every call.
 */
package injection;

import android.app.usage.UsageStatsManager;
import auth.AuthService;
import auth.CredentialHolder;
import app.session.SessionHolder;
import app.packages.Clock;
import com.android.volley.RequestQueue;
import com.misalia.relution.Relution;
import com.misalia.relution.model.policies.GcmServiceConfigurationService;
import com.misalia.relution.model.policies.tasks.CertificatePolicyTask;
import com.misalia.relution.model.security.LoginManager;
import com.misalia.relution.model.tasks.ApplyWifiPolicyTask;
import com.misalia.relution.provider.IntercomContentProvider;
import com.misalia.relution.receiver.ApplicationInstallationReceiver;
import com.misalia.relution.receiver.BatteryPowerReceiver;
import com.misalia.relution.receiver.BootReceiver;
import com.misalia.relution.receiver.ComplianceCheckBroadcastReceiver;
import com.misalia.relution.receiver.DataStateReceiver;
import com.misalia.relution.receiver.EnrollmentReceiver;
import com.misalia.relution.receiver.IntercomBroadcastReceiver;
import com.misalia.relution.receiver.MdmDeviceAdminReceiver;
import com.misalia.relution.receiver.MdmReceiver;
import com.misalia.relution.receiver.PermissionReceiver;
import com.misalia.relution.receiver.UMCReceiver;
import com.misalia.relution.services.AppBlocker;
import com.misalia.relution.services.AppBlockerService;
import com.misalia.relution.services.GcmMessageService;
import com.misalia.relution.services.GcmMessageServiceMembersInjector;
import com.misalia.relution.services.KeyValueService;
import com.misalia.relution.services.KeyValueServiceMembersInjector;
import com.misalia.relution.services.MigrationService;
import com.misalia.relution.services.MigrationServiceMembersInjector;
import com.misalia.relution.services.Scheduler;
import com.misalia.relution.services.SseForegroundService;
import com.misalia.relution.services.TimerService;
import com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity;
import com.misalia.relution.ui.activities.ActionDetailActivity;
import com.misalia.relution.ui.activities.ActionInfoActivity;
import com.misalia.relution.ui.activities.ActionsActivity;
import com.misalia.relution.ui.activities.AppComplianceActivity;
import com.misalia.relution.ui.activities.ComplianceActivity;
import com.misalia.relution.ui.activities.ComplianceInfoActivity;
import com.misalia.relution.ui.activities.ComplianceOverlayActivity;
import com.misalia.relution.ui.activities.ComplianceUsageStatsActivity;
import com.misalia.relution.ui.activities.ConsentAndPermissionsActivity;
import com.misalia.relution.ui.activities.DashboardActivity;
import com.misalia.relution.ui.activities.DatabaseActivity;
import com.misalia.relution.ui.activities.DeviceCatalogActivity;
import com.misalia.relution.ui.activities.EnrollmentActivity;
import com.misalia.relution.ui.activities.HostInfoActivity;
import com.misalia.relution.ui.activities.KioskActivity;
import com.misalia.relution.ui.activities.KioskConfigActivity;
import com.misalia.relution.ui.activities.KioskFolderActivity;
import com.misalia.relution.ui.activities.KioskOnboardingActivity;
import com.misalia.relution.ui.activities.ManagedAppsActivity;
import com.misalia.relution.ui.activities.MessageActivity;
import com.misalia.relution.ui.activities.MigrationActivity;
import com.misalia.relution.ui.activities.PasscodeActivity;
import com.misalia.relution.ui.activities.PermissionActivity;
import com.misalia.relution.ui.activities.PolicyDetailActivity;
import com.misalia.relution.ui.activities.PushInfoActivity;
import com.misalia.relution.ui.activities.SafeModeActivity;
import com.misalia.relution.ui.activities.SelfUpdateActivity;
import com.misalia.relution.ui.activities.SettingsActivity;
import com.misalia.relution.ui.activities.SetupActivity;
import com.misalia.relution.ui.activities.SetupManualActivity;
import com.misalia.relution.ui.activities.SplashActivity;
import com.misalia.relution.ui.activities.StatisticsActivity;
import com.misalia.relution.ui.activities.SupportActivity;
import com.misalia.relution.ui.activities.SupportImprintActivity;
import com.misalia.relution.ui.activities.SwitchSessionActivity;
import com.misalia.relution.ui.activities.SystemInfoActivity;
import com.misalia.relution.ui.fragments.DebugDatabaseFragment;
import com.misalia.relution.ui.fragments.SettingsFragment;
import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dao.ActionDao;
import dao.FileDao;
import dao.ManagedAppDao;
import app.stats.NetworkStatsStore;
import dao.RoamingPolicy;
import dao.VariableDao;
import dao.ZoneDao;
import database.AppDatabase;
import app.device.ActionService;
import app.device.AppDownloadManager;
import app.device.CoroutineScopes;
import app.device.DeviceComplianceService;
import app.device.KioskPolicyManager;
import device.MessageManager;
import app.device.NetworkStatus;
import app.device.PendingRequestQueue;
import device.PolicyManager;
import app.device.PushTokenManager;
import app.device.SettingsStore;
import di.AcceptTermsAndConditionsActivitySubcomponent;
import di.AlarmReceiverSubcomponent;
import di.AppModule;
import di.DataStateReceiverSubcomponent;
import app.di.DatabaseModule;
import di.DatabaseModule_ProvideActionDaoFactory;
import di.DatabaseModule_ProvideFileDaoFactory;
import di.DatabaseModule_ProvideManagedAppDaoFactory;
import di.DatabaseModule_ProvideNetworkStatsStoreFactory;
import di.DatabaseModule_ProvideRoamingPolicyFactory;
import di.DatabaseModule_ProvideVariableDaoFactory;
import di.DatabaseModule_ProvideZoneDaoFactory;
import di.GcmMessageServiceSubcomponent;
import app.di.HttpClientModule;
import di.KeyValueServiceSubcomponent;
import di.MigrationServiceSubcomponent;
import app.di.NetworkModule;
import di.PermissionReceiverSubcomponent;
import di.ServiceModule;
import di.ServiceModule_ProvideActionSenderFactory;
import di.SseForegroundServiceSubcomponent;
import org.greenrobot.eventbus.EventBus;
import app.entities.ActionEntityService;
import app.requests.PendingRequestStore;
import repository.SessionStore;
import app.screens.EnrollmentCodeFragment;
import app.screens.EnrollmentFragment;
import app.screens.FineLocationPermissionFragment;
import screens.KioskDetailFragment;
import app.screens.KioskFragment;
import app.screens.LegalTermFragment;
import app.screens.ManagedAppsFragment;
import app.screens.MigrationFragment;
import app.screens.MigrationInfoFragment;
import app.screens.NotificationPermissionFragment;
import app.screens.OptionalStepFragment;
import app.screens.OverlayPermissionFragment;
import app.screens.OverlayPermissionFragment2;
import app.screens.PasscodeFragment;
import app.screens.PhoneStatePermissionFragment;
import app.screens.PrivacyFragment;
import app.screens.PrivacyFragment2;
import app.screens.RelutionStatusFragment;
import app.screens.RequiredAppFragment;
import app.screens.SettingsToggleFragment;
import app.screens.TermsChoiceFragment;
import app.screens.UsageStatsFragment;
import settings.DeviceSettings;
import sse.AlertHelper;
import sse.LogWriter;
import sse.SseClient;
import sse.SseForegroundServiceMembersInjector;
import sync.SyncClient;
import sync.SyncScheduler;
import app.kiosk.ExchangeAccountTask;
import usage.SyncTask;
import app.usage.UsageStatsHelper;
import usage.UsageTracker;

import java.util.Map;

/**
 * A container only: every member is a nested class, and the real graph lives in AppComponentImpl,
 * which the factories and injectors all reference.
 */
public abstract class AppComponent {
    /**
     * Factory for the AcceptTermsAndConditionsActivity injector. It is bound to one
     * AppComponentImpl and passes that same component to every injector it builds.
     */
    private static final class AcceptTermsAndConditionsActivitySubcomponentFactory
            implements AcceptTermsAndConditionsActivitySubcomponent.Factory {
        /**
         * The factory keeps only the component. Each call builds a new injector for the given
         * activity.
         */
        public AcceptTermsAndConditionsActivitySubcomponent buildAcceptTermsActivity(AcceptTermsAndConditionsActivity activity) {
            // Dagger's checkNotNull throws NullPointerException on a null activity, so a null
            // never reaches the injector constructor and no injector exists for it.
            Preconditions.checkNotNull(activity);
            // The injector gets the factory's stored component, so every injector from one factory
            // reads the same provider fields and the same relution.
            return new AcceptTermsAndConditionsActivityInjector(component, activity);
        }

        /**
         * Final and set once, so the factory can never be rebound to another graph after
         * construction.
         */
        private final AppComponentImpl component;

        /**
         * Private, so only code inside AppComponent can create a factory, and each one is tied to
         * the AppComponentImpl passed here.
         */
        private AcceptTermsAndConditionsActivitySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        /**
         * The cast runs before the null check in buildAcceptTermsActivity. An instance of another
         * type throws ClassCastException here, while null gets through the cast and reaches
         * checkNotNull.
         */
        @Override
        public AndroidInjector create(Object instance) {
            return buildAcceptTermsActivity((AcceptTermsAndConditionsActivity) instance);
        }
    }

    /**
     * Despite the Builder name this implements the Factory interface and works like the other
     * factories in this class.
     */
    private static final class PermissionReceiverSubcomponentBuilder implements PermissionReceiverSubcomponent.Factory {
        /**
         * Typed entry point that create(Object) forwards to once the cast has succeeded.
         */
        public PermissionReceiverSubcomponent buildPermissionReceiver(PermissionReceiver instance) {
            // A null receiver stops here with NullPointerException before any injector is built.
            Preconditions.checkNotNull(instance);
            // Each call returns a new injector, and all of them share this factory's component.
            return new PermissionReceiverInjector(component, instance);
        }

        /**
         * The only state the factory holds: the graph every PermissionReceiver injector draws
         * from.
         */
        private final AppComponentImpl component;

        /**
         * Private, so the factory can only be created inside AppComponent.
         */
        private PermissionReceiverSubcomponentBuilder(AppComponentImpl component) {
            this.component = component;
        }

        /**
         * Same cast-then-check order as the factory above: a wrong type fails the cast, and null
         * reaches checkNotNull.
         */
        @Override
        public AndroidInjector create(Object instance) {
            return buildPermissionReceiver((PermissionReceiver) instance);
        }
    }

    /**
     * Follows the same shape as the factories above: the component is stored, and each build call
     * checks the receiver for null and wraps it in a new injector.
     */
    private static final class DataStateReceiverSubcomponentFactory implements DataStateReceiverSubcomponent.Factory {
        /**
         * Reached from create(Object) after the cast to DataStateReceiver.
         */
        public DataStateReceiverSubcomponent buildDataStateReceiver(DataStateReceiver instance) {
            // Throws NullPointerException for a null receiver, so the injector constructor never
            // sees null.
            Preconditions.checkNotNull(instance);
            // The new injector shares this factory's component with every other DataStateReceiver
            // injector.
            return new DataStateReceiverInjector(component, instance);
        }

        /**
         * Set once in the private constructor and never reassigned.
         */
        private final AppComponentImpl component;

        private DataStateReceiverSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        /**
         * Same cast-then-check order as the factories above.
         */
        @Override
        public AndroidInjector create(Object instance) {
            return buildDataStateReceiver((DataStateReceiver) instance);
        }
    }

    /**
     * Same factory pattern, keyed to the nested AppBlocker.AlarmReceiver type instead of a
     * top-level class.
     */
    private static final class AlarmReceiverSubcomponentFactory implements AlarmReceiverSubcomponent.Factory {
        public AlarmReceiverSubcomponent buildAlarmReceiver(AppBlocker.AlarmReceiver instance) {
            // A null receiver fails here with NullPointerException.
            Preconditions.checkNotNull(instance);
            // Each injector is new, and all of them reference the same component.
            return new AlarmReceiverInjector(component, instance);
        }

        /**
         * The single graph this factory passes to its injectors.
         */
        private final AppComponentImpl component;

        private AlarmReceiverSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        /**
         * The key type is the nested AppBlocker.AlarmReceiver, so the cast fails for any other
         * receiver type.
         */
        @Override
        public AndroidInjector create(Object instance) {
            return buildAlarmReceiver((AppBlocker.AlarmReceiver) instance);
        }
    }

    /**
     * The object graph behind the injectors. Only relution, dependencies and serviceModule are
     * assigned directly in the constructor.
     */
    private static final class AppComponentImpl implements AppComponentContract {
        /**
         * Not final and not set in the constructor body, so it stays null until something assigns
         * it. injectorMap reads its value at the moment the map is built.
         */
        private Provider kioskDetailFragmentProvider;

        private Provider managedAppsActivityProvider;

        private Provider appBlockerServiceProvider;

        private Provider acceptTermsActivityProvider;

        private Provider gcmMessageServiceProvider;

        private Provider keyValueServiceProvider;

        private Provider migrationServiceProvider;

        private Provider sseForegroundServiceProvider;

        private Provider intercomContentProviderProvider;

        private Provider intercomBroadcastReceiverProvider;

        private Provider managedAppsFragmentProvider;

        private Provider requiredAppFragmentProvider;

        private Provider debugDatabaseFragmentProvider;

        private Provider settingsFragmentProvider;

        private Provider legalTermFragmentProvider;

        private Provider privacyFragmentProvider;

        private Provider termsChoiceFragmentProvider;

        /**
         * Read only by injectorMap, where it is the value for UMCReceiver.class. Like the other
         * provider fields, it has to be assigned before the map is built.
         */
        private Provider umcReceiverProvider;

        /**
         * Holds the DatabaseModule passed in. Every DAO factory call below receives it together
         * with the current AppDatabase.
         */
        private final DatabaseModule dependencies;

        private Provider relutionStatusFragmentProvider;

        private Provider passcodeFragmentProvider;

        private Provider privacyFragment2Provider;

        private Provider enrollmentCodeFragmentProvider;

        private Provider optionalStepFragmentProvider;

        private Provider fineLocationPermissionFragmentProvider;

        private Provider notificationPermissionFragmentProvider;

        private Provider overlayPermissionFragmentProvider;

        private Provider phoneStatePermissionFragmentProvider;

        private Provider enrollmentFragmentProvider;

        private Provider kioskFragmentProvider;

        private Provider settingsToggleFragmentProvider;

        private Provider overlayPermissionFragment2Provider;

        private Provider usageStatsFragmentProvider;

        private Provider migrationInfoFragmentProvider;

        private Provider migrationFragmentProvider;

        private Provider migrationActivityProvider;

        private Provider passcodeActivityProvider;

        private Provider permissionActivityProvider;

        private Provider policyDetailActivityProvider;

        private Provider selfUpdateActivityProvider;

        private Provider actionInfoActivityProvider;

        private Provider actionsActivityProvider;

        private Provider complianceActivityProvider;

        private Provider complianceInfoActivityProvider;

        private Provider dashboardActivityProvider;

        private Provider databaseActivityProvider;

        private Provider enrollmentActivityProvider;

        private Provider hostInfoActivityProvider;

        private Provider kioskActivityProvider;

        private Provider kioskConfigActivityProvider;

        private Provider kioskFolderActivityProvider;

        private Provider kioskOnboardingActivityProvider;

        private Provider messageActivityProvider;

        private Provider pushInfoActivityProvider;

        private Provider complianceUsageStatsActivityProvider;

        private Provider supportActivityProvider;

        private Provider supportImprintActivityProvider;

        private Provider systemInfoActivityProvider;

        private Provider switchSessionActivityProvider;

        private Provider deviceCatalogActivityProvider;

        private Provider consentAndPermissionsActivityProvider;

        private Provider appComplianceActivityProvider;

        private Provider setupActivityProvider;

        private Provider setupManualActivityProvider;

        private Provider splashActivityProvider;

        private Provider settingsActivityProvider;

        private Provider safeModeActivityProvider;

        private Provider statisticsActivityProvider;

        private Provider complianceOverlayActivityProvider;

        /**
         * Points at this instance. getSelf hands it to the nested injectors.
         */
        private final AppComponentImpl self = this;

        private Provider actionDetailActivityProvider;

        /**
         * Value for the AppBlocker.AlarmReceiver.class key in injectorMap, paired with the
         * AlarmReceiverSubcomponentFactory type above.
         */
        private Provider alarmReceiverProvider;

        private Provider applicationInstallationReceiverProvider;

        private Provider batteryPowerReceiverProvider;

        private Provider bootReceiverProvider;

        private Provider enrollmentReceiverProvider;

        private Provider complianceCheckBroadcastReceiverProvider;

        private Provider dataStateReceiverProvider;

        private Provider mdmDeviceAdminReceiverProvider;

        private Provider mdmReceiverProvider;

        private Provider permissionReceiverProvider;

        /**
         * Every DAO and store helper below calls get() on this provider each time, so they share
         * the database only as far as the provider returns the same object.
         */
        private Provider appDatabaseProvider;

        private Provider schedulerProvider;

        private Provider deviceSettingsProvider;

        /**
         * Fed into every LoginManager that loginManager() builds.
         */
        private Provider settingsStoreProvider;

        /**
         * Read by complianceService(), by loginManager() and, through its accessor, by the
         * MigrationService injector.
         */
        private Provider complianceServiceProvider;

        private Provider configurationProvider;

        private Provider preferencesProvider;

        private Provider contextProvider;

        private Provider applicationProvider;

        private Provider gsonProvider;

        private Provider httpClientProvider;

        private Provider notificationManagerProvider;

        private Provider devicePolicyManagerProvider;

        private Provider packageManagerProvider;

        private Provider connectivityManagerProvider;

        private Provider wifiManagerProvider;

        private Provider telephonyManagerProvider;

        /**
         * Held as a plain object rather than a Provider, so whatever assigns it fixes one instance
         * for the component's lifetime.
         */
        private SyncScheduler syncScheduler;

        /**
         * Final and assigned first in the constructor. syncTask(), usageStatsHelper(),
         * usageTracker() and the MigrationService injector all read this same object.
         */
        private final Relution relution;

        /**
         * Final. actionEntityService() passes it to the action sender factory on each call, and
         * getServiceModule exposes it to the nested injectors.
         */
        private final ServiceModule serviceModule;

        /**
         * Shared by loginManager(), syncClient() and requestQueue(). Each of them calls get()
         * rather than keeping a reference.
         */
        private Provider requestQueueProvider;

        /**
         * Returned as is by credentialHolder() and passed into every new LoginManager.
         */
        private Provider credentialHolderProvider;

        /**
         * Used by loginManager(), appDownloadManager() and the MigrationService and
         * KeyValueService injectors through getSessionHolderProvider.
         */
        private Provider sessionHolderProvider;

        /**
         * Used by loginManager(), syncClient(), networkStatus() and two of the service injectors.
         */
        private Provider networkStatusProvider;

        /**
         * Supplies the EventBus to actionEntityService() and to MigrationService.
         */
        private Provider eventBusProvider;

        /**
         * The only dependency the SseForegroundService injector sets, read through
         * getSseClientProvider.
         */
        private Provider sseClientProvider;

        /**
         * Read by the GcmMessageService injector through getPushTokenManagerProvider at injection
         * time.
         */
        private Provider pushTokenManagerProvider;

        /**
         * Read by the GcmMessageService injector along with the push token manager and the action
         * service providers.
         */
        private Provider gcmServiceConfigurationServiceProvider;

        /**
         * Takes the five modules and the Relution instance, but only serviceModule, databaseModule
         * and relution are kept in fields. The others are only passed on to the initialize steps.
         */
        AppComponentImpl(AppModule appModule, ServiceModule serviceModule, DatabaseModule databaseModule,
                HttpClientModule httpClientModule, NetworkModule networkModule, Relution relution) {
            this.relution = relution;
            dependencies = databaseModule;
            this.serviceModule = serviceModule;
            // relution, dependencies and serviceModule are assigned before the three initialize
            // steps, so anything wired there that calls back into syncTask(), roamingPolicy() or
            // actionEntityService() finds them set. Keep these assignments above the calls and
            // keep the steps in this order.
            initialize(appModule, serviceModule, databaseModule, httpClientModule, networkModule, relution);
            initialize2(appModule, serviceModule, databaseModule, httpClientModule, networkModule, relution);
            initialize3(appModule, serviceModule, databaseModule, httpClientModule, networkModule, relution);
        }

        @Override
        public void inject(Object instance) {
            // Only a Relution may be passed here. Any other type fails the cast with
            // ClassCastException, and null passes the cast and reaches injectRelution as it is.
            inject((Relution) instance);
        }

        /**
         * Forwards the Relution it is given, not the component's own relution field, so a caller
         * decides which instance gets injected.
         */
        public void inject(Relution relution) {
            injectRelution(relution);
        }

        /**
         * Each of these callbacks hands the object straight to its member-injection method and
         * does nothing more.
         */
        @Override
        public void onEvent(ExchangeAccountTask task) {
            injectExchangeAccountTask(task);
        }

        @Override
        public void onCertificatePolicy(CertificatePolicyTask task) {
            injectCertificatePolicyTask(task);
        }

        @Override
        public void onApplyWifiPolicy(ApplyWifiPolicyTask task) {
            injectApplyWifiPolicyTask(task);
        }

        @Override
        public void onTimerService(TimerService service) {
            injectTimerService(service);
        }

        // Maps each injectable Android type to the provider of its injector factory.
        private Map injectorMap() {
            // The 79 equals the number of entries chained below: 37 activities, one content
            // provider, 12 receivers, 24 fragments and 5 services. Each class appears once as a
            // key, so adding or removing a type changes that count.
            return MapBuilder.newMapBuilder(79).put(IntercomContentProvider.class, intercomContentProviderProvider)
                    .put(IntercomBroadcastReceiver.class, intercomBroadcastReceiverProvider)
                    .put(AcceptTermsAndConditionsActivity.class, acceptTermsActivityProvider)
                    .put(ActionDetailActivity.class, actionDetailActivityProvider)
                    .put(ActionInfoActivity.class, actionInfoActivityProvider)
                    .put(ActionsActivity.class, actionsActivityProvider)
                    .put(AppComplianceActivity.class, appComplianceActivityProvider)
                    .put(ComplianceActivity.class, complianceActivityProvider)
                    .put(ComplianceInfoActivity.class, complianceInfoActivityProvider)
                    .put(ComplianceOverlayActivity.class, complianceOverlayActivityProvider)
                    .put(ComplianceUsageStatsActivity.class, complianceUsageStatsActivityProvider)
                    .put(DashboardActivity.class, dashboardActivityProvider)
                    .put(DatabaseActivity.class, databaseActivityProvider)
                    .put(ConsentAndPermissionsActivity.class, consentAndPermissionsActivityProvider)
                    .put(EnrollmentActivity.class, enrollmentActivityProvider)
                    .put(HostInfoActivity.class, hostInfoActivityProvider)
                    .put(KioskActivity.class, kioskActivityProvider)
                    .put(KioskConfigActivity.class, kioskConfigActivityProvider)
                    .put(KioskFolderActivity.class, kioskFolderActivityProvider)
                    .put(KioskOnboardingActivity.class, kioskOnboardingActivityProvider)
                    .put(ManagedAppsActivity.class, managedAppsActivityProvider)
                    .put(MessageActivity.class, messageActivityProvider)
                    .put(MigrationActivity.class, migrationActivityProvider)
                    .put(PasscodeActivity.class, passcodeActivityProvider)
                    .put(PermissionActivity.class, permissionActivityProvider)
                    .put(PolicyDetailActivity.class, policyDetailActivityProvider)
                    .put(PushInfoActivity.class, pushInfoActivityProvider)
                    .put(SafeModeActivity.class, safeModeActivityProvider)
                    .put(SelfUpdateActivity.class, selfUpdateActivityProvider)
                    .put(SupportActivity.class, supportActivityProvider)
                    .put(SettingsActivity.class, settingsActivityProvider)
                    .put(SetupActivity.class, setupActivityProvider)
                    .put(SetupManualActivity.class, setupManualActivityProvider)
                    .put(SplashActivity.class, splashActivityProvider)
                    .put(StatisticsActivity.class, statisticsActivityProvider)
                    .put(SupportImprintActivity.class, supportImprintActivityProvider)
                    .put(SwitchSessionActivity.class, switchSessionActivityProvider)
                    .put(SystemInfoActivity.class, systemInfoActivityProvider)
                    .put(DeviceCatalogActivity.class, deviceCatalogActivityProvider)
                    .put(AppBlocker.AlarmReceiver.class, alarmReceiverProvider)
                    .put(ApplicationInstallationReceiver.class, applicationInstallationReceiverProvider)
                    .put(BatteryPowerReceiver.class, batteryPowerReceiverProvider)
                    .put(BootReceiver.class, bootReceiverProvider)
                    .put(EnrollmentReceiver.class, enrollmentReceiverProvider)
                    .put(ComplianceCheckBroadcastReceiver.class, complianceCheckBroadcastReceiverProvider)
                    .put(DataStateReceiver.class, dataStateReceiverProvider)
                    .put(MdmDeviceAdminReceiver.class, mdmDeviceAdminReceiverProvider)
                    .put(MdmReceiver.class, mdmReceiverProvider)
                    .put(PermissionReceiver.class, permissionReceiverProvider)
                    .put(UMCReceiver.class, umcReceiverProvider)
                    .put(ManagedAppsFragment.class, managedAppsFragmentProvider)
                    .put(RequiredAppFragment.class, requiredAppFragmentProvider)
                    .put(DebugDatabaseFragment.class, debugDatabaseFragmentProvider)
                    .put(PasscodeFragment.class, passcodeFragmentProvider)
                    .put(PrivacyFragment2.class, privacyFragment2Provider)
                    .put(EnrollmentCodeFragment.class, enrollmentCodeFragmentProvider)
                    .put(OptionalStepFragment.class, optionalStepFragmentProvider)
                    .put(FineLocationPermissionFragment.class, fineLocationPermissionFragmentProvider)
                    .put(NotificationPermissionFragment.class, notificationPermissionFragmentProvider)
                    .put(OverlayPermissionFragment.class, overlayPermissionFragmentProvider)
                    .put(PhoneStatePermissionFragment.class, phoneStatePermissionFragmentProvider)
                    .put(EnrollmentFragment.class, enrollmentFragmentProvider)
                    .put(KioskFragment.class, kioskFragmentProvider)
                    .put(SettingsToggleFragment.class, settingsToggleFragmentProvider)
                    .put(OverlayPermissionFragment2.class, overlayPermissionFragment2Provider)
                    .put(UsageStatsFragment.class, usageStatsFragmentProvider)
                    .put(MigrationInfoFragment.class, migrationInfoFragmentProvider)
                    .put(MigrationFragment.class, migrationFragmentProvider)
                    .put(LegalTermFragment.class, legalTermFragmentProvider)
                    .put(PrivacyFragment.class, privacyFragmentProvider)
                    .put(SettingsFragment.class, settingsFragmentProvider)
                    .put(TermsChoiceFragment.class, termsChoiceFragmentProvider)
                    .put(RelutionStatusFragment.class, relutionStatusFragmentProvider)
                    .put(KioskDetailFragment.class, kioskDetailFragmentProvider)
                    .put(AppBlockerService.class, appBlockerServiceProvider)
                    .put(GcmMessageService.class, gcmMessageServiceProvider)
                    .put(KeyValueService.class, keyValueServiceProvider)
                    .put(MigrationService.class, migrationServiceProvider)
                    .put(SseForegroundService.class, sseForegroundServiceProvider).build();
        }

        // Accessors used by the nested injector classes.
        static Provider getSseClientProvider(AppComponentImpl component) {
            // Returns the provider itself, not a value. Callers call get() at injection time, so
            // if the field is still unset they get a NullPointerException at that point.
            return component.sseClientProvider;
        }

        /**
         * Like the accessor above, it exposes the field as it stands, so callers always see the
         * current provider.
         */
        static Provider getSessionHolderProvider(AppComponentImpl component) {
            return component.sessionHolderProvider;
        }

        static Provider getEventBusProvider(AppComponentImpl component) {
            return component.eventBusProvider;
        }

        static Provider getNetworkStatusProvider(AppComponentImpl component) {
            return component.networkStatusProvider;
        }

        static Provider getDeviceSettingsProvider(AppComponentImpl component) {
            return component.deviceSettingsProvider;
        }

        static Provider getPushTokenManagerProvider(AppComponentImpl component) {
            return component.pushTokenManagerProvider;
        }

        static Provider getGcmServiceConfigurationServiceProvider(AppComponentImpl component) {
            return component.gcmServiceConfigurationServiceProvider;
        }

        static Provider getWifiManagerProvider(AppComponentImpl component) {
            return component.wifiManagerProvider;
        }

        /**
         * Goes through the instance method messageManager() instead of a field, so the result
         * depends on that method and not on a stored provider.
         */
        static MessageManager getMessageManager(AppComponentImpl component) {
            return component.messageManager();
        }

        /**
         * Nothing here is cached. Each call goes back to the factory with the database from
         * appDatabaseProvider, and the other DAO and store helpers below work the same way.
         */
        private NetworkStatsStore networkStatsStore() {
            // AppDatabase is cast from the untyped Provider. A provider returning another type
            // would fail here with ClassCastException.
            return DatabaseModule_ProvideNetworkStatsStoreFactory.provideNetworkStatsStore(
                    dependencies, (AppDatabase) appDatabaseProvider.get());
        }

        static Provider getConnectivityManagerProvider(AppComponentImpl component) {
            return component.connectivityManagerProvider;
        }

        /**
         * The caller gets a store built during this call. KeyValueService receives one of these
         * per injection.
         */
        static NetworkStatsStore getNetworkStatsStore(AppComponentImpl component) {
            return component.networkStatsStore();
        }

        /**
         * Each store gets its own RoamingPolicy, and pendingRequestQueue() builds a new store for
         * each queue, so one queue means one store and one policy.
         */
        private PendingRequestStore pendingRequestStore() {
            // Building a store also calls roamingPolicy(), which fetches the database again from
            // appDatabaseProvider.
            return new PendingRequestStore(roamingPolicy());
        }

        static Provider getAppDatabaseProvider(AppComponentImpl component) {
            return component.appDatabaseProvider;
        }

        /**
         * Each call builds a new RoamingPolicy through the private helper below.
         */
        static RoamingPolicy getRoamingPolicy(AppComponentImpl component) {
            return component.roamingPolicy();
        }

        private RoamingPolicy roamingPolicy() {
            // The policy is built from dependencies and the database current at call time. Nothing
            // is cached between calls.
            return DatabaseModule_ProvideRoamingPolicyFactory.provideRoamingPolicy(
                    dependencies, (AppDatabase) appDatabaseProvider.get());
        }

        /**
         * self is initialised to this, so getSelf(c) returns c itself.
         */
        static AppComponentImpl getSelf(AppComponentImpl component) {
            return component.self;
        }

        /**
         * Each call yields a new SyncTask with its own UsageStatsHelper.
         */
        static SyncTask getSyncTask(AppComponentImpl component) {
            return component.syncTask();
        }

        /**
         * The database is fetched here and again inside pendingRequestStore() via roamingPolicy(),
         * so one queue makes two separate calls to appDatabaseProvider.get().
         */
        private PendingRequestQueue pendingRequestQueue() {
            return new PendingRequestQueue((AppDatabase) appDatabaseProvider.get(), pendingRequestStore());
        }

        /**
         * Returns the same ServiceModule passed to the constructor, since the field is final.
         */
        static ServiceModule getServiceModule(AppComponentImpl component) {
            return component.serviceModule;
        }

        /**
         * Each call returns a new LoginManager, the same way authService() does.
         */
        static LoginManager getLoginManager(AppComponentImpl component) {
            return component.loginManager();
        }

        /**
         * Each SyncTask gets its own UsageStatsHelper. Both are tied to the component's single
         * relution instance.
         */
        private SyncTask syncTask() {
            // usageStatsHelper() is called here, so two SyncTasks never share a helper, though
            // both wrap the same relution.
            return new SyncTask(relution, usageStatsHelper());
        }

        static Relution getRelution(AppComponentImpl component) {
            return component.relution;
        }

        static UsageTracker getUsageTracker(AppComponentImpl component) {
            return component.usageTracker();
        }

        /**
         * Seven of the eight arguments come from provider fields at call time. tokenStore() is the
         * only one built through a helper method.
         */
        private LoginManager loginManager() {
            return new LoginManager((RequestQueue) requestQueueProvider.get(), (CredentialHolder) credentialHolderProvider.get(),
                    (SessionHolder) sessionHolderProvider.get(), tokenStore(),
                    (DeviceComplianceService) complianceServiceProvider.get(),
                    (SettingsStore) settingsStoreProvider.get(), (NetworkStatus) networkStatusProvider.get(),
                    (DeviceSettings) deviceSettingsProvider.get());
        }

        /**
         * Same pattern as the other provider accessors: the field is returned as is for the
         * injectors to call get() on.
         */
        static Provider getCoroutineScopesProvider(AppComponentImpl component) {
            return component.coroutineScopesProvider;
        }

        static PolicyManager getPolicyManager(AppComponentImpl component) {
            return component.policyManager();
        }

        /**
         * DoubleCheck.lazy defers the first get() until AlertHelper asks for the value, then keeps
         * returning that value from the same Lazy. Each AlertHelper gets its own Lazy.
         */
        private AlertHelper alertHelper() {
            return new AlertHelper(DoubleCheck.lazy(connectionManagerProvider));
        }

        static Provider getAlarmManagerProvider(AppComponentImpl component) {
            return component.alarmManagerProvider;
        }

        /**
         * sessionStore() calls this on each use, so every SessionStore wraps its own DAO.
         */
        private VariableDao variableDao() {
            return DatabaseModule_ProvideVariableDaoFactory.provideVariableDao(
                    dependencies, (AppDatabase) appDatabaseProvider.get());
        }

        static Provider getPowerManagerProvider(AppComponentImpl component) {
            return component.powerManagerProvider;
        }

        /**
         * The action sender comes from the ServiceModule factory on every call, not from a
         * provider field, and the DAO is new each time as well.
         */
        private ActionEntityService actionEntityService() {
            // The arguments are evaluated left to right: a new ActionDao first, then the sender
            // from serviceModule, then the EventBus from its provider.
            return new ActionEntityService(actionDao(), ServiceModule_ProvideActionSenderFactory.provideActionSender(serviceModule),
                    (EventBus) eventBusProvider.get());
        }

        /**
         * Each SessionStore wraps a new VariableDao. logWriter() builds a new SessionStore for
         * every LogWriter.
         */
        private SessionStore sessionStore() {
            // One VariableDao per SessionStore, built at the moment the store is created.
            return new SessionStore(variableDao());
        }

        static Provider getActionServiceProvider(AppComponentImpl component) {
            return component.actionServiceProvider;
        }

        /**
         * The connection manager is wrapped in a Lazy, so it is fetched only when
         * AppDownloadManager first uses it. The other three arguments are fetched now.
         */
        private AppDownloadManager appDownloadManager() {
            return new AppDownloadManager((KioskPolicyManager) kioskPolicyManagerProvider.get(),
                    (SessionHolder) sessionHolderProvider.get(), DoubleCheck.lazy(connectionManagerProvider),
                    (CoroutineScopes) coroutineScopesProvider.get());
        }

        private LogWriter logWriter() {
            // Each LogWriter gets a new SessionStore, so a single call creates a writer, a store
            // and a VariableDao.
            return new LogWriter(sessionStore());
        }

        static Provider getKeyguardManagerProvider(AppComponentImpl component) {
            return component.keyguardManagerProvider;
        }

        /**
         * All four dependencies come from providers at call time, so what two SyncClients share
         * depends on what those providers return.
         */
        private SyncClient syncClient() {
            return new SyncClient((RequestQueue) requestQueueProvider.get(), (AppDatabase) appDatabaseProvider.get(),
                    (NetworkStatus) networkStatusProvider.get(), (DeviceSettings) deviceSettingsProvider.get());
        }

        /**
         * A new Clock and a new UsageStatsHelper come with each UsageTracker. relution is the
         * component's own instance and the UsageStatsManager comes from its provider.
         */
        private UsageTracker usageTracker() {
            // The Clock is built here for this tracker alone. The UsageStatsManager is cast from
            // its provider, and a wrong type there fails with ClassCastException.
            return new UsageTracker(new Clock(), relution, usageStatsHelper(),
                    (UsageStatsManager) usageStatsManagerProvider.get());
        }

        static Provider getComplianceServiceProvider(AppComponentImpl component) {
            return component.complianceServiceProvider;
        }

        /**
         * The only input is the component's relution. syncTask() and usageTracker() each call
         * this, so each gets its own helper.
         */
        private UsageStatsHelper usageStatsHelper() {
            return new UsageStatsHelper(relution);
        }

        /**
         * Builds a ZoneDao from dependencies and the current database on each call, like the other
         * DAO helpers.
         */
        private ZoneDao zoneDao() {
            return DatabaseModule_ProvideZoneDaoFactory.provideZoneDao(
                    dependencies, (AppDatabase) appDatabaseProvider.get());
        }

        /**
         * This is part of the component contract. Like the private DAO helpers, it builds a new
         * DAO on each call.
         */
        @Override
        public FileDao fileDao() {
            return DatabaseModule_ProvideFileDaoFactory.provideFileDao(
                    dependencies, (AppDatabase) appDatabaseProvider.get());
        }

        @Override
        public ManagedAppDao managedAppDao() {
            // Builds a new ManagedAppDao on every call from the module and the database current at
            // that moment.
            return DatabaseModule_ProvideManagedAppDaoFactory.provideManagedAppDao(
                    dependencies, (AppDatabase) appDatabaseProvider.get());
        }

        @Override
        public RequestQueue requestQueue() {
            // Returns whatever the provider yields. Whether repeated calls share one queue depends
            // on that provider.
            return (RequestQueue) requestQueueProvider.get();
        }

        @Override
        public DeviceComplianceService complianceService() {
            // Reads the same provider that loginManager() and the MigrationService injector use.
            return (DeviceComplianceService) complianceServiceProvider.get();
        }

        @Override
        public AuthService authService() {
            // A new LoginManager is built on every call, so two callers never get the same
            // AuthService object. Any state they share has to come from the holders, settings and
            // queue handed to it from the providers.
            return loginManager();
        }

        @Override
        public Scheduler scheduler() {
            // Cast from the untyped provider at call time.
            return (Scheduler) schedulerProvider.get();
        }

        @Override
        public AppDatabase appDatabase() {
            // The same database provider every DAO helper in this class reads.
            return (AppDatabase) appDatabaseProvider.get();
        }

        @Override
        public NetworkStatus networkStatus() {
            // Exposes the provider value used inside loginManager() and syncClient().
            return (NetworkStatus) networkStatusProvider.get();
        }

        @Override
        public CredentialHolder credentialHolder() {
            // Reads the provider that every LoginManager also receives.
            return (CredentialHolder) credentialHolderProvider.get();
        }

        /**
         * Used by actionEntityService() as well as from outside. Each call gets a new DAO from the
         * factory.
         */
        public ActionDao actionDao() {
            // Public, unlike the other DAO helpers, but it builds a fresh DAO from the factory in
            // the same way.
            return DatabaseModule_ProvideActionDaoFactory.provideActionDao(
                    dependencies, (AppDatabase) appDatabaseProvider.get());
        }
    }

    /**
     * Injects only the SseClient. The client is taken from the provider on each inject call, so a
     * recreated service gets whatever the provider returns at that moment.
     */
    private static final class SseForegroundServiceInjector implements SseForegroundServiceSubcomponent {
        /**
         * The returned service is ignored here. The call exists to run the member injection.
         */
        public void inject(SseForegroundService service) {
            injectSseForegroundService(service);
        }

        /**
         * Holds the component whose sseClientProvider is read each time inject runs.
         */
        private final AppComponentImpl component;

        private final SseForegroundServiceInjector self = this;

        /**
         * Only the component is stored. The service given here is not the one inject() later works
         * on, since inject takes its target as an argument.
         */
        private SseForegroundServiceInjector(AppComponentImpl component, SseForegroundService service) {
            this.component = component;
        }

        @Override
        public void inject(Object instance) {
            // Only an SseForegroundService may be passed. Any other type throws
            // ClassCastException, and null passes the cast and goes on to injection.
            inject((SseForegroundService) instance);
        }

        private SseForegroundService injectSseForegroundService(SseForegroundService service) {
            // The provider is read and get() is called at this moment, so repeated injections each
            // receive whatever the provider returns then.
            SseForegroundServiceMembersInjector.injectSseClient(service,
                    (SseClient) AppComponentImpl.getSseClientProvider(component).get());
            // Returns the same object it was given, now with its client set.
            return service;
        }
    }

    /**
     * Injects MigrationService, the widest target in this file, which mixes provider values with
     * objects built fresh for it.
     */
    private static final class MigrationServiceInjector implements MigrationServiceSubcomponent {
        public void inject(MigrationService service) {
            // Discards the returned service. Only the members set on it matter.
            injectMigrationService(service);
        }

        private final AppComponentImpl component;

        private final MigrationServiceInjector self = this;

        /**
         * Keeps the component only. All seven members are resolved through it at injection time.
         */
        private MigrationServiceInjector(AppComponentImpl component, MigrationService service) {
            this.component = component;
        }

        @Override
        public void inject(Object instance) {
            // A wrong type fails the cast with ClassCastException, and null passes the cast.
            inject((MigrationService) instance);
        }

        /**
         * Seven members are set in this order. relution is the component's own instance, and the
         * LoginManager is built new for this service.
         */
        private MigrationService injectMigrationService(MigrationService service) {
            // The component's final relution, the same object shared by SyncTask and UsageTracker.
            MigrationServiceMembersInjector.injectRelution(service, AppComponentImpl.getRelution(component));
            MigrationServiceMembersInjector.injectSessionHolder(service,
                    (SessionHolder) AppComponentImpl.getSessionHolderProvider(component).get());
            // getLoginManager builds a new LoginManager, so this service never shares one with
            // authService() callers.
            MigrationServiceMembersInjector.injectLoginManager(service, AppComponentImpl.getLoginManager(component));
            MigrationServiceMembersInjector.injectComplianceService(service,
                    (DeviceComplianceService) AppComponentImpl.getComplianceServiceProvider(component).get());
            MigrationServiceMembersInjector.injectEventBus(service,
                    (EventBus) AppComponentImpl.getEventBusProvider(component).get());
            MigrationServiceMembersInjector.injectNetworkStatus(service,
                    (NetworkStatus) AppComponentImpl.getNetworkStatusProvider(component).get());
            // Comes from a static accessor rather than a provider get(), so how it is built
            // depends on that accessor.
            MigrationServiceMembersInjector.injectAppStateManager(service, AppComponentImpl.getAppStateManager(component));
            return service;
        }
    }

    /**
     * Injects KeyValueService with five members, one of them a store built just for this
     * injection.
     */
    private static final class KeyValueServiceInjector implements KeyValueServiceSubcomponent {
        public void inject(KeyValueService service) {
            // The returned service is dropped. Only the side effects of member injection are
            // wanted.
            injectKeyValueService(service);
        }

        private final AppComponentImpl component;

        private final KeyValueServiceInjector self = this;

        /**
         * Only the component is kept.
         */
        private KeyValueServiceInjector(AppComponentImpl component, KeyValueService service) {
            this.component = component;
        }

        @Override
        public void inject(Object instance) {
            // Other types throw ClassCastException at the cast, and null passes through.
            inject((KeyValueService) instance);
        }

        /**
         * The NetworkStatsStore handed in is built for this injection only. The other members come
         * from the component's providers or accessors.
         */
        private KeyValueService injectKeyValueService(KeyValueService service) {
            // getNetworkStatsStore calls networkStatsStore(), which asks the database provider for
            // the database during this call.
            KeyValueServiceMembersInjector.injectNetworkStatsStore(service, AppComponentImpl.getNetworkStatsStore(component));
            // Set from a static accessor, so its lifetime depends on that accessor rather than on
            // a provider field here.
            KeyValueServiceMembersInjector.injectKeyValueRepository(service, AppComponentImpl.getKeyValueRepository(component));
            KeyValueServiceMembersInjector.injectSessionHolder(service,
                    (SessionHolder) AppComponentImpl.getSessionHolderProvider(component).get());
            KeyValueServiceMembersInjector.injectNetworkStatus(service,
                    (NetworkStatus) AppComponentImpl.getNetworkStatusProvider(component).get());
            // Device settings come from the same provider that LoginManager and SyncClient read.
            KeyValueServiceMembersInjector.injectDeviceSettings(service,
                    (DeviceSettings) AppComponentImpl.getDeviceSettingsProvider(component).get());
            // Returns the instance it was given, now fully injected.
            return service;
        }
    }

    /**
     * Injects GcmMessageService from three provider fields, read when inject is called.
     */
    private static final class GcmMessageServiceInjector implements GcmMessageServiceSubcomponent {
        public void inject(GcmMessageService service) {
            // The result is discarded. The caller's object is changed in place.
            injectGcmMessageService(service);
        }

        private final AppComponentImpl component;

        private final GcmMessageServiceInjector self = this;

        /**
         * Stores the component. Each of the three providers is read only when inject runs.
         */
        private GcmMessageServiceInjector(AppComponentImpl component, GcmMessageService service) {
            this.component = component;
        }

        @Override
        public void inject(Object instance) {
            // A non-GcmMessageService instance throws ClassCastException, and null passes the
            // cast.
            inject((GcmMessageService) instance);
        }

        /**
         * All three members are taken from providers at injection time. Nothing is built new here.
         */
        private GcmMessageService injectGcmMessageService(GcmMessageService service) {
            // The action service provider is taken from the component and get() is called now, so
            // a later injection may see a different value if the provider yields new ones.
            GcmMessageServiceMembersInjector.injectActionService(service,
                    (ActionService) AppComponentImpl.getActionServiceProvider(component).get());
            GcmMessageServiceMembersInjector.injectPushTokenManager(service,
                    (PushTokenManager) AppComponentImpl.getPushTokenManagerProvider(component).get());
            // Last of the three members. If any earlier get() throws, the members before it stay
            // set and the later ones are never injected.
            GcmMessageServiceMembersInjector.injectGcmServiceConfigurationService(service,
                    (GcmServiceConfigurationService) AppComponentImpl.getGcmServiceConfigurationServiceProvider(component).get());
            // Returns the same service object that was passed in.
            return service;
        }
    }
}
