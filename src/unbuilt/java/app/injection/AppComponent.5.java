/*
 * Connects the app's activities, one fragment, one service and two broadcast receivers to objects
 * held by AppComponentImpl, using Dagger's AndroidInjector types. Each nested injector keeps only
 * the component. Its injectMembers reads each dependency either straight from a static
 * AppComponentImpl accessor or by calling get() on a provider accessor and casting the result,
 * then passes the value to a static setter class. The activity injectors here set the dispatcher
 * and intent provider first, then any layered or screen-specific fields, in a fixed order. The
 * nested factories cast the untyped argument from create(), check it is non-null and return a new
 * injector bound to the same component. No dependency is cached between inject() calls.
 */
package app.injection;

import app.action.AppRestrictionHandler;
import app.action.FileCache;
import app.alert.AlertPresenter;
import app.alert.AppBlockerServiceMembersInjector;
import database.AppDatabase;
import app.device.ActionService;
import app.device.BatteryMonitor;
import app.device.CoroutineScopes;
import app.device.DeviceComplianceService;
import app.device.KioskPolicyManager;
import app.device.KioskTask;
import app.device.NetworkStatus;
import app.device.SettingsStore;
import app.device.StoreAppManager;
import app.di.AndroidInjectorAcceptTerms;
import app.di.AndroidInjectorActionDetail;
import app.di.AndroidInjectorActionInfo;
import app.di.AndroidInjectorAppBlockerService;
import app.di.AndroidInjectorAppInfo;
import app.di.AndroidInjectorComplianceCheck;
import app.di.AndroidInjectorConsentAndPermissions;
import app.di.AndroidInjectorEnrollment;
import app.di.AndroidInjectorKioskConfig;
import app.di.AndroidInjectorKioskFolder;
import app.di.AndroidInjectorKioskOnboarding;
import app.di.AndroidInjectorManagedApps;
import app.di.AndroidInjectorMessage;
import app.di.AndroidInjectorMigration;
import app.di.AndroidInjectorPasscode;
import app.di.AndroidInjectorPermission;
import app.di.AndroidInjectorPolicyDetail;
import app.di.AndroidInjectorPrivacy;
import app.di.AndroidInjectorPushInfo;
import app.di.AndroidInjectorSafeMode;
import app.di.AndroidInjectorSelfUpdate;
import app.di.AndroidInjectorSettings;
import app.di.AndroidInjectorSetup;
import app.di.AndroidInjectorSetupManual;
import app.di.AndroidInjectorSplash;
import app.di.AndroidInjectorSupport;
import app.dispatch.ActivityDispatchInjector;
import app.dispatch.FragmentDispatchInjector;
import app.kiosk2.ActivityInjector;
import app.kiosk2.AuthFlowInjector;
import app.kiosk2.BaseActivityInjector;
import app.kiosk2.KioskActivityInjector;
import app.license.LicenseStore;
import app.mdm.ViewModelFactory;
import app.kiosk.KioskModel;
import app.module.RequestFactory;
import app.screens.FineLocationPermissionFragment;
import app.screens.PrivacyFragment2;
import app.session.SessionHolder;
import app.viewmodel.ActivityViewModelInjector;
import app.viewmodel.SelfUpdateViewModelInjector;
import app.viewmodel.SupportViewModelInjector;
import com.misalia.relution.model.entities.mdm.ViolationHistory;
import com.misalia.relution.receiver.ComplianceCheckBroadcastReceiver;
import com.misalia.relution.receiver.DataStateReceiver;
import com.misalia.relution.receiver.EnrollmentReceiver;
import com.misalia.relution.services.AppBlocker;
import com.misalia.relution.services.AppBlockerService;
import com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity;
import com.misalia.relution.ui.activities.ActionDetailActivity;
import com.misalia.relution.ui.activities.ActionInfoActivity;
import com.misalia.relution.ui.activities.ConsentAndPermissionsActivity;
import com.misalia.relution.ui.activities.KioskConfigActivity;
import com.misalia.relution.ui.activities.KioskConfigActivityMembersInjector;
import com.misalia.relution.ui.activities.KioskFolderActivity;
import com.misalia.relution.ui.activities.KioskFolderActivityMembersInjector;
import com.misalia.relution.ui.activities.KioskOnboardingActivity;
import com.misalia.relution.ui.activities.ManagedAppsActivity;
import com.misalia.relution.ui.activities.ManagedAppsActivityMembersInjector;
import com.misalia.relution.ui.activities.MessageActivity;
import com.misalia.relution.ui.activities.MigrationActivity;
import com.misalia.relution.ui.activities.MigrationActivityMembersInjector;
import com.misalia.relution.ui.activities.PasscodeActivity;
import com.misalia.relution.ui.activities.PermissionActivity;
import com.misalia.relution.ui.activities.PermissionActivityMembersInjector;
import com.misalia.relution.ui.activities.PolicyDetailActivity;
import com.misalia.relution.ui.activities.PolicyDetailActivityMembersInjector;
import com.misalia.relution.ui.activities.PushInfoActivity;
import com.misalia.relution.ui.activities.PushInfoActivityMembersInjector;
import com.misalia.relution.ui.activities.SafeModeActivity;
import com.misalia.relution.ui.activities.SelfUpdateActivity;
import com.misalia.relution.ui.activities.SettingsActivity;
import com.misalia.relution.ui.activities.SetupActivity;
import com.misalia.relution.ui.activities.SetupActivityMembersInjector;
import com.misalia.relution.ui.activities.SetupManualActivity;
import com.misalia.relution.ui.activities.SetupManualMembersInjector;
import com.misalia.relution.ui.activities.SplashActivity;
import com.misalia.relution.ui.activities.SplashActivityMembersInjector;
import com.misalia.relution.ui.activities.SupportActivity;
import dagger.android.AndroidInjector;
import dagger.internal.Preconditions;
import org.greenrobot.eventbus.EventBus;

