/*
 * Removes a URL shortcut by broadcasting the launcher uninstall action, and only below Android O.
 * execute parses the URL as an intent URI, wraps it with the label in the broadcast, and reports
 * success once the broadcast is sent. No reply from the launcher is awaited. On Android O and
 * above it returns a 503 without sending anything.
 */
package com.misalia.relution.model.actions;

import app.action.ActionArguments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.mdm.ActionModel;

import java.net.URISyntaxException;

import app.logging.Logger2;

public class ShortcutRemoveAction extends Action<ShortcutRemoveAction.Arguments> {

	private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	
	private final Context context;

	public ShortcutRemoveAction(final Context context,
			final ActionModel model, final Arguments arguments, final ActionCallback callback) {
		super(model, arguments, callback);
		this.context = context;
	}

	@SuppressWarnings({"deprecation", "RedundantSuppression"})
	@Override
	protected ActionResult execute(final Arguments arguments) throws URISyntaxException {
		// Removal by launcher broadcast is only attempted below Android O
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The version check comes before any parsing, so a malformed URL on newer versions
			// still yields this 503.
			return ActionResult.failure(503, "This version of Android no longer supports programmatic removal of shortcuts.");
		}

		Logger2.debug("Removing shortcut for %s (%s)", arguments.getLabel(), arguments.getUrl());

		// Throws URISyntaxException for an unparsable URL, which leaves execute through its throws
		// clause.
		final Intent shortcutIntent = Intent.parseUri(arguments.getUrl(), 0);

		final Intent intent = new Intent(ACTION_UNINSTALL_SHORTCUT);
		// The launcher matches the shortcut by this intent and the name below, so both must equal
		// the values used when the shortcut was created.
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, arguments.getLabel());
		context.sendBroadcast(intent);

		return ActionResult.success("Shortcut for %s (%s) has been removed", arguments.getLabel(), arguments.getUrl());
	}

	/**
	 * Gson fills these fields by their serialized names.
	 */
	public static class Arguments implements ActionArguments {

		@Expose
		@SerializedName("label")
		String label;

		@Expose
		@SerializedName("type")
		private String type;

		@Expose
		@SerializedName("url")
		String url;

		public String getLabel() {
			return label;
		}

		@Override
		public String getType() {
			return type;
		}
	 
		public String getUrl() {
			return url;
		}
	
	}

}
