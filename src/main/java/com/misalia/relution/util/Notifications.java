/*
 * Fluent wrapper around one NotificationCompat.Builder: the static create overloads resolve string
 * ids, pick the default icon and channel, and preset text, time, auto-cancel, ticker and big-text
 * style, and the setters then change the builder and return the same object for chaining. show
 * posts the built notification through the system NotificationManager, mirrors it to
 * NotificationDispatcher and records tag and id, so update and cancel reach that same notification
 * later. Every resource lookup goes through the application instance.
 */
package com.misalia.relution.util;

import app.resources.MenuIds;

import app.device.NotificationDispatcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;

public final class Notifications
{
	/**
	 * These stay null and 0 until show runs; cancel and update use them as stored, so before any
	 * show they target id 0 with no tag.
	 */
	@SerializedName("tag") private String mTag;
	@SerializedName("id") @Expose private int mId;
	/**
	 * Gson skips transient fields by default, so the builder stays out of what toJson produces.
	 */
	@SuppressWarnings("FieldCanBeLocal")
	private final transient NotificationCompat.Builder mBuilder;

	private Notifications(NotificationCompat.Builder aBuilder)
	{
		mBuilder = aBuilder;
	}

	private Notifications addAction(int aIcon, CharSequence aTitle, PendingIntent aIntent)
	{
		mBuilder.addAction(aIcon, aTitle, aIntent);
		return this;
	}

	public Notifications addAction(int aIcon, int aTitle, PendingIntent aIntent)
	{
		return addAction(aIcon, context().getText(aTitle), aIntent);
	}

	public static void cancel(int aNotificationId)
	{
		cancel(null, aNotificationId);
	}

	/**
	 * Tag and id must both match what show used; a null tag matches only a notification that was
	 * posted with a null tag.
	 */
	public static void cancel(String aTag, int aNotificationId)
	{
		NotificationManager notificationManager =
			(NotificationManager)context().getSystemService(Context.NOTIFICATION_SERVICE);

		// With no NotificationManager nothing is cancelled, and the dispatcher is not told either.
		if(notificationManager == null) return;

		notificationManager.cancel(aTag, aNotificationId);

		NotificationDispatcher.getInstance().cancel(aNotificationId, aTag);
	}

	private static Context context()
	{
		return Relution.getInstance();
	}

	public static Notifications create(int aIcon, int aTitle, int aMessage)
	{
		// A resource id of 0 means no text and becomes null instead of a resource lookup.
		CharSequence title = (aTitle != 0)? context().getText(aTitle) : null;
		CharSequence message = (aMessage != 0)? context().getText(aMessage) : null;

		return create(aIcon, title, message);
	}

	public static Notifications create(int aIcon, int aTitle, CharSequence aMessage)
	{
		CharSequence title = (aTitle != 0)? context().getText(aTitle) : null;

		return create(aIcon, title, aMessage);
	}

	public static Notifications create(int aIcon, CharSequence aTitle, CharSequence aMessage)
	{
		// The small icon's resource is decoded a second time to serve as the large icon.
		Bitmap    largeIcon = BitmapFactory.decodeResource(resources(), aIcon);

		NotificationCompat.Builder builder =
			new NotificationCompat.Builder(context(), CHANNEL_DEFAULT);

		// Presets: the default channel, the current time, auto-cancel on tap, and the message used
		// again as ticker text.
		builder.setSmallIcon(aIcon)
			.setWhen(System.currentTimeMillis())
			.setLargeIcon(largeIcon)
			.setContentText(aMessage)
			.setContentTitle(aTitle)
			.setAutoCancel(true)
			.setTicker(aMessage);

		// Big text style lets a long message expand beyond the single collapsed line.
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(aMessage));

