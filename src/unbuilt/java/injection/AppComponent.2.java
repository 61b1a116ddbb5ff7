/*
 * Builds and holds the application's dependency graph with Dagger, then fills the members of the
 * application object, services, a fragment and policy tasks from it. A static factory takes the
 * Relution application and creates one AppComponentImpl with fresh module instances. That
 * component's initializeProviders links provider fields into chains, so later providers are built
 * from earlier ones: scheduler into sync worker, API client into sync repository into the policy
 * and command workers, and four command providers into a class-keyed map that feeds the command
 * dispatcher. Providers wrapped in DoubleCheck.provider keep one instance per component, while
 * DoubleCheck.lazy gives a member a value that is created only when first asked for. The nested
 * injectors for GcmMessageService and PhoneStatePermissionFragment hold only the parent component
 * and pull each dependency from it at injection time, so a provider field must be assigned before
 * any line reads it.
 */
package injection;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.misalia.relution.Relution;
import com.misalia.relution.Relution_MembersInjector;
import com.misalia.relution.model.actions.ShortcutAddAction_Factory;
import com.misalia.relution.model.entities.LifecycleMonitor;
import com.misalia.relution.model.policies.GcmServiceConfigurationService;
import com.misalia.relution.model.policies.tasks.CertificatePolicyTask;
import com.misalia.relution.model.policies.tasks.CertificatePolicyTask_MembersInjector;
import com.misalia.relution.model.tasks.ApplyWifiPolicyTask;
import com.misalia.relution.model.tasks.ApplyWifiPolicyTask_MembersInjector;
import com.misalia.relution.services.GcmMessageService;
import com.misalia.relution.services.GcmMessageService_MembersInjector;
import com.misalia.relution.services.TimerService;
import com.misalia.relution.services.TimerService_MembersInjector;

import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import apps.AppRepository;
import commands.AppCommand;
import commands.AppCommand_Factory;
import commands.DeviceCommand;
import commands.DeviceCommand_Factory;
import commands.LauncherCommand;
import commands.LauncherCommand_Factory;
import commands.PolicyCommand;
import commands.PolicyCommand_Factory;
import detection.CommandDispatcher_Factory;
import factories.CommandWorkerFactory_Impl;
import factories.PolicyWorkerFactory_Impl;
import factories.StatusWorkerFactory_Impl;
import factories.SyncWorkerFactory_Impl;
import factories.UploadWorkerFactory_Impl;
import app.kiosk.ExchangeTaskBase;
import kiosk.ExchangeTaskBase_MembersInjector;
import logging.EventLogger_Factory;
import managers.DeviceManager_Factory;
import managers.LauncherManager_Factory;
import app.device.NetworkStatus;
import managers.PushHandler;
import managers.SettingsManager;
import managers.StatusManager;
import managers.TokenStore;
import modules.AppModule;
import modules.ContributedInjector01;
import modules.ContributedInjector02;
import modules.ContributedInjector03;
import modules.ContributedInjector04;
import modules.ContributedInjector05;
import modules.ContributedInjector06;
import modules.ContributedInjector07;
import modules.ContributedInjector08;
import modules.ContributedInjector09;
import modules.ContributedInjector10;
import modules.ContributedInjector11;
import modules.ContributedInjector12;
import modules.ContributedInjector13;
import modules.ContributedInjector14;
import modules.ContributedInjector15;
import modules.ContributedInjector16;
import modules.ContributedInjector17;
import modules.ContributedInjector18;
import modules.ContributedInjector19;
import modules.ContributedInjector20;
import modules.ContributedInjector21;
import modules.ContributedInjector22;
import modules.ContributedInjector23;
import modules.ContributedInjector24;
import modules.ContributedInjector25;
import modules.ContributedInjector26;
import modules.ContributedInjector27;
import modules.ContributedInjector28;
import modules.ContributedInjector29;
import modules.ContributedInjector30;
import modules.ContributedInjector31;
import modules.ContributedInjector32;
import modules.ContributedInjector33;
import modules.ContributedInjector34;
import modules.ContributedInjector35;
import modules.ContributedInjector36;
import modules.ContributedInjector37;
import modules.ContributedInjector38;
import modules.CoreModule;
import modules.CoreModuleProviderFactory;
import app.di.DatabaseModule;
import modules.GcmMessageServiceSubcomponent;
import app.di.HttpClientModule;
import modules.HttpClientModuleProviderFactory;
import app.di.NetworkModule;
import modules.PhoneStatePermissionFragmentSubcomponent;
import network.ConnectionChecker;
import network.ConnectionMonitor;
import network.ConnectionNotifier;
import notifications.NotificationHelper_Factory;
import reporting.Reporter;
import app.screens.PhoneStatePermissionFragment;
import status.StatusCollector_Factory;
import support.Clock_Factory;
import support.StorageHelper_Factory;
import sync.CommandWorker_Factory;
import sync.PolicyWorker_Factory;
import sync.StatusWorker_Factory;
import sync.SyncRepository_Factory;
import sync.SyncScheduler_Factory;
import sync.SyncWorker_Factory;
import sync.UploadWorker_Factory;
import util.TimeSource_Factory;

