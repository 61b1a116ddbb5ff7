/*
 * Fills Android receivers, activities, fragments and a service with their dependencies, all drawn
 * from one shared AppComponentImpl. Each injector keeps only that component reference; the
 * framework-facing inject(Object) casts the target, hands it to the typed injectInstance, and
 * injectMembers then calls static setter helpers in a fixed order, resolving each value either
 * with a provider's get() or straight from a component accessor. The Factory classes null-check
 * the target and build a new injector per create call, so no injector is tied to one target.
 * Activity injectors run the base activity step and the AlertPresenter step before the activity's
 * own members; the fragment injectors start with the base fragment step.
 */
package app.injection;

import app.action.AppRestrictionHandler;
import app.alert.AlertPresenter;
import alert.AppBlockerServiceMembersInjector;
import app.kiosk2.BaseActivityInjector;
import app.injection.AlarmReceiverInjector;
import bindings.AndroidInjectorActionDetail;
import bindings.AndroidInjectorActionInfo;
import bindings.AndroidInjectorAppBlockerService;
import bindings.AndroidInjectorBatteryPowerReceiver;
import bindings.AndroidInjectorBootReceiver;
import bindings.AndroidInjectorComplianceCheckReceiver;
import bindings.AndroidInjectorDashboard;
import bindings.AndroidInjectorDataStateReceiver;
import bindings.AndroidInjectorDeviceCatalog;
import bindings.AndroidInjectorEnrollmentReceiver;
import bindings.AndroidInjectorFineLocationFragment;
import bindings.AndroidInjectorKioskFolder;
import bindings.AndroidInjectorManagedAppsFragment;
import bindings.AndroidInjectorMdmDeviceAdminReceiver;
import bindings.AndroidInjectorMdmReceiver;
import bindings.AndroidInjectorOverlayFragment;
import bindings.AndroidInjectorPermissionReceiver;
import bindings.AndroidInjectorStatistics;
import bindings.AndroidInjectorSupportImprint;
import bindings.AndroidInjectorSwitchSession;
import bindings.AndroidInjectorSystemInfo;
import bindings.AndroidInjectorUMCReceiver;
import bindings.ApplicationInstallationReceiverInjector;
import bindings.GsonModule;
import com.misalia.relution.model.entities.mdm.ViolationHistory;
import com.misalia.relution.model.policies.GcmServiceConfigurationService;
import com.misalia.relution.receiver.ApplicationInstallationReceiver;
import com.misalia.relution.receiver.ApplicationInstallationReceiverInjectorKt;
import com.misalia.relution.receiver.BatteryPowerReceiver;
import com.misalia.relution.receiver.BootReceiver;
import com.misalia.relution.receiver.ComplianceCheckBroadcastReceiver;
import com.misalia.relution.receiver.ComplianceCheckBroadcastReceiverInjectorKt;
import com.misalia.relution.receiver.DataStateReceiver;
import com.misalia.relution.receiver.EnrollmentReceiver;
import com.misalia.relution.receiver.MdmDeviceAdminReceiver;
import com.misalia.relution.receiver.MdmDeviceAdminReceiverInjectorKt;
import com.misalia.relution.receiver.MdmReceiver;
import com.misalia.relution.receiver.MdmReceiverInjectorKt;
import com.misalia.relution.receiver.PermissionReceiver;
import com.misalia.relution.receiver.PermissionReceiverInjectorKt;
import com.misalia.relution.receiver.UMCReceiver;
import com.misalia.relution.receiver.UMCReceiverInjectorKt;
import com.misalia.relution.services.AlarmReceiverMembersInjector;
import com.misalia.relution.services.AppBlocker;
import com.misalia.relution.services.AppBlockerService;
import com.misalia.relution.ui.activities.ActionDetailActivity;
import com.misalia.relution.ui.activities.ActionInfoActivity;
import com.misalia.relution.ui.activities.DashboardActivity;
import com.misalia.relution.ui.activities.DeviceCatalogActivity;
import com.misalia.relution.ui.activities.KioskFolderActivity;
import com.misalia.relution.ui.activities.StatisticsActivity;
import com.misalia.relution.ui.activities.StatisticsActivityMembersInjector;
import com.misalia.relution.ui.activities.SupportImprintActivity;
import com.misalia.relution.ui.activities.SupportImprintInjectorKt;
import com.misalia.relution.ui.activities.SwitchSessionActivity;
import com.misalia.relution.ui.activities.SwitchSessionInjectorKt;
import com.misalia.relution.ui.activities.SystemInfoActivity;
import com.misalia.relution.ui.activities.SystemInfoInjectorKt;
import com.misalia.threading.TaskQueue;
import dagger.android.AndroidInjector;
import dashboard.ActionInfoActivityMembersInjector;
import dashboard.DashboardActivityMembersInjector;
import dashboard.DeviceCatalogActivityMembersInjector;
import app.device.ActionService;
import app.device.CoroutineScopes;
import app.device.DeviceComplianceService;
import app.device.KioskPolicyManager;
import app.device.KioskTask;
import app.device.NetworkStatus;
import app.device.SettingsStore;
import app.device.StoreAppManager;
import app.device.ViolationHistorySender;
import events.MessageBus;
import app.ui.fragments.BaseListFragmentInjector;
import app.store.IconLoader;
import inject.NullChecks;
import app.mdm.PackageRequestFactory;
import app.mdm.ViewModelFactory;
import receivers.BootReceiverInjectorKt;
import receivers.DataStateReceiverInjectorKt;
import receivers.EnrollmentReceiverInjectorKt;
import app.module.RequestFactory;
import app.screens.FineLocationPermissionFragment;
import app.screens.ManagedAppsFragment;
import app.screens.ManagedAppsFragmentInjector;
import app.screens.OverlayPermissionFragment;
import auth.CredentialHolder;
import app.session.SessionHolder;
import support.ActivityInjection;
import support.FragmentInjection;

/**
 * Members injectors and subcomponent factories of the application's dependency graph.
 */
public abstract class AppComponent {

