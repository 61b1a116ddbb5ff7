/*
 * Supplies dependencies to Android entry points (services, activities, fragments, broadcast
 * receivers and a content provider) from one shared AppComponentImpl. Each nested factory takes
 * the object to be filled, passes it through Preconditions.requireNonNull, and returns an injector
 * bound to the same component. Calling inject on an injector reads each dependency from the
 * component, usually by calling get() on a provider accessor and casting the result. It then hands
 * the value to a static MembersInjector setter for the target type. Whether repeated injections
 * receive the same object or a new one is decided by the component's providers, not here.
 */
package app.injection;

import app.action.AppRestrictionHandler;
import app.actions.ActionsActivityMembersInjector;
import app.adapter.ActionAdapter;
import app.alert.AlertPresenter;
import app.base.InjectingActivityMembersInjector;
import app.base.InjectingFragmentMembersInjector;
import app.blocker.AppBlockerServiceMembersInjector;
import app.blocker.BlockerController;
import app.device.ActionService;
import app.device.CoroutineScopes;
import app.device.DeviceComplianceService;
import app.device.PushTokenManager;
import app.di.AcceptTermsAndConditionsActivitySubcomponent;
import app.di.ActionsActivitySubcomponent;
import app.di.AlarmReceiverSubcomponent;
import app.di.AppBlockerServiceSubcomponent;
import app.di.ApplicationInstallationReceiverSubcomponent;
import app.di.BatteryPowerReceiverSubcomponent;
import app.di.BootReceiverSubcomponent;
import app.di.ComplianceCheckBroadcastReceiverSubcomponent;
import app.di.ConfirmationFragmentSubcomponent;
import app.di.DataStateReceiverSubcomponent;
import app.di.DebugDatabaseFragmentSubcomponent;
import app.di.DetailsFragmentSubcomponent;
import app.di.DeviceCatalogActivitySubcomponent;
import app.di.EnrollmentFragmentSubcomponent;
import app.di.EnrollmentReceiverSubcomponent;
import app.di.FineLocationPermissionFragmentSubcomponent;
import app.di.GcmMessageServiceSubcomponent;
import app.di.IntercomContentProviderSubcomponent;
import app.di.IntroFragmentSubcomponent;
import app.di.KioskFragmentSubcomponent;
import app.di.LegalTermFragmentSubcomponent;
import app.di.ManagedAppsFragmentSubcomponent;
import app.di.MdmDeviceAdminReceiverSubcomponent;
import app.di.MdmReceiverSubcomponent;
import app.di.MigrationActivitySubcomponent;
import app.di.MigrationFragmentSubcomponent;
import app.di.MigrationInfoFragmentSubcomponent;
import app.di.NotificationPermissionFragmentSubcomponent;
import app.di.OptionalStepFragmentSubcomponent;
import app.di.OverlayPermissionFragmentSubcomponent;
import app.di.OverlaySettingsFragmentSubcomponent;
import app.di.OverviewFragmentSubcomponent;
import app.di.PermissionReceiverSubcomponent;
import app.di.PhoneStatePermissionFragmentSubcomponent;
import app.di.PolicyDetailActivitySubcomponent;
import app.di.PrivacyFragmentSubcomponent;
import app.di.RequiredAppFragmentSubcomponent;
import app.di.SettingsFragmentSubcomponent;
import app.di.SettingsToggleFragmentSubcomponent;
import app.di.StatusFragmentSubcomponent;
import app.di.SystemInfoActivitySubcomponent;
import app.di.TermsChoiceFragmentSubcomponent;
import app.di.UMCReceiverSubcomponent;
import app.di.UsageStatsFragmentSubcomponent;
import app.fragments.ConfirmationFragment;
import app.fragments.DetailsFragment;
import app.screens.EnrollmentFragment;
import app.screens.FineLocationPermissionFragment;
import app.fragments.IntroFragment;
import app.screens.KioskFragment;
import app.screens.LegalTermFragment;
import app.screens.ManagedAppsFragment;
import app.screens.MigrationFragment;
import app.screens.MigrationInfoFragment;
import app.screens.NotificationPermissionFragment;
import app.screens.OptionalStepFragment;
import app.screens.OverlayPermissionFragment;
import app.fragments.OverlaySettingsFragment;
import app.fragments.OverviewFragment;
import app.screens.PhoneStatePermissionFragment;
import app.screens.PrivacyFragment;
import app.screens.RequiredAppFragment;
import app.screens.SettingsToggleFragment;
import app.ui.fragments.StatusFragment;
import app.screens.TermsChoiceFragment;
import app.fragments.TermsChoiceFragmentMembersInjector;
import app.screens.UsageStatsFragment;
import app.inject.Preconditions;
import app.repository.TermsRepository;
import app.settings.AppSettings;
import app.ui.BaseActivityMembersInjector;
import com.misalia.relution.model.policies.GcmServiceConfigurationService;
import com.misalia.relution.provider.IntercomContentProvider;
import com.misalia.relution.receiver.ApplicationInstallationReceiver;
import com.misalia.relution.receiver.BatteryPowerReceiver;
import com.misalia.relution.receiver.BootReceiver;
import com.misalia.relution.receiver.ComplianceCheckBroadcastReceiver;
import com.misalia.relution.receiver.DataStateReceiver;
import com.misalia.relution.receiver.EnrollmentReceiver;
import com.misalia.relution.receiver.MdmDeviceAdminReceiver;
import com.misalia.relution.receiver.MdmReceiver;
import com.misalia.relution.receiver.PermissionReceiver;
import com.misalia.relution.receiver.UMCReceiver;
import com.misalia.relution.services.AppBlocker;
import com.misalia.relution.services.AppBlockerService;
import com.misalia.relution.services.GcmMessageService;
import com.misalia.relution.services.GcmMessageServiceMembersInjector;
import com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity;
import com.misalia.relution.ui.activities.ActionsActivity;
import com.misalia.relution.ui.activities.DeviceCatalogActivity;
import com.misalia.relution.ui.activities.MigrationActivity;
import com.misalia.relution.ui.activities.PolicyDetailActivity;
import com.misalia.relution.ui.activities.SystemInfoActivity;
import com.misalia.relution.ui.fragments.DebugDatabaseFragment;
import com.misalia.relution.ui.fragments.SettingsFragment;

