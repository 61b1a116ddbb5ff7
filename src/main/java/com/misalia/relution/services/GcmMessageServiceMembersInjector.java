/*
 * Static setters the dependency injector uses to fill GcmMessageService's package-private
 * pushHandler, configService and tokenStore fields. They assign without checks and must run before
 * the service handles messages or tokens, because those paths dereference the fields.
 */
package com.misalia.relution.services;

import dagger.MembersInjector;

import app.device.ActionService;
import app.device.PushTokenManager;

import com.misalia.relution.model.policies.GcmServiceConfigurationService;

public abstract class GcmMessageServiceMembersInjector implements MembersInjector<GcmMessageService> {
    public static void injectPushHandler(GcmMessageService instance, ActionService pushHandler) {
        instance.pushHandler = pushHandler;
    }

    public static void injectConfigService(GcmMessageService instance, GcmServiceConfigurationService configService) {
        instance.configService = configService;
    }

    public static void injectTokenStore(GcmMessageService instance, PushTokenManager tokenStore) {
        instance.tokenStore = tokenStore;
    }
}
