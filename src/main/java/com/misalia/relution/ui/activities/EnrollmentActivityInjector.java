/*
 * Static setters that fill an EnrollmentActivity with a Navigator in navigator, a LicenseStore in
 * permissionChecker and a SessionHolder in sessionManager. The three fields are independent, so
 * the setters may run in any order.
 */
package com.misalia.relution.ui.activities;

import app.session.SessionHolder;
import app.license.LicenseStore;
import navigation.Navigator;

import dagger.MembersInjector;

public abstract class EnrollmentActivityInjector implements MembersInjector<EnrollmentActivity> {

  public static void injectConsentState(
      EnrollmentActivity enrollmentActivity,
      Navigator consentState) {

    enrollmentActivity.navigator = consentState;
  }

  public static void injectLicenseStore(
      EnrollmentActivity enrollmentActivity,
      LicenseStore licenseStore) {

    enrollmentActivity.permissionChecker = licenseStore;
  }

  public static void injectSecurityManager(
      EnrollmentActivity enrollmentActivity,
      SessionHolder securityManager) {

    enrollmentActivity.sessionManager = securityManager;
  }
}
