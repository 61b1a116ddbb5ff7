/*
 * Wires activities, broadcast receivers and a content provider into the dependency graph held by
 * AppComponentImpl. Each Factory class takes the target object and passes it through
 * checks.NullChecks.checkNotNull. It then builds a matching subcomponent implementation bound to
 * that same graph. A subcomponent's inject method calls a private helper that hands the target its
 * dependencies through static injector helpers: first the dispatching Android injector and the
 * lifecycle handler, then the fields particular to that screen. All shared state lives in the
 * AppComponentImpl passed to every constructor, so a target is only injected after its factory's
 * create has produced the subcomponent.
 */
package app.injection;
import com.misalia.relution.provider.IntercomContentProvider;
import com.misalia.relution.receiver.DataStateReceiver;
import com.misalia.relution.receiver.IntercomBroadcastReceiver;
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

/**
 * Dependency graph: subcomponent factories and member injection for
 * activities, receivers and content providers.
 */
public abstract class AppComponent {

    /**
     * Injects SupportImprintActivity with the two shared base-activity dependencies plus an
     * imprint repository and a support repository, all drawn from the parent graph.
     */
    private static final class SupportImprintActivitySubcomponentImpl implements subcomponents.SupportImprintActivitySubcomponent {
        private final SupportImprintActivitySubcomponentImpl supportImprintActivitySubcomponentImpl = this;
        /**
         * Parent graph that supplies every provider and helper this subcomponent reads. It is
         * assigned once in the constructor and is the only state the injection code below touches.
         */
        private final AppComponentImpl appComponentImpl;

        /**
         * Sets the activity's fields in place and returns the same object. Each dependency is
         * fetched from the parent graph at the moment of the call, so injecting twice repeats
         * every provider lookup instead of reusing earlier results.
         */
        private SupportImprintActivity injectSupportImprintActivity(SupportImprintActivity activity) {
            // Every activity subcomponent shown here starts with this step: the activity receives
            // the graph's dispatching injector, taken fresh from dispatchingAndroidInjector() on
            // each injection.
            androidinjection.InjectingActivityInjector.injectAndroidInjector(activity, appComponentImpl.dispatchingAndroidInjector());
            // The lifecycle handler setter lives in app.kiosk2.BaseActivityInjector and is used by
            // all five activity subcomponents shown here, so it targets state shared by their
            // activity base type.
            app.kiosk2.BaseActivityInjector.injectLifecycleHandler(activity, appComponentImpl.lifecycleHandlerProvider.get());
            // The imprint and support repositories come from separate providers on the graph, so
            // each can be scoped or replaced independently of the other.
            app.injection.SupportImprintActivityInjector.injectImprintRepository(activity, appComponentImpl.imprintRepositoryProvider.get());
            app.injection.SupportImprintActivityInjector.injectSupportRepository(activity, appComponentImpl.supportRepositoryProvider.get());
            return activity;
        }

        /**
         * Entry point required by the subcomponent interface. It delegates to the private helper
         * and drops the returned activity, since the caller already holds that reference.
         */
        @Override
        public void inject(SupportImprintActivity activity) {
            injectSupportImprintActivity(activity);
        }

        /**
         * Keeps only the parent graph. The activity argument is not stored, so an activity that is
         * never passed to inject stays without its fields.
         */
        private SupportImprintActivitySubcomponentImpl(AppComponentImpl appComponentImpl, SupportImprintActivity activity) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects StatisticsActivity with the shared base-activity dependencies plus one statistics
     * adapter.
     */
    private static final class StatisticsActivitySubcomponentImpl implements subcomponents.StatisticsActivitySubcomponent {
        private final StatisticsActivitySubcomponentImpl statisticsActivitySubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        /**
         * Runs three setter calls in a fixed order and returns the same activity instance it was
         * given.
         */
        private StatisticsActivity injectStatisticsActivity(StatisticsActivity activity) {
            androidinjection.InjectingActivityInjector.injectAndroidInjector(activity, appComponentImpl.dispatchingAndroidInjector());
            app.kiosk2.BaseActivityInjector.injectLifecycleHandler(activity, appComponentImpl.lifecycleHandlerProvider.get());
            // The adapter comes from a method on the graph, statisticsAdapter(), not from a
            // provider field. Whether repeated injections share one adapter depends on that
            // method.
            app.injection.StatisticsActivityInjector.injectStatisticsAdapter(activity, appComponentImpl.statisticsAdapter());
            return activity;
        }

