/*
 * Declared abstract, so its two static setters are called without an instance, each writing one
 * field of SupportContactActivity.
 */
package com.misalia.relution.ui.activities;

import app.session.SessionHolder;

import services.SupportService;

import dagger.MembersInjector;

/**
 * Static setters for SupportContactActivity's injected fields.
 */
public abstract class SupportContactActivityInjector implements MembersInjector<SupportContactActivity> {

    /**
     * The SessionHolder is kept in the field settingsService.
     */
    public static void injectSettingsService(SupportContactActivity activity, SessionHolder settingsService) {
        activity.settingsService = settingsService;
    }

    public static void injectSupportService(SupportContactActivity activity, SupportService supportService) {
        activity.supportService = supportService;
    }
}
