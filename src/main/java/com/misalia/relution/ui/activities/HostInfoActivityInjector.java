/*
 * Static setters for a HostInfoActivity that store a NetworkStatsMarker as presenter, plus a
 * RequestFactory and a Volley RequestQueue in fields of the same names. Each method writes one
 * field and performs no validation.
 */
package com.misalia.relution.ui.activities;

import app.module.RequestFactory;
import app.status.properties.NetworkStatsMarker;

import com.android.volley.RequestQueue;
import dagger.MembersInjector;

public abstract class HostInfoActivityInjector implements MembersInjector<HostInfoActivity> {

  public static void injectHostInfo(HostInfoActivity hostInfoActivity,
                                    NetworkStatsMarker hostInfo) {

    hostInfoActivity.presenter = hostInfo;
  }

  public static void injectDeviceInfo(HostInfoActivity hostInfoActivity,
                                      RequestFactory deviceInfo) {

    hostInfoActivity.requestFactory = deviceInfo;
  }

  public static void injectRequestQueue(HostInfoActivity hostInfoActivity,
                                        RequestQueue requestQueue) {

    hostInfoActivity.requestQueue = requestQueue;
  }
}
