/*
 * Handles a request to remove an app, deciding on each run whether it already succeeded, must
 * fail, must wait for a scheduled time, or can go ahead with the uninstall. execute runs its
 * checks in a fixed order: installed version, presence, system app, schedule, policy, then either
 * a silent attempt or a notification asking the user. A scheduled run stores
 * STATE_SCHEDULED_UNINSTALL as internal state, and a later run that sees it resets the parent's
 * retry count. Subclasses supply silentUninstall and may override isUninstallForbidden, isSilent
 * and showUninstallNotification.
 */
package com.misalia.relution.model.actions;

import app.util.BackOffFormatter;
import app.backoff.BackOffPolicy;
import app.util.TimeFormatter;

import app.action.ActionArguments;
import app.device.KioskPolicyManager;
import app.packages.PackageUtils;
import app.resources.IdIds;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.util.Notifications;

import java.util.Objects;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public abstract class AppRemoveActionBase extends Action<AppRemoveActionBase.Arguments>
{
	public static final String SUCCESS_NOT_INSTALLED = "Package %s is not installed";
	public static final String SUCCESS_UNINSTALL_SILENT = "Silent uninstallation of %s completed.";

	/**
	 * Broadcast sent before removal only when the package is the one named by PACKAGE_NAME_MDM.
	 */
	private static final String ACTION_UNINSTALL_MDM = "com.misalia.mdm.android.migration.Timer.ACTION_UNINSTALL_MDM";
	private static final String PACKAGE_NAME_MDM = "com.misalia.mdm.android";
	private static final String ERROR_NON_REMOVABLE = "Uninstall of %s (%s) is forbidden, is this a required app? Check your policies";
	private static final String ERROR_SYSTEM_APP = "%s (%s) is a system app and cannot be uninstalled";
	/**
	 * The arguments are filled in this order: package name, expected version name and code, then
	 * the installed version name and code.
	 */
	private static final String ERROR_WRONG_VERSION = "Package %s is not installed in version %s (%d), refusing to remove version %s (%d)";

	/**
	 * Marks a result produced by onDelayedUninstall, so the next execute call can tell that the
	 * scheduled time has come.
	 */
	private final static int STATE_SCHEDULED_UNINSTALL = 1;

	static final String STATUS_PENDING = "Waiting for user to uninstall %s";
	static final String STATUS_RUNNING = "Uninstalling %s in silent mode…";

	/** The Android context. */
	final Context context;

	protected final KioskPolicyManager devicePolicyManager;


	AppRemoveActionBase(Context context,
						KioskPolicyManager devicePolicyManager,
						ActionModel model,
						Arguments arguments,
						ActionCallback callback)
	{
		super(model, arguments, callback);

		this.context = context;
		this.devicePolicyManager = devicePolicyManager;
	}


	public static class Arguments implements ActionArguments
	{
		@Expose
		@SerializedName("type")
		private String type;

		@Expose
		@SerializedName("packageName")
		private String packageName;

		@Expose
		@SerializedName("versionCode")
		private Integer versionCode;

		@Expose
		@SerializedName("versionName")
		private String versionName;

		@Expose
		@SerializedName("silent")
		private boolean silent;

		@Expose
		@SerializedName("executeAt")
		private long executeAt;

		@Expose
		@SerializedName("isLocalTime")
		private boolean isLocalTime;


		public Arguments()
		{
		}


		public Arguments(String type,
				  String packageName,
				  Integer versionCode,
				  String versionName,
				  boolean silent,
				  long executeAt,
				  boolean isLocalTime)
		{
			this.type = type;
			this.packageName = packageName;
			this.versionCode = versionCode;
			this.versionName = versionName;
			this.silent = silent;
			this.executeAt = executeAt;
			this.isLocalTime = isLocalTime;
		}


		static String peekPackageName(Arguments arguments)
		{
			return arguments.packageName;
		}


		/**
		 * With isLocalTime set, executeAt holds a wall-clock time encoded as if it were UTC.
		 * Subtracting the default zone's offset at that instant turns it into real epoch
		 * milliseconds: at UTC+2 the offset is 7,200,000, so a value meaning 12:00 yields 10:00
		 * UTC.
		 */
		public long getExecuteAt()
		{
			if (isLocalTime)
			{
				TimeZone timezone = TimeZone.getDefault();
				return executeAt - timezone.getOffset(executeAt);
			}

			return executeAt;
		}


		public String getPackageName()
		{
			return packageName;
		}


		public String getType()
		{
			return type;
		}


		public Integer getVersionCode()
		{
			return versionCode;
		}


		public String getVersionName()
		{
			return versionName;
		}


		public boolean isSilent()
		{
			return silent;
		}
	}


	private boolean isDelayedUninstall(Arguments arguments)
	{
		// Any executeAt that is not later than the current time, including zero, means the
		// uninstall runs now.
		return System.currentTimeMillis() < arguments.getExecuteAt();
	}


	/**
	 * Reports pending with a back-off whose first interval is the remaining wait, so the action
	 * comes back at the scheduled time. With executeAt 90 minutes ahead, the first retry comes
	 * after 5,400,000 ms, with at most 10 retries.
	 */
	private ActionResult onDelayedUninstall(Arguments arguments)
	{
		Notifications.cancel(arguments.getPackageName(), IdIds.NOTIFICATION_ID);

		long now = System.currentTimeMillis();
		long executeAt = arguments.getExecuteAt();
		long timeDiff = executeAt - now;

		BackOffPolicy policy = new BackOffPolicy()
				.setInitialInterval(timeDiff, TimeUnit.MILLISECONDS)
				.setMaxRetries(10);

		return ActionResult
				.pending(
						"Uninstallation scheduled for %s (%s from now)",
						TimeFormatter.formatDateTime(executeAt, 286326785),
						new BackOffFormatter(timeDiff).format()
				)
				.setInternalState(STATE_SCHEDULED_UNINSTALL)
				.setBackOffPolicy(policy);
	}


	private ActionResult onSystemApp(Arguments arguments)
	{
		String packageName = Arguments.peekPackageName(arguments);
		Notifications.cancel(packageName, IdIds.NOTIFICATION_ID);

		return ActionResult
				.failure(
						500,
						String.format(ERROR_SYSTEM_APP,
								PackageUtils.getAppLabelForPackage(packageName),
								packageName));
	}


	private ActionResult onUninstallForbidden(Arguments arguments)
	{
		String packageName = Arguments.peekPackageName(arguments);
		Notifications.cancel(packageName, IdIds.NOTIFICATION_ID);

		return ActionResult.failure(
				500,
				String.format(ERROR_NON_REMOVABLE,
						PackageUtils.getAppLabelForPackage(packageName),
						packageName));
	}


	/**
	 * An app that is not installed counts as removed, so this reports success.
	 */
	private ActionResult onUninstalled(Arguments arguments)
	{
		String packageName = arguments.getPackageName();

		Notifications.cancel(packageName, IdIds.NOTIFICATION_ID);

		return ActionResult.success(SUCCESS_NOT_INSTALLED, packageName);
	}


	private ActionResult onWrongVersionCode(Arguments arguments)
	{
		String packageName = arguments.getPackageName();
		String expectedVersionName = arguments.getVersionName();
		Integer expectedVersionCode = arguments.getVersionCode();

		// When the package is not found, the message shows "?" and -1 for the installed version.
		PackageInfo info = PackageUtils.getPackageInfoOrNull(packageName);

		Notifications.cancel(packageName, IdIds.NOTIFICATION_ID);

		return ActionResult
				.failure(
						400,
						ERROR_WRONG_VERSION,
						packageName,
						expectedVersionName,
						expectedVersionCode,
						info != null ? info.versionName : "?",
						info != null ? info.versionCode : -1
				);
	}


	private void prepareUninstall(String packageName)
	{
		if (Objects.equals(packageName, PACKAGE_NAME_MDM))
		{
			prepareUninstallMDM();
		}
	}


	private void prepareUninstallMDM()
	{
		Intent intent = new Intent(ACTION_UNINSTALL_MDM);

		context.sendBroadcast(intent);
	}


	/**
	 * @return true if the app should be uninstalled silently, false if the user must uninstall it.
	 */
	protected boolean isSilent(Arguments arguments)
	{
		// A device owner always uninstalls silently, whatever the silent argument says.
		return devicePolicyManager.isDeviceOwner() || arguments.isSilent();
	}


	protected String showUninstallNotification(String packageName)
	{
		return PackageUtils.showInstallNotification(packageName);
	}


	@Override
	protected ActionResult execute(Arguments arguments)
	{
		String packageName = arguments.getPackageName();
		Integer versionCode = arguments.getVersionCode();

		// does our current version match the required uninstall version?
		if (versionCode != null && PackageUtils.isPackageInstalled(packageName) && !PackageUtils.hasVersionCode(packageName, versionCode))
		{
			// Reached only when a version code was given and the installed package has a different
			// one; a missing package skips this test and succeeds below.
			return onWrongVersionCode(arguments);
		}

		// is the app actually installed?
		if (!PackageUtils.isPackageInstalled(packageName))
		{
			return onUninstalled(arguments);
		}

		if (PackageUtils.isSystemApp(packageName))
		{
			// Checked before the schedule, so a system app fails at once rather than after
			// waiting.
			return onSystemApp(arguments);
		}

		if (isDelayedUninstall(arguments))
		{
			return onDelayedUninstall(arguments);
		}

		// is app uninstall forbidden ? (required app)
		if (isUninstallForbidden(packageName))
		{
			// Checked only once any scheduled time has passed, so the policy is evaluated when the
			// uninstall is due.
			return onUninstallForbidden(arguments);
		}

		// a previously scheduled uninstall is due now: reset the retry count
		if (getInternalState() == STATE_SCHEDULED_UNINSTALL)
		{
			// Starts the uninstall with a fresh retry count rather than the count used up while
			// waiting for the scheduled time.
			getParent().setRetryCount(0);
		}

		// Runs before either uninstall path, so the MDM broadcast goes out even when the user must
		// uninstall.
		prepareUninstall(packageName);

		// uninstall silently if possible:
		if (isSilent(arguments))
		{
			ActionResult result = silentUninstall(arguments);

			// A null result means silent removal is not possible, so control falls through to
			// asking the user.
			if (result != null)
			{
				return result;
			}
		}

		return ActionResult.pending(STATUS_PENDING, showUninstallNotification(packageName));
	}


	/**
	 * Never forbids by default; an override returning true yields the ERROR_NON_REMOVABLE failure.
	 */
	protected boolean isUninstallForbidden(String packageName)
	{
		return false;
	}


	/**
	 * @return the result of the silent uninstall request, or null to let the user uninstall the app.
	 */
	protected abstract ActionResult silentUninstall(Arguments arguments);
}