/**
 * Serves only as a container: it is abstract, declares no fields or methods of its own, and every
 * nested type is private static final. These types can therefore be built only by code inside this
 * class, and each receives its AppComponentImpl explicitly rather than through an enclosing
 * instance.
 */
public abstract class AppComponent {

    /**
     * Fills a GcmMessageService with three members: the action service, the push token manager and
     * the GCM service configuration service, all taken from componentImpl's providers.
     */
    private static final class GcmMessageServiceInjector implements GcmMessageServiceSubcomponent {
        private final GcmMessageServiceInjector gcmMessageServiceInjector = this;
        /**
         * The single source of every value this injector hands out. It is assigned once in the
         * constructor and is final, so the injector always reads from the component it was created
         * with.
         */
        private final AppComponentImpl componentImpl;

        /**
         * Sets the members in a fixed order and returns the very instance it received, now
         * populated; no copy is made. Each value is fetched from its provider at the moment of
         * this call, not when the injector was constructed.
         */
        private GcmMessageService injectGcmMessageService(GcmMessageService service) {
            // The explicit cast narrows whatever the provider's get() returns to ActionService. If
            // the component bound a different type here, the failure would appear as a
            // ClassCastException during injection rather than at build time.
            GcmMessageServiceMembersInjector.injectActionService(service, (ActionService) AppComponentImpl.actionServiceProvider(componentImpl).get());
            GcmMessageServiceMembersInjector.injectPushTokenManager(service, (PushTokenManager) AppComponentImpl.pushTokenManagerProvider(componentImpl).get());
            // Set last. Because each setter is independent, moving this line changes only the
            // order in which the service's fields are written, as long as nothing reads them
            // during injection.
            GcmMessageServiceMembersInjector.injectGcmServiceConfigurationService(service, (GcmServiceConfigurationService) AppComponentImpl.gcmServiceConfigurationServiceProvider(componentImpl).get());
            return service;
        }

