/*
 * Describes a kiosk entry for an installed app, identified by its package name. The label comes
 * from PackageUtils.getAppLabel, and the icon is loaded asynchronously through the icon loader,
 * both keyed by an AppId built from that package name. No fields beyond those of KioskEntry go
 * into the parcel.
 */
package com.misalia.relution.model.entities.kiosk;

import app.packages.PackageUtils;

import app.action.AppId;

import app.ui.icons.AppIconLoader;

import app.callbacks.AbortCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

public class AppKioskEntry extends KioskEntry {

    public static final Creator<AppKioskEntry> CREATOR = new Creator<AppKioskEntry>()
    {
        @Override
        public AppKioskEntry[] newArray(int size)
        {
            return new AppKioskEntry[size];
        }

        @Override
        public AppKioskEntry createFromParcel(Parcel source)
        {
            return new AppKioskEntry(source);
        }
    };

    /**
     * Both constructors rebuild this from the package name held as the identifier, so it needs no
     * parcel slot of its own.
     */
    private final AppId locator;

    public AppKioskEntry(Intent launchIntent, String packageName)
    {
        super(packageName, launchIntent);

        locator = new AppId(packageName);
    }

    private AppKioskEntry(Parcel in)
    {
        super(in);

        locator = new AppId(getIdentifier());
    }

    @Override
    public int getType()
    {
        return TYPE_APP;
    }

    @Override
    public String getName(final Context context)
    {
        return PackageUtils.getAppLabel(locator);
    }

    @Override
    public String getIconUri()
    {
        return null;
    }

    @Override
    public void loadIcon(final AppIconLoader iconLoader, final AbortCallback callback)
    {
        iconLoader.loadIconAsync(locator, callback);
    }
}
