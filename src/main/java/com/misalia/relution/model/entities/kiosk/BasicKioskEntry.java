/*
 * Describes a kiosk entry whose label and icon come from Android resource ids. The name resource
 * id, turned into a string, serves as the identifier. Both ids are appended to the parcel after
 * the base class fields.
 */
package com.misalia.relution.model.entities.kiosk;

import app.ui.icons.AppIconLoader;

import app.callbacks.AbortCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

public class BasicKioskEntry extends KioskEntry {

    public static final Creator<BasicKioskEntry> CREATOR = new Creator<BasicKioskEntry>()
    {
        @Override
        public BasicKioskEntry[] newArray(int size)
        {
            return new BasicKioskEntry[size];
        }

        @Override
        public BasicKioskEntry createFromParcel(Parcel source)
        {
            return new BasicKioskEntry(source);
        }
    };

    private final int nameResId;
    private final int iconResId;

    public BasicKioskEntry(final Intent launchIntent, final int nameResId, final int iconResId)
    {
        // The identifier is the decimal form of the name id; for example, nameResId 42 gives "42".
        super(String.valueOf(nameResId), launchIntent);

        this.nameResId = nameResId;
        this.iconResId = iconResId;
    }

    private BasicKioskEntry(Parcel in)
    {
        super(in);

        // Reads must follow the order writeToParcel uses: base fields first, then the name id,
        // then the icon id.
        nameResId = in.readInt();
        iconResId = in.readInt();
    }

    @Override
    public int getType()
    {
        return TYPE_BASIC;
    }

    @Override
    public String getName(final Context context)
    {
        // Resolved on each call against the resources of the passed context.
        return context.getString(nameResId);
    }

    @Override
    public String getIconUri()
    {
        return null;
    }

    @Override
    public void loadIcon(final AppIconLoader iconLoader, final AbortCallback callback)
    {
        iconLoader.loadResourceIcon(iconResId, callback);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeInt(nameResId);
        dest.writeInt(iconResId);
    }
}
