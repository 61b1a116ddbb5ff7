/*
 * Supplies the dependencies of a KioskActivity3 from outside. Each static method assigns one
 * object to one field of the given instance and does nothing else: there is no null check and no
 * return value. The method names do not follow the fields they fill, so trace a dependency by the
 * field written in each body. For example, setVersionInfo fills entryLoader and setNetworkClient
 * fills installListener. No call depends on another, because each one writes a different field.
 */
package app.kiosk2;

import app.action.FileCache;
import app.action.KioskScreen;
import app.device.ActionService;
import app.device.AppVersionFilter;
import app.device.DeviceComplianceService;
import app.device.KioskTask;
import app.device.LaunchListener;
import app.device.StoreAppManager;
import app.module.RequestFactory;

import app.state.AppStateManager;

import auth.AuthService;
import app.session.SessionHolder;

import navigation.Navigator;

import com.misalia.relution.services.AppBlocker;

import dagger.MembersInjector;

public abstract class ActivityInjector implements MembersInjector {

    public static void setVersionInfo(KioskActivity3 instance, ActionService entryLoader) {
        // Writes entryLoader, whatever the method name suggests, and overwrites any earlier value.
        instance.entryLoader = entryLoader;
    }

    public static void setAppBlocker(KioskActivity3 instance, AppBlocker appBlocker) {
        instance.appBlocker = appBlocker;
    }

    /**
     * The AppStateManager (its session state) goes into kioskLock.
     */
    public static void setTokenStore(KioskActivity3 instance, AppStateManager kioskLock) {
        instance.kioskLock = kioskLock;
    }

    public static void setWorkQueue(KioskActivity3 instance, LaunchListener launchListener) {
        instance.launchListener = launchListener;
    }

    public static void setNetworkClient(KioskActivity3 instance, AppVersionFilter installListener) {
        instance.installListener = installListener;
    }

    public static void setRoleState(KioskActivity3 instance, StoreAppManager appStore) {
        instance.appStore = appStore;
    }

    public static void setDeviceTracker(KioskActivity3 instance, FileCache imageLoader) {
        // The parameter is called imageLoader, but the FileCache it carries is stored in
        // fileCache.
        instance.fileCache = imageLoader;
    }

    public static void setRules(KioskActivity3 instance, KioskScreen kioskConfig) {
        instance.kioskConfig = kioskConfig;
    }

    public static void setSettings(KioskActivity3 instance, KioskTask storeRegistry) {
        instance.storeRegistry = storeRegistry;
    }

    public static void setRouter(KioskActivity3 instance, Navigator navigator) {
        instance.navigator = navigator;
    }

    public static void setSessionState(KioskActivity3 instance, DeviceComplianceService complianceChecker) {
        instance.complianceChecker = complianceChecker;
    }

    public static void setScheduler(KioskActivity3 instance, RequestFactory deviceState) {
        // The RequestFactory is stored in deviceState, not in any field named after scheduling.
        instance.deviceState = deviceState;
    }

    public static void setPolicyStore(KioskActivity3 instance, SessionHolder securityProvider) {
        // The SessionHolder goes into securityProvider, and the next setter puts the AuthService
        // into securityPolicy.
        instance.securityProvider = securityProvider;
    }

    public static void setProfileStore(KioskActivity3 instance, AuthService securityPolicy) {
        instance.securityPolicy = securityPolicy;
    }
}
