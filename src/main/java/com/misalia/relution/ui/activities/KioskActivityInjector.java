/*
 * Static setters that fill seven package-visible fields of a KioskActivity: a KioskModel, a
 * KioskScreen, a NetworkStatus, a KioskPolicyManager, a RequestFactory, a Volley RequestQueue and
 * a SessionHolder. Each method assigns exactly one field, so the methods are independent of each
 * other and of call order.
 */
package com.misalia.relution.ui.activities;

import app.action.KioskScreen;
import app.session.SessionHolder;
import app.device.KioskPolicyManager;
import app.device.NetworkStatus;
import app.kiosk.KioskModel;
import app.module.RequestFactory;

import com.android.volley.RequestQueue;
import dagger.MembersInjector;

public abstract class KioskActivityInjector implements MembersInjector<KioskActivity> {

  public static void injectKioskModel(KioskActivity kioskActivity,
                                      KioskModel imageLoader2) {

    kioskActivity.imageLoader2 = imageLoader2;
  }

  /**
   * This setter takes a KioskScreen and stores it in kioskPolicy. The SessionHolder reaches
   * sessionManager through injectSecurityManager instead.
   */
  public static void injectSessionManager(KioskActivity kioskActivity,
                                          KioskScreen kioskPolicy) {

    kioskActivity.kioskPolicy = kioskPolicy;
  }

  public static void injectNetworkStatus(KioskActivity kioskActivity,
                                         NetworkStatus networkState) {

    kioskActivity.networkState = networkState;
  }

  /**
   * The KioskPolicyManager is kept in the singleAppController field.
   */
  public static void injectPolicyRepository(KioskActivity kioskActivity,
                                            KioskPolicyManager singleAppController) {

    kioskActivity.singleAppController = singleAppController;
  }

  public static void injectDeviceInfo(KioskActivity kioskActivity,
                                      RequestFactory deviceRequestFactory) {

    kioskActivity.deviceRequestFactory = deviceRequestFactory;
  }

  public static void injectRequestQueue(KioskActivity kioskActivity,
                                        RequestQueue requestQueue) {

    kioskActivity.requestQueue = requestQueue;
  }

  public static void injectSecurityManager(KioskActivity kioskActivity,
                                           SessionHolder sessionManager) {

    kioskActivity.sessionManager = sessionManager;
  }
}
