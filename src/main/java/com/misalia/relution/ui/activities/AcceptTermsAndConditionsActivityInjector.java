/*
 * Static helpers that copy dependencies into package-visible fields of an
 * AcceptTermsAndConditionsActivity. Each method writes exactly one field and does nothing else.
 * Because the fields are independent, calls can come in any order, and a repeated call overwrites
 * the earlier value.
 */
package com.misalia.relution.ui.activities;

import app.session.SessionHolder;
import app.license.LicenseStore;
import navigation.Navigator;

import com.misalia.relution.Relution;

import dagger.MembersInjector;

public abstract class AcceptTermsAndConditionsActivityInjector implements MembersInjector<AcceptTermsAndConditionsActivity> {

  /**
   * Both this method and injectSecurityManager take a SessionHolder, but they write different
   * fields: this one writes tabHelper and the other writes sessionHelper.
   */
  public static void injectTermsRepository(
      AcceptTermsAndConditionsActivity acceptTermsAndConditionsActivity,
      SessionHolder termsRepository) {

    acceptTermsAndConditionsActivity.tabHelper = termsRepository;
  }

  public static void injectConsentState(
      AcceptTermsAndConditionsActivity acceptTermsAndConditionsActivity,
      Navigator consentState) {

    acceptTermsAndConditionsActivity.presenter = consentState;
  }

  public static void injectLicenseStore(
      AcceptTermsAndConditionsActivity acceptTermsAndConditionsActivity,
      LicenseStore licenseStore) {

    acceptTermsAndConditionsActivity.securityHelper = licenseStore;
  }

  public static void injectRelution(
      AcceptTermsAndConditionsActivity acceptTermsAndConditionsActivity,
      Relution relution) {

    acceptTermsAndConditionsActivity.relution = relution;
  }

  public static void injectSecurityManager(
      AcceptTermsAndConditionsActivity acceptTermsAndConditionsActivity,
      SessionHolder securityManager) {

    acceptTermsAndConditionsActivity.sessionHelper = securityManager;
  }
}
