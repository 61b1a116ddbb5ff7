/*
 * Builds the per-target injectors that fill the fields of the app's activities, fragments,
 * services, broadcast receiver and content provider. Each SubcomponentImpl keeps the
 * AppComponentImpl passed to its constructor. Its inject(Object) casts the target to one concrete
 * type and forwards through injectInstance to a private inject method. That method reads each
 * dependency from a static accessor on the component, or from a provider's get() result cast to
 * the member's type, and hands it to static injector helpers in a fixed order. The
 * SubcomponentFactory classes implement AndroidInjector factories: create(Object) casts the
 * target, runs Checks.requireNonNull on it and wraps a new SubcomponentImpl around the factory's
 * component.
 */
package app.injection;

import app.action.FileCache;
import app.alert.AlertPresenter;
import app.alert.BlockerServiceInjection;
import app.alert.IntercomClient;
import app.alert.IntercomHelper;
import app.camera.CameraStateHolder;
import app.dashboard.ActionInfoInjection;
import app.dashboard.ActionsInjection;
import app.dashboard.DashboardInjection;
import database.AppDatabase;
import app.device.ActionService;
import app.device.DeviceAdminHelper;
import app.device.DeviceComplianceService;
import app.device.KioskPolicyHolder;
import app.device.KioskPolicyManager;
import app.device.KioskRuleHolder;
import app.device.NetworkStatus;
import app.device.StoreAppManager;
import app.di.AcceptTermsAndConditionsActivitySubcomponent;
import app.di.ActionDetailActivitySubcomponent;
import app.di.ActionInfoActivitySubcomponent;
import app.di.ActionsActivitySubcomponent;
import app.di.AppBlockerServiceSubcomponent;
import app.di.AppComplianceActivitySubcomponent;
import app.di.ComplianceActivitySubcomponent;
import app.di.ComplianceInfoActivitySubcomponent;
import app.di.ComplianceOverlayActivitySubcomponent;
import app.di.ComplianceUsageStatsActivitySubcomponent;
import app.di.ConsentAndPermissionsActivitySubcomponent;
import app.di.DashboardActivitySubcomponent;
import app.di.DatabaseActivitySubcomponent;
import app.di.EnrollmentActivitySubcomponent;
import app.di.FineLocationPermissionFragmentSubcomponent;
import app.di.GcmMessageServiceSubcomponent;
import app.di.HostInfoActivitySubcomponent;
import app.di.IntercomBroadcastReceiverSubcomponent;
import app.di.IntercomContentProviderSubcomponent;
import app.di.KeyValueServiceSubcomponent;
import app.di.KioskActivitySubcomponent;
import app.di.MigrationServiceSubcomponent;
import app.di.OverlayPermissionFragmentSubcomponent;
import app.di.PasscodeFragmentSubcomponent;
import app.di.PrivacyFragment2Subcomponent;
import app.di.SseForegroundServiceSubcomponent;
import app.enrollment.AccountStore;
import app.enrollment.EnrollmentStore;
import org.greenrobot.eventbus.EventBus;
import app.info.DeviceInfo;
import app.inject.Checks;
import app.inject.members.ActivityInjection;
import app.inject.members.FragmentInjection;
import app.kiosk.AllowedAppsStore;
import app.kiosk.KioskModel;
import app.kiosk2.ActivityInjector;
import app.kiosk2.BaseActivityInjector;
import app.kiosk2.KioskActivityInjector;
import app.license.LicenseStore;
import app.mdm.ViewModelFactory;
import app.screens.FineLocationPermissionFragment;
import app.screens.OverlayPermissionFragment;
import app.screens.PasscodeFragment;
import app.screens.PrivacyFragment2;
import com.android.volley.RequestQueue;
import com.misalia.relution.provider.IntercomContentProvider;
import com.misalia.relution.receiver.IntercomBroadcastReceiver;
import com.misalia.relution.services.AppBlocker;
import com.misalia.relution.services.AppBlockerService;
import com.misalia.relution.services.GcmMessageService;
import com.misalia.relution.services.KeyValueService;
import com.misalia.relution.services.MigrationService;
import com.misalia.relution.services.SseForegroundService;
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
import com.misalia.relution.ui.activities.EnrollmentActivity;
import com.misalia.relution.ui.activities.HostInfoActivity;
import com.misalia.relution.ui.activities.KioskActivity;
import dagger.android.AndroidInjector;

/**
 * Dependency-injection wiring: subcomponents and factories that inject the
 * app's activities, services, fragments and intercom components.
 */
public abstract class AppComponent {

    /**
     * Injector for AppBlockerService. Unlike the activity and fragment injectors, it never passes
     * the component's dispatching injector. It only sets seven service members through
     * BlockerServiceInjection, each with one lookup on the component.
     */
    private static final class AppBlockerServiceSubcomponentImpl implements AppBlockerServiceSubcomponent {
        private final AppBlockerServiceSubcomponentImpl self = this;
        /**
         * The component every binding here is read from. It is assigned once in the constructor
         * and read again on each injection, so one subcomponent can inject several targets against
         * the same component.
         */
        private final AppComponentImpl component;

