/*
 * A single static helper that assigns the given build info marker to the activity's infoProvider
 * field.
 */
package com.misalia.relution.ui.activities;

import app.status.properties.BuildInfoMarker;

import dagger.MembersInjector;

public abstract class SystemInfoInjector implements MembersInjector<SystemInfoActivity> {
   public static void injectViewModel(SystemInfoActivity activity, BuildInfoMarker infoProvider) {
      activity.infoProvider = infoProvider;
   }
}
