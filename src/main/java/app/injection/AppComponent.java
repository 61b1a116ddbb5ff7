package app.injection;

import com.misalia.relution.Relution;
import com.misalia.relution.Relution_MembersInjector;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import navigation.Navigator;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.Map;

/**
 * The object graph of the application, written by hand in the form Dagger generates: a provider
 * per binding in {@code AppComponentImpl}, wired in {@code initialize}, and one injector with its
 * factory per injected class, reached through the injector map. It holds what is in the build;
 * each part adds its fields, wiring, map entries, accessors and nested injectors before the
 * {@code // [graph] ...} line that ends each section.
 */
public abstract class AppComponent {

    public static AppComponentContract.Factory factory() {
        return new Factory();
    }

    private static final class Factory implements AppComponentContract.Factory {
        @Override
        public AppComponentContract create(Relution relution) {
            Preconditions.checkNotNull(relution);
            return new AppComponentImpl(relution);
        }
    }

    private static final class AppComponentImpl implements AppComponentContract {
        private final Relution relution;
        // issue 7: network and sign-in
        private dagger.internal.Provider<com.android.volley.RequestQueue> requestQueueProvider;
        private dagger.internal.Provider<auth.CredentialHolder> credentialHolderProvider;
        // issue 6: the start
        private Provider<EventBus> eventBusProvider;
        private Provider<Navigator> navigatorProvider;
        private Provider<com.misalia.threading.TaskQueue> taskQueueProvider;
        private Provider<database.AppDatabase> appDatabaseProvider;
        private Provider<app.device.CoroutineScopes> coroutineScopesProvider;
        private Provider<java.util.concurrent.Executor> executorProvider;
        // [graph] fields end

        private AppComponentImpl(Relution relution) {
            this.relution = relution;
            initialize();
        }

        private void initialize() {
            // issue 7: network and sign-in
            requestQueueProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<com.android.volley.RequestQueue>) () -> com.android.volley.toolbox.Volley.newRequestQueue(relution));
            credentialHolderProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<auth.CredentialHolder>) () -> new auth.CredentialHolder(relution));
            // issue 6: the start
            eventBusProvider = DoubleCheck.provider((Provider<EventBus>) EventBus::getDefault);
            navigatorProvider = DoubleCheck.provider((Provider<Navigator>) Navigator::new);
            taskQueueProvider = DoubleCheck.provider((Provider<com.misalia.threading.TaskQueue>) relution::getTaskQueue);
            appDatabaseProvider = DoubleCheck.provider((Provider<database.AppDatabase>) () -> database.AppDatabase.open(relution, "Relution.db"));
            coroutineScopesProvider = DoubleCheck.provider(app.device.CoroutineScopesFactory.getInstance());
            executorProvider = DoubleCheck.provider((Provider<java.util.concurrent.Executor>) java.util.concurrent.Executors::newSingleThreadExecutor);
            // [graph] initialize end
        }

        /** One entry per injected class: its class and the provider of its injector factory. */
        @SuppressWarnings("unchecked")
        private Map<Class<?>, javax.inject.Provider<AndroidInjector.Factory<?>>> injectorMap() {
            MapBuilder<Class<?>, javax.inject.Provider<AndroidInjector.Factory<?>>> map = MapBuilder.newMapBuilder(79);
            // [graph] map end
            return map.build();
        }

        private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(injectorMap(), Collections.emptyMap());
        }

        @Override
        public void inject(Relution relution) {
            Relution_MembersInjector.injectAndroidInjector(relution, dispatchingAndroidInjector());
        }

        static AppComponentImpl instance(AppComponentImpl component) {
            return component;
        }

        static Relution getRelution(AppComponentImpl component) {
            return component.relution;
        }

        /** The injector that activities and fragments hand on to their own fragments. */
        static DispatchingAndroidInjector getBroadcastInjector(AppComponentImpl component) {
            return component.dispatchingAndroidInjector();
        }

        // issue 7: network and sign-in
        @Override
        public com.android.volley.RequestQueue getRequestQueue() {
            return requestQueueProvider.get();
        }

        @Override
        public auth.CredentialHolder getAuthenticationStore() {
            return credentialHolderProvider.get();
        }

        @Override
        public auth.CredentialHolder credentialHolder() {
            return credentialHolderProvider.get();
        }

        // issue 6: the start
        static Provider getAlertActionProvider(AppComponentImpl component) {
            return component.eventBusProvider;
        }

        static Navigator getPolicyRepository(AppComponentImpl component) {
            return component.createNavigator();
        }

        Navigator createNavigator() {
            return navigatorProvider.get();
        }

        static Provider getTaskQueueProvider(AppComponentImpl component) {
            return component.taskQueueProvider;
        }

        static Provider getAppDatabaseProvider(AppComponentImpl component) {
            return component.appDatabaseProvider;
        }

        @Override
        public database.AppDatabase appDatabase() {
            return appDatabaseProvider.get();
        }
        // [graph] accessors end
    }
}
