/*
 * Assigns the package-private dependencies of an AuthFlowActivity, one field per static setter.
 * The routing, terms and compliance code dereference these fields without null checks, so each one
 * must be set here first.
 */
package app.kiosk2;

import app.device.DeviceComplianceService;
import app.device.DeviceManager;
import app.device.Lifecycle;

import app.session.AppState;
import app.session.SessionHolder;

import navigation.Navigator;

import app.cache.TermStore;

import dagger.MembersInjector;

public abstract class AuthFlowInjector implements MembersInjector {

    public static void setTaskScheduler(AuthFlowActivity instance, DeviceManager taskScheduler) {
        instance.taskScheduler = taskScheduler;
    }

    public static void setSessionManager(AuthFlowActivity instance, Lifecycle sessionManager) {
        instance.sessionManager = sessionManager;
    }

    public static void setNavigator(AuthFlowActivity instance, Navigator navigator) {
        instance.navigator = navigator;
    }

    public static void setAppState(AuthFlowActivity instance, AppState appState) {
        instance.appState = appState;
    }

    public static void setComplianceManager(AuthFlowActivity instance, DeviceComplianceService complianceManager) {
        instance.complianceManager = complianceManager;
    }

    /**
     * This value becomes policyStore. runComplianceFlow hands it down the callback chain as the
     * holder that stores the refreshed credentials.
     */
    public static void setPolicyStore(AuthFlowActivity instance, SessionHolder policyStore) {
        instance.policyStore = policyStore;
    }

    public static void setTermStore(AuthFlowActivity instance, TermStore termStore) {
        instance.termStore = termStore;
    }
}
