/*
 * Static member-injection helpers, each assigning one collaborator to a field of
 * SwitchSessionActivity. Method names and fields differ in places: injectKioskPolicy writes
 * sessionManager, injectDeviceStore writes complianceManager and injectPreferences writes
 * authService. Nothing here checks for null.
 */
package com.misalia.relution.ui.activities;

import app.module.RequestFactory;
import app.device.NetworkStatus;
import app.action.KioskScreen;
import app.session.AppState;
import auth.AuthService;
import auth.CredentialHolder;
import app.session.SessionHolder;

import dagger.MembersInjector;
import org.greenrobot.eventbus.EventBus;

public abstract class SwitchSessionInjector implements MembersInjector<SwitchSessionActivity> {
   public static void injectTarget(SwitchSessionActivity activity, CredentialHolder credentialsStore) {
      activity.credentialsStore = credentialsStore;
   }

   public static void injectEventBus(SwitchSessionActivity activity, EventBus eventBus) {
      activity.eventBus = eventBus;
   }

   public static void injectKioskPolicy(SwitchSessionActivity activity, KioskScreen sessionManager) {
      activity.sessionManager = sessionManager;
   }

   public static void injectNetworkState(SwitchSessionActivity activity, NetworkStatus networkStatus) {
      activity.networkStatus = networkStatus;
   }

   public static void injectDeviceStore(SwitchSessionActivity activity, AppState complianceManager) {
      activity.complianceManager = complianceManager;
   }

   public static void injectRequestFactory(SwitchSessionActivity activity, RequestFactory deviceInfo) {
      activity.deviceInfo = deviceInfo;
   }

   public static void injectSessionManager(SwitchSessionActivity activity, SessionHolder securityManager) {
      activity.securityManager = securityManager;
   }

   public static void injectPreferences(SwitchSessionActivity activity, AuthService authService) {
      activity.authService = authService;
   }
}
