/*
 * Static setters that fill three package-visible fields of a ComplianceInfoActivity: a
 * ComplianceMarker stored as presenter, a RequestFactory stored as requestFactory and a Volley
 * RequestQueue stored as requestQueue. Each method assigns its one field and returns.
 */
package com.misalia.relution.ui.activities;

import app.module.RequestFactory;
import app.status.properties.ComplianceMarker;

import com.android.volley.RequestQueue;
import dagger.MembersInjector;

public abstract class ComplianceInfoActivityInjector implements MembersInjector<ComplianceInfoActivity> {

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
                                        RequestQueue requestQueue) {

    complianceInfoActivity.requestQueue = requestQueue;
  }
}