        @Override
        public void inject(StatisticsActivity activity) {
            injectStatisticsActivity(activity);
        }

        /**
         * Stores the graph reference only. Everything the activity needs is resolved later, when
         * inject runs.
         */
        private StatisticsActivitySubcomponentImpl(AppComponentImpl appComponentImpl, StatisticsActivity activity) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects ConsentAndPermissionsActivity with the shared base-activity dependencies, a
     * view-model factory and a permission manager.
     */
    private static final class ConsentAndPermissionsActivitySubcomponentImpl implements subcomponents.ConsentAndPermissionsActivitySubcomponent {
        private final ConsentAndPermissionsActivitySubcomponentImpl consentAndPermissionsActivitySubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        /**
         * Unlike the other helpers here, the two screen-specific setters live in
         * com.misalia.relution.ui.activities, not in app.injection. Moving or renaming that
         * injector class means updating these calls.
         */
        private ConsentAndPermissionsActivity injectConsentAndPermissionsActivity(ConsentAndPermissionsActivity activity) {
            androidinjection.InjectingActivityInjector.injectAndroidInjector(activity, appComponentImpl.dispatchingAndroidInjector());
            app.kiosk2.BaseActivityInjector.injectLifecycleHandler(activity, appComponentImpl.lifecycleHandlerProvider.get());
            // viewModelFactory() is called on the graph once per injection, so the activity gets
            // whatever instance that method returns at this point.
            com.misalia.relution.ui.activities.ConsentAndPermissionsActivityInjector.injectViewModelFactory(activity, appComponentImpl.viewModelFactory());
            // The permission manager is read from a provider, not built here, so its lifetime is
            // set by how the graph creates that provider.
            com.misalia.relution.ui.activities.ConsentAndPermissionsActivityInjector.injectPermissionManager(activity, appComponentImpl.permissionManagerProvider.get());
            return activity;
        }

        @Override
        public void inject(ConsentAndPermissionsActivity activity) {
            injectConsentAndPermissionsActivity(activity);
        }

        /**
         * Mirrors the other subcomponent constructors. The graph is kept and the target activity
         * is only consumed later by inject.
         */
        private ConsentAndPermissionsActivitySubcomponentImpl(AppComponentImpl appComponentImpl, ConsentAndPermissionsActivity activity) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects DashboardActivity with the shared base-activity dependencies, a view-model factory
     * and a dashboard repository.
     */
    private static final class DashboardActivitySubcomponentImpl implements subcomponents.DashboardActivitySubcomponent {
        private final DashboardActivitySubcomponentImpl dashboardActivitySubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        /**
         * Four setters run in sequence. The view-model factory comes from a graph method and the
         * repository from a provider, mixing both lookup styles used in this class.
         */
        private DashboardActivity injectDashboardActivity(DashboardActivity activity) {
            androidinjection.InjectingActivityInjector.injectAndroidInjector(activity, appComponentImpl.dispatchingAndroidInjector());
            app.kiosk2.BaseActivityInjector.injectLifecycleHandler(activity, appComponentImpl.lifecycleHandlerProvider.get());
            app.injection.DashboardActivityInjector.injectViewModelFactory(activity, appComponentImpl.viewModelFactory());
            // Each injection calls get() on the dashboard repository provider, so two dashboard
            // activities receive the same repository only if that provider hands back a shared
            // instance.
            app.injection.DashboardActivityInjector.injectDashboardRepository(activity, appComponentImpl.dashboardRepositoryProvider.get());
            return activity;
        }