/**
 * Declares no fields or methods of its own and acts as the enclosing scope for the private nested
 * factory, injectors and component implementation, which are visible only inside it.
 */
public abstract class AppComponent {

    /**
     * Each create call builds new AppModule, CoreModule, DatabaseModule, NetworkModule and
     * HttpClientModule instances. Two components created from one factory share no module state,
     * only the Relution instance.
     */
    private static final class AppComponentFactory implements AppComponentContract.ComponentBuilderFactory {
        /**
         * Nothing is cached between calls, so two calls with the same application yield two
         * independent components, each with its own provider fields and its own
         * DoubleCheck-wrapped single instances.
         */
        @Override
        public AppComponentContract create(Relution app) {
            // The application is passed to Preconditions.checkNotNull before any module or component is built.
            Preconditions.checkNotNull(app);
            // The constructor arguments follow the same order as the parameters of
            // initializeProviders: AppModule, CoreModule, DatabaseModule, NetworkModule,
            // HttpClientModule, then the application.
            return new AppComponentImpl(new AppModule(), new CoreModule(), new DatabaseModule(), new NetworkModule(), new HttpClientModule(), app);
        }
    }

    /**
     * Injector for GcmMessageService. It keeps no dependencies of its own: every inject call asks
     * the parent component's providers again through the static ...Of accessors.
     */
    private static final class GcmMessageServiceInjector implements GcmMessageServiceSubcomponent {
        private final GcmMessageServiceInjector gcmMessageServiceInjector = this;
        /**
         * The parent component is the only source of dependencies for this injector, and it is
         * final, so one injector always draws from the component that created it.
         */
        private final AppComponentImpl appComponentImpl;

        /**
         * Returns the same service object it was given, with its members filled. Each get() call
         * runs at injection time, so whether two services share a push handler, token store or
         * configuration service depends on how the parent's providers are built, not on this
         * injector.
         */
        private GcmMessageService injectGcmMessageService(GcmMessageService gcmMessageService) {
            // Push handler, token store and configuration service are injected in this order. Each
            // provider result is cast, so a provider that yields another type fails here with
            // ClassCastException.
            GcmMessageService_MembersInjector.injectPushHandler(gcmMessageService, (PushHandler) AppComponentImpl.pushHandlerProviderOf(appComponentImpl).get());
            GcmMessageService_MembersInjector.injectTokenStore(gcmMessageService, (TokenStore) AppComponentImpl.tokenStoreProviderOf(appComponentImpl).get());
            GcmMessageService_MembersInjector.injectConfigService(gcmMessageService, (GcmServiceConfigurationService) AppComponentImpl.configServiceProviderOf(appComponentImpl).get());
            return gcmMessageService;
        }

        /**
         * Typed entry point that delegates to injectGcmMessageService and discards the returned
         * reference, since the caller already holds the instance.
         */
        public void inject(GcmMessageService gcmMessageService) {
            injectGcmMessageService(gcmMessageService);
        }

        /**
         * Entry point taking any object. Anything that is not a GcmMessageService fails the cast
         * with ClassCastException before any field is set.
         */
        @Override
        public void inject(Object instance) {
            inject((GcmMessageService) instance);
        }

