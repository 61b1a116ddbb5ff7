/*
 * A single static setter that stores an ApplicationInfoMarker in the pushInfo field of a
 * PushInfoActivity.
 */
package com.misalia.relution.ui.activities;

import app.status.properties.ApplicationInfoMarker;

import dagger.MembersInjector;

public abstract class PushInfoActivityInjector implements MembersInjector<PushInfoActivity> {

  public static void injectPushInfo(PushInfoActivity pushInfoActivity,
                                    ApplicationInfoMarker pushInfo) {

    pushInfoActivity.pushInfo = pushInfo;
  }
}
