package com.misalia.relution;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.work.Configuration;

import app.injection.AppComponent;
import app.injection.AppComponentContract;
import app.module.ByteArrayAdapter;
import app.module.LocalDateAdapter;
import app.module.LocalDateTimeAdapter;
import app.module.OffsetDateTimeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;
import com.misalia.threading.TaskQueue;
import com.misalia.threading.ThrottledTaskExecutor;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import org.greenrobot.eventbus.EventBus;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import platform.AndroidVersion;
import timber.log.Timber;

/**
 * The application: builds the object graph on start and injects itself from it, and answers the
 * questions about the device's management state that the rest of the app asks statically.
 */
public class Relution extends Application implements HasAndroidInjector, Configuration.Provider {

    private static final String PREF_KNOX_LICENSE_ASKED = "com.misalia.relution.Relution.KNOX_LICENSE_ASKED";
    private static final String PREF_KNOX_LICENSE_ACQUIRED = "com.misalia.relution.Relution.KNOX_LICENSE_ACQUIRED";
    private static final String PREF_AUTO_ENROLLMENT_TIMEOUT = "com.misalia.relution.services.Timer.ACTION_AUTO_ENROLLMENT";
    private static final String ADMIN_RECEIVER = "com.misalia.relution.receiver.MdmDeviceAdminReceiver";

    private static Relution instance;
    private static boolean pendingEnroll;

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;
    private AppComponentContract component;
    private final TaskQueue taskQueue = new ThrottledTaskExecutor(Executors.newSingleThreadExecutor(), "TaskQueue");
    private Gson gson;
    private long lastCheckTime;

