/*
 * Writes dependencies from one AppComponentImpl into services, a receiver, activities, a content
 * provider and fragments. Each nested injector implements one subcomponent interface and keeps
 * only the component it was built with. Its inject method hands the target to a private helper,
 * which passes the component's static accessor values to the per-type setter classes. The
 * factories shown each null-check their target and then construct the matching injector, so the
 * path is create, then inject, then the private helper. The screen injectors shown start with
 * InjectionHelper.inject and the broadcast injector before their own setters; the service,
 * receiver and SettingsFragment injectors leave that step out.
 */
package app.injection;

import alert.AppBlockerServiceFieldInjector;
import app.store.AppRegistry;
import app.store.IconLoader;
import com.misalia.relution.provider.IntercomContentProvider;
import com.misalia.relution.receiver.BatteryPowerReceiver;
import com.misalia.relution.services.AppBlockerService;
import com.misalia.relution.services.GcmMessageService;
import com.misalia.relution.services.GcmMessageServiceMembersInjector;
import com.misalia.relution.ui.activities.ActionInfoActivity;
import com.misalia.relution.ui.activities.HostInfoActivity;
import com.misalia.relution.ui.activities.MigrationActivity;
import com.misalia.relution.ui.activities.PolicyDetailActivity;
import com.misalia.relution.ui.fragments.DebugDatabaseFragment;
import com.misalia.relution.ui.fragments.SettingsFragment;
import com.misalia.relution.ui.fragments.SettingsFragmentInjector;
import app.device.AppInstaller;
import di.ActionInfoActivitySubcomponent;
import di.AppBlockerServiceSubcomponent;
import di.BatteryPowerReceiverSubcomponent;
import di.DebugDatabaseFragmentSubcomponent;
import di.EnrollmentCodeFragmentSubcomponent;
import di.EnrollmentFragmentSubcomponent;
import di.FineLocationPermissionFragmentSubcomponent;
import di.GcmMessageServiceSubcomponent;
import di.HostInfoActivitySubcomponent;
import di.InjectableFragmentSubcomponent;
import di.IntercomContentProviderSubcomponent;
import di.IntroFragmentSubcomponent;
import di.KioskFragmentSubcomponent;
import di.LegalTermFragmentSubcomponent;
import di.MigrationActivitySubcomponent;
import di.MigrationFragmentSubcomponent;
import di.MigrationInfoFragmentSubcomponent;
import di.NotificationPermissionFragmentSubcomponent;
import di.OptionalStepFragmentSubcomponent;
import di.OverlayPermissionFragmentSubcomponent;
import di.PasscodeFragmentSubcomponent;
import di.PhoneStatePermissionFragmentSubcomponent;
import di.PolicyDetailActivitySubcomponent;
import di.PrivacyFragmentSubcomponent;
import di.RelutionStatusFragmentSubcomponent;
import di.RequiredAppFragmentSubcomponent;
import di.SettingsFragmentSubcomponent;
import di.SettingsInfoFragmentSubcomponent;
import di.SettingsToggleFragmentSubcomponent;
import di.TermsChoiceFragmentSubcomponent;
import di.UsageStatsFragmentSubcomponent;
import dagger.internal.Preconditions;
import app.screens.EnrollmentCodeFragment;
import app.screens.EnrollmentCodeFragmentBinder;
import app.screens.EnrollmentFragment;
import app.screens.EnrollmentFragmentMembersInjector;
import app.screens.FineLocationPermissionFragment;
import screens.InjectableFragment;
import screens.IntroFragment;
import app.screens.KioskFragment;
import app.screens.KioskFragmentInjector;
import app.screens.LegalTermFragment;
import app.screens.LegalTermFragmentBinder;
import app.screens.MigrationFragment;
import app.screens.MigrationFragmentInjector;
import app.screens.MigrationInfoFragment;
import app.screens.MigrationInfoFragmentInjector;
import app.screens.NotificationPermissionFragment;
import app.screens.OptionalStepFragment;
import app.screens.OptionalStepFragmentBinder;
import app.screens.OverlayPermissionFragment;
import app.screens.OverlayPermissionFragmentInjector;
import app.screens.PasscodeFragment;
import app.screens.PasscodeFragmentInjector;
import app.screens.PhoneStatePermissionFragment;
import app.screens.PrivacyFragment;
import app.screens.PrivacyFragmentInjector;
import app.screens.RelutionStatusFragment;
import app.screens.RelutionStatusFragmentInjector;
import app.screens.RequiredAppFragment;
import app.screens.RequiredAppFragmentInjector;
import screens.SettingsInfoFragment;
import app.screens.SettingsToggleFragment;
import app.screens.SettingsToggleFragmentInjector;
import app.screens.TermsChoiceFragment;
import app.screens.TermsChoiceFragmentBinder;
import app.screens.UsageStatsFragment;
import app.screens.UsageStatsFragmentInjector;
import support.InjectionHelper;
import app.ui.fragments.BaseListFragmentInjector;