        /**
         * Implements the subcomponent contract. The populated instance returned by the helper is
         * discarded because the caller already holds a reference to the same object.
         */
        @Override
        public void inject(GcmMessageService service) {
            injectGcmMessageService(service);
        }

        /**
         * Keeps only the component reference; the service is filled later, when inject is called.
         */
        private GcmMessageServiceInjector(AppComponentImpl appComponentImpl, GcmMessageService service) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Fills an AppBlockerService with seven members: usage-stats reading, compliance,
     * foreground-app detection, notification, restriction handling, the blocker itself and
     * coroutine scopes.
     */
    private static final class AppBlockerServiceInjector implements AppBlockerServiceSubcomponent {
        private final AppBlockerServiceInjector appBlockerServiceInjector = this;
        private final AppComponentImpl componentImpl;

        /**
         * Mixes two kinds of lookup. Three values come from AppComponentImpl static accessors that
         * return the object directly and need no cast; the other four come from provider accessors
         * followed by get() and a cast.
         */
        private AppBlockerService injectAppBlockerService(AppBlockerService service) {
            // usageStatsReader, foregroundAppDetector and blockingNotifier are passed straight
            // from their accessors. Their return types already match the setter, which is why
            // these lines carry no cast, unlike the provider lookups around them.
            AppBlockerServiceMembersInjector.injectUsageStatsReader(service, AppComponentImpl.usageStatsReader(componentImpl));
            AppBlockerServiceMembersInjector.injectDeviceComplianceService(service, (DeviceComplianceService) AppComponentImpl.deviceComplianceServiceProvider(componentImpl).get());
            AppBlockerServiceMembersInjector.injectForegroundAppDetector(service, AppComponentImpl.foregroundAppDetector(componentImpl));
            AppBlockerServiceMembersInjector.injectBlockingNotifier(service, AppComponentImpl.blockingNotifier(componentImpl));
            // The restriction handler and the app blocker are both taken from providers on the
            // same component. A service injected twice therefore gets whatever those providers
            // yield on each call.
            AppBlockerServiceMembersInjector.injectAppRestrictionHandler(service, (AppRestrictionHandler) AppComponentImpl.appRestrictionHandlerProvider(componentImpl).get());
            AppBlockerServiceMembersInjector.injectAppBlocker(service, (AppBlocker) AppComponentImpl.appBlockerProvider(componentImpl).get());
            // Coroutine scopes are injected last. The service receives them through its own field,
            // not through any object created in this method.
            AppBlockerServiceMembersInjector.injectCoroutineScopes(service, (CoroutineScopes) AppComponentImpl.coroutineScopesProvider(componentImpl).get());
            return service;
        }

        /**
         * Delegates to the helper and ignores its return value, which is the same service that was
         * passed in.
         */
        @Override
        public void inject(AppBlockerService service) {
            injectAppBlockerService(service);
        }

        /**
         * Built only by AppBlockerServiceSubcomponentFactory below, which passes the same
         * component it was constructed with.
         */
        private AppBlockerServiceInjector(AppComponentImpl appComponentImpl, AppBlockerService service) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Fills a TermsChoiceFragment with the component's dispatching injector and a TermsRepository.
     */
    private static final class TermsChoiceFragmentInjector implements TermsChoiceFragmentSubcomponent {
        private final TermsChoiceFragmentInjector termsChoiceFragmentInjector = this;
        private final AppComponentImpl componentImpl;

        /**
         * The fragment-level setter from the injecting base runs before the
         * TermsChoiceFragment-specific one. This mirrors the activity injector below, where base
         * members are also written first.
         */
        private TermsChoiceFragment injectTermsChoiceFragment(TermsChoiceFragment fragment) {
            // dispatchingAndroidInjector is read through a static accessor on the component, so
            // every fragment injected from this component gets the value that accessor returns.
            InjectingFragmentMembersInjector.injectAndroidInjector(fragment, AppComponentImpl.dispatchingAndroidInjector(componentImpl));
            // The repository comes from a provider and is cast to TermsRepository; a wrong binding
            // fails here with ClassCastException.
            TermsChoiceFragmentMembersInjector.injectTermsRepository(fragment, (TermsRepository) AppComponentImpl.termsRepositoryProvider(componentImpl).get());
            return fragment;
        }