    /**
     * Injects an ApplicationInstallationReceiver with thirteen members taken from the component.
     * Each provider-backed member is fetched with get() on every injection, so the receiver gets
     * whatever the provider's binding hands out at that moment.
     */
    @SuppressWarnings("unused")
    private static final class ApplicationInstallationReceiverInjectorFactory
    implements ApplicationInstallationReceiverInjector {
        private final ApplicationInstallationReceiverInjectorFactory self = this;
        /**
         * Every member below is resolved through this reference, so all injectors built from one
         * component draw on the same bindings.
         */
        private final AppComponentImpl component;

        /**
         * The receiver passed here is never stored. This injector does not hold on to any
         * particular instance and works on whatever instance inject receives.
         */
        private ApplicationInstallationReceiverInjectorFactory(
            AppComponentImpl component,
            ApplicationInstallationReceiver object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type, before any member is set.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((ApplicationInstallationReceiver) injectee);
        }

        /**
         * Typed entry point; inject(Object) funnels here after its cast, and a caller already
         * holding an ApplicationInstallationReceiver can call this directly without that cast.
         */
        public void injectInstance(ApplicationInstallationReceiver instance) {
            // The instance returned by injectMembers is the same object and is dropped here.
            injectMembers(instance);
        }

        /**
         * Setters run in this fixed order. Each cast names the type actually handed over, whatever
         * the setter is called.
         */
        private ApplicationInstallationReceiver injectMembers(
            ApplicationInstallationReceiver instance
        ) {
            // Unlike the other members, this value comes from an instance method on the component
            // rather than a static AppComponentImpl accessor taking the component as an argument.
            ApplicationInstallationReceiverInjectorKt.injectRepository(
                instance,
                component.getManagedAppDao()
            );
            // Passed as the accessor returns it, with no provider and no cast;
            // SwitchSessionActivity and AppBlockerService receive the same accessor's value.
            ApplicationInstallationReceiverInjectorKt.injectNotifier(
                instance,
                AppComponentImpl.getPresenterHelper(component)
            );
            // A failed cast here throws after injectRepository and injectNotifier have already
            // run, leaving the receiver partly filled; the same holds for every later cast in this
            // method.
            ApplicationInstallationReceiverInjectorKt.injectStatusReporter(
                instance,
                (KioskTask) AppComponentImpl.getKioskTaskProvider(component).get()
            );
            // The same ActionService provider also feeds PermissionReceiver, MdmReceiver and
            // DataStateReceiver.
            ApplicationInstallationReceiverInjectorKt.injectInstallManager(
                instance,
                (ActionService) AppComponentImpl.getActionServiceProvider(component).get()
            );
            // getRecordHelper also supplies DeviceCatalogActivity's record helper and
            // MdmDeviceAdminReceiver's task runner.
            ApplicationInstallationReceiverInjectorKt.injectPermissionHelper(
                instance,
                AppComponentImpl.getRecordHelper(component)
            );
            // The DeviceComplianceService provider is shared with ManagedAppsFragment,
            // AppBlockerService, MdmDeviceAdminReceiver, ComplianceCheckBroadcastReceiver and
            // DataStateReceiver.
            ApplicationInstallationReceiverInjectorKt.injectSettings(
                instance,
                (DeviceComplianceService) AppComponentImpl.getComplianceServiceProvider(component).get()
            );
            // getNotificationService is read directly, without get(); MdmDeviceAdminReceiver,
            // ComplianceCheckBroadcastReceiver and DataStateReceiver get the same accessor's
            // value.
            ApplicationInstallationReceiverInjectorKt.injectDeviceStore(
                instance,
                AppComponentImpl.getNotificationService(component)
            );
            // injectHttpClient receives the value of getPolicyService, which ManagedAppsFragment
            // also receives as its config loader.
            ApplicationInstallationReceiverInjectorKt.injectHttpClient(
                instance,
                AppComponentImpl.getPolicyService(component)
            );
            // injectTaskRunner receives the KioskPolicyManager that getMessagingProvider yields.
            ApplicationInstallationReceiverInjectorKt.injectTaskRunner(
                instance,
                (KioskPolicyManager) AppComponentImpl.getMessagingProvider(component).get()
            );
            // injectLogger receives the SessionHolder that getThreadingProvider yields.
            ApplicationInstallationReceiverInjectorKt.injectLogger(
                instance,
                (SessionHolder) AppComponentImpl.getThreadingProvider(component).get()
            );
            // injectPolicy receives the SettingsStore, the same binding SupportImprintActivity and
            // MdmDeviceAdminReceiver get.
            ApplicationInstallationReceiverInjectorKt.injectPolicy(
                instance,
                (SettingsStore) AppComponentImpl.getSettingsProvider(component).get()
            );
            // The AppRestrictionHandler provider also serves ManagedAppsFragment and
            // AppBlockerService.
            ApplicationInstallationReceiverInjectorKt.injectLicenseHandler(
                instance,
                (AppRestrictionHandler) AppComponentImpl.getAppRestrictionProvider(component).get()
            );
            // getDeviceController is read directly; ComplianceCheckBroadcastReceiver and
            // EnrollmentReceiver take the same accessor for their own members.
            ApplicationInstallationReceiverInjectorKt.injectPackageTracker(
                instance,
                AppComponentImpl.getDeviceController(component)
            );
            // The returned instance is the argument itself; injectInstance ignores it.
            return instance;
        }
    }