/**
 * Members injectors and subcomponent factories of the application's injection graph.
 */
public abstract class AppComponent {

    /**
     * Injector for SplashActivity, which receives more fields than any other screen here. It holds
     * only the component, not the activity, so one instance can inject any SplashActivity passed
     * to inject().
     */
    private static final class SplashActivityInjector implements AndroidInjectorSplash {
        private final SplashActivityInjector self = this;

        /**
         * The component is the only state this injector uses. Every value set on a SplashActivity
         * is read from it when inject() runs, never at construction.
         */
        private final AppComponentImpl component;

        /**
         * Fields are set in layers: first the dispatcher and intent provider every activity here
         * gets, then the AuthFlowInjector fields, then the splash-specific ones. Keep new fields
         * in the layer of the injector class that owns them.
         */
        private SplashActivity injectMembers(SplashActivity instance) {
            // The dispatcher is the accessor's own result, with no provider get(). Every activity
            // injector here starts with this same call, and the fragment injector uses the
            // fragment variant of it.
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            // Each provider's get() result is cast to a concrete type. A binding that changes type
            // fails here at runtime with ClassCastException, not at compile time.
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // The AuthFlowInjector fields follow. The task provider, policy repository,
            // notification service, sync service and data helper are passed as their accessors
            // return them. Only the compliance service and the policy store go through get() and a
            // cast.
            AuthFlowInjector.setTermStore(instance, AppComponentImpl.getTaskProvider(component));
            // The policy repository enters the splash screen twice, here as the navigator and
            // again at the end through injectPolicyRepository. Both come from the same accessor.
            AuthFlowInjector.setNavigator(instance, AppComponentImpl.getPolicyRepository(component));
            AuthFlowInjector.setTaskScheduler(instance, AppComponentImpl.getNotificationService(component));
            // The compliance service provider is shared. Policy detail, the kiosk folder (as its
            // session state) and the app blocker service read it too, each with its own get().
            AuthFlowInjector.setComplianceManager(instance, (DeviceComplianceService) AppComponentImpl.getComplianceServiceProvider(component).get());
            AuthFlowInjector.setAppState(instance, AppComponentImpl.getSyncService(component));
            // The threading provider is asked twice for this activity, here for the policy store
            // and again for injectSessionHolder. The two fields hold one object only if that
            // provider returns the same instance on each get().
            AuthFlowInjector.setPolicyStore(instance, (SessionHolder) AppComponentImpl.getThreadingProvider(component).get());
            AuthFlowInjector.setSessionManager(instance, AppComponentImpl.getDataHelper(component));
            // The splash screen's own fields start here. Its context comes from the accessor that
            // also supplies migration's context and the argument of the BatteryMonitor built in
            // the kiosk folder injector.
            SplashActivityMembersInjector.injectContext(instance, AppComponentImpl.getRelution(component));
            // The EventBus is a get() on the alert action provider. Policy detail, managed apps
            // and the kiosk folder use the same source for their event bus.
            SplashActivityMembersInjector.injectEventBus(instance, (EventBus) AppComponentImpl.getAlertActionProvider(component).get());
            // AppDatabase comes from the provider that also gives the kiosk folder screen its
            // token store.
            SplashActivityMembersInjector.injectAppDatabase(instance, (AppDatabase) AppComponentImpl.getAppDatabaseProvider(component).get());
            SplashActivityMembersInjector.injectSessionHolder(instance, (SessionHolder) AppComponentImpl.getThreadingProvider(component).get());
            // The login manager is passed straight through. Migration receives it as its auth
            // service and the kiosk folder as its profile store.
            SplashActivityMembersInjector.injectLoginManager(instance, AppComponentImpl.getLoginManager(component));
            // Unlike the other provider accessors in this method, getStoreProvider is handed over
            // without get(), so the field holds whatever that accessor returns, unresolved.
            SplashActivityMembersInjector.injectStore(instance, AppComponentImpl.getStoreProvider(component));
            // No other injector in this class reads this provider. Its get() result is cast to
            // LicenseStore.
            SplashActivityMembersInjector.injectLicenseStore(instance, (LicenseStore) AppComponentImpl.getFirebaseProvider(component).get());
            // RequestFactory is a get() on getAppProvider. Setup manual, migration (as device
            // info) and the kiosk folder (as scheduler) read the same provider.
            SplashActivityMembersInjector.injectRequestFactory(instance, (RequestFactory) AppComponentImpl.getAppProvider(component).get());
            // Only the splash screen reads the kiosk policy manager provider here.
            SplashActivityMembersInjector.injectKioskPolicyManager(instance, (KioskPolicyManager) AppComponentImpl.getKioskPolicyManagerProvider(component).get());
            SplashActivityMembersInjector.injectPolicyRepository(instance, AppComponentImpl.getPolicyRepository(component));
            // The instance is returned for chaining, but inject() ignores the result, so the
            // return value plays no part in the injection.
            return instance;
        }

        public void inject(SplashActivity instance) {
            // Each call re-runs every setter above and calls get() again on each provider.
            // Injecting one activity twice therefore overwrites each field with freshly fetched
            // values.
            injectMembers(instance);
        }

