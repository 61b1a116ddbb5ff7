/*
 * Static setters that give a KioskConfigActivity a KioskScreen in kioskPolicy, a Navigator in
 * navigator and a ViolationHistory in violationHistory. Each writes a single field and leaves the
 * others untouched, so a repeated call simply replaces the earlier value.
 */
package com.misalia.relution.ui.activities;

import app.action.KioskScreen;
import navigation.Navigator;

import com.misalia.relution.model.entities.mdm.ViolationHistory;

import dagger.MembersInjector;

public abstract class KioskConfigActivityInjector implements MembersInjector<KioskConfigActivity> {

  public static void injectSessionManager(KioskConfigActivity kioskConfigActivity,
                                          KioskScreen kioskPolicy) {

    kioskConfigActivity.kioskPolicy = kioskPolicy;
  }

  public static void injectConsentState(KioskConfigActivity kioskConfigActivity,
                                        Navigator consentState) {

    kioskConfigActivity.navigator = consentState;
  }

  public static void injectViolationHistory(
      KioskConfigActivity kioskConfigActivity,
      ViolationHistory violationHistory) {

    kioskConfigActivity.violationHistory = violationHistory;
  }
}