        /**
         * Returns the same service it received once its members are set; injectInstance drops the
         * return value. Kiosk settings, blocker notifications and the foreground detector come
         * from static accessors. The other four come from provider get() results, which need a
         * cast to the member type because of how the providers are typed here.
         */
        private AppBlockerService injectAppBlockerService(AppBlockerService service) {
            BlockerServiceInjection.injectKioskSettings(service, AppComponentImpl.kioskSettings(component));
            BlockerServiceInjection.injectDeviceComplianceService(service, (DeviceComplianceService) AppComponentImpl.deviceComplianceServiceProvider(component).get());
            BlockerServiceInjection.injectBlockerNotifications(service, AppComponentImpl.blockerNotifications(component));
            BlockerServiceInjection.injectForegroundAppDetector(service, AppComponentImpl.foregroundAppDetector(component));
            BlockerServiceInjection.injectAllowedAppsStore(service, (AllowedAppsStore) AppComponentImpl.allowedAppsStoreProvider(component).get());
            BlockerServiceInjection.injectAppBlocker(service, (AppBlocker) AppComponentImpl.appBlockerProvider(component).get());
            BlockerServiceInjection.injectDeviceAdminHelper(service, (DeviceAdminHelper) AppComponentImpl.deviceAdminHelperProvider(component).get());
            return service;
        }

        /**
         * Typed entry point. inject(Object) lands here after its cast, and callers that already
         * hold an AppBlockerService can call it directly.
         */
        public void injectInstance(AppBlockerService service) {
            injectAppBlockerService(service);
        }

        /**
         * AndroidInjector entry point. The cast throws ClassCastException for any object that is
         * not an AppBlockerService, before any member is set.
         */
        @Override
        public void inject(Object instance) {
            injectInstance((AppBlockerService) instance);
        }

        /**
         * The service argument is not stored; only the component is kept. The target is supplied
         * again later through inject.
         */
        private AppBlockerServiceSubcomponentImpl(AppComponentImpl component, AppBlockerService service) {
            this.component = component;
        }
    }

    /**
     * Injector for OverlayPermissionFragment. The only thing it sets is the component's
     * dispatching injector, passed through FragmentInjection.
     */
    private static final class OverlayPermissionFragmentSubcomponentImpl implements OverlayPermissionFragmentSubcomponent {
        private final OverlayPermissionFragmentSubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * Hands the fragment and the dispatching injector to FragmentInjection, then returns the
         * same fragment.
         */
        private OverlayPermissionFragment injectOverlayPermissionFragment(OverlayPermissionFragment fragment) {
            FragmentInjection.inject(fragment, AppComponentImpl.dispatchingAndroidInjector(component));
            return fragment;
        }

        public void injectInstance(OverlayPermissionFragment fragment) {
            injectOverlayPermissionFragment(fragment);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((OverlayPermissionFragment) instance);
        }

        /**
         * Keeps only the component; the fragment passed in is not held.
         */
        private OverlayPermissionFragmentSubcomponentImpl(AppComponentImpl component, OverlayPermissionFragment fragment) {
            this.component = component;
        }
    }

    /**
     * Factory for the fine-location permission fragment's injector. Every create call builds a new
     * FineLocationPermissionFragmentSubcomponentImpl bound to this factory's component, so no
     * injector object is shared between two fragments.
     */
    private static final class FineLocationPermissionFragmentSubcomponentFactory implements FineLocationPermissionFragmentSubcomponent.Factory {
        private final AppComponentImpl component;

        /**
         * Untyped AndroidInjector.Factory entry. A null argument passes the cast, because casting
         * null never throws in Java, and goes on to the check in createSubcomponent. Any other
         * type throws ClassCastException.
         */
        @Override
        public AndroidInjector create(Object instance) {
            return createSubcomponent((FineLocationPermissionFragment) instance);
        }

        public FineLocationPermissionFragmentSubcomponent createSubcomponent(FineLocationPermissionFragment fragment) {
            // The fragment goes through Checks.requireNonNull before the subcomponent exists, so
            // the null case is dealt with there and not inside the injector.
            Checks.requireNonNull(fragment);
            return new FineLocationPermissionFragmentSubcomponentImpl(component, fragment);
        }

        /**
         * The constructor is private, so only code inside AppComponent can build this factory and
         * choose the component it binds to.
         */
        private FineLocationPermissionFragmentSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * Factory for the passcode fragment's injector. It follows the same cast, check and build
     * steps as the other factories, with PasscodeFragment as the target type.
     */
    private static final class PasscodeFragmentSubcomponentFactory implements PasscodeFragmentSubcomponent.Factory {
        private final AppComponentImpl component;

        /**
         * A PasscodeFragment, or null, gets through the cast; any other object throws
         * ClassCastException before createSubcomponent runs.
         */
        @Override
        public AndroidInjector create(Object instance) {
            return createSubcomponent((PasscodeFragment) instance);
        }