        /**
         * Untyped entry point. An object that is not a SplashActivity throws ClassCastException
         * before any field is set.
         */
        @Override
        public void injectObject(Object instance) {
            inject((SplashActivity) instance);
        }

        /**
         * The activity argument is accepted but not stored. Injection reads everything from the
         * component when inject() runs.
         */
        private SplashActivityInjector(AppComponentImpl component, SplashActivity activity) {
            this.component = component;
        }
    }

    /**
     * Safe mode receives only the two fields common to every activity here, the dispatcher and the
     * intent provider.
     */
    private static final class SafeModeActivityInjector implements AndroidInjectorSafeMode {
        private final SafeModeActivityInjector self = this;

        /**
         * Set once in the constructor and used by every injection this object performs.
         */
        private final AppComponentImpl component;

        /**
         * Only the two base fields are set. A field added to SafeModeActivity stays null until a
         * line is added here.
         */
        private SafeModeActivity injectMembers(SafeModeActivity instance) {
            // This line is identical to the first step of every other activity injector here. A
            // change to how activities receive their dispatcher has to be made in each of them.
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            // The AlertPresenter cast runs on each injection. If the boot provider ever yields
            // another type, this line throws and the activity is left with only its dispatcher
            // set.
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            return instance;
        }

        public void inject(SafeModeActivity instance) {
            // inject() discards the returned instance. It exists only to run injectMembers.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // An object of another type fails the cast before injectMembers runs, so neither base
            // field is set on it.
            inject((SafeModeActivity) instance);
        }

        private SafeModeActivityInjector(AppComponentImpl component, SafeModeActivity activity) {
            // Only the component is stored. The safe mode activity passed in plays no part in
            // later injections.
            this.component = component;
        }
    }

    /**
     * Injector for SetupActivity: base fields plus the policy repository as its consent state.
     */
    private static final class SetupActivityInjector implements AndroidInjectorSetup {
        private final SetupActivityInjector self = this;

        /**
         * The sole source of the three values this injector sets.
         */
        private final AppComponentImpl component;

        private SetupActivity injectMembers(SetupActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // The consent state is the policy repository accessor's direct result, with no get().
            // The kiosk config screen fills its consent state from the same accessor.
            SetupActivityMembersInjector.injectConsentState(instance, AppComponentImpl.getPolicyRepository(component));
            return instance;
        }

        public void inject(SetupActivity instance) {
            // Runs injectMembers once. Calling it again fetches a new intent provider from the
            // boot provider.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // The cast is the only type check for callers that hold the activity as a plain
            // Object.
            inject((SetupActivity) instance);
        }