        @Override
        public void inject(TermsChoiceFragment fragment) {
            injectTermsChoiceFragment(fragment);
        }

        /**
         * Created by TermsChoiceFragmentSubcomponentFactory; the fragment is not retained, only
         * the component.
         */
        private TermsChoiceFragmentInjector(AppComponentImpl appComponentImpl, TermsChoiceFragment fragment) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Fills an ActionsActivity with seven members, from the base activity's injector and blocker
     * controller through to presenters, services, an adapter and settings.
     */
    private static final class ActionsActivityInjector implements ActionsActivitySubcomponent {
        private final ActionsActivityInjector actionsActivityInjector = this;
        private final AppComponentImpl componentImpl;

        /**
         * Setters run from the most general to the most specific: first the injecting-activity
         * member, then BaseActivity's blocker controller, then the ActionsActivity members.
         */
        private ActionsActivity injectActionsActivity(ActionsActivity activity) {
            InjectingActivityMembersInjector.injectAndroidInjector(activity, AppComponentImpl.dispatchingAndroidInjector(componentImpl));
            BaseActivityMembersInjector.injectBlockerController(activity, (BlockerController) AppComponentImpl.blockerControllerProvider(componentImpl).get());
            // The actions presenter is obtained through an instance method on componentImpl, not a
            // static accessor or provider. How it is built, and whether it is shared, is decided
            // by that method.
            ActionsActivityMembersInjector.injectActionsPresenter(activity, componentImpl.actionsPresenter());
            ActionsActivityMembersInjector.injectAlertPresenter(activity, (AlertPresenter) AppComponentImpl.alertPresenterProvider(componentImpl).get());
            ActionsActivityMembersInjector.injectActionService(activity, (ActionService) AppComponentImpl.actionServiceProvider(componentImpl).get());
            // A fresh ActionAdapter is constructed here on every injection. Each activity instance
            // therefore gets its own adapter, independent of the component's providers.
            ActionsActivityMembersInjector.injectActionAdapter(activity, new ActionAdapter());
            // AppSettings is taken from a provider and cast, like the alert presenter and action
            // service above it.
            ActionsActivityMembersInjector.injectAppSettings(activity, (AppSettings) AppComponentImpl.appSettingsProvider(componentImpl).get());
            return activity;
        }

        /**
         * Delegates and ignores the returned activity, which is the same object the caller passed.
         */
        @Override
        public void inject(ActionsActivity activity) {
            injectActionsActivity(activity);
        }