        public PasscodeFragmentSubcomponent createSubcomponent(PasscodeFragment fragment) {
            // Null check on the target before the new PasscodeFragmentSubcomponentImpl is built
            // around the shared component.
            Checks.requireNonNull(fragment);
            return new PasscodeFragmentSubcomponentImpl(component, fragment);
        }

        private PasscodeFragmentSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * Factory for PrivacyFragment2's injector. Each call returns a fresh subcomponent bound to the
     * same component.
     */
    private static final class PrivacyFragment2SubcomponentFactory implements PrivacyFragment2Subcomponent.Factory {
        private final AppComponentImpl component;

        /**
         * The cast ties this factory to PrivacyFragment2; handing it another type fails at
         * runtime, not at compile time.
         */
        @Override
        public AndroidInjector create(Object instance) {
            return createSubcomponent((PrivacyFragment2) instance);
        }

        public PrivacyFragment2Subcomponent createSubcomponent(PrivacyFragment2 fragment) {
            // The target is checked before the subcomponent is built. The fragment itself is
            // passed on to the PrivacyFragment2SubcomponentImpl constructor.
            Checks.requireNonNull(fragment);
            return new PrivacyFragment2SubcomponentImpl(component, fragment);
        }

        private PrivacyFragment2SubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * Injector for KioskActivity, which sets the largest group of members in this file. After the
     * dispatching injector and alert presenter, it hands the activity to KioskActivityInjector,
     * then ActivityInjector, then KioskActivity's own members injector, in that order.
     */
    private static final class KioskActivitySubcomponentImpl implements KioskActivitySubcomponent {
        private final KioskActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * Builds a new KioskPolicyHolder on every call instead of reading one from a provider, so
         * each injected KioskActivity gets its own holder. The holder is built from a value
         * returned by a static accessor on the component.
         */
        private KioskPolicyHolder kioskPolicyHolder() {
            return new KioskPolicyHolder(AppComponentImpl.relution(component));
        }

        /**
         * Pulls every dependency at injection time, so a provider that fails in get() stops the
         * injection partway. Members set before the failure stay set.
         */
        private KioskActivity injectKioskActivity(KioskActivity activity) {
            // As in every activity injector in this file, the dispatching injector is set first,
            // then the alert presenter.
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            KioskActivityInjector.injectEventBus(activity, (EventBus) AppComponentImpl.eventBusProvider(component).get());
            // kioskPolicyHolder() runs once here, so this activity receives one new holder per
            // injection.
            KioskActivityInjector.injectKioskPolicyHolder(activity, kioskPolicyHolder());
            // Kiosk settings are fetched for three separate injectors: here, in the next line and
            // for the activity's own members below. Each fetch is a fresh call to the component
            // accessor, so whether the three are one object depends on that accessor.
            KioskActivityInjector.injectKioskSettings(activity, AppComponentImpl.kioskSettings(component));
            ActivityInjector.injectKioskSettings(activity, AppComponentImpl.kioskSettings(component));
            ActivityInjector.injectKioskRuleHolder(activity, (KioskRuleHolder) AppComponentImpl.kioskRuleHolderProvider(component).get());
            ActivityInjector.injectAppDatabase(activity, (AppDatabase) AppComponentImpl.appDatabaseProvider(component).get());
            // The policy repository and device tracker come from static accessors on the
            // component, not from providers, so no cast is needed.
            ActivityInjector.injectPolicyRepository(activity, AppComponentImpl.policyRepository(component));
            ActivityInjector.injectActionService(activity, (ActionService) AppComponentImpl.actionServiceProvider(component).get());
            ActivityInjector.injectDeviceComplianceService(activity, (DeviceComplianceService) AppComponentImpl.deviceComplianceServiceProvider(component).get());
            // The enrollment store is read here and again for the activity's own members below.
            // That is two separate provider get() calls.
            ActivityInjector.injectEnrollmentStore(activity, (EnrollmentStore) AppComponentImpl.enrollmentStoreProvider(component).get());
            ActivityInjector.injectDeviceTracker(activity, AppComponentImpl.deviceTracker(component));
            ActivityInjector.injectStoreAppManager(activity, (StoreAppManager) AppComponentImpl.storeAppManagerProvider(component).get());
            ActivityInjector.injectBatteryMonitor(activity, AppComponentImpl.batteryMonitor(component));
            ActivityInjector.injectKioskTaskRunner(activity, AppComponentImpl.kioskTaskRunner(component));
            ActivityInjector.injectKioskModel(activity, (KioskModel) AppComponentImpl.kioskModelProvider(component).get());
            ActivityInjector.injectAppBlocker(activity, (AppBlocker) AppComponentImpl.appBlockerProvider(component).get());
            // Device info is also requested twice, here and in the last group. Each request is its
            // own get() call on the same provider.
            ActivityInjector.injectDeviceInfo(activity, (DeviceInfo) AppComponentImpl.deviceInfoProvider(component).get());
            // From this line on, the activity's own members are set, after the base injectors
            // above have run.
            com.misalia.relution.ui.activities.KioskActivity_MembersInjector.injectKioskSettings(activity, AppComponentImpl.kioskSettings(component));
            com.misalia.relution.ui.activities.KioskActivity_MembersInjector.injectRequestQueue(activity, (RequestQueue) AppComponentImpl.requestQueueProvider(component).get());
            com.misalia.relution.ui.activities.KioskActivity_MembersInjector.injectCameraStateHolder(activity, (CameraStateHolder) AppComponentImpl.cameraStateHolderProvider(component).get());
            com.misalia.relution.ui.activities.KioskActivity_MembersInjector.injectNetworkStatus(activity, (NetworkStatus) AppComponentImpl.networkStatusProvider(component).get());
            com.misalia.relution.ui.activities.KioskActivity_MembersInjector.injectDeviceInfo(activity, (DeviceInfo) AppComponentImpl.deviceInfoProvider(component).get());
            com.misalia.relution.ui.activities.KioskActivity_MembersInjector.injectEnrollmentStore(activity, (EnrollmentStore) AppComponentImpl.enrollmentStoreProvider(component).get());
            // The kiosk policy manager is the last member set before the activity is returned.
            com.misalia.relution.ui.activities.KioskActivity_MembersInjector.injectKioskPolicyManager(activity, (KioskPolicyManager) AppComponentImpl.kioskPolicyManagerProvider(component).get());
            return activity;
        }