        /**
         * The service passed at construction is not stored. The instance that actually gets
         * injected is the one later handed to inject.
         */
        private GcmMessageServiceInjector(AppComponentImpl appComponentImpl, GcmMessageService gcmMessageService) {
            // Only the parent reference is kept, so an injector built for one service can still be
            // used to inject a different instance later.
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injector for PhoneStatePermissionFragment. Its only injection is the parent component's
     * DispatchingAndroidInjector, fetched anew on every call.
     */
    private static final class DeviceStateInjector implements PhoneStatePermissionFragmentSubcomponent {
        private final DeviceStateInjector deviceStateInjector = this;
        /**
         * Final parent reference, used on every injection to fetch the DispatchingAndroidInjector
         * through the static androidInjectorOf accessor.
         */
        private final AppComponentImpl appComponentImpl;

        /**
         * The injector is fetched again for each fragment rather than stored here, so every
         * fragment gets whatever the parent's dispatchingAndroidInjector() returns at that moment.
         * The fragment itself is returned unchanged apart from this member.
         */
        private PhoneStatePermissionFragment injectPhoneStatePermissionFragment(PhoneStatePermissionFragment phoneStatePermissionFragment) {
            DaggerFragment_MembersInjector.injectAndroidInjector(phoneStatePermissionFragment, AppComponentImpl.androidInjectorOf(appComponentImpl));
            return phoneStatePermissionFragment;
        }

        /**
         * Typed entry point that forwards to the member injection method and ignores its return
         * value.
         */
        public void inject(PhoneStatePermissionFragment phoneStatePermissionFragment) {
            injectPhoneStatePermissionFragment(phoneStatePermissionFragment);
        }

        /**
         * Objects other than PhoneStatePermissionFragment fail the cast with ClassCastException.
         */
        @Override
        public void inject(Object instance) {
            inject((PhoneStatePermissionFragment) instance);
        }

        /**
         * Like the GCM injector, this ignores the fragment argument and keeps only the parent
         * component.
         */
        private DeviceStateInjector(AppComponentImpl appComponentImpl, PhoneStatePermissionFragment phoneStatePermissionFragment) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Component implementation. Provider fields are declared in one order and assigned in another,
     * so the order that counts is the assignment order in initializeProviders, not this list.
     */
    private static final class AppComponentImpl implements AppComponentContract {
        /**
         * These fields use the raw Provider type, so get() returns Object. Every consumer in this
         * class that needs a concrete type casts the result, and a wrong type shows up only at run
         * time as ClassCastException at the point of the cast.
         */
        private Provider contributedInjector35FactoryProvider;
        private Provider gcmMessageServiceSubcomponentFactoryProvider;
        private Provider contributedInjector36FactoryProvider;
        private Provider packageManagerProvider;
        private Provider contributedInjector37FactoryProvider;
        private Provider contributedInjector38FactoryProvider;
        private Provider syncSchedulerProvider;
        private Provider workManagerProvider;
        /**
         * The typed worker factory fields keep the concrete factory objects that the matching
         * *_Impl wrappers were created from. They are assigned in initializeProviders in the same
         * expression that builds the wrapper.
         */
        private SyncWorker_Factory syncWorkerFactory;
        private Provider commandRepositoryProvider;
        private Provider syncWorkerFactoryProvider;
        private Provider storageHelperProvider;
        private Provider settingsManagerProvider;
        private UploadWorker_Factory uploadWorkerFactory;
        private Provider uploadWorkerFactoryProvider;
        private Provider apiClientProvider;
        private Provider installerProvider;
        private Provider syncRepositoryProvider;
        private PolicyWorker_Factory policyWorkerFactory;
        private Provider policyWorkerFactoryProvider;
        private CommandWorker_Factory commandWorkerFactory;
        private Provider commandWorkerFactoryProvider;
        private Provider batteryInfoProvider;
        private Provider contributedInjector01FactoryProvider;
        private StatusWorker_Factory statusWorkerFactory;
        private Provider contributedInjector02FactoryProvider;
        private Provider statusWorkerFactoryProvider;
        private Provider deviceInfoProvider;
        private Provider contributedInjector03FactoryProvider;
        private Provider appConfigurationProvider;
        private Provider uploadClientProvider;
        private Provider contributedInjector04FactoryProvider;
        private Provider notificationHelperProvider;
        private Provider policyHandlerProvider;
        private ShortcutAddAction_Factory shortcutAddActionFactory;
        private Provider contributedInjector05FactoryProvider;
        private Provider deviceCommandProvider;
        private Provider contributedInjector06FactoryProvider;
        private Provider appCommandProvider;
        private Provider contributedInjector07FactoryProvider;
        private Provider deviceManagerProvider;
        private Provider contributedInjector08FactoryProvider;
        private Provider policyCommandProvider;
        private Provider storageInfoProvider;
        private Provider contributedInjector09FactoryProvider;
        private Provider launcherManagerProvider;
        private Provider restrictionManagerProvider;
        private Provider memoryInfoProvider;
        private Provider contributedInjector10FactoryProvider;
        private Provider launcherCommandProvider;
        private Provider accountManagerProvider;
        private Provider appListProvider;
        private Provider contributedInjector11FactoryProvider;
        /**
         * Holds the map that associates each command class with its provider. The same map object
         * is given to CommandDispatcher_Factory, so the dispatcher can only reach commands that
         * were put into this map.
         */
        private Provider commandMapProvider;
        private Provider certificateManagerProvider;
        private Provider locationInfoProvider;
        private Provider contributedInjector12FactoryProvider;
        /**
         * Wrapped in DoubleCheck.provider, so the first get() builds one dispatcher and every
         * later get() on this component returns that same dispatcher.
         */
        private Provider commandDispatcherProvider;
        private Provider contributedInjector13FactoryProvider;
        private Provider eventLoggerProvider;
        private Provider applicationProvider;
        private Provider downloadManagerProvider;
        private Provider contributedInjector14FactoryProvider;
        private Provider statusCollectorProvider;
        private Provider contributedInjector15FactoryProvider;
        private Provider preferencesProvider;
        private Provider policyRepositoryProvider;
        private Provider complianceCheckerProvider;
        private Provider contributedInjector16FactoryProvider;
        private Provider contributedInjector17FactoryProvider;
        private Provider eventStoreProvider;
        private Provider devicePolicyManagerProvider;
        private Provider networkInfoProvider;
        private Provider contributedInjector18FactoryProvider;
        private Provider contributedInjector19FactoryProvider;
        private Provider contributedInjector20FactoryProvider;
        private Provider contributedInjector21FactoryProvider;
        private Provider contributedInjector22FactoryProvider;
        private Provider httpClientProvider;
        private Provider phoneStatePermissionFragmentSubcomponentFactoryProvider;
        private Provider contributedInjector23FactoryProvider;
        private Provider serverConnectionProvider;
        private Provider launcherSettingsProvider;
        private Provider contributedInjector24FactoryProvider;
        private Provider serverUrlProvider;
        private Provider contributedInjector25FactoryProvider;
        private Provider packageInfoProvider;
        private Provider cookieStoreProvider;
        private Provider contributedInjector26FactoryProvider;
        private Provider displayInfoProvider;
        private Provider contributedInjector27FactoryProvider;
        private Provider contributedInjector28FactoryProvider;
        private Provider contributedInjector29FactoryProvider;
        private Provider contributedInjector30FactoryProvider;
        private Provider jobSchedulerProvider;
        private Provider contributedInjector31FactoryProvider;
        private Provider contributedInjector32FactoryProvider;
        private Provider networkStatusProvider;
        private Provider statusReportProvider;
        private Provider contributedInjector33FactoryProvider;
        private Provider contributedInjector34FactoryProvider;
        /**
         * These three final fields are fixed once the component is constructed and are shared by
         * every injection the component performs.
         */
        private final Relution relution;
        private final DatabaseModule databaseModule;
        /**
         * initializeProviders reads its coreModule parameter, not this field, so the field and the
         * parameter must refer to the same module for both paths to agree.
         */
        private final CoreModule coreModule;

        /**
         * Order inside this method matters only where one line reads a field or local that an
         * earlier line assigned. The contributed injector providers read nothing else, so they can
         * stay first.
         */
        private void initializeProviders(AppModule appModule, CoreModule coreModule, DatabaseModule databaseModule, NetworkModule networkModule, HttpClientModule httpClientModule, Relution relution) {
            // Factories for the subcomponents of the contributed Android injectors.
            contributedInjector01FactoryProvider = new Provider() {
                // Each anonymous provider builds a new subcomponent factory on every get(), so two
                // lookups return two distinct factory objects that share only the parent
                // component. None of these providers reads another provider field, which is why
                // their order among themselves has no effect.
                @Override
                public ContributedInjector01.Factory get() {
                    // AppComponentImpl.this is needed here because inside the anonymous Provider a
                    // plain this would be the provider itself, not the enclosing component that
                    // getComponent expects.
                    return new ContributedInjector01Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector02FactoryProvider = new Provider() {
                @Override
                public ContributedInjector02.Factory get() {
                    return new ContributedInjector02Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector03FactoryProvider = new Provider() {
                @Override
                public ContributedInjector03.Factory get() {
                    return new ContributedInjector03Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector04FactoryProvider = new Provider() {
                @Override
                public ContributedInjector04.Factory get() {
                    return new ContributedInjector04Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector05FactoryProvider = new Provider() {
                @Override
                public ContributedInjector05.Factory get() {
                    return new ContributedInjector05Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector06FactoryProvider = new Provider() {
                @Override
                public ContributedInjector06.Factory get() {
                    return new ContributedInjector06Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector07FactoryProvider = new Provider() {
                @Override
                public ContributedInjector07.Factory get() {
                    return new ContributedInjector07Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector08FactoryProvider = new Provider() {
                @Override
                public ContributedInjector08.Factory get() {
                    return new ContributedInjector08Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector09FactoryProvider = new Provider() {
                @Override
                public ContributedInjector09.Factory get() {
                    return new ContributedInjector09Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector10FactoryProvider = new Provider() {
                @Override
                public ContributedInjector10.Factory get() {
                    return new ContributedInjector10Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector11FactoryProvider = new Provider() {
                @Override
                public ContributedInjector11.Factory get() {
                    return new ContributedInjector11Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector12FactoryProvider = new Provider() {
                @Override
                public ContributedInjector12.Factory get() {
                    return new ContributedInjector12Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector13FactoryProvider = new Provider() {
                @Override
                public ContributedInjector13.Factory get() {
                    return new ContributedInjector13Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector14FactoryProvider = new Provider() {
                @Override
                public ContributedInjector14.Factory get() {
                    return new ContributedInjector14Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector15FactoryProvider = new Provider() {
                @Override
                public ContributedInjector15.Factory get() {
                    return new ContributedInjector15Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector16FactoryProvider = new Provider() {
                @Override
                public ContributedInjector16.Factory get() {
                    return new ContributedInjector16Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector17FactoryProvider = new Provider() {
                @Override
                public ContributedInjector17.Factory get() {
                    return new ContributedInjector17Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector18FactoryProvider = new Provider() {
                @Override
                public ContributedInjector18.Factory get() {
                    return new ContributedInjector18Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector19FactoryProvider = new Provider() {
                @Override
                public ContributedInjector19.Factory get() {
                    return new ContributedInjector19Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector20FactoryProvider = new Provider() {
                @Override
                public ContributedInjector20.Factory get() {
                    return new ContributedInjector20Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector21FactoryProvider = new Provider() {
                @Override
                public ContributedInjector21.Factory get() {
                    return new ContributedInjector21Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector22FactoryProvider = new Provider() {
                @Override
                public ContributedInjector22.Factory get() {
                    return new ContributedInjector22Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            // The fragment subcomponent factory uses the same pattern as the contributed
            // injectors: a new PhoneStatePermissionFragmentSubcomponentFactory is built on each
            // get() and bound to this component.
            phoneStatePermissionFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public PhoneStatePermissionFragmentSubcomponent.Factory get() {
                    return new PhoneStatePermissionFragmentSubcomponentFactory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector23FactoryProvider = new Provider() {
                @Override
                public ContributedInjector23.Factory get() {
                    return new ContributedInjector23Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector24FactoryProvider = new Provider() {
                @Override
                public ContributedInjector24.Factory get() {
                    return new ContributedInjector24Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector25FactoryProvider = new Provider() {
                @Override
                public ContributedInjector25.Factory get() {
                    return new ContributedInjector25Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector26FactoryProvider = new Provider() {
                @Override
                public ContributedInjector26.Factory get() {
                    return new ContributedInjector26Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector27FactoryProvider = new Provider() {
                @Override
                public ContributedInjector27.Factory get() {
                    return new ContributedInjector27Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector28FactoryProvider = new Provider() {
                @Override
                public ContributedInjector28.Factory get() {
                    return new ContributedInjector28Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector29FactoryProvider = new Provider() {
                @Override
                public ContributedInjector29.Factory get() {
                    return new ContributedInjector29Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector30FactoryProvider = new Provider() {
                @Override
                public ContributedInjector30.Factory get() {
                    return new ContributedInjector30Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector31FactoryProvider = new Provider() {
                @Override
                public ContributedInjector31.Factory get() {
                    return new ContributedInjector31Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector32FactoryProvider = new Provider() {
                @Override
                public ContributedInjector32.Factory get() {
                    return new ContributedInjector32Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector33FactoryProvider = new Provider() {
                @Override
                public ContributedInjector33.Factory get() {
                    return new ContributedInjector33Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector34FactoryProvider = new Provider() {
                @Override
                public ContributedInjector34.Factory get() {
                    return new ContributedInjector34Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector35FactoryProvider = new Provider() {
                @Override
                public ContributedInjector35.Factory get() {
                    return new ContributedInjector35Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            // A new GCM subcomponent factory is created on each get(). The injectors it produces
            // keep only the parent reference, so they all draw their dependencies from this one
            // component.
            gcmMessageServiceSubcomponentFactoryProvider = new Provider() {
                @Override
                public GcmMessageServiceSubcomponent.Factory get() {
                    return new GcmMessageServiceSubcomponentFactory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector36FactoryProvider = new Provider() {
                @Override
                public ContributedInjector36.Factory get() {
                    return new ContributedInjector36Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            contributedInjector37FactoryProvider = new Provider() {
                @Override
                public ContributedInjector37.Factory get() {
                    return new ContributedInjector37Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            // This is the last of the subcomponent factory providers. Everything after it builds
            // real dependencies and depends on the assignment order that follows.
            contributedInjector38FactoryProvider = new Provider() {
                @Override
                public ContributedInjector38.Factory get() {
                    return new ContributedInjector38Factory(AppComponentImpl.getComponent(AppComponentImpl.this));
                }
            };
            // Assisted worker factories, then the commands keyed by their class.
            SyncScheduler_Factory syncSchedulerFactory = (SyncScheduler_Factory) (syncSchedulerProvider = SyncScheduler_Factory.create(jobSchedulerProvider, deviceInfoProvider, workManagerProvider));
            // The SyncWorker_Factory is kept in its own field as well as being wrapped by
            // SyncWorkerFactory_Impl. Both names refer to the same factory object.
            syncWorkerFactoryProvider = SyncWorkerFactory_Impl.create(syncWorkerFactory = SyncWorker_Factory.create(preferencesProvider, syncSchedulerFactory));
            // The local storageHelper holds exactly what was stored in storageHelperProvider, the
            // result of DoubleCheck.provider. UploadWorker_Factory receives that result rather than a bare
            // StorageHelper_Factory. Keep this line above the upload worker line that uses it.
            Provider storageHelper = storageHelperProvider = DoubleCheck.provider(StorageHelper_Factory.create(applicationProvider));
            // uploadClientProvider is read as the field holds it at this point. The
            // UploadWorkerFactory_Impl wrapper and the uploadWorkerFactory field both refer to the
            // one UploadWorker_Factory built in this expression.
            uploadWorkerFactoryProvider = UploadWorkerFactory_Impl.create(uploadWorkerFactory = UploadWorker_Factory.create(uploadClientProvider, storageHelper));
            // apiClient is the DoubleCheck.provider result also stored in apiClientProvider.
            // SyncRepository_Factory on the next line is built from this local, so the client must
            // be set up first.
            Provider apiClient = apiClientProvider = DoubleCheck.provider(HttpClientModuleProviderFactory.create(httpClientModule, serverUrlProvider, httpClientProvider, cookieStoreProvider));
            // syncRepositoryProvider is assigned inside this expression, and the next line reads
            // that field. Keep the two lines in this order. Swapping them hands
            // CommandWorker_Factory whatever the field held before.
            policyWorkerFactoryProvider = PolicyWorkerFactory_Impl.create(policyWorkerFactory = PolicyWorker_Factory.create(syncRepositoryProvider = DoubleCheck.provider(SyncRepository_Factory.create(workManagerProvider, deviceInfoProvider, apiClient)), preferencesProvider));
            // CommandWorker receives the same DoubleCheck-wrapped sync repository that
            // PolicyWorker received one line above, so on this component both workers use a single
            // SyncRepository instance. For example, if the policy worker's repository is created
            // first, the command worker's get() returns that same object.
            commandWorkerFactoryProvider = CommandWorkerFactory_Impl.create(commandWorkerFactory = CommandWorker_Factory.create(syncRepositoryProvider, preferencesProvider, commandRepositoryProvider));
            // syncSchedulerProvider here is the same object passed to SyncWorker_Factory above.
            statusWorkerFactoryProvider = StatusWorkerFactory_Impl.create(statusWorkerFactory = StatusWorker_Factory.create(preferencesProvider, statusReportProvider, syncSchedulerProvider));
            // coreModule here is the method parameter, not the field of the same name.
            appConfigurationProvider = DoubleCheck.provider(CoreModuleProviderFactory.create(coreModule, applicationProvider));
            // Wrapped in DoubleCheck.provider, so one NotificationHelper is created on the first
            // get() and reused for the rest of this component's life.
            notificationHelperProvider = DoubleCheck.provider(NotificationHelper_Factory.create(applicationProvider));
            // TimeSource_Factory.create() is called inline and kept in no field, so no other
            // binding shares this time source instance with DeviceCommand.
            deviceCommandProvider = DeviceCommand_Factory.create(applicationProvider, preferencesProvider, packageInfoProvider, appListProvider, TimeSource_Factory.create(), downloadManagerProvider, installerProvider);
            // AppCommand is not wrapped in DoubleCheck.provider, so any reuse of AppCommand
            // instances is left to AppCommand_Factory itself. The command map hands out this
            // provider unchanged.
            appCommandProvider = AppCommand_Factory.create(deviceInfoProvider, applicationProvider, appListProvider);
            // deviceManagerProvider is stored without DoubleCheck.provider. PolicyCommand receives this same
            // unwrapped DeviceManager_Factory through the local, so the two always refer to one
            // factory object.
            DeviceManager_Factory deviceManagerFactory = (DeviceManager_Factory) (deviceManagerProvider = DeviceManager_Factory.create(applicationProvider, devicePolicyManagerProvider, policyRepositoryProvider, certificateManagerProvider, accountManagerProvider, restrictionManagerProvider, networkStatusProvider, settingsManagerProvider, serverConnectionProvider, preferencesProvider));
            // PolicyCommand and DeviceManager both receive policyRepositoryProvider and
            // preferencesProvider, so any sharing of those objects between the command and the
            // manager follows from how those two providers are built.
            policyCommandProvider = PolicyCommand_Factory.create(policyHandlerProvider, policyRepositoryProvider, deviceManagerFactory, preferencesProvider);
            // launcherManagerProvider is stored without DoubleCheck.provider, and LauncherCommand receives the
            // same factory object through the local on the next line.
            LauncherManager_Factory launcherManagerFactory = (LauncherManager_Factory) (launcherManagerProvider = LauncherManager_Factory.create(applicationProvider, launcherSettingsProvider, Clock_Factory.create(), packageManagerProvider));
            // As with TimeSource for DeviceCommand, Clock_Factory.create() on the line above is
            // called inline, so the clock given to LauncherManager is held by no field and bound
            // nowhere else.
            launcherCommandProvider = LauncherCommand_Factory.create(applicationProvider, preferencesProvider, launcherManagerFactory);
            // Command classes are the keys, each mapped to its provider. The 4 passed to MapProviderFactory.builder
            // matches the four .put entries chained after it. Adding or removing a command means
            // changing that count together with the entries. Every command provider used here is
            // assigned on an earlier line, so new commands must also be set up above this
            // statement.
            commandDispatcherProvider = DoubleCheck.provider(CommandDispatcher_Factory.create(commandMapProvider = MapProviderFactory.builder(4).put(DeviceCommand.class, deviceCommandProvider).put(AppCommand.class, appCommandProvider).put(PolicyCommand.class, policyCommandProvider)
                    .put(LauncherCommand.class, launcherCommandProvider).build()));
            // The event logger is scoped with DoubleCheck.provider and built from
            // applicationProvider and eventStoreProvider as they stand when this line runs.
            eventLoggerProvider = DoubleCheck.provider(EventLogger_Factory.create(applicationProvider, eventStoreProvider));
            // StatusCollector takes ten providers, among them policyRepositoryProvider and
            // networkStatusProvider, which DeviceManager also receives.
            statusCollectorProvider = DoubleCheck.provider(StatusCollector_Factory.create(networkInfoProvider, policyRepositoryProvider, packageInfoProvider, deviceInfoProvider, batteryInfoProvider, storageInfoProvider, memoryInfoProvider, displayInfoProvider, networkStatusProvider, locationInfoProvider));
        }

        /**
         * Static bridges like this one forward to the instance getter and add no caching of their
         * own. Each call returns whatever the getter returns at that moment.
         */
        static Reporter reporterOf(AppComponentImpl component) {
            return component.getReporter();
        }

        /**
         * Follows the same forwarding pattern as reporterOf, returning the component's current
         * getAppRepository() result.
         */
        static AppRepository appRepositoryOf(AppComponentImpl component) {
            return component.getAppRepository();
        }

        /**
         * ExchangeTaskBase receives the getPolicyStore() result as its certificate manager.
         * CertificatePolicyTask and ApplyWifiPolicyTask below use the same getter, each with its
         * own call.
         */
        private ExchangeTaskBase injectExchangeTaskBase(ExchangeTaskBase exchangeTaskBase) {
            ExchangeTaskBase_MembersInjector.injectCertificateManager(exchangeTaskBase, getPolicyStore());
            // The task object is returned as given, with only its certificate manager member set.
            return exchangeTaskBase;
        }

        static ConnectionMonitor connectionMonitorOf(AppComponentImpl component) {
            // Forwards to getConnectionMonitor() on the given component, with no caching here.
            return component.getConnectionMonitor();
        }

        /**
         * Three members are set, in this order: policy store, current network status, and the
         * Wi-Fi configuration conversion service.
         */
        private ApplyWifiPolicyTask injectApplyWifiPolicyTask(ApplyWifiPolicyTask applyWifiPolicyTask) {
            ApplyWifiPolicyTask_MembersInjector.injectPolicyStore(applyWifiPolicyTask, getPolicyStore());
            // The cast result is stored in the task as it is when injection runs. Later changes to
            // what networkStatusProvider yields do not reach a task that has already been
            // injected.
            ApplyWifiPolicyTask_MembersInjector.injectNetworkStatus(applyWifiPolicyTask, (NetworkStatus) networkStatusProvider.get());
            ApplyWifiPolicyTask_MembersInjector.injectWifiConfiguration(applyWifiPolicyTask, getWifiConfigurationConversionService());
            return applyWifiPolicyTask;
        }

        static ConnectionChecker connectionCheckerOf(AppComponentImpl component) {
            // Forwards to getConnectionChecker() on the given component.
            return component.getConnectionChecker();
        }

        /**
         * The certificate manager member is filled from getPolicyStore(), as for ExchangeTaskBase.
         */
        private CertificatePolicyTask injectCertificatePolicyTask(CertificatePolicyTask certificatePolicyTask) {
            CertificatePolicyTask_MembersInjector.injectCertificateManager(certificatePolicyTask, getPolicyStore());
            // Returns the same task with only the certificate manager filled.
            return certificatePolicyTask;
        }

        static ConnectionNotifier connectionNotifierOf(AppComponentImpl component) {
            // Forwards to getConnectionNotifier() on the given component.
            return component.getConnectionNotifier();
        }

        /**
         * The Android injector is set first, then the component hands itself out as the app
         * component. Some members get DoubleCheck.lazy of a provider, others a provider's get() result or
         * a getter's result. The parameter types of Relution_MembersInjector decide which form
         * each member takes.
         */
        private Relution injectRelution(Relution relution) {
            // The Android injector goes in first, so it is already set when the remaining members
            // are filled below.
            DaggerApplication_MembersInjector.injectAndroidInjector(relution, dispatchingAndroidInjector());
            // Hands this component to the application object, giving Relution a reference to the
            // same graph that is injecting it.
            Relution_MembersInjector.injectAppComponent(relution, this);
            // The cast results go straight into Relution. A provider yielding another type throws
            // ClassCastException here, after the earlier members were already set.
            Relution_MembersInjector.injectLifecycleMonitor(relution, (LifecycleMonitor) lifecycleMonitorProvider.get());
            // DoubleCheck.lazy does not call the provider now. The first get() on the returned
            // Lazy calls messagingProvider.get() once, and a second get() returns that cached
            // value without asking the provider again.
            Relution_MembersInjector.injectMessaging(relution, DoubleCheck.lazy(messagingProvider));
            // The policy repository, server connection, preferences and enrollment below are
            // passed lazily in the same way, so none of them is created during application
            // injection.
            Relution_MembersInjector.injectPolicyRepository(relution, DoubleCheck.lazy(policyRepositoryProvider));
            Relution_MembersInjector.injectPushClient(relution, getPushClient());
            Relution_MembersInjector.injectServerConnection(relution, DoubleCheck.lazy(serverConnectionProvider));
            Relution_MembersInjector.injectPreferences(relution, DoubleCheck.lazy(preferencesProvider));
            // Unlike the lazy members, the settings manager is obtained eagerly with get() and
            // cast right away, so it is created or fetched during this injection.
            Relution_MembersInjector.injectSettingsManager(relution, (SettingsManager) settingsManagerProvider.get());
            Relution_MembersInjector.injectReporterClient(relution, getReporterClient());
            // Crashlytics is fetched eagerly from crashlyticsProvider and cast, in the same way as
            // the lifecycle monitor and settings manager.
            Relution_MembersInjector.injectCrashlytics(relution, (FirebaseCrashlytics) crashlyticsProvider.get());
            // The detection service, exception detector and status publisher come from instance
            // getters, each called once for this injection.
            Relution_MembersInjector.injectDetectionService(relution, getDetectionService());
            Relution_MembersInjector.injectExceptionDetector(relution, getExceptionDetector());
            Relution_MembersInjector.injectStatusPublisher(relution, getStatusPublisher());
            // Enrollment is the last member set. A ClassCastException on an earlier eager cast
            // would stop injection before this line runs.
            Relution_MembersInjector.injectEnrollment(relution, DoubleCheck.lazy(enrollmentProvider));
            return relution;
        }

        static StatusManager statusManagerOf(AppComponentImpl component) {
            // Forwards to getStatusManager() on the given component.
            return component.getStatusManager();
        }

        /**
         * TimerService gets its dependency from getDeviceTimerService() on every injection.
         */
        private TimerService injectTimerService(TimerService timerService) {
            // getDeviceTimerService() runs once for each injected TimerService, so whether two
            // services share one timer dependency depends on that getter.
            TimerService_MembersInjector.injectTimerService(timerService, getDeviceTimerService());
            return timerService;
        }

        /**
         * Used by DeviceStateInjector to give PhoneStatePermissionFragment the component's
         * DispatchingAndroidInjector.
         */
        static DispatchingAndroidInjector androidInjectorOf(AppComponentImpl component) {
            return component.dispatchingAndroidInjector();
        }
    }
}