        /**
         * Only the component is kept; the activity is filled when inject is later called with it.
         */
        private ActionsActivityInjector(AppComponentImpl appComponentImpl, ActionsActivity activity) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the subcomponent for PolicyDetailActivity. The return type is the subcomponent
     * interface, so callers never depend on the concrete injector class.
     */
    private static final class PolicyDetailActivitySubcomponentFactory
            implements PolicyDetailActivitySubcomponent.Factory {
        /**
         * Every injector this factory creates shares this one component, so they all draw from the
         * same set of providers.
         */
        private final AppComponentImpl componentImpl;

        @Override
        public PolicyDetailActivitySubcomponent create(PolicyDetailActivity activity) {
            // The check runs before the injector is constructed. An exception raised for a null
            // activity therefore leaves no half-built injector behind.
            Preconditions.requireNonNull(activity);
            return new PolicyDetailActivityInjector(componentImpl, activity);
        }

        /**
         * Private, so only code inside AppComponent can create the factory and decide which
         * component it is tied to.
         */
        private PolicyDetailActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the MigrationActivity subcomponent by the same steps: null check, then a new injector
     * carrying this factory's component.
     */
    private static final class MigrationActivitySubcomponentFactory
            implements MigrationActivitySubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public MigrationActivitySubcomponent create(MigrationActivity activity) {
            // Each call to create yields a new injector object; the factory itself keeps no
            // per-activity state.
            Preconditions.requireNonNull(activity);
            return new MigrationActivityInjector(componentImpl, activity);
        }

        private MigrationActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * The factory's class name is shorter than the subcomponent it implements,
     * AcceptTermsAndConditionsActivitySubcomponent.Factory. The created injector uses the full
     * name.
     */
    private static final class AcceptTermsActivitySubcomponentFactory
            implements AcceptTermsAndConditionsActivitySubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public AcceptTermsAndConditionsActivitySubcomponent create(AcceptTermsAndConditionsActivity activity) {
            Preconditions.requireNonNull(activity);
            return new AcceptTermsAndConditionsActivityInjector(componentImpl, activity);
        }

        private AcceptTermsActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Serves the one content provider in this set, unlike the surrounding activity, fragment,
     * service and receiver factories.
     */
    private static final class IntercomContentProviderSubcomponentFactory
            implements IntercomContentProviderSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public IntercomContentProviderSubcomponent create(IntercomContentProvider provider) {
            // The content provider instance is checked and then only passed to the injector
            // constructor; nothing here stores it.
            Preconditions.requireNonNull(provider);
            return new IntercomContentProviderInjector(componentImpl, provider);
        }

        private IntercomContentProviderSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Returns the AppBlockerServiceInjector defined above. That injector later performs the
     * seven-member injection when inject is called.
     */
    private static final class AppBlockerServiceSubcomponentFactory
            implements AppBlockerServiceSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public AppBlockerServiceSubcomponent create(AppBlockerService service) {
            Preconditions.requireNonNull(service);
            // The service is handed to the injector's constructor, which keeps only componentImpl.
            return new AppBlockerServiceInjector(componentImpl, service);
        }

        private AppBlockerServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Returns the TermsChoiceFragmentInjector defined above, which sets the dispatching injector
     * and the terms repository.
     */
    private static final class TermsChoiceFragmentSubcomponentFactory
            implements TermsChoiceFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public TermsChoiceFragmentSubcomponent create(TermsChoiceFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new TermsChoiceFragmentInjector(componentImpl, fragment);
        }

        private TermsChoiceFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the PrivacyFragment subcomponent. Like every fragment factory here, it takes the
     * concrete fragment type, so a different fragment class cannot be passed.
     */
    private static final class PrivacyFragmentSubcomponentFactory
            implements PrivacyFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public PrivacyFragmentSubcomponent create(PrivacyFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new PrivacyFragmentInjector(componentImpl, fragment);
        }

        private PrivacyFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the LegalTermFragment subcomponent, with the null check ahead of construction.
     */
    private static final class LegalTermFragmentSubcomponentFactory
            implements LegalTermFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public LegalTermFragmentSubcomponent create(LegalTermFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new LegalTermFragmentInjector(componentImpl, fragment);
        }

        private LegalTermFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * The SettingsFragment imported for this factory comes from a different package than most
     * other fragments. The factory treats it the same way.
     */
    private static final class SettingsFragmentSubcomponentFactory
            implements SettingsFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public SettingsFragmentSubcomponent create(SettingsFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new SettingsFragmentInjector(componentImpl, fragment);
        }

        private SettingsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the MigrationFragment subcomponent. It is separate from MigrationInfoFragment's
     * factory below and from the MigrationActivity factory above.
     */
    private static final class MigrationFragmentSubcomponentFactory
            implements MigrationFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public MigrationFragmentSubcomponent create(MigrationFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new MigrationFragmentInjector(componentImpl, fragment);
        }

        private MigrationFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the MigrationInfoFragment subcomponent; it shares only the component with the other
     * migration factories.
     */
    private static final class MigrationInfoFragmentSubcomponentFactory
            implements MigrationInfoFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public MigrationInfoFragmentSubcomponent create(MigrationInfoFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new MigrationInfoFragmentInjector(componentImpl, fragment);
        }

        private MigrationInfoFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the UsageStatsFragment subcomponent through the usual null check and injector
     * construction.
     */
    private static final class UsageStatsFragmentSubcomponentFactory
            implements UsageStatsFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public UsageStatsFragmentSubcomponent create(UsageStatsFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new UsageStatsFragmentInjector(componentImpl, fragment);
        }

        private UsageStatsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the OptionalStepFragment subcomponent; each create call allocates a new injector.
     */
    private static final class OptionalStepFragmentSubcomponentFactory
            implements OptionalStepFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public OptionalStepFragmentSubcomponent create(OptionalStepFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new OptionalStepFragmentInjector(componentImpl, fragment);
        }

        private OptionalStepFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the OverlaySettingsFragment subcomponent. It is distinct from
     * OverlayPermissionFragment's factory further down.
     */
    private static final class OverlaySettingsFragmentSubcomponentFactory
            implements OverlaySettingsFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public OverlaySettingsFragmentSubcomponent create(OverlaySettingsFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new OverlaySettingsFragmentInjector(componentImpl, fragment);
        }

        private OverlaySettingsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the SettingsToggleFragment subcomponent, bound to this factory's component.
     */
    private static final class SettingsToggleFragmentSubcomponentFactory
            implements SettingsToggleFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public SettingsToggleFragmentSubcomponent create(SettingsToggleFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new SettingsToggleFragmentInjector(componentImpl, fragment);
        }

        private SettingsToggleFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the KioskFragment subcomponent through the same two steps as its neighbours.
     */
    private static final class KioskFragmentSubcomponentFactory
            implements KioskFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public KioskFragmentSubcomponent create(KioskFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new KioskFragmentInjector(componentImpl, fragment);
        }

        private KioskFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the EnrollmentFragment subcomponent. The receiver of the similar name further down
     * has its own factory.
     */
    private static final class EnrollmentFragmentSubcomponentFactory
            implements EnrollmentFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public EnrollmentFragmentSubcomponent create(EnrollmentFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new EnrollmentFragmentInjector(componentImpl, fragment);
        }

        private EnrollmentFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * First of four permission-screen fragment factories (phone state, overlay, notification, fine
     * location), each following the same pattern with its own concrete fragment type.
     */
    private static final class PhoneStatePermissionFragmentSubcomponentFactory
            implements PhoneStatePermissionFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public PhoneStatePermissionFragmentSubcomponent create(PhoneStatePermissionFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new PhoneStatePermissionFragmentInjector(componentImpl, fragment);
        }

        private PhoneStatePermissionFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Overlay permission screen factory; the check and the construction order match the other
     * fragment factories.
     */
    private static final class OverlayPermissionFragmentSubcomponentFactory
            implements OverlayPermissionFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public OverlayPermissionFragmentSubcomponent create(OverlayPermissionFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new OverlayPermissionFragmentInjector(componentImpl, fragment);
        }

        private OverlayPermissionFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Notification permission screen factory. It returns
     * NotificationPermissionFragmentSubcomponent, not the concrete injector.
     */
    private static final class NotificationPermissionFragmentSubcomponentFactory
            implements NotificationPermissionFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public NotificationPermissionFragmentSubcomponent create(NotificationPermissionFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new NotificationPermissionFragmentInjector(componentImpl, fragment);
        }

        private NotificationPermissionFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Fine location permission screen factory, the last of the permission-screen group.
     */
    private static final class FineLocationPermissionFragmentSubcomponentFactory
            implements FineLocationPermissionFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public FineLocationPermissionFragmentSubcomponent create(FineLocationPermissionFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new FineLocationPermissionFragmentInjector(componentImpl, fragment);
        }

        private FineLocationPermissionFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the IntroFragment subcomponent for the fragment imported from app.fragments.
     */
    private static final class IntroFragmentSubcomponentFactory
            implements IntroFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public IntroFragmentSubcomponent create(IntroFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new IntroFragmentInjector(componentImpl, fragment);
        }

        private IntroFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the StatusFragment subcomponent; StatusFragment is imported from app.ui.fragments.
     */
    private static final class StatusFragmentSubcomponentFactory
            implements StatusFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public StatusFragmentSubcomponent create(StatusFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new StatusFragmentInjector(componentImpl, fragment);
        }

        private StatusFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the OverviewFragment subcomponent using this factory's component.
     */
    private static final class OverviewFragmentSubcomponentFactory
            implements OverviewFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public OverviewFragmentSubcomponent create(OverviewFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new OverviewFragmentInjector(componentImpl, fragment);
        }

        private OverviewFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the ConfirmationFragment subcomponent, with the null check first.
     */
    private static final class ConfirmationFragmentSubcomponentFactory
            implements ConfirmationFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public ConfirmationFragmentSubcomponent create(ConfirmationFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new ConfirmationFragmentInjector(componentImpl, fragment);
        }

        private ConfirmationFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the DetailsFragment subcomponent.
     */
    private static final class DetailsFragmentSubcomponentFactory
            implements DetailsFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public DetailsFragmentSubcomponent create(DetailsFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new DetailsFragmentInjector(componentImpl, fragment);
        }

        private DetailsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the DebugDatabaseFragment subcomponent. Nothing in this factory restricts when it may
     * be used; it behaves like every other fragment factory.
     */
    private static final class DebugDatabaseFragmentSubcomponentFactory
            implements DebugDatabaseFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public DebugDatabaseFragmentSubcomponent create(DebugDatabaseFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new DebugDatabaseFragmentInjector(componentImpl, fragment);
        }

        private DebugDatabaseFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the RequiredAppFragment subcomponent.
     */
    private static final class RequiredAppFragmentSubcomponentFactory
            implements RequiredAppFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public RequiredAppFragmentSubcomponent create(RequiredAppFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new RequiredAppFragmentInjector(componentImpl, fragment);
        }

        private RequiredAppFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the ManagedAppsFragment subcomponent, the last fragment factory before the receiver
     * factories.
     */
    private static final class ManagedAppsFragmentSubcomponentFactory
            implements ManagedAppsFragmentSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public ManagedAppsFragmentSubcomponent create(ManagedAppsFragment fragment) {
            Preconditions.requireNonNull(fragment);
            return new ManagedAppsFragmentInjector(componentImpl, fragment);
        }

        private ManagedAppsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * First of the broadcast-receiver factories. Each takes its concrete receiver type and returns
     * the matching subcomponent.
     */
    private static final class UMCReceiverSubcomponentFactory
            implements UMCReceiverSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public UMCReceiverSubcomponent create(UMCReceiver receiver) {
            Preconditions.requireNonNull(receiver);
            return new UMCReceiverInjector(componentImpl, receiver);
        }

        private UMCReceiverSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Named Builder, but it implements PermissionReceiverSubcomponent.Factory and works exactly
     * like the classes named Factory: a single create call with no separate build step.
     */
    private static final class PermissionReceiverSubcomponentBuilder
            implements PermissionReceiverSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public PermissionReceiverSubcomponent create(PermissionReceiver receiver) {
            Preconditions.requireNonNull(receiver);
            return new PermissionReceiverInjector(componentImpl, receiver);
        }

        private PermissionReceiverSubcomponentBuilder(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the MdmReceiver subcomponent. It is separate from the MdmDeviceAdminReceiver factory
     * that follows.
     */
    private static final class MdmReceiverSubcomponentFactory
            implements MdmReceiverSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public MdmReceiverSubcomponent create(MdmReceiver receiver) {
            Preconditions.requireNonNull(receiver);
            return new MdmReceiverInjector(componentImpl, receiver);
        }

        private MdmReceiverSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the subcomponent for MdmDeviceAdminReceiver.
     */
    private static final class MdmDeviceAdminReceiverSubcomponentFactory
            implements MdmDeviceAdminReceiverSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public MdmDeviceAdminReceiverSubcomponent create(MdmDeviceAdminReceiver receiver) {
            Preconditions.requireNonNull(receiver);
            return new MdmDeviceAdminReceiverInjector(componentImpl, receiver);
        }

        private MdmDeviceAdminReceiverSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the DataStateReceiver subcomponent through the null check and injector construction.
     */
    private static final class DataStateReceiverSubcomponentFactory
            implements DataStateReceiverSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public DataStateReceiverSubcomponent create(DataStateReceiver receiver) {
            Preconditions.requireNonNull(receiver);
            return new DataStateReceiverInjector(componentImpl, receiver);
        }

        private DataStateReceiverSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Also named Builder while implementing a Factory interface. Its class name drops "Broadcast",
     * unlike the ComplianceCheckBroadcastReceiver type it accepts.
     */
    private static final class ComplianceCheckReceiverSubcomponentBuilder
            implements ComplianceCheckBroadcastReceiverSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public ComplianceCheckBroadcastReceiverSubcomponent create(ComplianceCheckBroadcastReceiver receiver) {
            Preconditions.requireNonNull(receiver);
            return new ComplianceCheckBroadcastReceiverInjector(componentImpl, receiver);
        }

        private ComplianceCheckReceiverSubcomponentBuilder(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builder-named factory for EnrollmentReceiver; a single create call returns the finished
     * subcomponent.
     */
    private static final class EnrollmentReceiverSubcomponentBuilder
            implements EnrollmentReceiverSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public EnrollmentReceiverSubcomponent create(EnrollmentReceiver receiver) {
            Preconditions.requireNonNull(receiver);
            return new EnrollmentReceiverInjector(componentImpl, receiver);
        }

        private EnrollmentReceiverSubcomponentBuilder(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the BootReceiver subcomponent.
     */
    private static final class BootReceiverSubcomponentFactory
            implements BootReceiverSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public BootReceiverSubcomponent create(BootReceiver receiver) {
            Preconditions.requireNonNull(receiver);
            return new BootReceiverInjector(componentImpl, receiver);
        }

        private BootReceiverSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the BatteryPowerReceiver subcomponent.
     */
    private static final class BatteryPowerReceiverSubcomponentFactory
            implements BatteryPowerReceiverSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public BatteryPowerReceiverSubcomponent create(BatteryPowerReceiver receiver) {
            Preconditions.requireNonNull(receiver);
            return new BatteryPowerReceiverInjector(componentImpl, receiver);
        }

        private BatteryPowerReceiverSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the ApplicationInstallationReceiver subcomponent.
     */
    private static final class ApplicationInstallationReceiverSubcomponentFactory
            implements ApplicationInstallationReceiverSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public ApplicationInstallationReceiverSubcomponent create(ApplicationInstallationReceiver receiver) {
            Preconditions.requireNonNull(receiver);
            return new ApplicationInstallationReceiverInjector(componentImpl, receiver);
        }

        private ApplicationInstallationReceiverSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Accepts AppBlocker.AlarmReceiver, a type nested inside AppBlocker rather than a top-level
     * receiver class like the others.
     */
    private static final class AlarmReceiverSubcomponentFactory
            implements AlarmReceiverSubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public AlarmReceiverSubcomponent create(AppBlocker.AlarmReceiver receiver) {
            // The nested receiver instance gets the same null check as the top-level receivers
            // before its injector is built.
            Preconditions.requireNonNull(receiver);
            return new AlarmReceiverInjector(componentImpl, receiver);
        }

        private AlarmReceiverSubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the DeviceCatalogActivity subcomponent. It is one of the two activity factories
     * placed after the receivers.
     */
    private static final class DeviceCatalogActivitySubcomponentFactory
            implements DeviceCatalogActivitySubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public DeviceCatalogActivitySubcomponent create(DeviceCatalogActivity activity) {
            Preconditions.requireNonNull(activity);
            return new DeviceCatalogActivityInjector(componentImpl, activity);
        }

        private DeviceCatalogActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }

    /**
     * Builds the SystemInfoActivity subcomponent, following the same steps as the other activity
     * factories.
     */
    private static final class SystemInfoActivitySubcomponentFactory
            implements SystemInfoActivitySubcomponent.Factory {
        private final AppComponentImpl componentImpl;

        @Override
        public SystemInfoActivitySubcomponent create(SystemInfoActivity activity) {
            // A null activity is checked here before the injector is constructed, as in every
            // factory above.
            Preconditions.requireNonNull(activity);
            return new SystemInfoActivityInjector(componentImpl, activity);
        }

        private SystemInfoActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            componentImpl = appComponentImpl;
        }
    }
}
