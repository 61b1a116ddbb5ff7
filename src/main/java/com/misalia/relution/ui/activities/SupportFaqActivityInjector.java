/*
 * Declared abstract, so its two static setters are called without an instance, each writing one
 * field of SupportFaqActivity.
 */
package com.misalia.relution.ui.activities;

import app.session.SessionHolder;

import services.SupportService;

import dagger.MembersInjector;

/**
 * Static setters for SupportFaqActivity's injected fields.
 */
public abstract class SupportFaqActivityInjector implements MembersInjector<SupportFaqActivity> {

    public static void injectSessionProvider(SupportFaqActivity activity, SessionHolder sessionProvider) {
        activity.sessionProvider = sessionProvider;
    }

    /**
     * The SupportService is kept in the field presenter.
     */
    public static void injectPresenter(SupportFaqActivity activity, SupportService presenter) {
        activity.presenter = presenter;
    }
}
