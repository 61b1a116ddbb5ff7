package com.misalia.relution.ui.activities;

import app.status.properties.ApplicationInfoMarker;

/**
 * Single setter that stores the ApplicationInfoMarker in PushInfoActivity.pushInfo as given.
 */
public abstract class PushInfoActivityInjector implements a3.b_2 {

  public static void injectPushInfo(PushInfoActivity pushInfoActivity,
                                    ApplicationInfoMarker pushInfo) {

    pushInfoActivity.pushInfo = pushInfo;
  }
}
