package com.misalia.relution.ui.activities;

import auth.AuthService;
import app.session.SessionHolder;

import android.content.Context;

import app.device.AutoEnrollmentScheduler;
import app.device.KioskPolicyManager;
import app.module.RequestFactory;

import database.AppDatabase;

import app.license.LicenseStore;

import navigation.Navigator;

import dagger.MembersInjector;
import org.greenrobot.eventbus.EventBus;

/**
 * Each method sets one SplashActivity field directly, so those fields must stay visible to this
 * package. Several field names differ from their types; for example, the AppDatabase goes into
 * sessionManager2.
 */
public abstract class SplashActivityMembersInjector implements MembersInjector<SplashActivity> {
	public static void injectSessionManager2(final SplashActivity in, AppDatabase v) {
		in.sessionManager2 = v;
	}
	
	public static void injectSyncScheduler(final SplashActivity in, AutoEnrollmentScheduler v) {
		in.syncScheduler = v;
	}
	
	public static void injectContext(final SplashActivity in, Context v) {
		in.context = v;
	}
	
	public static void injectLockState(final SplashActivity in, KioskPolicyManager v) {
		in.lockState = v;
	}
	
	public static void injectEventBus(final SplashActivity in, EventBus v) {
		in.eventBus = v;
	}
	
	public static void injectPrivacyController(final SplashActivity in, AuthService v) {
		in.privacyController = v;
	}
	
	public static void injectNavigator2(final SplashActivity in, Navigator v) {
		in.navigator2 = v;
	}
	
	public static void injectPrivacyPolicy(final SplashActivity in, LicenseStore v) {
		in.privacyPolicy = v;
	}
	
	public static void injectServerSettings(final SplashActivity in, RequestFactory v) {
		in.serverSettings = v;
	}
	
	public static void injectEnrollmentManager(final SplashActivity in, SessionHolder v) {
		in.enrollmentManager = v;
	}
}
