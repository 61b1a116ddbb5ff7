package com.misalia.relution.ui.activities;

import app.status.properties.BuildInfoMarker;

public abstract class SystemInfoInjector implements a3.b_2 {
   /**
    * Assigns infoProvider, whatever the method name suggests.
    */
   public static void injectViewModel(SystemInfoActivity activity, BuildInfoMarker infoProvider) {
      activity.infoProvider = infoProvider;
   }
}