    public Relution() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        registerSystemReceivers();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        injectIfNecessary();
    }

    /** Builds the graph once; a content provider may ask for it before {@link #onCreate()}. */
    private synchronized void injectIfNecessary() {
        if (component == null) {
            component = AppComponent.factory().create(this);
            component.inject(this);
        }
    }

    /** WorkManager is started with the app's configuration (the manifest has no initializer). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setWorkerFactory(getComponent().workerFactory()).build();
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        injectIfNecessary();
        return androidInjector;
    }

    // ---- the application and its graph

    public static Relution getInstance() {
        return instance;
    }

    public static Relution getApplication() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Relution r() {
        return instance;
    }

    public static AppComponentContract getComponent() {
        instance.injectIfNecessary();
        return instance.component;
    }

    public static AppComponentContract getAppComponent() {
        return getComponent();
    }

    public AppComponentContract component() {
        return getComponent();
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    public TaskQueue getTaskManager() {
        return taskQueue;
    }

    public TaskQueue getJobQueue() {
        return taskQueue;
    }

    public TaskQueue getQueue() {
        return taskQueue;
    }

    /**
     * The Gson of the app: the fields of the models marked {@code @Expose}, with the adapters of
     * app.module for the java.time types and byte arrays.
     */
    public synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .registerTypeAdapter(LocalDate.class, new LocalDateAdapter())
                    .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter())
                    .registerTypeAdapter(OffsetDateTime.class, new OffsetDateTimeAdapter())
                    .registerTypeAdapter(byte[].class, new ByteArrayAdapter())
                    .create();
        }
        return gson;
    }

    public Gson getParsingGson() {
        return getGson();
    }

    public Gson getSerializingGson() {
        return getGson();
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /** Called on every response of the server. */
    public void onServerResponse() {
        lastCheckTime = System.currentTimeMillis();
    }

    /** When the server last answered, in milliseconds since the epoch; 0 before its first answer. */
    public long getLastCheckTime() {
        return lastCheckTime;
    }

    // ---- preferences

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public static SharedPreferences defaultPreferences() {
        return getPreferences();
    }

    public static SharedPreferences getSharedPreferences() {
        return getPreferences();
    }

    public static SharedPreferences w() {
        return getPreferences();
    }

    public static SharedPreferences.Editor editPreferences() {
        return getPreferences().edit();
    }

    public static SharedPreferences.Editor getPreferencesEditor() {
        return editPreferences();
    }

    public static SharedPreferences.Editor editDefaultPreferences() {
        return editPreferences();
    }

    // ---- device administration and management mode

    public static DevicePolicyManager getDevicePolicyManager() {
        return (DevicePolicyManager) instance.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private static ComponentName adminComponent() {
        return new ComponentName(instance, ADMIN_RECEIVER);
    }

    /** The app's device administrator. */
    public static DeviceAdmin getAdmin() {
        return new DeviceAdmin(instance);
    }

    public static DeviceAdmin getAdminReceiver() {
        return getAdmin();
    }

    /** The device's password state, as the device administrator sees it. */
    public static DevicePolicyManager getDevicePasswordManager() {
        return getDevicePolicyManager();
    }

    public static boolean isDeviceAdminActive() {
        return getDevicePolicyManager().isAdminActive(adminComponent());
    }

    public static boolean isDeviceAdmin() {
        return isDeviceAdminActive();
    }

    public static boolean isAdminActive() {
        return isDeviceAdminActive();
    }

    public static boolean isDeviceOwner() {
        return getDevicePolicyManager().isDeviceOwnerApp(instance.getPackageName());
    }

    public static boolean isProfileOwner() {
        return getDevicePolicyManager().isProfileOwnerApp(instance.getPackageName());
    }

    public static boolean hasAdminPermissions() {
        return isDeviceOwner() || isDeviceAdminActive();
    }

    /** Fully managed: the app owns the device. */
    public static boolean isManaged() {
        return isDeviceOwner();
    }

    /** Neither owner of the device nor of a work profile. */
    public static boolean isUnmanaged() {
        return !isDeviceOwner() && !isProfileOwner();
    }

    /** The other management mode is the work profile. */
    public static boolean isAlternateManagementMode() {
        return !isDeviceOwner() && isProfileOwner();
    }

    public static boolean isManagedInAlternateMode() {
        return isProfileOwner();
    }

    /** Whether the app can manage apps on this device without asking the user. */
    public static boolean isManagedDevice() {
        return isSystemAdmin();
    }

    /** Asks the user to make the app a device administrator. */
    public static void requestDeviceAdmin(Context context) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void promptDeviceAdmin(Context context) {
        requestDeviceAdmin(context);
    }

    /** The device-admin step of the enrolment (RelutionStatusFragment): asks for the device administrator. */
    public static void startEnrollment(Context context) {
        requestDeviceAdmin(context);
    }

    /** Erases the device; needs the device administrator. */
    public void wipeDevice() {
        getDevicePolicyManager().wipeData(0);
    }

    // ---- privileges of the build and of the device

    public static boolean isPlatformSigned() {
        return instance.getPackageManager().checkSignatures("android", instance.getPackageName())
                == PackageManager.SIGNATURE_MATCH;
    }

    public static boolean hasSignaturePermission() {
        return isPlatformSigned();
    }

    public static boolean isSystemApp() {
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean hasPermission(String permission) {
        return instance.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Samsung Knox on the device. */
    public static boolean isKnoxAvailable() {
        return AndroidVersion.knoxVersion >= 0;
    }

    public static boolean isKnoxSupported() {
        return isKnoxAvailable();
    }

    public static boolean hasEnterpriseApi() {
        return isKnoxAvailable();
    }

    public static boolean isEnterpriseDeviceManagerAvailable() {
        return isKnoxAvailable();
    }

    public static boolean isSafeSupported() {
        return isKnoxAvailable();
    }

    /**
     * System admin: the rights to manage the device silently. The device owner and a
     * platform-signed build have them; on Knox the device administrator gets them with the Knox
     * licence.
     */
    public static boolean isSystemAdmin() {
        return isDeviceOwner() || isPlatformSigned()
                || (isKnoxAvailable() && isDeviceAdminActive() && isLicenseActivated());
    }

    public static boolean isSystemAdminActive() {
        return isSystemAdmin();
    }

    public static boolean isSystemAdminSupported() {
        return isDeviceOwner() || isPlatformSigned() || isKnoxAvailable();
    }

    /** The system admin has to be activated (on Knox, by the licence). */
    public static boolean isSystemAdminRequired() {
        return !isDeviceOwner() && !isPlatformSigned() && isKnoxAvailable();
    }

    public static boolean canInstallSilently() {
        return isSystemAdmin();
    }

    // ---- the Knox licence

    public static boolean isLicenseRequired() {
        return isKnoxAvailable();
    }

    public static boolean isKnoxLicenseRequired() {
        return isLicenseRequired();
    }

    public static boolean isEnterpriseLicenseRequired() {
        return isLicenseRequired();
    }

    public static boolean isEnterpriseLicenseSupported() {
        return isLicenseRequired();
    }

    /** Set when the Knox licence has been granted. */
    public static boolean isLicenseActivated() {
        return getPreferences().getBoolean(PREF_KNOX_LICENSE_ACQUIRED, false);
    }

    public static boolean isEnterpriseLicenseActivated() {
        return isLicenseActivated();
    }

    public static void setKnoxLicenseAcquired(boolean acquired) {
        editPreferences().putBoolean(PREF_KNOX_LICENSE_ACQUIRED, acquired).apply();
    }

    /** Set once the user has been asked for the Knox licence. */
    public static boolean isLicenseRequested() {
        return getPreferences().getBoolean(PREF_KNOX_LICENSE_ASKED, false);
    }

    public static boolean isKnoxLicenseAsked() {
        return isLicenseRequested();
    }

    public static void setKnoxLicenseAsked(boolean asked) {
        editPreferences().putBoolean(PREF_KNOX_LICENSE_ASKED, asked).apply();
    }

    /**
     * Asks Knox for the licence, once, or again when {@code again}. The answer arrives as the
     * licence status broadcast, which the device administrator's receiver handles. The app holds
     * no licence key of its own.
     */
    public static void requestLicense(boolean again) {
        if (again || !isLicenseRequested()) {
            setKnoxLicenseAsked(true);
            KnoxEnterpriseLicenseManager.getInstance(instance).activateLicense(null);
        }
    }

    public static void promptEnterpriseLicense(boolean again) {
        requestLicense(again);
    }

    /** On Knox the system admin comes with the licence. */
    public static void requestSystemAdmin(boolean again) {
        requestLicense(again);
    }

    public static void activate(boolean again) {
        requestLicense(again);
    }

    // ---- Knox

    /** Knox's device manager, or null on a device without Knox. */
    public static EnterpriseDeviceManager getEnterpriseDeviceManager() {
        return getDeviceManager();
    }

    public static EnterpriseDeviceManager getKnox() {
        return getDeviceManager();
    }

    public static EnterpriseDeviceManager getKnoxDeviceSecurity() {
        return getDeviceManager();
    }

    /** Knox's device administrator settings (whether the administrator can be removed). */
    public static EnterpriseDeviceManager getDeviceAdmin() {
        return getDeviceManager();
    }

    public static EnterpriseDeviceManager getAdminPolicy() {
        return getDeviceManager();
    }

    public ApplicationPolicy getApplicationPolicy() {
        return getDeviceManager().getApplicationPolicy();
    }

    // ---- networks and overlays

    public static boolean isWifiSupported() {
        return instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }

    public static boolean isWifiEnabled() {
        WifiManager wifi = (WifiManager) instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    /** VPN profiles are set up through Knox. */
    public static boolean isVpnSupported() {
        return isKnoxAvailable();
    }

    public static boolean isVpnEnabled() {
        ConnectivityManager connectivity = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public static boolean isOverlayAllowed() {
        return Settings.canDrawOverlays(instance);
    }

    /** The app may not draw over other apps. */
    public static boolean isOverlayDisabled() {
        return !isOverlayAllowed();
    }

    // ---- auto-enrolment

    /** An auto-enrolment is scheduled, or was marked pending. */
    public static boolean isAutoEnrollPending() {
        return pendingEnroll || getPreferences().getLong(PREF_AUTO_ENROLLMENT_TIMEOUT, -1) >= 0;
    }

    public static void setPendingEnroll(boolean pending) {
        pendingEnroll = pending;
    }

    // ---- server

    private version.ApiVersion serverVersion;

    /** The version the server named in its latest answer. */
    public void setServerVersion(version.ApiVersion version) {
        serverVersion = version;
        Timber.i("Server version %s", version);
    }

    /** A sign-in is sent: the server has not answered it yet. */
    public void onLoginStarted() {
        lastCheckTime = 0;
    }

    /** Forgets what the app knows of the server (its version), so the next answers tell it anew. */
    public void refresh() {
        serverVersion = null;
    }

    /** Knox's device manager, or null on a device without Knox. */
    public static com.samsung.android.knox.EnterpriseDeviceManager getDeviceManager() {
        return isKnoxAvailable() ? com.samsung.android.knox.EnterpriseDeviceManager.getInstance(instance) : null;
    }

    /** The app's device administrator: the app's context with the administrator's component. */
    public static final class DeviceAdmin extends ContextWrapper {

        private DeviceAdmin(Context context) {
            super(context);
        }

        public ComponentName getComponentName() {
            return adminComponent();
        }
    }

    /**
     * Options for the image loader: images cached in memory and on disk.
     */
    public com.nostra13.universalimageloader.core.DisplayImageOptions.Builder createImageOptionsBuilder() {
        return new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    /** Whether the app manages the device's apps itself, without asking the user (PackageRequestFactory). */
    public static boolean isEnabled() {
        return isSystemAdmin();
    }

    /** The app's database (from the graph). */
    public database.AppDatabase getDatabase() {
        return getComponent().appDatabase();
    }
    // ---- receivers of system broadcasts

    /**
     * Registers the receivers of the system broadcasts that Android no longer delivers to receivers
     * of the manifest (since Android 7/8): the connection, the charger and package changes.
     */
    void registerSystemReceivers() {
        registerReceiver(new com.misalia.relution.receiver.DataStateReceiver(),
                new android.content.IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        android.content.IntentFilter power = new android.content.IntentFilter(Intent.ACTION_POWER_CONNECTED);
        power.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(new com.misalia.relution.receiver.BatteryPowerReceiver(), power);
        android.content.IntentFilter packages = new android.content.IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        registerReceiver(new com.misalia.relution.receiver.ApplicationInstallationReceiver(), packages);
    }

    // ---- enrolment (the session of the graph)

    private static boolean initialized;

    /** The device is enrolled with the server. */
    public static boolean isEnrolled() {
        return getComponent().getSessionHolder().getCredentials().isEnrolled();
    }

    /** The device-admin step of the enrolment is done (RelutionStatusFragment). */
    public static boolean IS_ENROLLED() {
        return isDeviceAdminActive();
    }

    public static boolean IS_ACTIVATED() {
        return isLicenseActivated();
    }

    public static boolean REQUIRES_ACTIVATION() {
        return isLicenseRequired();
    }

    /** The address of a server is known. */
    public static boolean isConfigured() {
        return !android.text.TextUtils.isEmpty(getComponent().getSessionHolder().getCredentials().getServerUrl());
    }

    public static boolean isAutoEnrollDone() {
        return isEnrolled();
    }

    /** Marks the app as set up for the enrolled device; its runtime is then started. */
    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** What runs while the device is enrolled: its timers. */
    public static app.device.Lifecycle getRuntime() {
        return getComponent().getRuntime();
    }

    /** Signs the user out on the server (ActionProcessor, after a withdrawal). */
    public static auth.AuthService getApi() {
        return getComponent().authService();
    }

    // ---- sign-in (LoginActivity)

    /** The device has a connection to reach the server. */
    public static boolean isConnected() {
        return app.device.NetworkStatus.isOnline();
    }

    /** Looks at the connection again; screens waiting for it hear a ConnectedEvent. */
    public static void reconnect(boolean force) {
        events.ConnectionEvents.refresh();
    }

    /** What the app needs before a signed-in user goes on: the device administrator. */
    public static boolean hasRequiredPermissions() {
        return hasAdminPermissions();
    }

    public static void requestRequiredPermissions(Activity activity) {
        requestDeviceAdmin(activity);
    }

    private String currentUserId;

    /** The user the open terms were asked for; the terms screen clears it once a choice is made. */
    public void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    /** The open terms were accepted: the next sign-in sends them. */
    public void onTermsAccepted() {
        Timber.i("Terms accepted for %s", currentUserId);
    }

    /**
     * The session ended (SwitchSessionActivity): the stored session is signed out, and what the app
     * knew of the server for it is read anew.
     */
    public void resetSession() {
        getComponent().getSessionHolder().getSession().logout();
        refresh();
        getComponent().requestFactory().resetSession();
    }
}