        @Override
        public void inject(DashboardActivity activity) {
            injectDashboardActivity(activity);
        }

        /**
         * Binds this subcomponent to the graph passed in by
         * DashboardActivitySubcomponentFactory.create.
         */
        private DashboardActivitySubcomponentImpl(AppComponentImpl appComponentImpl, DashboardActivity activity) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects ActionsActivity, the most heavily wired screen here, with seven dependencies in
     * total.
     */
    private static final class ActionsActivitySubcomponentImpl implements subcomponents.ActionsActivitySubcomponent {
        private final ActionsActivitySubcomponentImpl actionsActivitySubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        /**
         * After the two shared base-activity setters, five screen-specific fields follow in order:
         * adapter, event dispatcher, repository, date formatter and usage tracker.
         */
        private ActionsActivity injectActionsActivity(ActionsActivity activity) {
            androidinjection.InjectingActivityInjector.injectAndroidInjector(activity, appComponentImpl.dispatchingAndroidInjector());
            app.kiosk2.BaseActivityInjector.injectLifecycleHandler(activity, appComponentImpl.lifecycleHandlerProvider.get());
            // actionsAdapter() is a graph method, while the next three non-formatter values come
            // from provider fields.
            app.injection.ActionsActivityInjector.injectActionsAdapter(activity, appComponentImpl.actionsAdapter());
            app.injection.ActionsActivityInjector.injectEventDispatcher(activity, appComponentImpl.eventDispatcherProvider.get());
            app.injection.ActionsActivityInjector.injectActionRepository(activity, appComponentImpl.actionRepositoryProvider.get());
            // The formatter is built with new right here and not taken from the graph. If two
            // ActionsActivity instances are injected, they hold two distinct ActionDateFormatter
            // objects, and no other activity shares them.
            app.injection.ActionsActivityInjector.injectDateFormatter(activity, new formatting.ActionDateFormatter());
            // The usage tracker is the last field set. It comes from its own provider like the
            // event dispatcher and repository above.
            app.injection.ActionsActivityInjector.injectUsageTracker(activity, appComponentImpl.usageTrackerProvider.get());
            return activity;
        }

        @Override
        public void inject(ActionsActivity activity) {
            injectActionsActivity(activity);
        }

        /**
         * As with the other subcomponents, only the graph is retained. The activity passed by the
         * factory reaches its fields solely through inject.
         */
        private ActionsActivitySubcomponentImpl(AppComponentImpl appComponentImpl, ActionsActivity activity) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Creates the subcomponent for DataStateReceiver. It is the first of the two
     * broadcast-receiver factories and works the same way as the activity factories below.
     */
    private static final class DataStateReceiverSubcomponentFactory implements subcomponents.DataStateReceiverSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        /**
         * Each call returns a new subcomponent wrapping the shared graph, so receivers never share
         * a subcomponent instance.
         */
        @Override
        public subcomponents.DataStateReceiverSubcomponent create(DataStateReceiver receiver) {
            // The receiver goes through the null check before any construction, so handling of a
            // null argument happens before a subcomponent exists.
            checks.NullChecks.checkNotNull(receiver);
            return new DataStateReceiverSubcomponentImpl(appComponentImpl, receiver);
        }