		return new Notifications(builder);
	}

	public static Notifications create(CharSequence aTitle, CharSequence aMessage)
	{
		// Overloads without an icon use MenuIds.NOTIFICATION_ICON and otherwise resolve ids the
		// same way as those above.
		return create(MenuIds.NOTIFICATION_ICON, aTitle, aMessage);
	}

	public static Notifications create(int aTitle, CharSequence aMessage)
	{
		return create(MenuIds.NOTIFICATION_ICON, aTitle, aMessage);
	}

	public static Notifications create(CharSequence aTitle, int aMessage)
	{
		CharSequence            message = (aMessage != 0)? context().getText(aMessage) : null;
		return create(MenuIds.NOTIFICATION_ICON, aTitle, message);
	}

	public static Notifications create(int aTitle, int aMessage)
	{
		CharSequence            titleText = (aTitle != 0)? context().getText(aTitle) : null;
		CharSequence            messageText = (aMessage != 0)? context().getText(aMessage) : null;

		return create(MenuIds.NOTIFICATION_ICON, titleText, messageText);
	}

	private static Bitmap getBitmap(Drawable aDrawable)
	{
		Bitmap result = null;

		// Use the bitmap of a bitmap drawable directly if present.
		if (aDrawable instanceof BitmapDrawable)
		{
			BitmapDrawable bitmapDrawable = (BitmapDrawable)aDrawable;
			result = bitmapDrawable.getBitmap();
		}

		if (aDrawable instanceof ColorDrawable)
		{
			// Color drawables are drawn onto a 1x1 bitmap.
			result = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			// Bounds must be set before draw, because a drawable with empty bounds paints nothing;
			// here they cover the whole bitmap.
			aDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			aDrawable.draw(canvas);
		}

		// Reached for any other drawable and for a BitmapDrawable with no bitmap; its intrinsic
		// width and height must be above zero, since Bitmap.createBitmap throws otherwise and
		// drawables with no intrinsic size report -1.
		if (result == null)
		{
			// Any other drawable is drawn at its intrinsic size.
			result = Bitmap.createBitmap(aDrawable.getIntrinsicWidth(), aDrawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			aDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			aDrawable.draw(canvas);
		}

		return result;
	}

	private static Resources resources()
	{
		return Relution.getInstance().getResources();
	}

	private Notifications setLargeIcon(Bitmap aIcon)
	{
		mBuilder.setLargeIcon(aIcon);
		return this;
	}

	public Notifications setLargeIcon(Drawable aIcon)
	{
		Bitmap bitmap = getBitmap(aIcon);
		return setLargeIcon(bitmap);
	}

	/**
	 * Shared by show and update: it builds a fresh Notification each time, so setter calls made
	 * after a show appear on the next update.
	 */
	private static void show(NotificationCompat.Builder aBuilder, String aTag, int aNotificationId)
	{

		NotificationManager notificationManager =
			(NotificationManager)context().getSystemService(Context.NOTIFICATION_SERVICE);

		if(notificationManager == null) return;

		Notification notification = aBuilder.build();

		// Posting again with the same tag and id replaces the earlier notification instead of
		// adding a second one.
		notificationManager.notify(aTag, aNotificationId, notification);

		NotificationDispatcher.getInstance().notify(aNotificationId, aTag, notification);
	}

	public Notification build()
	{
		return mBuilder.build();
	}

	public int getId()
	{
		return mId;
	}

	public String getTag()
	{
		return mTag;
	}

	public Notifications setAutoCancel(boolean aAutoCancel)
	{
		mBuilder.setAutoCancel(aAutoCancel);
		return this;
	}

	public Notifications setChannelId(String aChannelId)
	{
		mBuilder.setChannelId(aChannelId);
		return this;
	}

	public Notifications setColor(int aRgb)
	{
		// The argument is resolved as a color resource id, and colorizing is switched on along
		// with it.
		int color = ContextCompat.getColor(context(), aRgb);
		mBuilder.setColorized(true);
		mBuilder.setColor(color);
		return this;
	}

	public Notifications setContentIntent(Intent aIntent)
	{
		return setContentIntent(aIntent, PendingIntent.FLAG_IMMUTABLE);
	}

	public Notifications setContentIntent(Intent aIntent, int aFlags)
	{
		if(aIntent != null)
		{
			// Request code 0 is shared, so intents that Intent.filterEquals treats as equal get
			// one PendingIntent, and unless aFlags asks for an update an existing one keeps its
			// old extras.
			PendingIntent contentIntent = PendingIntent.getActivity(
				context(), 0, aIntent, aFlags);

			mBuilder.setContentIntent(contentIntent);
		}

		return this;
	}

	public Notifications setContentText(int aText, Object... aArgs)
	{
		// aArgs fill the format specifiers of the string; an id of 0 yields null, which clears the
		// text.
		CharSequence text = (aText != 0)? context().getString(aText, aArgs) : null;
		return setContentText(text);
	}

	public Notifications setContentText(CharSequence aText)
	{
		mBuilder.setContentText(aText);
		return this;
	}

	public Notifications setContentTitle(int aTitle, Object... aArgs)
	{
		CharSequence title = (aTitle != 0)? context().getString(aTitle, aArgs) : null;
		return setContentTitle(title);
	}

	public Notifications setContentTitle(CharSequence aTitle)
	{
		mBuilder.setContentTitle(aTitle);
		return this;
	}

	public Notifications setDefaults(int aDefaults)
	{
		mBuilder.setDefaults(aDefaults);
		return this;
	}

	public Notifications setDeleteIntent(Intent aIntent)
	{
		if(aIntent != null)
		{
			// Sends a broadcast, not an activity, when the notification is dismissed; request code
			// 0 is shared here as in setContentIntent.
			PendingIntent pendingIntent =
				PendingIntent.getBroadcast(context(), 0, aIntent, PendingIntent.FLAG_IMMUTABLE);

			mBuilder.setDeleteIntent(pendingIntent);
		}

		return this;
	}

	public Notifications setDeleteIntent(Intent aIntent, int aFlags)
	{
		if(aIntent != null)
		{
			PendingIntent pendingIntent =
				PendingIntent.getBroadcast(context(), 0, aIntent, aFlags);

			mBuilder.setDeleteIntent(pendingIntent);
		}

		return this;
	}

	public Notifications setOngoing(boolean aOngoing)
	{
		mBuilder.setOngoing(aOngoing);
		return this;
	}

	public Notifications setPriority(int aPriority)
	{
		mBuilder.setPriority(aPriority);
		return this;
	}

	public Notifications setProgress(int aMax, int aProgress, boolean aIndeterminate)
	{
		mBuilder.setProgress(aMax, aProgress, aIndeterminate);
		return this;
	}

	public Notifications setStyle(NotificationCompat.Style aStyle)
	{
		// A null style fails here with a NullPointerException.
		aStyle.setBuilder(mBuilder);
		mBuilder.setStyle(aStyle);
		return this;
	}

	public Notifications setTicker(int aText, Object... aArgs)
	{
		CharSequence text = (aText != 0)? context().getString(aText, aArgs) : null;
		return setTicker(text);
	}

	/**
	 * A call with a single int picks this overload over the varargs one, and this one passes the
	 * id to getText without a 0 check.
	 */
	public Notifications setTicker(int aText)
	{
		return setTicker(context().getText(aText));
	}

	public Notifications setTicker(CharSequence aText)
	{
		mBuilder.setTicker(aText);
		return this;
	}

	public Notifications setUsesChronometer(boolean aUsesChronometer)
	{
		mBuilder.setUsesChronometer(aUsesChronometer);
		return this;
	}

	public Notifications setWhen(long aWhen)
	{
		mBuilder.setWhen(aWhen);
		return this;
	}

	public String toJson()
	{
		return Relution.getInstance().getGson().toJson(this);
	}

	public void cancel()
	{
		Notifications.cancel(mTag, mId);
	}

	/**
	 * Tag and id are recorded after posting, even when no NotificationManager was available and
	 * nothing was shown.
	 */
	public void show(String aTag, int aNotificationId)
	{
		Notifications.show(mBuilder, aTag, aNotificationId);

		mTag = aTag;
		mId  = aNotificationId;
	}

	public void show(int aNotificationId)
	{
		show(null, aNotificationId);
	}

	/**
	 * Reposts the current builder state under the tag and id of the last show.
	 */
	public void update()
	{
		Notifications.show(mBuilder, mTag, mId);
	}

	/**
	 * Every create overload starts on this channel; the other ids can be chosen through
	 * setChannelId.
	 */
	public static final String CHANNEL_DEFAULT =
		"Relution-notification-channel-default";

	public static final String CHANNEL_MDM =
		"Relution-notification-channel-mdm";

	public static final String CHANNEL_MDM_LOW =
		"Relution-notification-channel-mdm-low";

	public static final String CHANNEL_STORE =
		"Relution-notification-channel-store";

	public static final String CHANNEL_VIOLATIONS =
		"Relution-notification-channel-violations";
}
