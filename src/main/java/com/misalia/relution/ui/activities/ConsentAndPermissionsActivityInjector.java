/*
 * Static setters for a ConsentAndPermissionsActivity that store the Navigator in permissionsHelper
 * and the LicenseStore in privacyHelper. The activity reaches them under those field names, not
 * the parameter names.
 */
package com.misalia.relution.ui.activities;

import app.license.LicenseStore;
import navigation.Navigator;

import dagger.MembersInjector;

public abstract class ConsentAndPermissionsActivityInjector implements MembersInjector<ConsentAndPermissionsActivity> {

  public static void injectConsentState(
      ConsentAndPermissionsActivity consentAndPermissionsActivity,
      Navigator consentState) {

    consentAndPermissionsActivity.permissionsHelper = consentState;
  }

  public static void injectLicenseStore(
      ConsentAndPermissionsActivity consentAndPermissionsActivity,
      LicenseStore licenseStore) {

    consentAndPermissionsActivity.privacyHelper = licenseStore;
  }
}