        /**
         * Factories are built with the graph and hold nothing else, so any number of create calls
         * draw on the same graph.
         */
        private DataStateReceiverSubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the SwitchSessionActivity subcomponent. It validates the activity and binds a
     * new subcomponent to the shared graph.
     */
    private static final class SwitchSessionActivitySubcomponentFactory implements subcomponents.SwitchSessionActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.SwitchSessionActivitySubcomponent create(SwitchSessionActivity activity) {
            // Null handling is delegated entirely to checks.NullChecks. The factory itself has no
            // other branch.
            checks.NullChecks.checkNotNull(activity);
            return new SwitchSessionActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private SwitchSessionActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the SupportImprintActivitySubcomponentImpl defined above. Create is the only path
     * by which that subcomponent is built, since its constructor is private.
     */
    private static final class SupportImprintActivitySubcomponentFactory implements subcomponents.SupportImprintActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.SupportImprintActivitySubcomponent create(SupportImprintActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            // The activity is forwarded to the constructor, which keeps only the graph.
            return new SupportImprintActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private SupportImprintActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the StatisticsActivitySubcomponentImpl defined above, again bound to the same graph
     * for every call.
     */
    private static final class StatisticsActivitySubcomponentFactory implements subcomponents.StatisticsActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.StatisticsActivitySubcomponent create(StatisticsActivity activity) {
            // This null check runs on every create call, before the new subcomponent is allocated.
            checks.NullChecks.checkNotNull(activity);
            return new StatisticsActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private StatisticsActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the SplashActivity subcomponent. It follows the same check-then-construct
     * sequence as every factory in this class.
     */
    private static final class SplashActivitySubcomponentFactory implements subcomponents.SplashActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.SplashActivitySubcomponent create(SplashActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new SplashActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private SplashActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the SetupManualActivity subcomponent. Each create call yields a fresh instance
     * bound to the shared graph.
     */
    private static final class SetupManualActivitySubcomponentFactory implements subcomponents.SetupManualActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.SetupManualActivitySubcomponent create(SetupManualActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new SetupManualActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private SetupManualActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the SetupActivity subcomponent. It is kept separate from the manual-setup
     * factory because each is typed to its own activity class.
     */
    private static final class SetupActivitySubcomponentFactory implements subcomponents.SetupActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.SetupActivitySubcomponent create(SetupActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new SetupActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private SetupActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the SettingsActivity subcomponent. It takes the activity, checks it and wraps
     * the graph.
     */
    private static final class SettingsActivitySubcomponentFactory implements subcomponents.SettingsActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.SettingsActivitySubcomponent create(SettingsActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new SettingsActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private SettingsActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the SupportActivity subcomponent, distinct from the imprint screen's factory
     * above.
     */
    private static final class SupportActivitySubcomponentFactory implements subcomponents.SupportActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.SupportActivitySubcomponent create(SupportActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new SupportActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private SupportActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the SelfUpdateActivity subcomponent. The same graph reference is handed to every
     * instance it creates.
     */
    private static final class SelfUpdateActivitySubcomponentFactory implements subcomponents.SelfUpdateActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.SelfUpdateActivitySubcomponent create(SelfUpdateActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new SelfUpdateActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private SelfUpdateActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the SafeModeActivity subcomponent, using the usual null check before
     * construction.
     */
    private static final class SafeModeActivitySubcomponentFactory implements subcomponents.SafeModeActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.SafeModeActivitySubcomponent create(SafeModeActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new SafeModeActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private SafeModeActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the PushInfoActivity subcomponent.
     */
    private static final class PushInfoActivitySubcomponentFactory implements subcomponents.PushInfoActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.PushInfoActivitySubcomponent create(PushInfoActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new PushInfoActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private PushInfoActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Its interface and implementation are named PolicyDetailSubcomponent without the Activity
     * suffix, but create is typed to PolicyDetailActivity.
     */
    private static final class PolicyDetailSubcomponentFactory implements subcomponents.PolicyDetailSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.PolicyDetailSubcomponent create(PolicyDetailActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new PolicyDetailSubcomponentImpl(appComponentImpl, activity);
        }

        private PolicyDetailSubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the PermissionActivity subcomponent. It is a separate type from the
     * consent-and-permissions factory further down.
     */
    private static final class PermissionActivitySubcomponentFactory implements subcomponents.PermissionActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.PermissionActivitySubcomponent create(PermissionActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new PermissionActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private PermissionActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the PasscodeActivity subcomponent.
     */
    private static final class PasscodeActivitySubcomponentFactory implements subcomponents.PasscodeActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.PasscodeActivitySubcomponent create(PasscodeActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new PasscodeActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private PasscodeActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the MigrationActivity subcomponent.
     */
    private static final class MigrationActivitySubcomponentFactory implements subcomponents.MigrationActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.MigrationActivitySubcomponent create(MigrationActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new MigrationActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private MigrationActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the MessageActivity subcomponent.
     */
    private static final class MessageActivitySubcomponentFactory implements subcomponents.MessageActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.MessageActivitySubcomponent create(MessageActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new MessageActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private MessageActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the ManagedAppsActivity subcomponent. Each created instance reads its
     * dependencies from the graph only when injection runs.
     */
    private static final class ManagedAppsActivitySubcomponentFactory implements subcomponents.ManagedAppsActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.ManagedAppsActivitySubcomponent create(ManagedAppsActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new ManagedAppsActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private ManagedAppsActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the KioskOnboardingActivity subcomponent, one of the four kiosk-screen factories
     * that follow in sequence.
     */
    private static final class KioskOnboardingActivitySubcomponentFactory implements subcomponents.KioskOnboardingActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.KioskOnboardingActivitySubcomponent create(KioskOnboardingActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new KioskOnboardingActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private KioskOnboardingActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the KioskFolderActivity subcomponent.
     */
    private static final class KioskFolderActivitySubcomponentFactory implements subcomponents.KioskFolderActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.KioskFolderActivitySubcomponent create(KioskFolderActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new KioskFolderActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private KioskFolderActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the KioskConfigActivity subcomponent.
     */
    private static final class KioskConfigActivitySubcomponentFactory implements subcomponents.KioskConfigActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.KioskConfigActivitySubcomponent create(KioskConfigActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new KioskConfigActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private KioskConfigActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the KioskActivity subcomponent.
     */
    private static final class KioskActivitySubcomponentFactory implements subcomponents.KioskActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.KioskActivitySubcomponent create(KioskActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new KioskActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private KioskActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the HostInfoActivity subcomponent.
     */
    private static final class HostInfoActivitySubcomponentFactory implements subcomponents.HostInfoActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.HostInfoActivitySubcomponent create(HostInfoActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new HostInfoActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private HostInfoActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the EnrollmentActivity subcomponent.
     */
    private static final class EnrollmentActivitySubcomponentFactory implements subcomponents.EnrollmentActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.EnrollmentActivitySubcomponent create(EnrollmentActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new EnrollmentActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private EnrollmentActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the ConsentAndPermissionsActivitySubcomponentImpl defined above, whose injection
     * pulls its screen setters from the ui.activities package.
     */
    private static final class ConsentAndPermissionsActivitySubcomponentFactory implements subcomponents.ConsentAndPermissionsActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.ConsentAndPermissionsActivitySubcomponent create(ConsentAndPermissionsActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new ConsentAndPermissionsActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private ConsentAndPermissionsActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the DatabaseActivity subcomponent.
     */
    private static final class DatabaseActivitySubcomponentFactory implements subcomponents.DatabaseActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.DatabaseActivitySubcomponent create(DatabaseActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new DatabaseActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private DatabaseActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the DashboardActivitySubcomponentImpl defined above, so a dashboard's view-model
     * factory and repository are only resolved once inject is called on the result.
     */
    private static final class DashboardActivitySubcomponentFactory implements subcomponents.DashboardActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.DashboardActivitySubcomponent create(DashboardActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new DashboardActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private DashboardActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the ComplianceUsageStatsActivity subcomponent, the first of four
     * compliance-screen factories.
     */
    private static final class ComplianceUsageStatsActivitySubcomponentFactory implements subcomponents.ComplianceUsageStatsActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.ComplianceUsageStatsActivitySubcomponent create(ComplianceUsageStatsActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new ComplianceUsageStatsActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private ComplianceUsageStatsActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the ComplianceOverlayActivity subcomponent.
     */
    private static final class ComplianceOverlayActivitySubcomponentFactory implements subcomponents.ComplianceOverlayActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.ComplianceOverlayActivitySubcomponent create(ComplianceOverlayActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new ComplianceOverlayActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private ComplianceOverlayActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the ComplianceInfoActivity subcomponent.
     */
    private static final class ComplianceInfoActivitySubcomponentFactory implements subcomponents.ComplianceInfoActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.ComplianceInfoActivitySubcomponent create(ComplianceInfoActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new ComplianceInfoActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private ComplianceInfoActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the ComplianceActivity subcomponent.
     */
    private static final class ComplianceActivitySubcomponentFactory implements subcomponents.ComplianceActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.ComplianceActivitySubcomponent create(ComplianceActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new ComplianceActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private ComplianceActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the AppComplianceActivity subcomponent. It is typed to its own activity class,
     * separate from the general compliance screen.
     */
    private static final class AppComplianceActivitySubcomponentFactory implements subcomponents.AppComplianceActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.AppComplianceActivitySubcomponent create(AppComplianceActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new AppComplianceActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private AppComplianceActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the ActionsActivitySubcomponentImpl defined above. Every subcomponent it returns
     * builds its own date formatter during injection.
     */
    private static final class ActionsActivitySubcomponentFactory implements subcomponents.ActionsActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.ActionsActivitySubcomponent create(ActionsActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new ActionsActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private ActionsActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the ActionInfoActivity subcomponent.
     */
    private static final class ActionInfoActivitySubcomponentFactory implements subcomponents.ActionInfoActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.ActionInfoActivitySubcomponent create(ActionInfoActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new ActionInfoActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private ActionInfoActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the ActionDetailActivity subcomponent.
     */
    private static final class ActionDetailActivitySubcomponentFactory implements subcomponents.ActionDetailActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.ActionDetailActivitySubcomponent create(ActionDetailActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new ActionDetailActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private ActionDetailActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Its subcomponent types are named AcceptTerms, while the activity it accepts is
     * AcceptTermsAndConditionsActivity.
     */
    private static final class AcceptTermsActivitySubcomponentFactory implements subcomponents.AcceptTermsActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.AcceptTermsActivitySubcomponent create(AcceptTermsAndConditionsActivity activity) {
            checks.NullChecks.checkNotNull(activity);
            return new AcceptTermsActivitySubcomponentImpl(appComponentImpl, activity);
        }

        private AcceptTermsActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the IntercomBroadcastReceiver subcomponent. Like the data-state receiver
     * factory, it takes a receiver instead of an activity.
     */
    private static final class IntercomBroadcastReceiverSubcomponentFactory implements subcomponents.IntercomBroadcastReceiverSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.IntercomBroadcastReceiverSubcomponent create(IntercomBroadcastReceiver receiver) {
            // The same null check guards receivers as activities, so every target type passes
            // through one shared validation path.
            checks.NullChecks.checkNotNull(receiver);
            return new IntercomBroadcastReceiverSubcomponentImpl(appComponentImpl, receiver);
        }

        private IntercomBroadcastReceiverSubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Factory for the IntercomContentProvider subcomponent. It is the only factory here that takes
     * a content provider, not an activity or receiver.
     */
    private static final class IntercomContentProviderSubcomponentFactory implements subcomponents.IntercomContentProviderSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        @Override
        public subcomponents.IntercomContentProviderSubcomponent create(IntercomContentProvider provider) {
            // The provider is checked first and then bound, with the shared graph, into a new
            // subcomponent on every call.
            checks.NullChecks.checkNotNull(provider);
            return new IntercomContentProviderSubcomponentImpl(appComponentImpl, provider);
        }

        private IntercomContentProviderSubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }
}
