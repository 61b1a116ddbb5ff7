/*
 * Static helpers that copy a session holder and a settings store into SupportImprintActivity
 * fields, one field each.
 */
package com.misalia.relution.ui.activities;

import app.device.SettingsStore;
import app.session.SessionHolder;

import dagger.MembersInjector;

public abstract class SupportImprintInjector implements MembersInjector<SupportImprintActivity> {
   public static void injectSession(SupportImprintActivity activity, SessionHolder sessionHelper) {
      activity.sessionHelper = sessionHelper;
   }

   public static void injectSettings(SupportImprintActivity activity, SettingsStore appLinks) {
      activity.appLinks = appLinks;
   }
}
