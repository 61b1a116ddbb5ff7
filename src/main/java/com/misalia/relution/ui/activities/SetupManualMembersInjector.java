/*
 * Static setters for a Dagger MembersInjector of SetupManualActivity. Each writes one dependency
 * straight into a field of the given activity, so those fields must stay visible to this package,
 * and a null value is stored as is.
 */
package com.misalia.relution.ui.activities;

import app.device.NetworkStatus;
import app.module.RequestFactory;
import navigation.Navigator;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;

public abstract class SetupManualMembersInjector implements MembersInjector<SetupManualActivity> {
	public static void injectEnrollmentService(final SetupManualActivity in, Navigator v) {
		in.enrollmentService = v;
	}
	
	public static void injectDeviceState(final SetupManualActivity in, NetworkStatus v) {
		in.deviceState = v;
	}
	
	public static void injectServerSettings(final SetupManualActivity in, RequestFactory v) {
		in.serverSettings = v;
	}
	
	public static void injectRequestQueue(final SetupManualActivity in, RequestQueue v) {
		in.requestQueue = v;
	}
}
