package com.misalia.relution.ui.activities;

import app.module.RequestFactory;
import app.status.properties.NetworkStatsMarker;

/**
 * Static setters for HostInfoActivity. Host info, request factory and request queue are set by
 * separate calls, and none checks the others.
 */
public abstract class HostInfoActivityInjector implements a3.b_2 {

  public static void injectHostInfo(HostInfoActivity hostInfoActivity,
                                    NetworkStatsMarker hostInfo) {

    hostInfoActivity.presenter = hostInfo;
  }

  public static void injectDeviceInfo(HostInfoActivity hostInfoActivity,
                                      RequestFactory deviceInfo) {

    hostInfoActivity.requestFactory = deviceInfo;
  }

  public static void injectRequestQueue(HostInfoActivity hostInfoActivity,
                                        com.android.volley.f_2 requestQueue) {

    hostInfoActivity.requestQueue = requestQueue;
  }
}
