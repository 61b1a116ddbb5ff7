/*
 * Turns the log handler's entries into the action's result text. An absent or inactive handler
 * gives a 404 failure, no entries give a success saying the log is empty, and otherwise the newest
 * lines are joined and cut to at most 255 characters.
 */
package com.misalia.relution.model.actions;

import app.action.ActionArguments;
import app.device.SessionHandler;
import app.session.SessionHolder;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.mdm.ActionModel;

import java.util.List;

/**
 * Sends the latest lines of the app's log to the server, as the result of the action.
 */
public class LogUploadAction extends Action<LogUploadAction.Arguments> {

	private final Context context;
	private final SessionHandler loggingManager;
	SessionHolder sessionHolder;

	public LogUploadAction(Context context, SessionHolder sessionHolder, SessionHandler loggingManager, ActionModel parent, Arguments arguments, ActionCallback callback) {
		super(parent, arguments, callback);
		this.context = context;
		this.sessionHolder = sessionHolder;
		this.loggingManager = loggingManager;
	}

	@Override
	protected ActionResult execute(Arguments arguments) {
		if (loggingManager == null || !loggingManager.isActive()) {
			return ActionResult.failure(404, "No log is recorded on this device.");
		}
		List<?> entries = loggingManager.getEntries();
		if (entries == null || entries.isEmpty()) {
			return ActionResult.success("The log is empty.");
		}
		// The newest lines come last; the result keeps as many of them as it can hold.
		StringBuilder log = new StringBuilder();
		// Walking backwards, each entry plus a newline is prepended until the text reaches 255
		// characters; the last entry added can pass that, e.g. 250 characters plus a 20-character
		// line gives 270.
		for (int i = entries.size() - 1; i >= 0 && log.length() < 255; i--) {
			log.insert(0, entries.get(i) + "\n");
		}
		// Keeps the final 255 characters, cutting the front of the oldest line kept: 270
		// characters become characters 15 to 270. Shorter text is kept whole, since max(0, …) then
		// gives 0.
		return ActionResult.success("%s", TextUtils.substring(log, Math.max(0, log.length() - 255), log.length()));
	}

	public static class Arguments implements ActionArguments {

		@Expose
		@SerializedName("type")
		private String type;

		public String getType() {
			return type;
		}
	}
}
