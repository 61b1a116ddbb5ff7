/*
 * A single static setter that stores a Navigator in the setupTask field of a SetupActivity.
 */
package com.misalia.relution.ui.activities;

import navigation.Navigator;

import dagger.MembersInjector;

public abstract class SetupActivityInjector implements MembersInjector<SetupActivity> {

  public static void injectConsentState(SetupActivity setupActivity,
                                        Navigator consentState) {

    setupActivity.setupTask = consentState;
  }
}
