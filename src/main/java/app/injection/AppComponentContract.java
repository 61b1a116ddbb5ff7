package app.injection;

import com.misalia.relution.Relution;

/**
 * What the application and its parts ask of the object graph.
 */
public interface AppComponentContract {

    interface Factory {
        AppComponentContract create(Relution relution);
    }

    void inject(Relution relution);

    /** The queue of the app's requests to the server. */
    com.android.volley.RequestQueue getRequestQueue();

    /** The last login, kept to sign in again. */
    auth.CredentialHolder getAuthenticationStore();

    auth.CredentialHolder credentialHolder();

    database.AppDatabase appDatabase();

    app.session.SessionHolder getSessionHolder();

    /** What runs while the device is enrolled (its timers). */
    app.device.Lifecycle getRuntime();

    /** Signs in and out against the server (Relution.getApi()). */
    auth.AuthService authService();

    /** The policy manager: compliance, policies and their services. */
    app.device.DeviceComplianceService getComplianceService();

    void inject(com.misalia.relution.model.tasks.ApplyWifiPolicyTask task);

    void inject(com.misalia.relution.model.policies.tasks.CertificatePolicyTask task);

    void inject(app.kiosk.ExchangeAccountTask task);
    /** The app control (AppBlockerService, app lists, tests). */
    app.action.AppRestrictionHandler appRestrictionHandler();
    /** Sets the job handlers of the timer jobs. */
    void inject(com.misalia.relution.services.TimerService service);

    /** Creates the app's WorkManager workers. */
    androidx.work.WorkerFactory workerFactory();

    /** The device's exchanges with the server: enrolment and its record (for tests). */
    app.device.DeviceManager deviceManager();

    /** The network statistics of this run (for tests). */
    app.stats.NetworkStatsStore networkStatsStore();
    /** The device's network state (app.device.NetworkStatus.getInstance()). */
    app.device.NetworkStatus networkStatus();

    /** The managed apps installed through the app (ManagedApp.getUserInstalled(Context)). */
    dao.ManagedAppDao managedAppDao();

    /** The builder of the app's server requests (net.AclRequestFactory). */
    app.module.RequestFactory requestFactory();
    void inject(com.misalia.relution.ui.fragments.SettingsFragment fragment);
    /** The app's Gson: writes request bodies and stored settings. */
    com.google.gson.Gson getGson();
}