/**
 * Holds one injector per target type, plus a factory for some of them. Each injector keeps only
 * the AppComponentImpl it was built with and pulls every dependency through that component's
 * static accessors when inject() runs. Injector class names often do not match their target, so
 * find an injector by the subcomponent interface it implements rather than by its name.
 */
public abstract class AppComponent {

    /**
     * Subcomponent for GcmMessageService. Its constructor is private, so only code inside
     * AppComponent can create one, and callers use it through the GcmMessageServiceSubcomponent
     * interface.
     */
    private static final class GcmMessageServiceInjector implements GcmMessageServiceSubcomponent {
        /**
         * The only dependency source for this injector. It is final and set once, so every inject
         * call on the same injector reads the same component, and it must not be null or every
         * accessor call below would fail.
         */
        private final AppComponentImpl component;
        private final GcmMessageServiceInjector self = this;

        /**
         * The service passed at creation is not kept; only the component is stored, so inject()
         * works on whatever instance it is handed later.
         */
        private GcmMessageServiceInjector(AppComponentImpl component, GcmMessageService delegate) {
            this.component = component;
        }

        /**
         * Implements the interface method that external callers invoke once per service instance,
         * after the component has been bound in the constructor.
         */
        @Override
        public void inject(GcmMessageService instance) {
            // The helper returns the instance, but inject ignores it because all members are
            // written into the object that was passed in.
            injectFields(instance);
        }

        /**
         * The service gets no InjectionHelper step, only its three members. Each is resolved from
         * its provider at the time of injection.
         */
        private GcmMessageService injectFields(GcmMessageService instance) {
            // Accessors followed by get() return a provider that is resolved on every inject call.
            // Whether two targets share an instance therefore depends on how that provider is
            // scoped, not on this class.
            GcmMessageServiceMembersInjector.injectPushHandler(instance, AppComponentImpl.getActionService(component).get());
            // Each setter takes the value from the accessor on its own line, and setter names do
            // not match accessor names. To move a member, move the whole line rather than pairing
            // by name.
            GcmMessageServiceMembersInjector.injectTokenStore(instance, AppComponentImpl.getJobProvider(component).get());
            // The three setters run in order. If a get() call throws, the members after it stay
            // unset and the exception leaves inject uncaught.
            GcmMessageServiceMembersInjector.injectConfigService(instance, AppComponentImpl.getGcmServiceConfigProvider(component).get());
            // Returns the same reference it received, never a new service.
            return instance;
        }
    }

    /**
     * Subcomponent for BatteryPowerReceiver. It stores the component like the other injectors, but
     * its inject never reads it.
     */
    private static final class BatteryPowerReceiverInjector implements BatteryPowerReceiverSubcomponent {
        private final AppComponentImpl component;
        private final BatteryPowerReceiverInjector self = this;

        /**
         * The receiver passed here is ignored like the delegate in every other injector, so the
         * constructor has no effect on any target.
         */
        private BatteryPowerReceiverInjector(AppComponentImpl component, BatteryPowerReceiver delegate) {
            this.component = component;
        }

        /**
         * Sets nothing, so a BatteryPowerReceiver gets no members from this component even though
         * a subcomponent exists for it.
         */
        @Override
        public void inject(BatteryPowerReceiver instance) {
        }
    }

    /**
     * Builder for the AppBlockerService subcomponent. It holds only the component and keeps
     * nothing it creates, so each create call yields a separate injector over the same shared
     * component.
     */
    private static final class AppBlockerServiceSubcomponentFactory implements AppBlockerServiceSubcomponent.Builder {
        private final AppComponentImpl component;

        private AppBlockerServiceSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        /**
         * Called once per service to obtain its injector. The caller must still call inject on the
         * result with that service.
         */
        @Override
        public AppBlockerServiceSubcomponent create(AppBlockerService instance) {
            // Rejects a null service before any injector exists; every factory here runs this same
            // check, so a null target fails at creation time and never reaches inject().
            Preconditions.checkNotNull(instance);
            // The checked instance is passed to a constructor that drops it. Calling create twice
            // with one service gives two equal but separate injectors.
            return new AppBlockerServiceInjector(component, instance);
        }
    }