        private SetupActivityInjector(AppComponentImpl component, SetupActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for SetupManualActivity.
     */
    private static final class SetupManualActivityInjector implements AndroidInjectorSetupManual {
        private final SetupManualActivityInjector self = this;

        /**
         * Shared by all manual setup injections done through this injector.
         */
        private final AppComponentImpl component;

        /**
         * After the base fields, the manual setup screen gets the policy repository, a request
         * queue, network status and a RequestFactory. The last three are each a fresh get() on
         * their provider.
         */
        private SetupManualActivity injectMembers(SetupManualActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // The policy repository is passed without get(), as it is in every injector here that
            // receives it.
            SetupManualMembersInjector.injectPolicyRepository(instance, AppComponentImpl.getPolicyRepository(component));
            // The RequestQueue is Volley's, cast from getCommandProvider's get(). No other
            // injector here reads that provider.
            SetupManualMembersInjector.injectRequestQueue(instance, (com.android.volley.RequestQueue) AppComponentImpl.getCommandProvider(component).get());
            // The network status provider is likewise read only by this injector.
            SetupManualMembersInjector.injectNetworkStatus(instance, (NetworkStatus) AppComponentImpl.getNetworkStatusProvider(component).get());
            // The same RequestFactory source that the splash, migration and kiosk folder injectors
            // use.
            SetupManualMembersInjector.injectRequestFactory(instance, (RequestFactory) AppComponentImpl.getAppProvider(component).get());
            return instance;
        }

        public void inject(SetupManualActivity instance) {
            // Returns nothing; the caller's own activity is the one whose fields are filled.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // A wrong argument type stops at this cast, so no base field is touched.
            inject((SetupManualActivity) instance);
        }

        private SetupManualActivityInjector(AppComponentImpl component, SetupManualActivity activity) {
            this.component = component;
        }
    }

    /**
     * Settings receives only the base dispatcher and intent provider.
     */
    private static final class SettingsActivityInjector implements AndroidInjectorSettings {
        private final SettingsActivityInjector self = this;

        /**
         * The only state kept. Settings injection reads both of its values from it.
         */
        private final AppComponentImpl component;

        private SettingsActivity injectMembers(SettingsActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            // Last step. Settings takes no field from the AuthFlowInjector or kiosk layers that
            // other screens fill.
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            return instance;
        }

        public void inject(SettingsActivity instance) {
            // Each call fetches a fresh intent provider through the boot provider's get().
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // Untyped entry point. The cast to SettingsActivity guards injectMembers.
            inject((SettingsActivity) instance);
        }

        private SettingsActivityInjector(AppComponentImpl component, SettingsActivity activity) {
            this.component = component;
        }
    }

    /**
     * Self update gets a ViewModelFactory and the SessionHolder in addition to the base fields.
     */
    private static final class SelfUpdateActivityInjector implements AndroidInjectorSelfUpdate {
        private final SelfUpdateActivityInjector self = this;

        /**
         * Holds the component that supplies both provider get() calls below.
         */
        private final AppComponentImpl component;

        private SelfUpdateActivity injectMembers(SelfUpdateActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // The ViewModelFactory provider is shared with action info and support, each of which
            // calls get() through its own view model injector class.
            SelfUpdateViewModelInjector.injectViewModelFactory(instance, (ViewModelFactory) AppComponentImpl.getViewModelFactoryProvider(component).get());
            // SessionHolder comes from the threading provider. Splash, migration and the kiosk
            // folder also read that source for fields under other names.
            SelfUpdateViewModelInjector.injectSessionHolder(instance, (SessionHolder) AppComponentImpl.getThreadingProvider(component).get());
            return instance;
        }

        public void inject(SelfUpdateActivity instance) {
            // Runs all four setters in order on each call.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // Casts before delegating, so only a SelfUpdateActivity reaches the setters.
            inject((SelfUpdateActivity) instance);
        }

        private SelfUpdateActivityInjector(AppComponentImpl component, SelfUpdateActivity activity) {
            this.component = component;
        }
    }

    /**
     * Factory for the consent and permissions injector. Every create() call builds a new injector
     * bound to this component. Nothing is cached between calls.
     */
    private static final class ConsentAndPermissionsSubcomponentBuilder implements AndroidInjectorConsentAndPermissions.Builder {
        /**
         * Bound at construction and passed to every injector this factory creates, so all of them
         * read from the same component.
         */
        private final AppComponentImpl component;

        @Override
        public AndroidInjector create(Object activity) {
            // The untyped create() casts first, so a wrong argument type throws ClassCastException
            // before Preconditions.checkNotNull is reached.
            return create((ConsentAndPermissionsActivity) activity);
        }

        /**
         * The activity goes through Preconditions.checkNotNull and is then handed to the injector's constructor.
         */
        public AndroidInjectorConsentAndPermissions create(ConsentAndPermissionsActivity input) {
            // Casting null succeeds in Java, so a null handed to the untyped create() gets this
            // far. Dagger's checkNotNull then throws NullPointerException before any injector
            // exists.
            Preconditions.checkNotNull(input);
            return new ConsentAndPermissionsActivityInjector(component, input);
        }

        private ConsentAndPermissionsSubcomponentBuilder(AppComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * Policy detail gets the EventBus object from the alert action provider and the
     * DeviceComplianceService, besides the base fields.
     */
    private static final class PolicyDetailActivityInjector implements AndroidInjectorPolicyDetail {
        private final PolicyDetailActivityInjector self = this;

        /**
         * Both screen-specific values are fetched through this component at injection time.
         */
        private final AppComponentImpl component;

        private PolicyDetailActivity injectMembers(PolicyDetailActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // The event bus is a separate get() per injection. Whether it is the bus other screens
            // post to depends on that provider returning one shared instance.
            PolicyDetailActivityMembersInjector.injectEventBus(instance, (EventBus) AppComponentImpl.getAlertActionProvider(component).get());
            // Cast to DeviceComplianceService, the same type that splash and the app blocker
            // service receive from this provider.
            PolicyDetailActivityMembersInjector.injectComplianceManager(instance, (DeviceComplianceService) AppComponentImpl.getComplianceServiceProvider(component).get());
            return instance;
        }

        public void inject(PolicyDetailActivity instance) {
            // Fills the four fields in order; a failing cast leaves the later ones unset.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // Only a PolicyDetailActivity passes this cast.
            inject((PolicyDetailActivity) instance);
        }

        private PolicyDetailActivityInjector(AppComponentImpl component, PolicyDetailActivity activity) {
            this.component = component;
        }
    }

    /**
     * Message screen receives only the base fields.
     */
    private static final class MessageActivityInjector implements AndroidInjectorMessage {
        private final MessageActivityInjector self = this;

        /**
         * Source of the two base values, read again on every inject() call.
         */
        private final AppComponentImpl component;

        private MessageActivity injectMembers(MessageActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            // Last of only two steps; the message screen needs nothing beyond the base layer.
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            return instance;
        }

        public void inject(MessageActivity instance) {
            // Delegates to injectMembers and drops its return value.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // The cast is the only type check on this path.
            inject((MessageActivity) instance);
        }

        private MessageActivityInjector(AppComponentImpl component, MessageActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for MigrationActivity.
     */
    private static final class MigrationActivityInjector implements AndroidInjectorMigration {
        private final MigrationActivityInjector self = this;

        /**
         * The one component from which all eight migration values are read.
         */
        private final AppComponentImpl component;

        /**
         * Setter names here differ from the types handed in: injectSecurityManager receives a
         * SessionHolder, injectMigrationTask a SettingsStore and injectDeviceInfo a
         * RequestFactory. The casts show what the activity actually holds.
         */
        private MigrationActivity injectMembers(MigrationActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // The context comes straight from the component accessor, the same one splash uses.
            MigrationActivityMembersInjector.injectContext(instance, AppComponentImpl.getRelution(component));
            // This is the same threading provider source that the kiosk folder passes to its own
            // injectSecurityManager.
            MigrationActivityMembersInjector.injectSecurityManager(instance, (SessionHolder) AppComponentImpl.getThreadingProvider(component).get());
            // The login manager is passed directly, as it is in splash and the kiosk folder.
            MigrationActivityMembersInjector.injectAuthService(instance, AppComponentImpl.getLoginManager(component));
            // The settings provider is read only by this injector here.
            MigrationActivityMembersInjector.injectMigrationTask(instance, (SettingsStore) AppComponentImpl.getSettingsProvider(component).get());
            // The DataStateReceiver comes from a provider. Whether the migration screen shares a
            // receiver with other holders depends on that provider returning the same instance.
            MigrationActivityMembersInjector.injectDataStateReceiver(instance, (DataStateReceiver) AppComponentImpl.getDataStateReceiverProvider(component).get());
            // RequestFactory from getAppProvider, shared with splash, setup manual and the kiosk
            // folder.
            MigrationActivityMembersInjector.injectDeviceInfo(instance, (RequestFactory) AppComponentImpl.getAppProvider(component).get());
            return instance;
        }

        public void inject(MigrationActivity instance) {
            // Each call performs all eight injections again, with fresh get() calls.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // Casts to MigrationActivity before any setter runs.
            inject((MigrationActivity) instance);
        }

        private MigrationActivityInjector(AppComponentImpl component, MigrationActivity activity) {
            this.component = component;
        }
    }

    /**
     * Kiosk onboarding gets only the base fields.
     */
    private static final class KioskOnboardingActivityInjector implements AndroidInjectorKioskOnboarding {
        private final KioskOnboardingActivityInjector self = this;

        /**
         * Source of the base dispatcher and intent provider.
         */
        private final AppComponentImpl component;

        private KioskOnboardingActivity injectMembers(KioskOnboardingActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // Kiosk onboarding needs no field from the kiosk layers that the folder screen fills.
            return instance;
        }

        public void inject(KioskOnboardingActivity instance) {
            // Runs the two base setters once per call.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // The cast guards the typed inject().
            inject((KioskOnboardingActivity) instance);
        }

        private KioskOnboardingActivityInjector(AppComponentImpl component, KioskOnboardingActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for KioskFolderActivity. It fills three layers: KioskActivityInjector fields, then
     * ActivityInjector fields, then the folder screen's own fields.
     */
    private static final class KioskFolderActivityInjector implements AndroidInjectorKioskFolder {
        private final KioskFolderActivityInjector self = this;

        /**
         * Besides the providers, this component also supplies the argument for each new
         * BatteryMonitor.
         */
        private final AppComponentImpl component;

        /**
         * Builds a new BatteryMonitor on every call. Each injected folder activity gets its own
         * instance rather than one shared through a provider.
         */
        private BatteryMonitor newFolderOptions() {
            // Takes the same context accessor result that splash and migration store directly, so
            // a change to that accessor's type affects this constructor call too.
            return new BatteryMonitor(AppComponentImpl.getRelution(component));
        }

        /**
         * Order follows the layers listed on the class. All get() calls run at injection time, so
         * every provider used here must be ready before the activity is injected.
         */
        private KioskFolderActivity injectMembers(KioskFolderActivity instance) {
            // Base layer first: the dispatcher and intent provider, as in every other activity
            // injector here.
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // The KioskActivityInjector layer starts here, with the event bus from the alert
            // action provider.
            KioskActivityInjector.setEventBus(instance, (EventBus) AppComponentImpl.getAlertActionProvider(component).get());
            // setKioskManager receives the BatteryMonitor from newFolderOptions, not an object
            // from the component's providers.
            KioskActivityInjector.setKioskManager(instance, newFolderOptions());
            // getPresenterHelper is read twice in a row, here as kiosk settings and on the next
            // line as rules. Kiosk config takes it as its session manager, and the app blocker
            // service takes it as its kiosk manager.
            KioskActivityInjector.setKioskSettings(instance, AppComponentImpl.getPresenterHelper(component));
            // The ActivityInjector layer begins with this second use of the presenter helper.
            ActivityInjector.setRules(instance, AppComponentImpl.getPresenterHelper(component));
            // KioskTask comes from the storage provider, which no other injector here reads.
            ActivityInjector.setSettings(instance, (KioskTask) AppComponentImpl.getStorageProvider(component).get());
            // AppDatabase for the token store, from the provider the splash screen also reads.
            ActivityInjector.setTokenStore(instance, (AppDatabase) AppComponentImpl.getAppDatabaseProvider(component).get());
            // The policy repository is given as the router, again without get().
            ActivityInjector.setRouter(instance, AppComponentImpl.getPolicyRepository(component));
            // The ActionService provider is shared with managed apps and permission, which take it
            // as their app repository.
            ActivityInjector.setVersionInfo(instance, (ActionService) AppComponentImpl.getActionServiceProvider(component).get());
            // The compliance service enters the ActivityInjector layer as session state.
            ActivityInjector.setSessionState(instance, (DeviceComplianceService) AppComponentImpl.getComplianceServiceProvider(component).get());
            // The first of two get() calls on the threading provider in this method. The second is
            // injectSecurityManager at the end.
            ActivityInjector.setPolicyStore(instance, (SessionHolder) AppComponentImpl.getThreadingProvider(component).get());
            // The login manager is the profile store here and the auth service in migration.
            ActivityInjector.setProfileStore(instance, AppComponentImpl.getLoginManager(component));
            // StoreAppManager comes via getBlockerProvider, which no other injector here reads.
            ActivityInjector.setRoleState(instance, (StoreAppManager) AppComponentImpl.getBlockerProvider(component).get());
            // getPolicyHelper is passed without get() and is read only here.
            ActivityInjector.setNetworkClient(instance, AppComponentImpl.getPolicyHelper(component));
            // The value from getPolicyServiceProvider is passed without get(), unlike its
            // neighbours. How and when it is resolved is left to the receiving code.
            ActivityInjector.setWorkQueue(instance, AppComponentImpl.getPolicyServiceProvider(component));
            // setDeviceTracker receives a FileCache obtained from the violation history provider;
            // the cast fixes that type.
            ActivityInjector.setDeviceTracker(instance, (FileCache) AppComponentImpl.getViolationHistoryProvider(component).get());
            // AppBlocker comes from the provider that the app blocker service also reads.
            ActivityInjector.setAppBlocker(instance, (AppBlocker) AppComponentImpl.getAppBlockerProvider(component).get());
            // RequestFactory is the scheduler here, from the same provider as splash's
            // injectRequestFactory.
            ActivityInjector.setScheduler(instance, (RequestFactory) AppComponentImpl.getAppProvider(component).get());
            // The KioskModel comes from the policy provider; the cast fails at runtime if that
            // binding changes type.
            KioskFolderActivityMembersInjector.injectKioskModel(instance, (KioskModel) AppComponentImpl.getPolicyProvider(component).get());
            // The folder screen's own fields end with the second SessionHolder get(). Together
            // with setPolicyStore above, the screen holds two references obtained from the
            // threading provider.
            KioskFolderActivityMembersInjector.injectSecurityManager(instance, (SessionHolder) AppComponentImpl.getThreadingProvider(component).get());
            return instance;
        }

        public void inject(KioskFolderActivity instance) {
            // Runs all twenty setters in layer order on each call.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // A wrong type fails this cast before the BatteryMonitor is built.
            inject((KioskFolderActivity) instance);
        }

        private KioskFolderActivityInjector(AppComponentImpl component, KioskFolderActivity activity) {
            this.component = component;
        }
    }

    /**
     * Push info gets getPushInfo directly, with no provider get() in between.
     */
    private static final class PushInfoActivityInjector implements AndroidInjectorPushInfo {
        private final PushInfoActivityInjector self = this;

        /**
         * Supplies the push info value and the two base fields.
         */
        private final AppComponentImpl component;

        private PushInfoActivity injectMembers(PushInfoActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // getPushInfo is read only by this injector here.
            PushInfoActivityMembersInjector.injectPushInfo(instance, AppComponentImpl.getPushInfo(component));
            return instance;
        }

        public void inject(PushInfoActivity instance) {
            // Runs the three setters once per call.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // The cast is the only guard on the untyped path.
            inject((PushInfoActivity) instance);
        }

        private PushInfoActivityInjector(AppComponentImpl component, PushInfoActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for ManagedAppsActivity.
     */
    private static final class ManagedAppsActivityInjector implements AndroidInjectorManagedApps {
        private final ManagedAppsActivityInjector self = this;

        /**
         * Used both through static accessors and through the instance method getManagedAppDao.
         */
        private final AppComponentImpl component;

        private ManagedAppsActivity injectMembers(ManagedAppsActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // The event bus comes from the alert action provider, shared with splash, policy
            // detail and the kiosk folder.
            ManagedAppsActivityMembersInjector.injectEventBus(instance, (EventBus) AppComponentImpl.getAlertActionProvider(component).get());
            // The app repository is the ActionService, the same type that the permission screen
            // and the kiosk folder (as version info) receive.
            ManagedAppsActivityMembersInjector.injectAppRepository(instance, (ActionService) AppComponentImpl.getActionServiceProvider(component).get());
            // The app list comes from an instance method on the component, not from the static
            // accessors used for every other field in this file.
            ManagedAppsActivityMembersInjector.injectAppList(instance, component.getManagedAppDao());
            return instance;
        }

        public void inject(ManagedAppsActivity instance) {
            // Each call reads the app list from the component again.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // Casts to ManagedAppsActivity before delegating.
            inject((ManagedAppsActivity) instance);
        }

        private ManagedAppsActivityInjector(AppComponentImpl component, ManagedAppsActivity activity) {
            this.component = component;
        }
    }

    /**
     * Factory for FineLocationPermissionFragment. It implements AndroidInjectorAppInfo.Builder and
     * returns an AppInfoInjector, so that injector handles this fragment.
     */
    private static final class FineLocationPermissionFragmentSubcomponentFactory implements AndroidInjectorAppInfo.Builder {
        /**
         * Passed to every AppInfoInjector this factory builds.
         */
        private final AppComponentImpl component;

        @Override
        public AndroidInjector create(Object fragment) {
            // A non-FineLocationPermissionFragment argument throws ClassCastException here.
            return newSubcomponent((FineLocationPermissionFragment) fragment);
        }

        /**
         * Each call builds a new injector on the shared component after passing the fragment
         * through Preconditions.checkNotNull.
         */
        public AndroidInjectorAppInfo newSubcomponent(FineLocationPermissionFragment instance) {
            // A null fragment passes the cast in create() and is stopped here with a
            // NullPointerException.
            Preconditions.checkNotNull(instance);
            // The new injector holds this factory's component, so it reads from the same object
            // graph as the other injectors here.
            return new AppInfoInjector(component, instance);
        }

        private FineLocationPermissionFragmentSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * Passcode screen receives only the base fields.
     */
    private static final class PasscodeActivityInjector implements AndroidInjectorPasscode {
        private final PasscodeActivityInjector self = this;

        /**
         * Provides the two base values for each passcode injection.
         */
        private final AppComponentImpl component;

        private PasscodeActivity injectMembers(PasscodeActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            // The passcode screen stops after the base layer.
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            return instance;
        }

        public void inject(PasscodeActivity instance) {
            // Delegates to injectMembers once per call.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // Only a PasscodeActivity passes this cast.
            inject((PasscodeActivity) instance);
        }

        private PasscodeActivityInjector(AppComponentImpl component, PasscodeActivity activity) {
            this.component = component;
        }
    }

    /**
     * Factory for ActionDetailActivity injectors. It builds a new injector per create() call after
     * passing the activity through Preconditions.checkNotNull.
     */
    private static final class ActionDetailActivitySubcomponentFactory implements AndroidInjectorActionDetail.Builder {
        /**
         * Shared by every ActionDetailActivityInjector this factory returns.
         */
        private final AppComponentImpl component;

        @Override
        public AndroidInjector create(Object arg0) {
            // Cast first. A wrong type throws here, while null passes the cast and is caught by
            // checkNotNull in newSubcomponent.
            return newSubcomponent((ActionDetailActivity) arg0);
        }

        public AndroidInjectorActionDetail newSubcomponent(ActionDetailActivity instance) {
            // Rejects a null activity before anything is built.
            Preconditions.checkNotNull(instance);
            // A new injector per call; nothing is cached.
            return new ActionDetailActivityInjector(component, instance);
        }

        private ActionDetailActivitySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * Action info gets a ViewModelFactory through ActivityViewModelInjector after the base fields.
     */
    private static final class ActionInfoActivityInjector implements AndroidInjectorActionInfo {
        private final ActionInfoActivityInjector self = this;

        /**
         * Supplies the ViewModelFactory provider and the base fields.
         */
        private final AppComponentImpl component;

        private ActionInfoActivity injectMembers(ActionInfoActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // This is the same provider used for self update and support, here set through
            // ActivityViewModelInjector.
            ActivityViewModelInjector.injectViewModelFactory(instance, (ViewModelFactory) AppComponentImpl.getViewModelFactoryProvider(component).get());
            return instance;
        }

        public void inject(ActionInfoActivity instance) {
            // Runs the three setters once per call.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            inject((ActionInfoActivity) instance);
        }

        private ActionInfoActivityInjector(AppComponentImpl component, ActionInfoActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for KioskConfigActivity.
     */
    private static final class KioskConfigActivityInjector implements AndroidInjectorKioskConfig {
        private final KioskConfigActivityInjector self = this;

        /**
         * Source of the three kiosk config values and the base fields.
         */
        private final AppComponentImpl component;

        private KioskConfigActivity injectMembers(KioskConfigActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // getPresenterHelper lands in the session manager slot here. The kiosk folder uses it
            // for kiosk settings and rules.
            KioskConfigActivityMembersInjector.injectSessionManager(instance, AppComponentImpl.getPresenterHelper(component));
            // The consent state comes from the policy repository accessor, as it does for the
            // setup screen.
            KioskConfigActivityMembersInjector.injectConsentState(instance, AppComponentImpl.getPolicyRepository(component));
            // ViolationHistory comes from the device provider, and the cast pins that type.
            KioskConfigActivityMembersInjector.injectViolationHistory(instance, (ViolationHistory) AppComponentImpl.getDeviceProvider(component).get());
            return instance;
        }

        public void inject(KioskConfigActivity instance) {
            // Each call runs the cast on the device provider's result again.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // Casts to KioskConfigActivity before any setter runs.
            inject((KioskConfigActivity) instance);
        }

        private KioskConfigActivityInjector(AppComponentImpl component, KioskConfigActivity activity) {
            this.component = component;
        }
    }

    /**
     * A fragment, so it uses FragmentDispatchInjector and gets no intent provider. That setter
     * exists only for activities here.
     */
    private static final class PrivacyFragment2Injector implements AndroidInjectorPrivacy {
        private final PrivacyFragment2Injector self = this;

        /**
         * Its only use is the broadcast injector accessor.
         */
        private final AppComponentImpl component;

        private PrivacyFragment2 injectMembers(PrivacyFragment2 instance) {
            // This is the same getBroadcastInjector accessor the activities use, passed through
            // the fragment variant of the dispatch injector.
            FragmentDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            return instance;
        }

        public void inject(PrivacyFragment2 instance) {
            // The single setter runs once per call.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // Only a PrivacyFragment2 passes this cast.
            inject((PrivacyFragment2) instance);
        }

        private PrivacyFragment2Injector(AppComponentImpl component, PrivacyFragment2 fragment) {
            this.component = component;
        }
    }

    /**
     * Permission screen gets the ActionService as its app repository after the base fields.
     */
    private static final class PermissionActivityInjector implements AndroidInjectorPermission {
        private final PermissionActivityInjector self = this;

        /**
         * Supplies the ActionService provider and the base fields.
         */
        private final AppComponentImpl component;

        private PermissionActivity injectMembers(PermissionActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // A fresh get() on the ActionService provider for each injection, cast as in managed
            // apps and the kiosk folder.
            PermissionActivityMembersInjector.injectAppRepository(instance, (ActionService) AppComponentImpl.getActionServiceProvider(component).get());
            return instance;
        }

        public void inject(PermissionActivity instance) {
            // Runs the three setters once per call.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            inject((PermissionActivity) instance);
        }

        private PermissionActivityInjector(AppComponentImpl component, PermissionActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for AppBlockerService. As a service it gets neither the dispatcher nor the intent
     * provider that activities receive.
     */
    private static final class AppBlockerServiceInjector implements AndroidInjectorAppBlockerService {
        private final AppBlockerServiceInjector self = this;

        /**
         * Source of all seven service fields.
         */
        private final AppComponentImpl component;

        /**
         * Only the restriction handler, app blocker, compliance service and coroutine scopes are
         * provider get() results. The other three fields come straight from component accessors.
         */
        private AppBlockerService injectMembers(AppBlockerService instance) {
            // There is no dispatcher or intent provider step. The first field is the kiosk
            // manager, taken directly from getPresenterHelper.
            AppBlockerServiceMembersInjector.injectKioskManager(instance, AppComponentImpl.getPresenterHelper(component));
            // The compliance service, cast from the same provider that splash and policy detail
            // read.
            AppBlockerServiceMembersInjector.injectComplianceService(instance, (DeviceComplianceService) AppComponentImpl.getComplianceServiceProvider(component).get());
            // getPolicyStore and, on the next line, getSessionStore are read only by this injector
            // here.
            AppBlockerServiceMembersInjector.injectPolicyStore(instance, AppComponentImpl.getPolicyStore(component));
            AppBlockerServiceMembersInjector.injectSessionStore(instance, AppComponentImpl.getSessionStore(component));
            // The restriction handler provider is read only here.
            AppBlockerServiceMembersInjector.injectAppRestrictionHandler(instance, (AppRestrictionHandler) AppComponentImpl.getAppRestrictionProvider(component).get());
            AppBlockerServiceMembersInjector.injectAppBlocker(instance, (AppBlocker) AppComponentImpl.getAppBlockerProvider(component).get());
            // CoroutineScopes is the last field, and its provider is read only here.
            AppBlockerServiceMembersInjector.injectCoroutineScopes(instance, (CoroutineScopes) AppComponentImpl.getCoroutineScopesProvider(component).get());
            return instance;
        }

        public void inject(AppBlockerService instance) {
            // Each call re-reads all seven values, including four fresh provider get() calls.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            // Casts to AppBlockerService before any field is set.
            inject((AppBlockerService) instance);
        }

        private AppBlockerServiceInjector(AppComponentImpl component, AppBlockerService service) {
            this.component = component;
        }
    }

    /**
     * Factory for EnrollmentReceiver injectors. It builds a new injector for each receiver passed
     * in.
     */
    private static final class EnrollmentReceiverSubcomponentBuilder implements AndroidInjectorEnrollment.Builder {
        /**
         * Shared by every enrollment receiver injector this factory creates.
         */
        private final AppComponentImpl component;

        @Override
        public AndroidInjector create(Object receiver) {
            // A non-EnrollmentReceiver argument throws ClassCastException before any injector is
            // built.
            return createSubcomponent((EnrollmentReceiver) receiver);
        }

        public AndroidInjectorEnrollment createSubcomponent(EnrollmentReceiver input) {
            // A null receiver reaches this check because casting null does not throw, and it is
            // rejected here.
            Preconditions.checkNotNull(input);
            // A new injector for each receiver, built on the shared component.
            return new EnrollmentReceiverInjector(component, input);
        }

        private EnrollmentReceiverSubcomponentBuilder(AppComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * Support screen gets a ViewModelFactory through SupportViewModelInjector after the base
     * fields.
     */
    private static final class SupportActivityInjector implements AndroidInjectorSupport {
        private final SupportActivityInjector self = this;

        /**
         * Supplies the ViewModelFactory provider and the base fields.
         */
        private final AppComponentImpl component;

        private SupportActivity injectMembers(SupportActivity instance) {
            ActivityDispatchInjector.injectDispatcher(instance, AppComponentImpl.getBroadcastInjector(component));
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // The ViewModelFactory provider is shared with self update and action info.
            SupportViewModelInjector.injectViewModelFactory(instance, (ViewModelFactory) AppComponentImpl.getViewModelFactoryProvider(component).get());
            return instance;
        }

        public void inject(SupportActivity instance) {
            // Runs the three setters once per call.
            injectMembers(instance);
        }

        @Override
        public void injectObject(Object instance) {
            inject((SupportActivity) instance);
        }

        private SupportActivityInjector(AppComponentImpl component, SupportActivity activity) {
            this.component = component;
        }
    }

    /**
     * Factory for AcceptTermsAndConditionsActivity injectors. Each create() builds a new one on
     * the shared component.
     */
    private static final class AcceptTermsAndConditionsActivitySubcomponentFactory implements AndroidInjectorAcceptTerms.Builder {
        private final AppComponentImpl component;

        @Override
        public AndroidInjector create(Object arg0) {
            // The cast rejects other types, and null continues to the check in newSubcomponent.
            return newSubcomponent((AcceptTermsAndConditionsActivity) arg0);
        }

        public AndroidInjectorAcceptTerms newSubcomponent(AcceptTermsAndConditionsActivity instance) {
            // Throws before construction when the activity is null.
            Preconditions.checkNotNull(instance);
            // A new injector per call, all reading the same component.
            return new AcceptTermsAndConditionsActivityInjector(component, instance);
        }

        private AcceptTermsAndConditionsActivitySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * Factory for ComplianceCheckBroadcastReceiver injectors. Like the enrollment factory, it
     * makes a new injector per receiver and casts the untyped argument first.
     */
    private static final class ComplianceCheckReceiverSubcomponentBuilder implements AndroidInjectorComplianceCheck.Builder {
        private final AppComponentImpl component;

        @Override
        public AndroidInjector create(Object receiver) {
            // Casts the untyped argument, so a receiver of another type never reaches
            // createSubcomponent.
            return createSubcomponent((ComplianceCheckBroadcastReceiver) receiver);
        }

        public AndroidInjectorComplianceCheck createSubcomponent(ComplianceCheckBroadcastReceiver input) {
            // Catches a null receiver that slipped through the cast.
            Preconditions.checkNotNull(input);
            // Returns a new injector bound to this factory's component each time.
            return new ComplianceCheckBroadcastReceiverInjector(component, input);
        }

        private ComplianceCheckReceiverSubcomponentBuilder(AppComponentImpl component) {
            this.component = component;
        }
    }
}