        /**
         * Typed entry that inject(Object) reaches after casting to KioskActivity.
         */
        public void injectInstance(KioskActivity activity) {
            injectKioskActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((KioskActivity) instance);
        }

        /**
         * Holds only the component. Every call to the injection methods reads the component's
         * bindings again, so nothing fetched for one activity is cached for the next.
         */
        private KioskActivitySubcomponentImpl(AppComponentImpl component, KioskActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for HostInfoActivity: the two base members, then host info, request queue and
     * device info.
     */
    private static final class HostInfoActivitySubcomponentImpl implements HostInfoActivitySubcomponent {
        private final HostInfoActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        private HostInfoActivity injectHostInfoActivity(HostInfoActivity activity) {
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            // Host info comes from a static accessor. The request queue and device info come from
            // providers and are cast.
            com.misalia.relution.ui.activities.HostInfoActivity_MembersInjector.injectHostInfo(activity, AppComponentImpl.hostInfo(component));
            com.misalia.relution.ui.activities.HostInfoActivity_MembersInjector.injectRequestQueue(activity, (RequestQueue) AppComponentImpl.requestQueueProvider(component).get());
            com.misalia.relution.ui.activities.HostInfoActivity_MembersInjector.injectDeviceInfo(activity, (DeviceInfo) AppComponentImpl.deviceInfoProvider(component).get());
            return activity;
        }

        public void injectInstance(HostInfoActivity activity) {
            injectHostInfoActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            // A non-HostInfoActivity argument throws ClassCastException here.
            injectInstance((HostInfoActivity) instance);
        }

        private HostInfoActivitySubcomponentImpl(AppComponentImpl component, HostInfoActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for EnrollmentActivity: the base members, then the policy repository, license store
     * and enrollment store.
     */
    private static final class EnrollmentActivitySubcomponentImpl implements EnrollmentActivitySubcomponent {
        private final EnrollmentActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * The policy repository is read through a static accessor and the two stores through
         * provider get() calls, in the order of the lines below.
         */
        private EnrollmentActivity injectEnrollmentActivity(EnrollmentActivity activity) {
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            com.misalia.relution.ui.activities.EnrollmentActivity_MembersInjector.injectPolicyRepository(activity, AppComponentImpl.policyRepository(component));
            com.misalia.relution.ui.activities.EnrollmentActivity_MembersInjector.injectLicenseStore(activity, (LicenseStore) AppComponentImpl.licenseStoreProvider(component).get());
            com.misalia.relution.ui.activities.EnrollmentActivity_MembersInjector.injectEnrollmentStore(activity, (EnrollmentStore) AppComponentImpl.enrollmentStoreProvider(component).get());
            return activity;
        }

        public void injectInstance(EnrollmentActivity activity) {
            injectEnrollmentActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            // Cast to EnrollmentActivity before delegating; a mismatched target fails before any
            // field is touched.
            injectInstance((EnrollmentActivity) instance);
        }

        private EnrollmentActivitySubcomponentImpl(AppComponentImpl component, EnrollmentActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for ConsentAndPermissionsActivity. It sets the same members as EnrollmentActivity
     * except the enrollment store.
     */
    private static final class ConsentAndPermissionsActivitySubcomponentImpl implements ConsentAndPermissionsActivitySubcomponent {
        private final ConsentAndPermissionsActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * Sets the policy repository and license store after the base members, then returns the
         * activity unchanged otherwise.
         */
        private ConsentAndPermissionsActivity injectConsentAndPermissionsActivity(ConsentAndPermissionsActivity activity) {
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            com.misalia.relution.ui.activities.ConsentAndPermissionsActivity_MembersInjector.injectPolicyRepository(activity, AppComponentImpl.policyRepository(component));
            com.misalia.relution.ui.activities.ConsentAndPermissionsActivity_MembersInjector.injectLicenseStore(activity, (LicenseStore) AppComponentImpl.licenseStoreProvider(component).get());
            return activity;
        }

        public void injectInstance(ConsentAndPermissionsActivity activity) {
            injectConsentAndPermissionsActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((ConsentAndPermissionsActivity) instance);
        }

        private ConsentAndPermissionsActivitySubcomponentImpl(AppComponentImpl component, ConsentAndPermissionsActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for DatabaseActivity: database info from a static accessor and the app database
     * from a provider.
     */
    private static final class DatabaseActivitySubcomponentImpl implements DatabaseActivitySubcomponent {
        private final DatabaseActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * The database info and the AppDatabase are fetched separately, so this activity receives
         * both and not one derived from the other.
         */
        private DatabaseActivity injectDatabaseActivity(DatabaseActivity activity) {
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            com.misalia.relution.ui.activities.DatabaseActivity_MembersInjector.injectDatabaseInfo(activity, AppComponentImpl.databaseInfo(component));
            com.misalia.relution.ui.activities.DatabaseActivity_MembersInjector.injectAppDatabase(activity, (AppDatabase) AppComponentImpl.appDatabaseProvider(component).get());
            return activity;
        }

        public void injectInstance(DatabaseActivity activity) {
            injectDatabaseActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((DatabaseActivity) instance);
        }

        private DatabaseActivitySubcomponentImpl(AppComponentImpl component, DatabaseActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for DashboardActivity. Its own members go through DashboardInjection and not
     * through a members injector named after the activity.
     */
    private static final class DashboardActivitySubcomponentImpl implements DashboardActivitySubcomponent {
        private final DashboardActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * After the base members it sets the policy repository and the view-model factory.
         * ActionInfoActivity receives the view-model factory from the same provider.
         */
        private DashboardActivity injectDashboardActivity(DashboardActivity activity) {
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            DashboardInjection.injectPolicyRepository(activity, AppComponentImpl.policyRepository(component));
            DashboardInjection.injectViewModelFactory(activity, (ViewModelFactory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return activity;
        }

        public void injectInstance(DashboardActivity activity) {
            injectDashboardActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((DashboardActivity) instance);
        }

        private DashboardActivitySubcomponentImpl(AppComponentImpl component, DashboardActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for ComplianceUsageStatsActivity. It sets the same two extra members as
     * ComplianceOverlayActivity's injector: the component's accessor value and the compliance
     * service.
     */
    private static final class ComplianceUsageStatsActivitySubcomponentImpl implements ComplianceUsageStatsActivitySubcomponent {
        private final ComplianceUsageStatsActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * One value comes from a static accessor and the compliance service from its provider, set
         * in that order after the base members.
         */
        private ComplianceUsageStatsActivity injectComplianceUsageStatsActivity(ComplianceUsageStatsActivity activity) {
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            com.misalia.relution.ui.activities.ComplianceUsageStatsActivity_MembersInjector.injectRelution(activity, AppComponentImpl.relution(component));
            com.misalia.relution.ui.activities.ComplianceUsageStatsActivity_MembersInjector.injectDeviceComplianceService(activity, (DeviceComplianceService) AppComponentImpl.deviceComplianceServiceProvider(component).get());
            return activity;
        }

        public void injectInstance(ComplianceUsageStatsActivity activity) {
            injectComplianceUsageStatsActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((ComplianceUsageStatsActivity) instance);
        }

        private ComplianceUsageStatsActivitySubcomponentImpl(AppComponentImpl component, ComplianceUsageStatsActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for ComplianceOverlayActivity, matching the usage-stats injector member for member
     * but writing through the overlay activity's own injector class.
     */
    private static final class ComplianceOverlayActivitySubcomponentImpl implements ComplianceOverlayActivitySubcomponent {
        private final ComplianceOverlayActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * Returns the activity after the two base members and the two overlay members are set.
         */
        private ComplianceOverlayActivity injectComplianceOverlayActivity(ComplianceOverlayActivity activity) {
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            com.misalia.relution.ui.activities.ComplianceOverlayActivity_MembersInjector.injectRelution(activity, AppComponentImpl.relution(component));
            com.misalia.relution.ui.activities.ComplianceOverlayActivity_MembersInjector.injectDeviceComplianceService(activity, (DeviceComplianceService) AppComponentImpl.deviceComplianceServiceProvider(component).get());
            return activity;
        }

        public void injectInstance(ComplianceOverlayActivity activity) {
            injectComplianceOverlayActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((ComplianceOverlayActivity) instance);
        }

        private ComplianceOverlayActivitySubcomponentImpl(AppComponentImpl component, ComplianceOverlayActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for ComplianceInfoActivity. Like HostInfoActivity, it takes a request queue and
     * device info, but it uses an info holder in place of host info.
     */
    private static final class ComplianceInfoActivitySubcomponentImpl implements ComplianceInfoActivitySubcomponent {
        private final ComplianceInfoActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * The info holder comes from a static accessor, the request queue and device info from
         * provider get() calls.
         */
        private ComplianceInfoActivity injectComplianceInfoActivity(ComplianceInfoActivity activity) {
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            com.misalia.relution.ui.activities.ComplianceInfoActivity_MembersInjector.injectInfoHolder(activity, AppComponentImpl.infoHolder(component));
            com.misalia.relution.ui.activities.ComplianceInfoActivity_MembersInjector.injectRequestQueue(activity, (RequestQueue) AppComponentImpl.requestQueueProvider(component).get());
            com.misalia.relution.ui.activities.ComplianceInfoActivity_MembersInjector.injectDeviceInfo(activity, (DeviceInfo) AppComponentImpl.deviceInfoProvider(component).get());
            return activity;
        }

        public void injectInstance(ComplianceInfoActivity activity) {
            injectComplianceInfoActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((ComplianceInfoActivity) instance);
        }

        private ComplianceInfoActivitySubcomponentImpl(AppComponentImpl component, ComplianceInfoActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for ComplianceActivity: the event bus and the compliance service after the base
     * members.
     */
    private static final class ComplianceActivitySubcomponentImpl implements ComplianceActivitySubcomponent {
        private final ComplianceActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * The event bus is fetched from its provider on each injection, the same provider that
         * KioskActivity, ActionsActivity and ActionDetailActivity read.
         */
        private ComplianceActivity injectComplianceActivity(ComplianceActivity activity) {
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            com.misalia.relution.ui.activities.ComplianceActivity_MembersInjector.injectEventBus(activity, (EventBus) AppComponentImpl.eventBusProvider(component).get());
            com.misalia.relution.ui.activities.ComplianceActivity_MembersInjector.injectDeviceComplianceService(activity, (DeviceComplianceService) AppComponentImpl.deviceComplianceServiceProvider(component).get());
            return activity;
        }

        public void injectInstance(ComplianceActivity activity) {
            injectComplianceActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((ComplianceActivity) instance);
        }

        private ComplianceActivitySubcomponentImpl(AppComponentImpl component, ComplianceActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for AppComplianceActivity. It sets only the dispatching injector and the alert
     * presenter, and no members of its own.
     */
    private static final class AppComplianceActivitySubcomponentImpl implements AppComplianceActivitySubcomponent {
        private final AppComplianceActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * Sets the two base members common to all activity injectors here and returns.
         */
        private AppComplianceActivity injectAppComplianceActivity(AppComplianceActivity activity) {
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            return activity;
        }

        public void injectInstance(AppComplianceActivity activity) {
            injectAppComplianceActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((AppComplianceActivity) instance);
        }

        private AppComplianceActivitySubcomponentImpl(AppComponentImpl component, AppComplianceActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for ActionsActivity: actions helper, event bus, action service, file cache and app
     * database after the base members.
     */
    private static final class ActionsActivitySubcomponentImpl implements ActionsActivitySubcomponent {
        private final ActionsActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * Mixes three ways of getting values: an instance method on the component, provider get()
         * calls and direct construction with new.
         */
        private ActionsActivity injectActionsActivity(ActionsActivity activity) {
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            // actionsHelper() is called on the component instance rather than through a static
            // accessor like the other members. ActionDetailActivity uses the same call.
            ActionsInjection.injectActionsHelper(activity, component.actionsHelper());
            ActionsInjection.injectEventBus(activity, (EventBus) AppComponentImpl.eventBusProvider(component).get());
            ActionsInjection.injectActionService(activity, (ActionService) AppComponentImpl.actionServiceProvider(component).get());
            // A new FileCache is built for each injected ActionsActivity. ActionDetailActivity
            // builds its own, so the two screens never receive one FileCache object through
            // injection.
            ActionsInjection.injectFileCache(activity, new FileCache());
            ActionsInjection.injectAppDatabase(activity, (AppDatabase) AppComponentImpl.appDatabaseProvider(component).get());
            return activity;
        }

        public void injectInstance(ActionsActivity activity) {
            injectActionsActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((ActionsActivity) instance);
        }

        private ActionsActivitySubcomponentImpl(AppComponentImpl component, ActionsActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for ActionInfoActivity. Apart from the base members it sets only the view-model
     * factory, through ActionInfoInjection.
     */
    private static final class ActionInfoActivitySubcomponentImpl implements ActionInfoActivitySubcomponent {
        private final ActionInfoActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * The view-model factory comes from the same provider DashboardActivity's injector reads.
         */
        private ActionInfoActivity injectActionInfoActivity(ActionInfoActivity activity) {
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            ActionInfoInjection.injectViewModelFactory(activity, (ViewModelFactory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return activity;
        }

        public void injectInstance(ActionInfoActivity activity) {
            injectActionInfoActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((ActionInfoActivity) instance);
        }

        private ActionInfoActivitySubcomponentImpl(AppComponentImpl component, ActionInfoActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for ActionDetailActivity: actions helper, event bus and a file cache of its own.
     */
    private static final class ActionDetailActivitySubcomponentImpl implements ActionDetailActivitySubcomponent {
        private final ActionDetailActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * Sets the same actions helper source as ActionsActivity and builds a new FileCache for
         * this activity alone.
         */
        private ActionDetailActivity injectActionDetailActivity(ActionDetailActivity activity) {
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            com.misalia.relution.ui.activities.ActionDetailActivity_MembersInjector.injectActionsHelper(activity, component.actionsHelper());
            com.misalia.relution.ui.activities.ActionDetailActivity_MembersInjector.injectEventBus(activity, (EventBus) AppComponentImpl.eventBusProvider(component).get());
            // The file cache is created here with new, not looked up, so its lifetime follows this
            // activity instance.
            com.misalia.relution.ui.activities.ActionDetailActivity_MembersInjector.injectFileCache(activity, new FileCache());
            return activity;
        }

        public void injectInstance(ActionDetailActivity activity) {
            injectActionDetailActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((ActionDetailActivity) instance);
        }

        private ActionDetailActivitySubcomponentImpl(AppComponentImpl component, ActionDetailActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for AcceptTermsAndConditionsActivity, which sets five members of its own after the
     * base ones.
     */
    private static final class AcceptTermsAndConditionsActivitySubcomponentImpl implements AcceptTermsAndConditionsActivitySubcomponent {
        private final AcceptTermsAndConditionsActivitySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * The policy repository, the component accessor value and the consent state come from
         * static accessors. The license store and enrollment store come from providers.
         */
        private AcceptTermsAndConditionsActivity injectAcceptTermsAndConditionsActivity(AcceptTermsAndConditionsActivity activity) {
            ActivityInjection.inject(activity, AppComponentImpl.dispatchingAndroidInjector(component));
            BaseActivityInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(component).get());
            com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity_MembersInjector.injectPolicyRepository(activity, AppComponentImpl.policyRepository(component));
            com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity_MembersInjector.injectRelution(activity, AppComponentImpl.relution(component));
            com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity_MembersInjector.injectLicenseStore(activity, (LicenseStore) AppComponentImpl.licenseStoreProvider(component).get());
            com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity_MembersInjector.injectEnrollmentStore(activity, (EnrollmentStore) AppComponentImpl.enrollmentStoreProvider(component).get());
            // Consent state is the last member set.
            com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity_MembersInjector.injectConsentState(activity, AppComponentImpl.consentState(component));
            return activity;
        }

        public void injectInstance(AcceptTermsAndConditionsActivity activity) {
            injectAcceptTermsAndConditionsActivity(activity);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((AcceptTermsAndConditionsActivity) instance);
        }

        private AcceptTermsAndConditionsActivitySubcomponentImpl(AppComponentImpl component, AcceptTermsAndConditionsActivity activity) {
            this.component = component;
        }
    }

    /**
     * Injector for IntercomBroadcastReceiver. It sets no dispatching injector or alert presenter,
     * only an intercom client and the enrollment store.
     */
    private static final class IntercomBroadcastReceiverSubcomponentImpl implements IntercomBroadcastReceiverSubcomponent {
        private final IntercomBroadcastReceiverSubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * The client is built first through intercomClient(), then the enrollment store is fetched
         * from its provider.
         */
        private IntercomBroadcastReceiver injectIntercomBroadcastReceiver(IntercomBroadcastReceiver receiver) {
            com.misalia.relution.receiver.IntercomBroadcastReceiver_MembersInjector.injectIntercomClient(receiver, intercomClient());
            com.misalia.relution.receiver.IntercomBroadcastReceiver_MembersInjector.injectEnrollmentStore(receiver, (EnrollmentStore) AppComponentImpl.enrollmentStoreProvider(component).get());
            return receiver;
        }

        /**
         * Builds a new IntercomClient on each call, wrapping a new IntercomHelper, so every
         * injected receiver gets its own client and helper.
         */
        private IntercomClient intercomClient() {
            return new IntercomClient(intercomHelper());
        }

        /**
         * The helper is built from a static accessor value on the component, fetched again on each
         * call.
         */
        private IntercomHelper intercomHelper() {
            return new IntercomHelper(AppComponentImpl.relution(component));
        }

        public void injectInstance(IntercomBroadcastReceiver receiver) {
            injectIntercomBroadcastReceiver(receiver);
        }

        @Override
        public void inject(Object instance) {
            // Casts to IntercomBroadcastReceiver; any other type throws ClassCastException before
            // injection starts.
            injectInstance((IntercomBroadcastReceiver) instance);
        }

        private IntercomBroadcastReceiverSubcomponentImpl(AppComponentImpl component, IntercomBroadcastReceiver receiver) {
            this.component = component;
        }
    }

    /**
     * Injector for IntercomContentProvider. It builds its own intercom client the same way as the
     * receiver's injector, and adds the account store.
     */
    private static final class IntercomContentProviderSubcomponentImpl implements IntercomContentProviderSubcomponent {
        private final IntercomContentProviderSubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * Sets the enrollment store, then the account store, then a newly built intercom client.
         * The client is built only after both stores have been fetched.
         */
        private IntercomContentProvider injectIntercomContentProvider(IntercomContentProvider provider) {
            com.misalia.relution.provider.IntercomContentProvider_MembersInjector.injectEnrollmentStore(provider, (EnrollmentStore) AppComponentImpl.enrollmentStoreProvider(component).get());
            com.misalia.relution.provider.IntercomContentProvider_MembersInjector.injectAccountStore(provider, (AccountStore) AppComponentImpl.accountStoreProvider(component).get());
            com.misalia.relution.provider.IntercomContentProvider_MembersInjector.injectIntercomClient(provider, intercomClient());
            return provider;
        }

        /**
         * Gives each injected provider a fresh IntercomClient. These clients are separate from
         * those the receiver's injector builds.
         */
        private IntercomClient intercomClient() {
            return new IntercomClient(intercomHelper());
        }

        /**
         * A new IntercomHelper per client, made from the component's accessor value.
         */
        private IntercomHelper intercomHelper() {
            return new IntercomHelper(AppComponentImpl.relution(component));
        }

        public void injectInstance(IntercomContentProvider provider) {
            injectIntercomContentProvider(provider);
        }

        @Override
        public void inject(Object instance) {
            injectInstance((IntercomContentProvider) instance);
        }

        /**
         * Keeps the component only. The content provider passed in is not stored.
         */
        private IntercomContentProviderSubcomponentImpl(AppComponentImpl component, IntercomContentProvider provider) {
            this.component = component;
        }
    }

    /**
     * Factory for SseForegroundService's injector. Each create call returns a new subcomponent
     * around this factory's component.
     */
    private static final class SseForegroundServiceSubcomponentFactory implements SseForegroundServiceSubcomponent.Factory {
        private final AppComponentImpl component;

        /**
         * Casts before building. A null argument gets past the cast and reaches the check in
         * createSubcomponent, while a wrong type throws ClassCastException here.
         */
        @Override
        public AndroidInjector create(Object instance) {
            return createSubcomponent((SseForegroundService) instance);
        }

        public SseForegroundServiceSubcomponent createSubcomponent(SseForegroundService service) {
            // The service is checked before the SseForegroundServiceSubcomponentImpl is built and
            // handed the service.
            Checks.requireNonNull(service);
            return new SseForegroundServiceSubcomponentImpl(component, service);
        }

        private SseForegroundServiceSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * Factory for MigrationService's injector, with the same cast, check and build sequence as the
     * other service factories.
     */
    private static final class MigrationServiceSubcomponentFactory implements MigrationServiceSubcomponent.Factory {
        private final AppComponentImpl component;

        @Override
        public AndroidInjector create(Object instance) {
            return createSubcomponent((MigrationService) instance);
        }

        public MigrationServiceSubcomponent createSubcomponent(MigrationService service) {
            // The check runs before construction, so a subcomponent is only built after the
            // service has passed Checks.requireNonNull.
            Checks.requireNonNull(service);
            return new MigrationServiceSubcomponentImpl(component, service);
        }

        private MigrationServiceSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * Factory for KeyValueService's injector. It is bound to one component at construction and
     * reuses it for every subcomponent it creates.
     */
    private static final class KeyValueServiceSubcomponentFactory implements KeyValueServiceSubcomponent.Factory {
        private final AppComponentImpl component;

        @Override
        public AndroidInjector create(Object instance) {
            // The cast ties this factory to KeyValueService; other service types fail at runtime.
            return createSubcomponent((KeyValueService) instance);
        }

        public KeyValueServiceSubcomponent createSubcomponent(KeyValueService service) {
            Checks.requireNonNull(service);
            return new KeyValueServiceSubcomponentImpl(component, service);
        }

        private KeyValueServiceSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * Factory for GcmMessageService's injector. It follows the same steps as the other factories,
     * with GcmMessageService as the target type.
     */
    private static final class GcmMessageServiceSubcomponentFactory implements GcmMessageServiceSubcomponent.Factory {
        private final AppComponentImpl component;

        @Override
        public AndroidInjector create(Object instance) {
            return createSubcomponent((GcmMessageService) instance);
        }

        public GcmMessageServiceSubcomponent createSubcomponent(GcmMessageService service) {
            // The service is checked before the GcmMessageServiceSubcomponentImpl is built and
            // handed both the component and the service.
            Checks.requireNonNull(service);
            return new GcmMessageServiceSubcomponentImpl(component, service);
        }

        /**
         * The private constructor keeps creation inside AppComponent, which decides the component
         * that every created subcomponent reads from.
         */
        private GcmMessageServiceSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }
    }
}
