/*
 * Builds AlertAction objects by pairing injected dependencies with per-call inputs. The context,
 * alert presenter and event bus come from providers, while the parent model, arguments and
 * callback are given to each get call.
 */
package com.misalia.relution.model.actions;

import android.content.Context;

import app.alert.AlertPresenter;

import com.misalia.relution.model.entities.mdm.ActionModel;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AlertAction_Factory {
    private final Provider<Context> contextProvider;
    private final Provider<AlertPresenter> alertServiceProvider;
    private final Provider<EventBus> eventBusProvider;

    public AlertAction_Factory(Provider<Context> contextProvider, Provider<AlertPresenter> alertServiceProvider, Provider<EventBus> eventBusProvider) {
        this.contextProvider = contextProvider;
        this.alertServiceProvider = alertServiceProvider;
        this.eventBusProvider = eventBusProvider;
    }

    /**
     * Each provider is asked once per call, and its value is combined with that call's parent,
     * arguments and callback.
     */
    public AlertAction get(ActionModel parent, AlertAction.Arguments arguments, Action.ActionCallback callback) {
        return newInstance(this.contextProvider.get(), this.alertServiceProvider.get(), this.eventBusProvider.get(), parent, arguments, callback);
    }

    /**
     * Static creation point that only stores the three providers.
     */
    public static AlertAction_Factory create(Provider<Context> contextProvider, Provider<AlertPresenter> alertServiceProvider, Provider<EventBus> eventBusProvider) {
        return new AlertAction_Factory(contextProvider, alertServiceProvider, eventBusProvider);
    }

    /**
     * Builds an AlertAction directly from ready-made values, without any provider.
     */
    public static AlertAction newInstance(Context context, AlertPresenter alertService, EventBus eventBus, ActionModel parent, AlertAction.Arguments arguments, Action.ActionCallback callback) {
        return new AlertAction(context, alertService, eventBus, parent, arguments, callback);
    }
}
