package com.misalia.relution.ui.activities;

import navigation.Navigator;

/**
 * Single setter that stores the Navigator in SetupActivity.setupTask, unchecked.
 */
public abstract class SetupActivityInjector implements a3.b_2 {

  public static void injectConsentState(SetupActivity setupActivity,
                                        Navigator consentState) {

    setupActivity.setupTask = consentState;
  }
}