    /**
     * Same shape as the other factories: one final component field, one create method, and no
     * caching.
     */
    private static final class InjectableFragmentSubcomponentFactory implements InjectableFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        /**
         * Stores the component that every PolicyInjector created by this factory will read from.
         */
        private InjectableFragmentSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public InjectableFragmentSubcomponent create(InjectableFragment instance) {
            Preconditions.checkNotNull(instance);
            // InjectableFragment is served by PolicyInjector. The factory picks its injector by
            // type, not by matching names.
            return new PolicyInjector(component, instance);
        }
    }

    /**
     * Its create takes a RequiredAppFragment and returns a ReceiverSubcomponent, the injector at
     * the end of this class.
     */
    private static final class ReceiverSubcomponentFactory implements RequiredAppFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private ReceiverSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        /**
         * A null fragment is rejected here, before a ReceiverSubcomponent is built.
         */
        @Override
        public RequiredAppFragmentSubcomponent create(RequiredAppFragment instance) {
            Preconditions.checkNotNull(instance);
            // RequiredAppFragment is served by ReceiverSubcomponent, which fills in both the
            // list-base fields and the fragment's own fields.
            return new ReceiverSubcomponent(component, instance);
        }
    }

    /**
     * Builder for PolicyDetailActivity. Unlike the screen factories above, it produces an activity
     * injector.
     */
    private static final class PolicyDetailActivitySubcomponentFactory implements PolicyDetailActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private PolicyDetailActivitySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PolicyDetailActivitySubcomponent create(PolicyDetailActivity instance) {
            Preconditions.checkNotNull(instance);
            // A new PolicyDetailActivityInjector is built for each activity passed in, always
            // sharing this factory's component.
            return new PolicyDetailActivityInjector(component, instance);
        }
    }

    /**
     * Same pattern for MigrationActivity: null check, then a new injector bound to the stored
     * component.
     */
    private static final class MigrationActivitySubcomponentFactory implements MigrationActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private MigrationActivitySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public MigrationActivitySubcomponent create(MigrationActivity instance) {
            Preconditions.checkNotNull(instance);
            // Each call returns a distinct MigrationActivityInjector. Two activities never share
            // one through this factory.
            return new MigrationActivityInjector(component, instance);
        }
    }

    /**
     * Factory for HostInfoActivity injectors, built the same way as the activity factories above.
     */
    private static final class HostInfoActivitySubcomponentFactory implements HostInfoActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private HostInfoActivitySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public HostInfoActivitySubcomponent create(HostInfoActivity instance) {
            Preconditions.checkNotNull(instance);
            // Returns a fresh HostInfoActivityInjector after the null check, with the activity
            // itself not stored by the factory.
            return new HostInfoActivityInjector(component, instance);
        }
    }

    /**
     * Factory for ActionInfoActivity injectors. It holds no state beyond the component.
     */
    private static final class ActionInfoActivitySubcomponentFactory implements ActionInfoActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private ActionInfoActivitySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActionInfoActivitySubcomponent create(ActionInfoActivity instance) {
            Preconditions.checkNotNull(instance);
            // Same construction as the other activity factories: one new injector per non-null
            // activity.
            return new ActionInfoActivityInjector(component, instance);
        }
    }

    /**
     * Factory for IntercomContentProvider injectors. A null provider fails here with the same
     * check as every other factory.
     */
    private static final class IntercomContentProviderSubcomponentFactory implements IntercomContentProviderSubcomponent.Builder {
        private final AppComponentImpl component;

        private IntercomContentProviderSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public IntercomContentProviderSubcomponent create(IntercomContentProvider instance) {
            Preconditions.checkNotNull(instance);
            // A new IntercomContentProviderInjector is created on every call. Nothing is reused
            // between calls.
            return new IntercomContentProviderInjector(component, instance);
        }
    }

    /**
     * Injector created by AppBlockerServiceSubcomponentFactory. Like the other service injector,
     * it skips the InjectionHelper step and sets its members directly.
     */
    private static final class AppBlockerServiceInjector implements AppBlockerServiceSubcomponent {
        private final AppComponentImpl component;
        private final AppBlockerServiceInjector self = this;

        private AppBlockerServiceInjector(AppComponentImpl component, AppBlockerService delegate) {
            this.component = component;
        }

        @Override
        public void inject(AppBlockerService instance) {
            // The return value of injectMembers is dropped. The service is changed in place.
            injectMembers(instance);
        }

        /**
         * Mixes direct accessor values with provider values resolved at this moment. Only the ones
         * followed by get() can differ between two services injected at different times.
         */
        private AppBlockerService injectMembers(AppBlockerService instance) {
            // Of the seven setters, three take accessor values directly (presenter helper, config,
            // store) and four call get() (compliance service, restriction handler, blocker,
            // coroutine scopes).
            AppBlockerServiceFieldInjector.setPresenterHelper(instance, AppComponentImpl.getPresenterHelper(component));
            // getComplianceService is also resolved for RequiredAppFragment's cache manager. Each
            // of those injections makes its own get() call.
            AppBlockerServiceFieldInjector.setComplianceService(instance, AppComponentImpl.getComplianceService(component).get());
            AppBlockerServiceFieldInjector.setAppBlockerConfig(instance, AppComponentImpl.getAppBlockerConfig(component));
            AppBlockerServiceFieldInjector.setAppBlockerStore(instance, AppComponentImpl.getAppBlockerStore(component));
            // The restriction handler and app blocker each come from a separate provider call made
            // during this inject.
            AppBlockerServiceFieldInjector.setAppRestrictionHandler(instance, AppComponentImpl.getAppRestrictionHandler(component).get());
            AppBlockerServiceFieldInjector.setAppBlocker(instance, AppComponentImpl.getAppBlockerProvider(component).get());
            // Coroutine scopes are set last. If any earlier get() throws, this member and any
            // others after the failure are never set.
            AppBlockerServiceFieldInjector.setCoroutineScopes(instance, AppComponentImpl.getCoroutineScopes(component).get());
            // Returns the service it was given, now filled, for the caller that ignores it.
            return instance;
        }
    }

    /**
     * Injector for TermsChoiceFragment: the shared helper step, then one consent manager member.
     */
    private static final class ServiceMembersInjector implements TermsChoiceFragmentSubcomponent {
        private final AppComponentImpl component;
        private final ServiceMembersInjector self = this;

        private ServiceMembersInjector(AppComponentImpl component, TermsChoiceFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(TermsChoiceFragment instance) {
            // All work happens in injectMembers. inject adds no checks of its own, so a null
            // fragment is passed straight on.
            injectMembers(instance);
        }

        private TermsChoiceFragment injectMembers(TermsChoiceFragment instance) {
            // The shared InjectionHelper step runs first in every screen injector. Keep it ahead
            // of the type-specific setters so all screens are set up in the same order, and any
            // field both touch ends with the later, type-specific value.
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // The consent manager comes from the same provider accessor SettingsFragment uses for
            // its privacy settings, resolved separately for each fragment.
            TermsChoiceFragmentBinder.setConsentManager(instance, AppComponentImpl.getFirebaseProvider(component).get());
            return instance;
        }
    }

    /**
     * Injector for SettingsInfoFragment. It is the simplest screen shape here: component field,
     * inject, and one helper call.
     */
    private static final class SettingsInjector implements SettingsInfoFragmentSubcomponent {
        private final AppComponentImpl component;
        private final SettingsInjector self = this;

        private SettingsInjector(AppComponentImpl component, SettingsInfoFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(SettingsInfoFragment instance) {
            injectMembers(instance);
        }

        /**
         * Only the shared step applies; SettingsInfoFragment has no members of its own to set
         * here.
         */
        private SettingsInfoFragment injectMembers(SettingsInfoFragment instance) {
            // This one InjectionHelper call is the whole injection for this screen.
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            return instance;
        }
    }

    /**
     * Injector for LegalTermFragment: the shared step, then a data loader.
     */
    private static final class PolicyMembersInjector implements LegalTermFragmentSubcomponent {
        private final AppComponentImpl component;
        private final PolicyMembersInjector self = this;

        private PolicyMembersInjector(AppComponentImpl component, LegalTermFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(LegalTermFragment instance) {
            // Delegates directly. Any exception from the helper or setter comes out of inject
            // unchanged.
            injectMembers(instance);
        }

        private LegalTermFragment injectMembers(LegalTermFragment instance) {
            // The shared step must come first so the data loader below is the last value written.
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // getTaskProvider is passed without get(), so the fragment receives whatever the
            // accessor returns rather than a value resolved at this moment.
            LegalTermFragmentBinder.setDataLoader(instance, AppComponentImpl.getTaskProvider(component));
            return instance;
        }
    }

    /**
     * Despite the name, this is the subcomponent itself, not a builder. It injects
     * SettingsFragment directly and, unlike the screen fragments, skips the shared InjectionHelper
     * step.
     */
    private static final class SettingsFragmentSubcomponentFactory implements SettingsFragmentSubcomponent {
        /**
         * Final component reference, read three times per injection, once for each
         * SettingsFragment member.
         */
        private final AppComponentImpl component;
        private final SettingsFragmentSubcomponentFactory self = this;

        private SettingsFragmentSubcomponentFactory(AppComponentImpl component, SettingsFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(SettingsFragment instance) {
            injectMembers(instance);
        }

        private SettingsFragment injectMembers(SettingsFragment instance) {
            // The lifecycle and privacy members come from getHelper and the Firebase provider. The
            // same getHelper value also feeds PrivacyFragment's consent store.
            SettingsFragmentInjector.injectLifecycle(instance, AppComponentImpl.getHelper(component));
            SettingsFragmentInjector.injectPrivacySettings(instance, AppComponentImpl.getFirebaseProvider(component).get());
            // The policy member comes from getThreadingProvider, which also feeds
            // MigrationFragment's credential store, EnrollmentFragment's device settings and
            // RequiredAppFragment's store source.
            SettingsFragmentInjector.injectPolicy(instance, AppComponentImpl.getThreadingProvider(component).get());
            return instance;
        }
    }

    /**
     * Injector for MigrationFragment, the screen with the most members apart from
     * RequiredAppFragment.
     */
    private static final class ProfileInjector implements MigrationFragmentSubcomponent {
        private final AppComponentImpl component;
        private final ProfileInjector self = this;

        private ProfileInjector(AppComponentImpl component, MigrationFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(MigrationFragment instance) {
            injectMembers(instance);
        }

        /**
         * Seven members follow the shared step. getRelution and getMigrationStarter are passed
         * directly, while the rest are resolved from providers at call time.
         */
        private MigrationFragment injectMembers(MigrationFragment instance) {
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            MigrationFragmentInjector.injectContext(instance, AppComponentImpl.getRelution(component));
            // getAlertActionProvider also supplies the event bus for PasscodeFragment, for the
            // status fragment set by NetworkInjector, and for RequiredAppFragment's list base.
            MigrationFragmentInjector.injectEventBus(instance, AppComponentImpl.getAlertActionProvider(component).get());
            // The credential store comes from the same threading provider SettingsFragment uses
            // for its policy member.
            MigrationFragmentInjector.injectCredentialStore(instance, AppComponentImpl.getThreadingProvider(component).get());
            MigrationFragmentInjector.injectMigrationStarter(instance, AppComponentImpl.getMigrationStarter(component));
            MigrationFragmentInjector.injectSessionSubscriber(instance, AppComponentImpl.getSettingsProvider(component).get());
            // getProvider also resolves EnrollmentFragment's device store. Each fragment gets its
            // own get() result.
            MigrationFragmentInjector.injectMigrationState(instance, AppComponentImpl.getProvider(component).get());
            // getAppProvider is the most used accessor in this class. It feeds URL resolvers, the
            // request factory, the enrollment service, AppRegistry, AppInstaller, IconLoader and a
            // compliance service.
            MigrationFragmentInjector.injectUrlResolver(instance, AppComponentImpl.getAppProvider(component).get());
            return instance;
        }
    }

    /**
     * Injector for MigrationInfoFragment: the shared step plus a URL resolver.
     */
    private static final class ProfileUpdateInjector implements MigrationInfoFragmentSubcomponent {
        private final AppComponentImpl component;
        private final ProfileUpdateInjector self = this;

        private ProfileUpdateInjector(AppComponentImpl component, MigrationInfoFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(MigrationInfoFragment instance) {
            injectMembers(instance);
        }

        private MigrationInfoFragment injectMembers(MigrationInfoFragment instance) {
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // Resolves getAppProvider at injection time, just as MigrationFragment does for its
            // URL resolver. The two fragments receive separately resolved values.
            MigrationInfoFragmentInjector.injectUrlResolver(instance, AppComponentImpl.getAppProvider(component).get());
            return instance;
        }
    }

    /**
     * Injector for UsageStatsFragment: the shared step plus a context member.
     */
    private static final class CertificateInjector implements UsageStatsFragmentSubcomponent {
        private final AppComponentImpl component;
        private final CertificateInjector self = this;

        private CertificateInjector(AppComponentImpl component, UsageStatsFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(UsageStatsFragment instance) {
            injectMembers(instance);
        }

        private UsageStatsFragment injectMembers(UsageStatsFragment instance) {
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // The context comes from the same direct accessor used for MigrationFragment,
            // OverlayPermissionFragment and the first AppInstaller argument.
            UsageStatsFragmentInjector.injectContext(instance, AppComponentImpl.getRelution(component));
            return instance;
        }
    }

    /**
     * Injector for PhoneStatePermissionFragment. Its constructor, like every other here, ignores
     * the fragment.
     */
    private static final class DeviceStateInjector implements PhoneStatePermissionFragmentSubcomponent {
        private final AppComponentImpl component;
        private final DeviceStateInjector self = this;

        private DeviceStateInjector(AppComponentImpl component, PhoneStatePermissionFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(PhoneStatePermissionFragment instance) {
            injectMembers(instance);
        }

        /**
         * Only the shared step applies, as with the other permission screens that have no extra
         * members.
         */
        private PhoneStatePermissionFragment injectMembers(PhoneStatePermissionFragment instance) {
            // The broadcast injector is read from the component on each call, not cached in this
            // injector.
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            return instance;
        }
    }

    /**
     * Injector for OverlayPermissionFragment, matching the UsageStatsFragment injector: shared
     * step, then context.
     */
    private static final class PolicyRuleInjector implements OverlayPermissionFragmentSubcomponent {
        private final AppComponentImpl component;
        private final PolicyRuleInjector self = this;

        private PolicyRuleInjector(AppComponentImpl component, OverlayPermissionFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(OverlayPermissionFragment instance) {
            injectMembers(instance);
        }

        private OverlayPermissionFragment injectMembers(OverlayPermissionFragment instance) {
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // The context is passed without get(), so no provider is resolved for this screen.
            OverlayPermissionFragmentInjector.injectContext(instance, AppComponentImpl.getRelution(component));
            return instance;
        }
    }

    /**
     * Injector for SettingsToggleFragment: the shared step, then one settings member.
     */
    private static final class ViolationInjector implements SettingsToggleFragmentSubcomponent {
        private final AppComponentImpl component;
        private final ViolationInjector self = this;

        private ViolationInjector(AppComponentImpl component, SettingsToggleFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(SettingsToggleFragment instance) {
            injectMembers(instance);
        }

        private SettingsToggleFragment injectMembers(SettingsToggleFragment instance) {
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // Settings are taken from getPresenterHelper directly, the same value
            // AppBlockerService and KioskFragment receive.
            SettingsToggleFragmentInjector.injectSettings(instance, AppComponentImpl.getPresenterHelper(component));
            // Returns the fragment unchanged apart from the two writes above.
            return instance;
        }
    }

    /**
     * Injector for KioskFragment. It is one of two injectors here with a private factory method
     * for a member that is built fresh on each inject.
     */
    private static final class ViolationHistoryInjector implements KioskFragmentSubcomponent {
        private final AppComponentImpl component;
        private final ViolationHistoryInjector self = this;

        private ViolationHistoryInjector(AppComponentImpl component, KioskFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(KioskFragment instance) {
            injectMembers(instance);
        }

        private KioskFragment injectMembers(KioskFragment instance) {
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // getPresenterHelper is passed without get(), as in SettingsToggleFragment and
            // AppBlockerService.
            KioskFragmentInjector.injectSettings(instance, AppComponentImpl.getPresenterHelper(component));
            // Violation history is the only provider resolved directly in this method. The
            // registry's provider is resolved inside createAppRegistry.
            KioskFragmentInjector.injectViolationHistory(instance, AppComponentImpl.getViolationHistoryRepoProvider(component).get());
            // A new AppRegistry is built on every inject call, so each KioskFragment instance gets
            // its own registry, not a shared one.
            KioskFragmentInjector.injectAppRegistry(instance, createAppRegistry());
            return instance;
        }

        /**
         * Wraps the value resolved from getAppProvider at call time; calling inject twice yields
         * two registries.
         */
        private AppRegistry createAppRegistry() {
            // Resolving the provider happens before the AppRegistry constructor runs. If get()
            // throws, no registry is created and the fragment keeps its earlier registry.
            return new AppRegistry(AppComponentImpl.getAppProvider(component).get());
        }
    }

    /**
     * Injector for EnrollmentFragment: the shared step, then six members.
     */
    private static final class DeviceInfoInjector implements EnrollmentFragmentSubcomponent {
        private final AppComponentImpl component;
        private final DeviceInfoInjector self = this;

        private DeviceInfoInjector(AppComponentImpl component, EnrollmentFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(EnrollmentFragment instance) {
            injectMembers(instance);
        }

        /**
         * getTaskProvider is the only direct value here; the other members come from providers
         * resolved when inject runs.
         */
        private EnrollmentFragment injectMembers(EnrollmentFragment instance) {
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // getTaskProvider also supplies LegalTermFragment's data loader, so both fragments
            // receive the same accessor value.
            EnrollmentFragmentMembersInjector.setTermsCache(instance, AppComponentImpl.getTaskProvider(component));
            EnrollmentFragmentMembersInjector.setDeviceSettings(instance, AppComponentImpl.getThreadingProvider(component).get());
            // getCommandProvider is shared with EnrollmentCodeFragment's request queue. Each
            // injection resolves it separately.
            EnrollmentFragmentMembersInjector.setRequestQueue(instance, AppComponentImpl.getCommandProvider(component).get());
            EnrollmentFragmentMembersInjector.setDeviceStore(instance, AppComponentImpl.getProvider(component).get());
            EnrollmentFragmentMembersInjector.setRequestFactory(instance, AppComponentImpl.getAppProvider(component).get());
            // Five of the six setters here call get(), so one inject makes five provider
            // resolutions. getMessagingProvider also feeds OptionalStepFragment and AppInstaller.
            EnrollmentFragmentMembersInjector.setEnrollmentStore(instance, AppComponentImpl.getMessagingProvider(component).get());
            return instance;
        }
    }

    /**
     * Injector for FineLocationPermissionFragment. It does only the shared step, like the other
     * permission screens here.
     */
    private static final class AppInfoInjector implements FineLocationPermissionFragmentSubcomponent {
        private final AppComponentImpl component;
        private final AppInfoInjector self = this;

        private AppInfoInjector(AppComponentImpl component, FineLocationPermissionFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(FineLocationPermissionFragment instance) {
            injectMembers(instance);
        }

        private FineLocationPermissionFragment injectMembers(FineLocationPermissionFragment instance) {
            // Nothing type-specific follows, so any members this fragment needs beyond
            // InjectionHelper are not set here.
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            return instance;
        }
    }

    /**
     * Injector for InjectableFragment, built only by InjectableFragmentSubcomponentFactory in the
     * code shown.
     */
    private static final class PolicyInjector implements InjectableFragmentSubcomponent {
        private final AppComponentImpl component;
        private final PolicyInjector self = this;

        private PolicyInjector(AppComponentImpl component, InjectableFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(InjectableFragment instance) {
            injectMembers(instance);
        }

        /**
         * Only the shared step applies. It is reached through
         * InjectableFragmentSubcomponentFactory.
         */
        private InjectableFragment injectMembers(InjectableFragment instance) {
            // This shared step is the same call every screen injector makes first.
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            return instance;
        }
    }

    /**
     * Injector for NotificationPermissionFragment: the shared step only.
     */
    private static final class DeviceDataInjector implements NotificationPermissionFragmentSubcomponent {
        private final AppComponentImpl component;
        private final DeviceDataInjector self = this;

        private DeviceDataInjector(AppComponentImpl component, NotificationPermissionFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(NotificationPermissionFragment instance) {
            injectMembers(instance);
        }

        private NotificationPermissionFragment injectMembers(NotificationPermissionFragment instance) {
            // Reads the broadcast injector from the component each time, so later changes made
            // through that accessor are picked up.
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            return instance;
        }
    }

    /**
     * Injector for IntroFragment. Its helper is called injectFields rather than injectMembers but
     * does the same shared step.
     */
    private static final class ServiceSubcomponent implements IntroFragmentSubcomponent {
        private final AppComponentImpl component;
        private final ServiceSubcomponent self = this;

        private ServiceSubcomponent(AppComponentImpl component, IntroFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(IntroFragment instance) {
            // Delegates to injectFields. Renaming the helper would only need this call site
            // changed.
            injectFields(instance);
        }

        private IntroFragment injectFields(IntroFragment instance) {
            // IntroFragment gets nothing beyond the InjectionHelper call.
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            return instance;
        }
    }

    /**
     * Injector for OptionalStepFragment: the shared step, then feature flags.
     */
    private static final class StatusInjector implements OptionalStepFragmentSubcomponent {
        private final AppComponentImpl component;
        private final StatusInjector self = this;

        private StatusInjector(AppComponentImpl component, OptionalStepFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(OptionalStepFragment instance) {
            injectMembers(instance);
        }

        private OptionalStepFragment injectMembers(OptionalStepFragment instance) {
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // The feature flags come from getMessagingProvider, the same source EnrollmentFragment
            // uses for its enrollment store.
            OptionalStepFragmentBinder.setFeatureFlags(instance, AppComponentImpl.getMessagingProvider(component).get());
            // Returns the same fragment after the two writes.
            return instance;
        }
    }

    /**
     * Injector for EnrollmentCodeFragment: the shared step, then two members taken from providers.
     */
    private static final class ContentInjector implements EnrollmentCodeFragmentSubcomponent {
        private final AppComponentImpl component;
        private final ContentInjector self = this;

        private ContentInjector(AppComponentImpl component, EnrollmentCodeFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(EnrollmentCodeFragment instance) {
            injectMembers(instance);
        }

        private EnrollmentCodeFragment injectMembers(EnrollmentCodeFragment instance) {
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // The request queue and enrollment service use the same providers as
            // EnrollmentFragment's request queue and request factory.
            EnrollmentCodeFragmentBinder.setRequestQueue(instance, AppComponentImpl.getCommandProvider(component).get());
            // Both members are resolved at injection time. A failure in the first get() leaves the
            // enrollment service unset.
            EnrollmentCodeFragmentBinder.setEnrollmentService(instance, AppComponentImpl.getAppProvider(component).get());
            return instance;
        }
    }

    /**
     * Injector for PrivacyFragment: the shared step, then a consent store.
     */
    private static final class ProfileSettingsInjector implements PrivacyFragmentSubcomponent {
        private final AppComponentImpl component;
        private final ProfileSettingsInjector self = this;

        private ProfileSettingsInjector(AppComponentImpl component, PrivacyFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(PrivacyFragment instance) {
            injectMembers(instance);
        }

        private PrivacyFragment injectMembers(PrivacyFragment instance) {
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // getHelper is passed without get(), as it is for SettingsFragment's lifecycle member.
            PrivacyFragmentInjector.injectConsentStore(instance, AppComponentImpl.getHelper(component));
            return instance;
        }
    }

    /**
     * Injector for PasscodeFragment: the shared step, an event bus, and a passcode checker.
     */
    private static final class ConfigInjector implements PasscodeFragmentSubcomponent {
        private final AppComponentImpl component;
        private final ConfigInjector self = this;

        private ConfigInjector(AppComponentImpl component, PasscodeFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(PasscodeFragment instance) {
            injectMembers(instance);
        }

        private PasscodeFragment injectMembers(PasscodeFragment instance) {
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // Event bus first, checker second. The order only matters if the setters depend on
            // each other.
            PasscodeFragmentInjector.injectEventBus(instance, AppComponentImpl.getAlertActionProvider(component).get());
            // getPasscodeChecker is passed directly, while the event bus is resolved from its
            // provider at each injection.
            PasscodeFragmentInjector.injectPasscodeChecker(instance, AppComponentImpl.getPasscodeChecker(component));
            // Returns the fragment with all three injection steps applied.
            return instance;
        }
    }

    /**
     * Injector for the status fragment type named in its interface: the shared step plus an event
     * bus.
     */
    private static final class NetworkInjector implements RelutionStatusFragmentSubcomponent {
        private final AppComponentImpl component;
        private final NetworkInjector self = this;

        private NetworkInjector(AppComponentImpl component, RelutionStatusFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(RelutionStatusFragment instance) {
            injectMembers(instance);
        }

        private RelutionStatusFragment injectMembers(RelutionStatusFragment instance) {
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // Uses the same alert action provider as PasscodeFragment and RequiredAppFragment,
            // resolved again for this instance.
            RelutionStatusFragmentInjector.injectEventBus(instance, AppComponentImpl.getAlertActionProvider(component).get());
            return instance;
        }
    }

    /**
     * Injector for DebugDatabaseFragment. Its simple name collides with the fragment's own member
     * injector class.
     */
    private static final class DebugDatabaseFragmentInjector implements DebugDatabaseFragmentSubcomponent {
        private final AppComponentImpl component;
        private final DebugDatabaseFragmentInjector self = this;

        private DebugDatabaseFragmentInjector(AppComponentImpl component, DebugDatabaseFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(DebugDatabaseFragment instance) {
            injectMembers(instance);
        }

        private DebugDatabaseFragment injectMembers(DebugDatabaseFragment instance) {
            // The shared step runs before the database member, as in every other screen injector.
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // The nested class named DebugDatabaseFragmentInjector hides the imported injector of
            // the same simple name inside this file, so the fragment's own member injector has to
            // be named by its full package here.
            com.misalia.relution.ui.fragments.DebugDatabaseFragmentInjector.injectDatabase(instance, AppComponentImpl.getWorkerHelper(component));
            return instance;
        }
    }

    /**
     * Injector for RequiredAppFragment: the shared step, six list-base setters, then three
     * fragment setters.
     */
    private static final class ReceiverSubcomponent implements RequiredAppFragmentSubcomponent {
        private final AppComponentImpl component;
        private final ReceiverSubcomponent self = this;

        private ReceiverSubcomponent(AppComponentImpl component, RequiredAppFragment delegate) {
            this.component = component;
        }

        @Override
        public void inject(RequiredAppFragment instance) {
            // One inject makes ten setter calls in total: one InjectionHelper call, six list-base
            // setters and three fragment setters.
            injectFields(instance);
        }

        private RequiredAppFragment injectFields(RequiredAppFragment instance) {
            // Must stay first so the list-base and fragment setters below are applied on top of
            // whatever InjectionHelper sets.
            InjectionHelper.inject(instance, AppComponentImpl.getBroadcastInjector(component));
            // BaseListFragmentInjector setters fill the list-base fields first; the
            // RequiredAppFragmentInjector calls below then set the fragment's own fields.
            BaseListFragmentInjector.setEventBus(instance, AppComponentImpl.getAlertActionProvider(component).get());
            // Executor and data loader come from two different providers, each resolved once per
            // inject.
            BaseListFragmentInjector.setExecutor(instance, AppComponentImpl.getTaskQueueProvider(component).get());
            // Data loader from getBlockerProvider. Only this injector uses that accessor.
            BaseListFragmentInjector.setDataLoader(instance, AppComponentImpl.getBlockerProvider(component).get());
            // getPolicyServiceProvider goes in without get(), so the config loader receives the
            // accessor's result itself, not a resolved value.
            BaseListFragmentInjector.setConfigLoader(instance, AppComponentImpl.getPolicyServiceProvider(component));
            // The cache manager uses the same compliance service provider as AppBlockerService.
            BaseListFragmentInjector.setCacheManager(instance, AppComponentImpl.getComplianceService(component).get());
            // Store source from the threading provider, shared with SettingsFragment,
            // MigrationFragment and EnrollmentFragment.
            BaseListFragmentInjector.setStoreSource(instance, AppComponentImpl.getThreadingProvider(component).get());
            // createRepository builds a fresh AppInstaller on each inject, so installers are never
            // shared between fragment instances.
            RequiredAppFragmentInjector.injectAppInstaller(instance, createRepository());
            // Runs after createRepository, so across one inject getAppProvider().get() is called
            // in createRepository, here, and in createDatabaseHelper, in that order.
            RequiredAppFragmentInjector.injectComplianceService(instance, AppComponentImpl.getAppProvider(component).get());
            // The IconLoader is built after the installer is set, so if its provider throws, the
            // installer is already in place.
            RequiredAppFragmentInjector.injectAppStore(instance, createDatabaseHelper());
            // Over one inject this method makes nine provider get() calls: five for list-base
            // fields, two inside createRepository, one for the compliance service, one inside
            // createDatabaseHelper.
            return instance;
        }

        /**
         * Combines three direct accessor values with two provider values resolved now. Any change
         * to the AppInstaller constructor order must keep these arguments aligned with it.
         */
        private AppInstaller createRepository() {
            // Java evaluates these arguments left to right: three direct accessors, then
            // getMessagingProvider().get(), then getAppProvider().get(). If either get() throws,
            // no AppInstaller is built.
            return new AppInstaller(AppComponentImpl.getRelution(component), AppComponentImpl.getCommandHelper(component), AppComponentImpl.getSessionSettings(component), AppComponentImpl.getMessagingProvider(component).get(), AppComponentImpl.getAppProvider(component).get());
        }

        /**
         * Like createRepository, this returns a new IconLoader on every inject call.
         */
        private IconLoader createDatabaseHelper() {
            // This is the third getAppProvider().get() call in one RequiredAppFragment injection.
            // Each call is independent, so the three results may or may not be the same object.
            return new IconLoader(AppComponentImpl.getAppProvider(component).get());
        }
    }
}
