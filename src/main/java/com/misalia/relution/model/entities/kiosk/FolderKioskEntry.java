/*
 * Describes a kiosk folder: a named category holding a nested KioskEntries collection. The
 * category name doubles as the identifier. When parcelled, the name and the nested collection
 * follow the base class fields, so the whole folder travels in one parcel. A folder has no icon of
 * its own and reports none to the loader callback.
 */
package com.misalia.relution.model.entities.kiosk;

import app.ui.icons.AppIconLoader;

import app.callbacks.AbortCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.util.List;

public class FolderKioskEntry extends KioskEntry {

    public static final Creator<FolderKioskEntry> CREATOR = new Creator<FolderKioskEntry>()
    {
        @Override
        public FolderKioskEntry[] newArray(int size)
        {
            return new FolderKioskEntry[size];
        }

        @Override
        public FolderKioskEntry createFromParcel(Parcel source)
        {
            return new FolderKioskEntry(source);
        }
    };

    private final String categoryName;
    private final KioskEntries entries;

    public FolderKioskEntry(final Intent launchIntent, final String categoryName, final KioskEntries entries)
    {
        // The category name is stored twice, once as the identifier and once in categoryName, and
        // both are written to the parcel.
        super(categoryName, launchIntent);

        this.categoryName = categoryName;
        this.entries = entries;
    }

    private FolderKioskEntry(Parcel in)
    {
        super(in);

        categoryName = in.readString();
        // Reads the nested collection with the KioskEntries class loader, matching writeParcelable
        // in writeToParcel.
        entries = in.readParcelable(KioskEntries.class.getClassLoader());
    }

    @Override
    public int getType()
    {
        return TYPE_FOLDER;
    }

    @Override
    public String getName(final Context context)
    {
        return categoryName;
    }

    @Override
    public String getIconUri()
    {
        return null;
    }

    @Override
    public void loadIcon(final AppIconLoader iconLoader, final AbortCallback callback)
    {
        // no own icon to load, report none
        callback.abort(null);
    }

    public List<KioskEntry> getKioskEntries()
    {
        // Returns the nested collection's own list, not a copy.
        return entries.getEntries();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeString(categoryName);
        dest.writeParcelable(entries, flags);
    }
}
