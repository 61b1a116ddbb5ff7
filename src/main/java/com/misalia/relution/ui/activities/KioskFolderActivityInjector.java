/*
 * Two static setters that hand a KioskFolderActivity its KioskModel, stored in imageLoader3, and
 * its SessionHolder, stored in sessionManager; neither checks its argument.
 */
package com.misalia.relution.ui.activities;

import app.session.SessionHolder;
import app.kiosk.KioskModel;

import dagger.MembersInjector;

public abstract class KioskFolderActivityInjector implements MembersInjector<KioskFolderActivity> {

  public static void injectKioskModel(KioskFolderActivity kioskFolderActivity,
                                      KioskModel imageLoader3) {

    kioskFolderActivity.imageLoader3 = imageLoader3;
  }

  public static void injectSecurityManager(
      KioskFolderActivity kioskFolderActivity,
      SessionHolder sessionManager) {

    kioskFolderActivity.sessionManager = sessionManager;
  }
}
