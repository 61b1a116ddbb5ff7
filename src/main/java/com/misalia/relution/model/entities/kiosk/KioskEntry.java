/*
 * Abstract base for every kiosk item, carrying an identifier, a launch intent, an optional badge
 * and an overlay icon resource. Subclasses supply the type code, name and icon. They extend
 * parcelling by calling super.writeToParcel first and then writing their own fields. Their parcel
 * constructors call the base one before reading their own fields. The base fields travel in the
 * fixed order identifier, overlay resource, intent, badge.
 */
package com.misalia.relution.model.entities.kiosk;

import app.ui.icons.AppIconLoader;

import app.callbacks.AbortCallback;

import app.badges.Badge;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("WeakerAccess")
public abstract class KioskEntry implements Parcelable {

    public static final int TYPE_APP = 0;
    public static final int TYPE_BASIC = 1;
    public static final int TYPE_FOLDER = 2;
    public static final int TYPE_STORE = 3;

    /**
     * Kept only in source, so it marks getType results for tooling and is not visible at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    private final String identifier;
    private final Intent launchIntent;
    private Badge badge;
    private int overlayIconResource;

    protected KioskEntry(final String identifier, final Intent launchIntent)
    {
        this.identifier = identifier;
        this.launchIntent = launchIntent;
    }

    @Type
    public abstract int getType();

    public abstract String getName(final Context context);

    public abstract String getIconUri();

    public abstract void loadIcon(final AppIconLoader iconLoader, final AbortCallback callback);

    public Badge getBadge()
    {
        return badge;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public Intent getLaunchIntent()
    {
        return launchIntent;
    }

    public int getOverlayIconResource()
    {
        return overlayIconResource;
    }

    public void setBadge(final Badge badge)
    {
        // Stores a new Badge built from the argument rather than the caller's instance; null
        // clears the badge.
        this.badge = badge == null ? null : new Badge(badge);
    }

    public void setOverlayIconResource(final int overlayIconResource)
    {
        this.overlayIconResource = overlayIconResource;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(identifier);
        dest.writeInt(overlayIconResource);
        dest.writeParcelable(launchIntent, flags);
        dest.writeParcelable(badge, flags);
    }

    /**
     * Reads must mirror writeToParcel field for field, and subclasses reach this only through
     * their own parcel constructors.
     */
    KioskEntry(Parcel in)
    {
        identifier = in.readString();
        overlayIconResource = in.readInt();
        launchIntent = in.readParcelable(Intent.class.getClassLoader());
        badge = in.readParcelable(Badge.class.getClassLoader());
    }
}
