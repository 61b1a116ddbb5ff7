/*
 * Declared abstract, so its three static setters are called without an instance. Each writes one
 * m-prefixed field of LoginActivity.
 */
package com.misalia.relution.ui.activities;

import auth.AuthService;
import auth.CredentialHolder;

import org.greenrobot.eventbus.EventBus;

import dagger.MembersInjector;

/**
 * Static setters that fill the injected fields of a LoginActivity from the object graph.
 */
public abstract class LoginActivityInjector implements MembersInjector<LoginActivity> {

    public static void injectEventBus(LoginActivity instance, EventBus eventBus) {
        instance.mEventBus = eventBus;
    }

    /**
     * The AuthService is kept in mLoginManager.
     */
    public static void injectLoginManager(LoginActivity instance, AuthService loginManager) {
        instance.mLoginManager = loginManager;
    }

    public static void injectCredentials(LoginActivity instance, CredentialHolder credentials) {
        instance.mCredentials = credentials;
    }
}
