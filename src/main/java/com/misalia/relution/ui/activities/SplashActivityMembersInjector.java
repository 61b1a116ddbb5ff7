/*
 * Static injection points for the ten SplashActivity dependencies, one per method. None checks its
 * argument, so null is stored as given. Method names, field names and parameter types do not
 * always line up, so go by each method's body when adding or changing a dependency.
 */
package com.misalia.relution.ui.activities;

import auth.AuthService;
import app.session.SessionHolder;

import android.content.Context;

import app.device.AutoEnrollmentScheduler;
import app.device.KioskPolicyManager;
import app.module.RequestFactory;

import app.state.AppStateManager;

import app.license.LicenseStore;

import navigation.Navigator;

import dagger.MembersInjector;
import org.greenrobot.eventbus.EventBus;

/**
 * Each method sets one SplashActivity field directly, so those fields must stay visible to this
 * package.
 */
public abstract class SplashActivityMembersInjector implements MembersInjector<SplashActivity> {
	public static void injectSessionManager2(final SplashActivity in, SessionHolder v) {
		in.sessionManager2 = v;
	}
	
	/**
	 * Despite the method name, this takes a RequestFactory.
	 */
	public static void injectSyncScheduler(final SplashActivity in, RequestFactory v) {
		in.syncScheduler = v;
	}
	
	/**
	 * The method name and the field differ: the Context is written to appContext.
	 */
	public static void injectContext(final SplashActivity in, Context v) {
		in.appContext = v;
	}
	
	/**
	 * Takes an AppStateManager, whereas injectSessionManager2 takes a SessionHolder for a
	 * different field.
	 */
	public static void injectSessionManager(final SplashActivity in, AppStateManager v) {
		in.sessionManager = v;
	}
	
	public static void injectEventBus(final SplashActivity in, EventBus v) {
		in.eventBus = v;
	}
	
	public static void injectPrivacyController(final SplashActivity in, LicenseStore v) {
		in.privacyController = v;
	}
	
	public static void injectNavigator2(final SplashActivity in, Navigator v) {
		in.navigator2 = v;
	}
	
	/**
	 * The value stored here is a KioskPolicyManager.
	 */
	public static void injectPrivacyPolicy(final SplashActivity in, KioskPolicyManager v) {
		in.privacyPolicy = v;
	}
	
	public static void injectAuthService(final SplashActivity in, AuthService v) {
		in.authService = v;
	}
	
	public static void injectEnrollmentManager(final SplashActivity in, AutoEnrollmentScheduler v) {
		in.enrollmentManager = v;
	}
}
