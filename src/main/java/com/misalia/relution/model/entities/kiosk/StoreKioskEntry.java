/*
 * Describes a kiosk entry for an app offered by the store, built from an AppVersionModel. The
 * app's uuid becomes the identifier, its localized name becomes the label and its icon asset link
 * becomes the icon URI. Unlike the other entries, it exposes its icon as a URI instead of loading
 * it through the icon loader.
 */
package com.misalia.relution.model.entities.kiosk;

import app.ui.icons.AppIconLoader;

import app.callbacks.AbortCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.misalia.relution.model.entities.LocalizedText;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.Asset;

public class StoreKioskEntry extends KioskEntry {

    public static final Creator<StoreKioskEntry> CREATOR = new Creator<StoreKioskEntry>()
    {
        @Override
        public StoreKioskEntry[] newArray(int size)
        {
            return new StoreKioskEntry[size];
        }

        @Override
        public StoreKioskEntry createFromParcel(Parcel source)
        {
            return new StoreKioskEntry(source);
        }
    };

    private final LocalizedText localizedText;
    private final String iconUrl;

    public StoreKioskEntry(final Intent launchIntent, final AppVersionModel appModel)
    {
        super(appModel.getUuid(), launchIntent);

        final Asset icon = appModel.getIcon();
        // A missing icon asset leaves the URL null, and getIconUri then returns that null.
        iconUrl = icon != null ? icon.getLink() : null;

        localizedText = appModel.getName();
    }

    private StoreKioskEntry(Parcel in)
    {
        super(in);

        // Read order mirrors writeToParcel: base fields, then the icon URL, then the localized
        // text.
        iconUrl = in.readString();
        localizedText = in.readParcelable(LocalizedText.class.getClassLoader());
    }

    @Override
    public int getType()
    {
        return TYPE_STORE;
    }

    @Override
    public String getName(final Context context)
    {
        // The context is unused; the label is whatever the localized text's toString yields.
        return localizedText.toString();
    }

    @Override
    public String getIconUri()
    {
        return iconUrl;
    }

    @Override
    public void loadIcon(final AppIconLoader iconLoader, final AbortCallback callback)
    {
        // no own icon to load, report none
        callback.abort(null);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeString(iconUrl);
        dest.writeParcelable(localizedText, flags);
    }
}
