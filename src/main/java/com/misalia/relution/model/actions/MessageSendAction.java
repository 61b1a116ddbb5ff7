/*
 * Shows a device message from a management action as a notification that opens MessageActivity
 * with the caption and text as extras, and reports a success result naming what was delivered. The
 * caption and message text are joined into one tag that serves as both the intent action and the
 * notification tag, so a repeat of the same pair replaces its notification. Different pairs stand
 * side by side. A message whose caption is the COMMAND marker and whose text is wrapped in braces
 * is treated as a command, which callers read through isCommand and getCommand.
 */
package com.misalia.relution.model.actions;

import app.action.ActionArguments;
import app.resources.IdIds;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.ui.activities.MessageActivity;
import com.misalia.relution.util.Notifications;

import java.util.Objects;

import logging.Logger;

public class MessageSendAction extends Action<MessageSendAction.Arguments> {

	/**
	 * Caption value that marks a message as a command rather than text for the user; isCommand
	 * compares it exactly, case included.
	 */
	public static final String COMMAND = "COMMAND";

	final Context context;

	public MessageSendAction(Context context, ActionModel parent, Arguments arguments, ActionCallback callback) {
		super(parent, arguments, callback);
		this.context = context;
	}

	/**
	 * Keeps strings of up to maxLength characters; a longer one is cut to maxLength - 1 characters
	 * plus an ellipsis, so a 25-character caption with maxLength 20 becomes 19 characters plus
	 * "…", 20 in all. A null or empty input is returned unchanged.
	 */
	protected static String truncate(String s, int maxLength) {
		if (TextUtils.isEmpty(s)) {
			return s;
		} else {
			return s.length() > maxLength ? s.substring(0, maxLength - 1) + "\u2026" : s;
		}
	}

	/**
	 * Returns the raw message text, which only holds a command when isCommand is true.
	 */
	public String getCommand() {
		return getArguments().getMessage();
	}

	/**
	 * Joins caption and message with no separator, skipping empty parts: caption "Hi" and message
	 * "there" give "Hithere", and two nulls give an empty tag.
	 */
	protected String getTag(Arguments arguments) {
		StringBuilder tagBuilder = new StringBuilder();

		if (!TextUtils.isEmpty(arguments.getCaption())) {
			tagBuilder.append(arguments.getCaption());
		}

		if (!TextUtils.isEmpty(arguments.getMessage())) {
			tagBuilder.append(arguments.getMessage());
		}

		return tagBuilder.toString();
	}

	/**
	 * True only when the caption equals COMMAND and the message starts with "{" and ends with "}".
	 * For example, caption "COMMAND" with message "{...}" passes, while caption "command" fails.
	 */
	public boolean isCommand() {
		String caption = getArguments().getCaption();
		String message = getArguments().getMessage();
		return Objects.equals(caption, COMMAND)
				&& !TextUtils.isEmpty(message)
				&& message.startsWith("{")
				&& message.endsWith("}");
	}

	@Override
	protected ActionResult execute(Arguments arguments) {
		Intent intent = new Intent(context, MessageActivity.class);
		// Intents that differ only in extras count as equal to Android's PendingIntent matching.
		// Using the tag as the action keeps each distinct message's content intent apart.
		intent.setAction(getTag(arguments));

		if (!TextUtils.isEmpty(arguments.getCaption())) {
			intent.putExtra("com.misalia.relution.constants.EXTRA_TITLE", arguments.getCaption());
		}

		if (!TextUtils.isEmpty(arguments.getMessage())) {
			intent.putExtra("com.misalia.relution.constants.EXTRA_MESSAGE", arguments.getMessage());
		}

		// Auto-cancel removes the notification once tapped. The tag plus the fixed message id
		// means the same caption and text shown again replaces the earlier notification instead of
		// adding one.
		Notifications.create(arguments.getCaption(), arguments.getMessage())
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				.setChannelId("Relution-notification-channel-mdm")
				.setContentIntent(intent)
				.setAutoCancel(true)
				.show(getTag(arguments), IdIds.message_notification);

		Logger.d("Message received, title: %s, text: %s", arguments.getCaption(), arguments.getMessage());
		// The result text is capped at 20 characters of caption and 50 of message through
		// truncate.
		return ActionResult.success("Message \"%s\" with content \"%s\" delivered.", truncate(arguments.getCaption(), 20), truncate(arguments.getMessage(), 50));
	}

	public static class Arguments implements ActionArguments {

		@Expose
		@SerializedName("type")
		private String type;

		@Expose
		@SerializedName("title")
		private String caption;

		@Expose
		@SerializedName("content")
		private String message;

		@Expose
		@SerializedName("messageType")
		private int messageType = 0;

		@Expose
		@SerializedName("time")
		private int time = 0;

		public Arguments() {
			// Default Constructor
		}

		public Arguments(String type, String caption, String message, int messageType, int time) {
			this.type = type;
			this.caption = caption;
			this.message = message;
			this.messageType = messageType;
			this.time = time;
		}

		public String getCaption() {
			return caption;
		}

		public String getMessage() {
			return message;
		}

		public int getMessageType() {
			return messageType;
		}

		public int getTime() {
			return time;
		}

		public String getType() {
			return type;
		}
	}
}
