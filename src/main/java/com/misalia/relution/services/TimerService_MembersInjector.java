package com.misalia.relution.services;

import app.action.ActivityLifecycle;

/**
 * Sets the members of a {@link TimerService} from the object graph.
 */
public final class TimerService_MembersInjector {

    private TimerService_MembersInjector() {
    }

    public static void injectJobHandlers(TimerService instance, ActivityLifecycle jobHandlers) {
        instance.jobHandlers = jobHandlers;
    }
}