    /**
     * Injects the AlarmReceiver nested in AppBlocker. Its only member is an AppBlocker from
     * getAppBlockerProvider, the same provider AppBlockerServiceInjectorFactory uses.
     */
    @SuppressWarnings("unused")
    private static final class AlarmReceiverInjectorFactory
    implements AlarmReceiverInjector {
        private final AlarmReceiverInjectorFactory self = this;
        /**
         * The only state this injector holds; the AlarmReceiver passed to the constructor is not
         * kept.
         */
        private final AppComponentImpl component;

        /**
         * Takes the receiver only to match the construction pattern of the other injectors;
         * nothing is read from it.
         */
        private AlarmReceiverInjectorFactory(
            AppComponentImpl component,
            AppBlocker.AlarmReceiver object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type, before the AppBlocker is
         * fetched.
         */
        @Override
        public void inject(Object injectee) {
            // A null injectee passes the cast and reaches injectMembers, where it is handed to the
            // setter helper as null.
            injectInstance((AppBlocker.AlarmReceiver) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(AppBlocker.AlarmReceiver instance) {
            injectMembers(instance);
        }

        /**
         * Only one member is set, so the whole step is the single provider call and cast below.
         */
        private AppBlocker.AlarmReceiver injectMembers(
            AppBlocker.AlarmReceiver instance
        ) {
            // The provider's result is raw, so a binding of another type fails here at injection
            // time, not when the graph is built.
            AlarmReceiverMembersInjector.injectAlarmReceiverBlocker(
                instance,
                (AppBlocker) AppComponentImpl.getAppBlockerProvider(component).get()
            );
            // Returns the argument itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * Creates the injector for OverlayPermissionFragment. Every create call builds a new
     * ServiceSubcomponent around the shared component.
     */
    @SuppressWarnings("unused")
    private static final class ServiceSubcomponentFactory implements AndroidInjectorOverlayFragment.Factory {
        /**
         * Shared by every subcomponent this factory creates.
         */
        private final AppComponentImpl component;

        /**
         * The factory holds only the component; each fragment is supplied later through create.
         */
        private ServiceSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for anything but an OverlayPermissionFragment.
         */
        @Override
        public AndroidInjector create(Object instance) {
            return createSubcomponent((OverlayPermissionFragment) instance);
        }

        public AndroidInjectorOverlayFragment createSubcomponent(OverlayPermissionFragment instance) {
            // The instance is checked before the subcomponent is constructed, so a null reaches
            // NullChecks here rather than surfacing later.
            NullChecks.requireNonNull(instance);
            // Both the component and the fragment are handed to the new subcomponent, so two
            // create calls for the same fragment yield two distinct subcomponents.
            return new ServiceSubcomponent(component, instance);
        }
    }

    /**
     * FineLocationPermissionFragment gets only the base fragment injection; it has no members of
     * its own here.
     */
    @SuppressWarnings("unused")
    private static final class AppInfoInjectorFactory
    implements AndroidInjectorFineLocationFragment {
        private final AppInfoInjectorFactory self = this;
        /**
         * The only field this injector reads; the fragment given to the constructor is not stored.
         */
        private final AppComponentImpl component;

        /**
         * The FineLocationPermissionFragment argument is not kept.
         */
        private AppInfoInjectorFactory(
            AppComponentImpl component,
            FineLocationPermissionFragment object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type before the base step runs.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((FineLocationPermissionFragment) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(FineLocationPermissionFragment instance) {
            injectMembers(instance);
        }

        /**
         * Only the base fragment step runs here, so nothing specific to this fragment is set.
         */
        private FineLocationPermissionFragment injectMembers(
            FineLocationPermissionFragment instance
        ) {
            // getBroadcastInjector is the same accessor the other fragment injector and all
            // activity injectors here pass to their base step.
            FragmentInjection.injectFragment(instance, AppComponentImpl.getBroadcastInjector(component));
            // The argument itself is returned and discarded by injectInstance.
            return instance;
        }
    }

    /**
     * ManagedAppsFragment is filled in three layers: the base fragment injector first, then the
     * six BaseListFragment members, then its own four. Keep that order when adding members.
     */
    @SuppressWarnings("unused")
    private static final class AppServiceInjectorFactory
    implements AndroidInjectorManagedAppsFragment {
        private final AppServiceInjectorFactory self = this;
        /**
         * All ten members plus the base step are resolved through this one component.
         */
        private final AppComponentImpl component;

        /**
         * The ManagedAppsFragment argument is not kept.
         */
        private AppServiceInjectorFactory(
            AppComponentImpl component,
            ManagedAppsFragment object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type before any of the three layers
         * runs.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((ManagedAppsFragment) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(ManagedAppsFragment instance) {
            injectMembers(instance);
        }

        /**
         * Each provider-backed value is fetched at the moment its setter runs, so nothing is
         * resolved before it is needed.
         */
        private ManagedAppsFragment injectMembers(
            ManagedAppsFragment instance
        ) {
            // The base fragment step comes first, so base-class members are in place before the
            // list-fragment and fragment-specific setters run.
            FragmentInjection.injectFragment(instance, AppComponentImpl.getBroadcastInjector(component));

            // This MessageBus provider also supplies SwitchSessionActivity's event bus.
            BaseListFragmentInjector.setEventBus(
                instance,
                (MessageBus) AppComponentImpl.getAlertActionProvider(component).get()
            );
            // The TaskQueue comes from getViolationHistoryRepoProvider, and the StoreAppManager
            // below comes from getBlockerProvider. Go by the casts.
            BaseListFragmentInjector.setExecutor(
                instance,
                (TaskQueue) AppComponentImpl.getViolationHistoryRepoProvider(component).get()
            );
            // The same StoreAppManager binding also reaches DataStateReceiver as its network-state
            // member.
            BaseListFragmentInjector.setDataLoader(
                instance,
                (StoreAppManager) AppComponentImpl.getBlockerProvider(component).get()
            );
            // This value is taken straight from the component accessor, with no provider get()
            // involved.
            BaseListFragmentInjector.setConfigLoader(
                instance,
                AppComponentImpl.getPolicyService(component)
            );
            // The cache manager receives the DeviceComplianceService, as six injectors here do
            // under various setter names.
            BaseListFragmentInjector.setCacheManager(
                instance,
                (DeviceComplianceService) AppComponentImpl.getComplianceServiceProvider(component).get()
            );
            // The store source receives the SessionHolder from getThreadingProvider.
            BaseListFragmentInjector.setStoreSource(
                instance,
                (SessionHolder) AppComponentImpl.getThreadingProvider(component).get()
            );

            // First of the fragment's own four members; it receives the AppRestrictionHandler.
            ManagedAppsFragmentInjector.injectAppState(
                instance,
                (AppRestrictionHandler) AppComponentImpl.getAppRestrictionProvider(component).get()
            );
            // getAppProvider().get() is called here and again in newIconLoader. If that binding is
            // unscoped, the fragment and its IconLoader may hold two distinct RequestFactory
            // objects.
            ManagedAppsFragmentInjector.injectComplianceService(
                instance,
                (RequestFactory) AppComponentImpl.getAppProvider(component).get()
            );
            // newIconLoader runs while this argument is evaluated, so its getAppProvider() call
            // comes after the one made for injectComplianceService.
            ManagedAppsFragmentInjector.injectAppStore(
                instance,
                newIconLoader()
            );
            // A new PackageRequestFactory is built on every injection and never shared between
            // fragments.
            ManagedAppsFragmentInjector.injectInstaller(
                instance,
                new PackageRequestFactory()
            );
            // Returns the same fragment; injectInstance ignores it.
            return instance;
        }

        /**
         * Builds a new IconLoader on every call, around a RequestFactory fetched just for it.
         */
        private IconLoader newIconLoader() {
            // One get() per IconLoader; with a failed cast no IconLoader is built and
            // injectAppStore never runs.
            return new IconLoader((RequestFactory) AppComponentImpl.getAppProvider(component).get());
        }
    }

    /**
     * Injects DashboardActivity: the base activity injector, the intent provider, then its policy
     * repository and view-model factory.
     */
    @SuppressWarnings("unused")
    private static final class DashboardActivityInjectorFactory
    implements AndroidInjectorDashboard {
        private final DashboardActivityInjectorFactory self = this;
        /**
         * Every activity member, including the base steps, is resolved through this component.
         */
        private final AppComponentImpl component;

        /**
         * The DashboardActivity argument is not kept.
         */
        private DashboardActivityInjectorFactory(
            AppComponentImpl component,
            DashboardActivity object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type before the base activity step.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((DashboardActivity) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(DashboardActivity instance) {
            injectMembers(instance);
        }

        private DashboardActivity injectMembers(
            DashboardActivity instance
        ) {
            // Order runs from base class to subclass. Activity injection and the AlertPresenter
            // from getBootProvider come before the subclass's own members in every activity
            // injector here.
            ActivityInjection.injectActivity(instance, AppComponentImpl.getBroadcastInjector(component));
            // The AlertPresenter is fetched anew on each injection.
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // Read directly from the component without get(); DeviceCatalogActivity receives the
            // same accessor's value.
            DashboardActivityMembersInjector.injectPolicyRepository(instance, AppComponentImpl.getPolicyRepository(component));
            // ActionInfoActivity receives the same ViewModelFactory provider.
            DashboardActivityMembersInjector.injectViewModelFactory(instance, (ViewModelFactory) AppComponentImpl.getViewModelFactoryProvider(component).get());
            // Returns the activity itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * Injects ActionInfoActivity. Beyond the base steps, its only member is the view-model
     * factory.
     */
    @SuppressWarnings("unused")
    private static final class ActionInfoActivityInjectorFactory
    implements AndroidInjectorActionInfo {
        private final ActionInfoActivityInjectorFactory self = this;
        /**
         * The only state kept; any number of activities can be injected through one instance.
         */
        private final AppComponentImpl component;

        /**
         * The activity argument is not stored.
         */
        private ActionInfoActivityInjectorFactory(
            AppComponentImpl component,
            ActionInfoActivity object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type before the base step.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((ActionInfoActivity) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(ActionInfoActivity instance) {
            injectMembers(instance);
        }

        private ActionInfoActivity injectMembers(
            ActionInfoActivity instance
        ) {
            // Base activity step first, as in every activity injector here.
            ActivityInjection.injectActivity(instance, AppComponentImpl.getBroadcastInjector(component));
            // The AlertPresenter from getBootProvider is set before the activity's own member.
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // Same provider as DashboardActivity's view-model factory.
            ActionInfoActivityMembersInjector.injectViewModelFactory(instance, (ViewModelFactory) AppComponentImpl.getViewModelFactoryProvider(component).get());
            return instance;
        }
    }

    /**
     * Hands out ActionInfoActivityInjectorFactory, which itself acts as the injector for the
     * activity.
     */
    @SuppressWarnings("unused")
    private static final class ActionInfoActivitySubcomponentFactory
        implements AndroidInjectorActionInfo.Factory {
        /**
         * Passed to every injector this factory builds.
         */
        private final AppComponentImpl component;

        /**
         * Holds only the component; activities arrive later through create.
         */
        private ActionInfoActivitySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for anything but an ActionInfoActivity.
         */
        @Override
        public AndroidInjector create(Object instance) {
            return createSubcomponent((ActionInfoActivity) instance);
        }

        /**
         * The activity is checked for null and passed to the injector's constructor, which does
         * not keep it.
         */
        public AndroidInjectorActionInfo createSubcomponent(ActionInfoActivity instance) {
            NullChecks.requireNonNull(instance);
            // The injector and the subcomponent are one object here, so create yields something
            // that can inject right away.
            return new ActionInfoActivityInjectorFactory(component, instance);
        }
    }

    /**
     * Hands out the ActionDetailActivity injector, built around the shared component.
     */
    @SuppressWarnings("unused")
    private static final class ActionDetailActivitySubcomponentFactory
        implements AndroidInjectorActionDetail.Factory {
        /**
         * Handed to each ActionDetailActivity injector this factory builds.
         */
        private final AppComponentImpl component;

        /**
         * Holds only the component; activities arrive later through create.
         */
        private ActionDetailActivitySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for anything but an ActionDetailActivity.
         */
        @Override
        public AndroidInjector create(Object instance) {
            return createSubcomponent((ActionDetailActivity) instance);
        }

        /**
         * The activity is checked before the injector is built; a new injector comes back on every
         * call.
         */
        public AndroidInjectorActionDetail createSubcomponent(ActionDetailActivity instance) {
            // A null activity is stopped here, before any injector exists.
            NullChecks.requireNonNull(instance);
            // Each call returns a new injector sharing the one component.
            return new ActionDetailActivityInjectorFactory(component, instance);
        }
    }

    /**
     * Hands out the KioskFolderActivity injector, built around the shared component.
     */
    @SuppressWarnings("unused")
    private static final class KioskFolderActivitySubcomponentFactory
    implements AndroidInjectorKioskFolder.Factory {
        /**
         * Handed to each KioskFolderActivity injector this factory builds.
         */
        private final AppComponentImpl component;

        /**
         * Holds only the component; activities arrive later through create.
         */
        private KioskFolderActivitySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for anything but a KioskFolderActivity.
         */
        @Override
        public AndroidInjector create(Object instance) {
            return createSubcomponent((KioskFolderActivity) instance);
        }

        /**
         * The activity is checked before the injector is built; a new injector comes back on every
         * call.
         */
        public AndroidInjectorKioskFolder createSubcomponent(KioskFolderActivity instance) {
            // A null activity is stopped here, before any injector exists.
            NullChecks.requireNonNull(instance);
            // Each call returns a new injector sharing the one component.
            return new KioskFolderActivityInjectorFactory(component, instance);
        }
    }

    /**
     * Injects DeviceCatalogActivity with the same policy repository as DashboardActivity, plus the
     * record helper.
     */
    @SuppressWarnings("unused")
    private static final class DeviceCatalogActivityInjectorFactory
    implements AndroidInjectorDeviceCatalog {
        private final DeviceCatalogActivityInjectorFactory self = this;
        /**
         * The only state kept; the activity passed to the constructor is dropped.
         */
        private final AppComponentImpl component;

        /**
         * The DeviceCatalogActivity argument is not stored.
         */
        private DeviceCatalogActivityInjectorFactory(
            AppComponentImpl component,
            DeviceCatalogActivity object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type before the base step.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((DeviceCatalogActivity) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(DeviceCatalogActivity instance) {
            injectMembers(instance);
        }

        private DeviceCatalogActivity injectMembers(
            DeviceCatalogActivity instance
        ) {
            // Base activity step first, followed by the AlertPresenter.
            ActivityInjection.injectActivity(instance, AppComponentImpl.getBroadcastInjector(component));
            // The same AlertPresenter binding ComplianceCheckBroadcastReceiver receives as its
            // compliance checker.
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // Read directly, without get(), as in DashboardActivity.
            DeviceCatalogActivityMembersInjector.injectPolicyRepository(instance, AppComponentImpl.getPolicyRepository(component));
            // The record helper comes straight from getRecordHelper with no provider.
            DeviceCatalogActivityMembersInjector.injectRecordHelper(instance, AppComponentImpl.getRecordHelper(component));
            // Returns the activity itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * Injects SystemInfoActivity. Its view-model member receives the value of
     * getCertificateService.
     */
    @SuppressWarnings("unused")
    private static final class SystemInfoActivityInjectorFactory
    implements AndroidInjectorSystemInfo {
        private final SystemInfoActivityInjectorFactory self = this;
        /**
         * The only state kept by this injector.
         */
        private final AppComponentImpl component;

        /**
         * The SystemInfoActivity argument is not stored.
         */
        private SystemInfoActivityInjectorFactory(
            AppComponentImpl component,
            SystemInfoActivity object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((SystemInfoActivity) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(SystemInfoActivity instance) {
            injectMembers(instance);
        }

        private SystemInfoActivity injectMembers(
            SystemInfoActivity instance
        ) {
            // Base activity step first.
            ActivityInjection.injectActivity(instance, AppComponentImpl.getBroadcastInjector(component));
            // The AlertPresenter is set before the view model.
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // Passed as the accessor returns it, with no provider get() and no cast.
            SystemInfoInjectorKt.injectViewModel(instance, AppComponentImpl.getCertificateService(component));
            // Returns the activity itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * Injects SwitchSessionActivity with eight members after the base steps.
     */
    @SuppressWarnings("unused")
    private static final class SwitchSessionActivityInjectorFactory
    implements AndroidInjectorSwitchSession {
        private final SwitchSessionActivityInjectorFactory self = this;
        /**
         * All eight members and both base steps go through this component.
         */
        private final AppComponentImpl component;

        /**
         * The SwitchSessionActivity argument is not stored.
         */
        private SwitchSessionActivityInjectorFactory(
            AppComponentImpl component,
            SwitchSessionActivity object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type before the base step.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((SwitchSessionActivity) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(SwitchSessionActivity instance) {
            injectMembers(instance);
        }

        private SwitchSessionActivity injectMembers(
            SwitchSessionActivity instance
        ) {
            // Base activity step first.
            ActivityInjection.injectActivity(instance, AppComponentImpl.getBroadcastInjector(component));
            // The AlertPresenter is set before the session members.
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // The session manager receives the SessionHolder from getThreadingProvider, the same
            // provider five injectors here use.
            SwitchSessionInjectorKt.injectSessionManager(instance, (SessionHolder) AppComponentImpl.getThreadingProvider(component).get());
            // injectTarget receives the CredentialHolder that getContextProvider yields.
            SwitchSessionInjectorKt.injectTarget(instance, (CredentialHolder) AppComponentImpl.getContextProvider(component).get());
            // getSyncService is read directly, with no provider and no cast.
            SwitchSessionInjectorKt.injectDeviceStore(instance, AppComponentImpl.getSyncService(component));
            // getPreferencesProvider is passed as it is, without get(), unlike its neighbours. The
            // activity receives whatever that accessor returns.
            SwitchSessionInjectorKt.injectPreferences(instance, AppComponentImpl.getPreferencesProvider(component));
            // Same MessageBus provider as ManagedAppsFragment's event bus.
            SwitchSessionInjectorKt.injectEventBus(instance, (MessageBus) AppComponentImpl.getAlertActionProvider(component).get());
            // The NetworkStatus from getProvider is the same binding DataStateReceiver gets for
            // its phone-state member.
            SwitchSessionInjectorKt.injectNetworkState(instance, (NetworkStatus) AppComponentImpl.getProvider(component).get());
            // Same RequestFactory provider ManagedAppsFragment draws on twice.
            SwitchSessionInjectorKt.injectRequestFactory(instance, (RequestFactory) AppComponentImpl.getAppProvider(component).get());
            // injectKioskPolicy receives the value of getPresenterHelper.
            SwitchSessionInjectorKt.injectKioskPolicy(instance, AppComponentImpl.getPresenterHelper(component));
            // Returns the activity itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * Injects SupportImprintActivity with the session holder and the settings store.
     */
    @SuppressWarnings("unused")
    private static final class SupportImprintActivityInjectorFactory
    implements AndroidInjectorSupportImprint {
        private final SupportImprintActivityInjectorFactory self = this;
        /**
         * The only state kept by this injector.
         */
        private final AppComponentImpl component;

        /**
         * The SupportImprintActivity argument is not stored.
         */
        private SupportImprintActivityInjectorFactory(
            AppComponentImpl component,
            SupportImprintActivity object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((SupportImprintActivity) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(SupportImprintActivity instance) {
            injectMembers(instance);
        }

        private SupportImprintActivity injectMembers(
            SupportImprintActivity instance
        ) {
            // Base activity step first.
            ActivityInjection.injectActivity(instance, AppComponentImpl.getBroadcastInjector(component));
            // The AlertPresenter is set before the two own members.
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // The session member receives the SessionHolder.
            SupportImprintInjectorKt.injectSession(instance, (SessionHolder) AppComponentImpl.getThreadingProvider(component).get());
            // The settings member receives the SettingsStore, shared with
            // ApplicationInstallationReceiver and MdmDeviceAdminReceiver.
            SupportImprintInjectorKt.injectSettings(instance, (SettingsStore) AppComponentImpl.getSettingsProvider(component).get());
            // Returns the activity itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * Injects StatisticsActivity. Its only own member is the device service, taken straight from
     * the component.
     */
    @SuppressWarnings("unused")
    private static final class StatisticsActivityInjectorFactory
        implements AndroidInjectorStatistics {
        private final StatisticsActivityInjectorFactory self = this;
        /**
         * The only state kept by this injector.
         */
        private final AppComponentImpl component;

        /**
         * The StatisticsActivity argument is not stored.
         */
        private StatisticsActivityInjectorFactory(
            AppComponentImpl component,
            StatisticsActivity object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((StatisticsActivity) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(StatisticsActivity instance) {
            injectMembers(instance);
        }

        private StatisticsActivity injectMembers(
            StatisticsActivity instance
        ) {
            // Base activity step first.
            ActivityInjection.injectActivity(
                instance, AppComponentImpl.getBroadcastInjector(component)
            );
            // The AlertPresenter is set before the device service.
            BaseActivityInjector.setIntentProvider(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            StatisticsActivityMembersInjector.injectDeviceService(instance, AppComponentImpl.getDeviceService(component));
            // Returns the activity itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * Injects AppBlockerService with seven members. A service takes no base activity or fragment
     * step.
     */
    @SuppressWarnings("unused")
    private static final class AppBlockerServiceInjectorFactory
    implements AndroidInjectorAppBlockerService {
        private final AppBlockerServiceInjectorFactory self = this;
        /**
         * All seven members go through this component.
         */
        private final AppComponentImpl component;

        /**
         * The AppBlockerService argument is not stored.
         */
        private AppBlockerServiceInjectorFactory(
            AppComponentImpl component,
            AppBlockerService object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type before any member is set.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((AppBlockerService) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(AppBlockerService instance) {
            injectMembers(instance);
        }

        /**
         * getKioskProvider and getActionProvider are passed without calling get(), while the other
         * members are resolved with get() before being set.
         */
        private AppBlockerService injectMembers(AppBlockerService instance) {
            // The presenter helper comes straight from the component, as it does for
            // ApplicationInstallationReceiver.
            AppBlockerServiceMembersInjector.injectPresenterHelper(instance, AppComponentImpl.getPresenterHelper(component));
            // Same DeviceComplianceService provider as five other injectors here.
            AppBlockerServiceMembersInjector.injectComplianceService(instance, (DeviceComplianceService) AppComponentImpl.getComplianceServiceProvider(component).get());
            AppBlockerServiceMembersInjector.injectKioskProvider(instance, AppComponentImpl.getKioskProvider(component));
            AppBlockerServiceMembersInjector.injectActionProvider(instance, AppComponentImpl.getActionProvider(component));
            // Same AppRestrictionHandler provider as ApplicationInstallationReceiver and
            // ManagedAppsFragment.
            AppBlockerServiceMembersInjector.injectRestrictionHandler(instance, (AppRestrictionHandler) AppComponentImpl.getAppRestrictionProvider(component).get());
            // Same AppBlocker provider as AlarmReceiverInjectorFactory.
            AppBlockerServiceMembersInjector.injectAppBlocker(instance, (AppBlocker) AppComponentImpl.getAppBlockerProvider(component).get());
            // The CoroutineScopes provider serves only this injector.
            AppBlockerServiceMembersInjector.injectCoroutineScopes(instance, (CoroutineScopes) AppComponentImpl.getCoroutineScopesProvider(component).get());
            // Returns the service itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * Injects MdmDeviceAdminReceiver with ten members; the application context comes first.
     */
    @SuppressWarnings("unused")
    private static final class MdmDeviceAdminReceiverInjectorFactory
        implements AndroidInjectorMdmDeviceAdminReceiver {
        private final MdmDeviceAdminReceiverInjectorFactory self = this;
        /**
         * All ten members go through this component.
         */
        private final AppComponentImpl component;

        /**
         * The MdmDeviceAdminReceiver argument is not stored.
         */
        private MdmDeviceAdminReceiverInjectorFactory(
            AppComponentImpl component,
            MdmDeviceAdminReceiver object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type before the context is set.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((MdmDeviceAdminReceiver) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(MdmDeviceAdminReceiver instance) {
            injectMembers(instance);
        }

        /**
         * Setters run in this fixed order. Each cast names the type actually handed over.
         */
        private MdmDeviceAdminReceiver injectMembers(MdmDeviceAdminReceiver instance) {
            // getAppContext serves only this injector; UMCReceiver takes getApplicationContext
            // instead.
            MdmDeviceAdminReceiverInjectorKt.injectContext(instance, AppComponentImpl.getAppContext(component));
            // The settings member receives the DeviceComplianceService.
            MdmDeviceAdminReceiverInjectorKt.injectSettings(instance, (DeviceComplianceService) AppComponentImpl.getComplianceServiceProvider(component).get());
            // The device store receives the value of getNotificationService, read without get().
            MdmDeviceAdminReceiverInjectorKt.injectDeviceStore(instance, AppComponentImpl.getNotificationService(component));
            // The logger receives the SessionHolder, as in ApplicationInstallationReceiver.
            MdmDeviceAdminReceiverInjectorKt.injectLogger(instance, (SessionHolder) AppComponentImpl.getThreadingProvider(component).get());
            // Same ViolationHistorySender provider as DataStateReceiver's location-state member.
            MdmDeviceAdminReceiverInjectorKt.injectComplianceManager(instance, (ViolationHistorySender) AppComponentImpl.getViolationSenderProvider(component).get());
            // The ViolationHistory comes from getDeviceProvider.
            MdmDeviceAdminReceiverInjectorKt.injectViolationHistory(instance, (ViolationHistory) AppComponentImpl.getDeviceProvider(component).get());
            // The policy manager receives the KioskPolicyManager from getMessagingProvider.
            MdmDeviceAdminReceiverInjectorKt.injectPolicyManager(instance, (KioskPolicyManager) AppComponentImpl.getMessagingProvider(component).get());
            // getDataHelper is read directly; BootReceiver receives the same accessor's value.
            MdmDeviceAdminReceiverInjectorKt.injectLicenseManager(instance, AppComponentImpl.getDataHelper(component));
            // injectTaskRunner receives the value of getRecordHelper.
            MdmDeviceAdminReceiverInjectorKt.injectTaskRunner(instance, AppComponentImpl.getRecordHelper(component));
            // The settings store is set last; a failed cast here leaves the first nine members
            // already set.
            MdmDeviceAdminReceiverInjectorKt.injectPolicy(instance, (SettingsStore) AppComponentImpl.getSettingsProvider(component).get());
            // Returns the receiver itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * Injects PermissionReceiver. Its only member is the ActionService from
     * getActionServiceProvider.
     */
    @SuppressWarnings("unused")
    private static final class PermissionReceiverInjectorFactory
        implements AndroidInjectorPermissionReceiver {
        private final PermissionReceiverInjectorFactory self = this;
        /**
         * The only state kept by this injector.
         */
        private final AppComponentImpl component;

        /**
         * The PermissionReceiver argument is not stored.
         */
        private PermissionReceiverInjectorFactory(
            AppComponentImpl component,
            PermissionReceiver object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((PermissionReceiver) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(PermissionReceiver instance) {
            injectMembers(instance);
        }

        private PermissionReceiver injectMembers(PermissionReceiver instance) {
            // The permission manager receives the ActionService.
            PermissionReceiverInjectorKt.injectPermissionManager(instance, (ActionService) AppComponentImpl.getActionServiceProvider(component).get());
            // Returns the receiver itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * Injects MdmReceiver with the ActionService and a navigator.
     */
    @SuppressWarnings("unused")
    private static final class MdmReceiverInjectorFactory
        implements AndroidInjectorMdmReceiver {
        private final MdmReceiverInjectorFactory self = this;
        /**
         * The only state kept by this injector.
         */
        private final AppComponentImpl component;

        /**
         * The MdmReceiver argument is not stored.
         */
        private MdmReceiverInjectorFactory(
            AppComponentImpl component,
            MdmReceiver object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((MdmReceiver) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(MdmReceiver instance) {
            injectMembers(instance);
        }

        private MdmReceiver injectMembers(MdmReceiver instance) {
            // The notification manager receives the ActionService, fetched before the navigator is
            // created.
            MdmReceiverInjectorKt.injectNotificationManager(instance, (ActionService) AppComponentImpl.getActionServiceProvider(component).get());
            // createNavigator is an instance method on the component and is called on every
            // injection, so each receiver gets the result of its own call.
            MdmReceiverInjectorKt.injectActionRepository(instance, component.createNavigator());
            // Returns the receiver itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * Injects UMCReceiver with a Gson instance.
     */
    @SuppressWarnings("unused")
    private static final class UMCReceiverInjectorFactory
        implements AndroidInjectorUMCReceiver {
        private final UMCReceiverInjectorFactory self = this;
        /**
         * The only state kept by this injector.
         */
        private final AppComponentImpl component;

        /**
         * The UMCReceiver argument is not stored.
         */
        private UMCReceiverInjectorFactory(
            AppComponentImpl component,
            UMCReceiver object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((UMCReceiver) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(UMCReceiver instance) {
            injectMembers(instance);
        }

        private UMCReceiver injectMembers(UMCReceiver instance) {
            // provideGson is called on every injection, with the component's application context.
            UMCReceiverInjectorKt.injectGson(instance, GsonModule.provideGson(AppComponentImpl.getApplicationContext(component)));
            // Returns the receiver itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * Injects ComplianceCheckBroadcastReceiver with four members from the component.
     */
    @SuppressWarnings("unused")
    private static final class ComplianceCheckBroadcastReceiverInjectorFactory
        implements AndroidInjectorComplianceCheckReceiver {
        private final ComplianceCheckBroadcastReceiverInjectorFactory self = this;
        /**
         * The only state kept by this injector.
         */
        private final AppComponentImpl component;

        /**
         * The ComplianceCheckBroadcastReceiver argument is not stored.
         */
        private ComplianceCheckBroadcastReceiverInjectorFactory(
            AppComponentImpl component,
            ComplianceCheckBroadcastReceiver object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((ComplianceCheckBroadcastReceiver) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(ComplianceCheckBroadcastReceiver instance) {
            injectMembers(instance);
        }

        private ComplianceCheckBroadcastReceiver injectMembers(ComplianceCheckBroadcastReceiver instance) {
            // The package tracker receives the value of getDeviceController, read without get().
            ComplianceCheckBroadcastReceiverInjectorKt.injectPackageTracker(instance, AppComponentImpl.getDeviceController(component));
            // The device store receives the value of getNotificationService.
            ComplianceCheckBroadcastReceiverInjectorKt.injectDeviceStore(instance, AppComponentImpl.getNotificationService(component));
            // The settings member receives the DeviceComplianceService; a failed cast here leaves
            // the first two members set.
            ComplianceCheckBroadcastReceiverInjectorKt.injectSettings(instance, (DeviceComplianceService) AppComponentImpl.getComplianceServiceProvider(component).get());
            // injectComplianceChecker receives the AlertPresenter from getBootProvider, the same
            // binding the activities get as their intent provider.
            ComplianceCheckBroadcastReceiverInjectorKt.injectComplianceChecker(instance, (AlertPresenter) AppComponentImpl.getBootProvider(component).get());
            // Returns the receiver itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * BatteryPowerReceiver has no members to inject.
     */
    @SuppressWarnings("unused")
    private static final class BatteryPowerReceiverInjectorFactory
        implements AndroidInjectorBatteryPowerReceiver {
        private final BatteryPowerReceiverInjectorFactory self = this;
        /**
         * Kept although no member is ever resolved through it.
         */
        private final AppComponentImpl component;

        /**
         * The BatteryPowerReceiver argument is not stored.
         */
        private BatteryPowerReceiverInjectorFactory(
            AppComponentImpl component,
            BatteryPowerReceiver object
        ) {
            this.component = component;
        }

        /**
         * The cast still runs, so a wrong type throws ClassCastException even though nothing is
         * set.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((BatteryPowerReceiver) injectee);
        }

        /**
         * The body is empty, so a direct call with null, or inject(null) whose cast passes null
         * through, returns without error.
         */
        public void injectInstance(BatteryPowerReceiver instance) {
            // no members to inject
        }
    }

    /**
     * Injects BootReceiver. Its only member is the value of getDataHelper.
     */
    @SuppressWarnings("unused")
    private static final class BootReceiverInjectorFactory
        implements AndroidInjectorBootReceiver {
        private final BootReceiverInjectorFactory self = this;
        /**
         * The only state kept by this injector.
         */
        private final AppComponentImpl component;

        /**
         * The BootReceiver argument is not stored.
         */
        private BootReceiverInjectorFactory(
            AppComponentImpl component,
            BootReceiver object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((BootReceiver) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(BootReceiver instance) {
            injectMembers(instance);
        }

        private BootReceiver injectMembers(BootReceiver instance) {
            // The boot policy comes straight from getDataHelper, with no provider and no cast.
            BootReceiverInjectorKt.injectBootPolicy(instance, AppComponentImpl.getDataHelper(component));
            // Returns the receiver itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * Injects EnrollmentReceiver. Its only member is the value of getDeviceController.
     */
    @SuppressWarnings("unused")
    private static final class EnrollmentReceiverInjectorFactory
        implements AndroidInjectorEnrollmentReceiver {
        private final EnrollmentReceiverInjectorFactory self = this;
        /**
         * The only state kept by this injector.
         */
        private final AppComponentImpl component;

        /**
         * The EnrollmentReceiver argument is not stored.
         */
        private EnrollmentReceiverInjectorFactory(
            AppComponentImpl component,
            EnrollmentReceiver object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((EnrollmentReceiver) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(EnrollmentReceiver instance) {
            injectMembers(instance);
        }

        private EnrollmentReceiver injectMembers(EnrollmentReceiver instance) {
            // The enrollment policy comes straight from getDeviceController.
            EnrollmentReceiverInjectorKt.injectEnrollmentPolicy(instance, AppComponentImpl.getDeviceController(component));
            // Returns the receiver itself; injectInstance discards it.
            return instance;
        }
    }

    /**
     * Injects DataStateReceiver with ten members.
     */
    @SuppressWarnings("unused")
    private static final class DataStateReceiverInjectorFactory
        implements AndroidInjectorDataStateReceiver {
        private final DataStateReceiverInjectorFactory self = this;
        /**
         * All ten members go through this component.
         */
        private final AppComponentImpl component;

        /**
         * The DataStateReceiver argument is not stored.
         */
        private DataStateReceiverInjectorFactory(
            AppComponentImpl component,
            DataStateReceiver object
        ) {
            this.component = component;
        }

        /**
         * The cast fails with ClassCastException for any other type before any member is set.
         */
        @Override
        public void inject(Object injectee) {
            injectInstance((DataStateReceiver) injectee);
        }

        /**
         * Typed entry point that skips the Object cast.
         */
        public void injectInstance(DataStateReceiver instance) {
            injectMembers(instance);
        }

        /**
         * getInfoInjectorProvider, getWifiProvider and getRoamingProvider are passed without
         * get(). The remaining members are resolved with get() and cast before being set.
         */
        private DataStateReceiver injectMembers(DataStateReceiver instance) {
            // The device-state member receives whatever getInfoInjectorProvider returns, without
            // get().
            DataStateReceiverInjectorKt.injectDeviceState(instance, AppComponentImpl.getInfoInjectorProvider(component));
            // injectNetworkState receives the StoreAppManager from getBlockerProvider.
            DataStateReceiverInjectorKt.injectNetworkState(instance, (StoreAppManager) AppComponentImpl.getBlockerProvider(component).get());
            // The battery-state member receives the DeviceComplianceService.
            DataStateReceiverInjectorKt.injectBatteryState(instance, (DeviceComplianceService) AppComponentImpl.getComplianceServiceProvider(component).get());
            // The connectivity-state member receives the ActionService.
            DataStateReceiverInjectorKt.injectConnectivityState(instance, (ActionService) AppComponentImpl.getActionServiceProvider(component).get());
            // The storage-state member receives the value of getNotificationService.
            DataStateReceiverInjectorKt.injectStorageState(instance, AppComponentImpl.getNotificationService(component));
            // getWifiProvider is passed as returned, without get().
            DataStateReceiverInjectorKt.injectWifiState(instance, AppComponentImpl.getWifiProvider(component));
            // injectLocationState receives the ViolationHistorySender from
            // getViolationSenderProvider.
            DataStateReceiverInjectorKt.injectLocationState(instance, (ViolationHistorySender) AppComponentImpl.getViolationSenderProvider(component).get());
            // getRoamingProvider is passed as returned, without get().
            DataStateReceiverInjectorKt.injectRoamingState(instance, AppComponentImpl.getRoamingProvider(component));
            // The same NetworkStatus provider as SwitchSessionActivity's network-state member.
            DataStateReceiverInjectorKt.injectPhoneState(instance, (NetworkStatus) AppComponentImpl.getProvider(component).get());
            // The GcmServiceConfigurationService provider serves only this injector; a failed cast
            // here leaves the first nine members set.
            DataStateReceiverInjectorKt.injectGcmConfiguration(instance, (GcmServiceConfigurationService) AppComponentImpl.getGcmServiceConfigProvider(component).get());
            // Returns the receiver itself; injectInstance discards it.
            return instance;
        }
    }
}
