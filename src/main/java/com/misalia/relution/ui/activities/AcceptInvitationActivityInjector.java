/*
 * Sets five fields of the invitation screen in one static call; the private constructor leaves the
 * class without instances.
 */
package com.misalia.relution.ui.activities;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import navigation.Navigator;
import security.SecurityProvider;
import services.RegistrationService;

/** Sets the invitation screen's members from the object graph. */
public final class AcceptInvitationActivityInjector {

    private AcceptInvitationActivityInjector() {
    }

    /**
     * Each argument goes to the field of the same name, with no null check. A second call replaces
     * all five.
     */
    public static void inject(AcceptInvitationActivity activity, Gson gson, EventBus eventBus, SecurityProvider securityProvider,
                              RegistrationService registrationService, Navigator navigator) {
        activity.gson = gson;
        activity.eventBus = eventBus;
        activity.securityProvider = securityProvider;
        activity.registrationService = registrationService;
        activity.navigator = navigator;
    }
}
