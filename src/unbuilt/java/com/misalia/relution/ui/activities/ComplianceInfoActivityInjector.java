package com.misalia.relution.ui.activities;

import app.module.RequestFactory;
import app.status.properties.ComplianceMarker;

/**
 * Static setters for ComplianceInfoActivity fields. Each stores its argument unchanged, and the
 * order of calls does not matter.
 */
public abstract class ComplianceInfoActivityInjector implements a3.b_2 {

  public static void injectInfoHolder(
      ComplianceInfoActivity complianceInfoActivity,
      ComplianceMarker infoHolder) {

    complianceInfoActivity.presenter = infoHolder;
  }

  public static void injectDeviceInfo(ComplianceInfoActivity complianceInfoActivity,
                                      RequestFactory deviceInfo) {

    complianceInfoActivity.requestFactory = deviceInfo;
  }

  public static void injectRequestQueue(ComplianceInfoActivity complianceInfoActivity,
                                        com.android.volley.f_2 requestQueue) {

    complianceInfoActivity.requestQueue = requestQueue;
  }
}
