/*
 * Builds AppRemoveAction instances by combining three dependencies taken from providers with the
 * per-action model, arguments and callback passed to get.
 */
package com.misalia.relution.model.actions;

import app.device.KioskPolicyManager;
import app.install.PackageInstaller2;

import android.content.Context;

import com.misalia.relution.model.entities.mdm.ActionModel;

import dagger.internal.Provider;

public final class AppRemoveAction_Factory
{
	/**
	 * These providers are untyped, so get casts each value; a provider of the wrong type fails
	 * with ClassCastException.
	 */
	private final Provider contextProvider;
	private final Provider devicePolicyManagerProvider;
	private final Provider packageInstallerProvider;

	public AppRemoveAction_Factory (
			Provider contextProvider,
			Provider devicePolicyManagerProvider,
			Provider packageInstallerProvider)
	{
		this.contextProvider = contextProvider;
		this.devicePolicyManagerProvider = devicePolicyManagerProvider;
		this.packageInstallerProvider = packageInstallerProvider;
	}


	/**
	 * Static entry point equivalent to the constructor.
	 */
	public static AppRemoveAction_Factory create (
			Provider contextProvider,
			Provider devicePolicyManagerProvider,
			Provider packageInstallerProvider)
	{
		return new AppRemoveAction_Factory(contextProvider, devicePolicyManagerProvider, packageInstallerProvider);
	}

	/**
	 * Constructs the action directly from ready values, bypassing the providers.
	 */
	public static AppRemoveAction newInstance(
			Context context,
			KioskPolicyManager devicePolicyManager,
			PackageInstaller2 packageInstaller,
			ActionModel actionModel,
			AppRemoveActionBase.Arguments arguments,
			Action.ActionCallback actionCallback)
	{
		return new AppRemoveAction(context, devicePolicyManager, packageInstaller, actionModel, arguments, actionCallback);
	}


	/**
	 * Asks every provider for a value on each call, then delegates to newInstance.
	 */
	public AppRemoveAction get(ActionModel actionModel,
							   AppRemoveActionBase.Arguments arguments,
							   Action.ActionCallback actionCallback)
	{
		return newInstance(
				(Context)contextProvider.get()
				, (KioskPolicyManager)devicePolicyManagerProvider.get()
				, (PackageInstaller2)packageInstallerProvider.get()
				, actionModel
				, arguments
				, actionCallback
				);
	}
}
