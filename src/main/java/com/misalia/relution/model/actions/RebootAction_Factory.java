/*
 * Builds RebootAction instances from an injected context and kiosk policy manager plus per-action
 * model, arguments and callback. get reads both providers on each call and hands everything to
 * newInstance, which calls the RebootAction constructor. create is the static way to wrap the two
 * providers in a factory.
 */
package com.misalia.relution.model.actions;

import app.device.KioskPolicyManager;

import android.content.Context;

import com.misalia.relution.model.entities.mdm.ActionModel;

import javax.inject.Provider;

public final class RebootAction_Factory {
	private final Provider<Context> contextProvider;
	private final Provider<KioskPolicyManager> relutionDevicePolicyManagerProvider;

	public RebootAction_Factory(Provider<Context> contextProvider, Provider<KioskPolicyManager> relutionDevicePolicyManagerProvider) {
		this.contextProvider = contextProvider;
		this.relutionDevicePolicyManagerProvider = relutionDevicePolicyManagerProvider;
	}

	/**
	 * Provider values are taken here, at creation time, not when the factory is built.
	 */
	public RebootAction get(ActionModel model, RebootAction.Arguments arguments, Action.ActionCallback callback) {
    return newInstance(contextProvider.get(), relutionDevicePolicyManagerProvider.get(), model, arguments, callback);
  }

	public static RebootAction_Factory create(Provider<Context> contextProvider, Provider<KioskPolicyManager> relutionDevicePolicyManagerProvider) {
		return new RebootAction_Factory(contextProvider, relutionDevicePolicyManagerProvider);
	}

	public static RebootAction newInstance(Context context, KioskPolicyManager rdpm, ActionModel model, RebootAction.Arguments arguments, Action.ActionCallback callback) {
		return new RebootAction(context, rdpm, model, arguments, callback);
	}
}
