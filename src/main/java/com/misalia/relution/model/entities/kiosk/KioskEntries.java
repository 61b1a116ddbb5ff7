/*
 * Holds a list of kiosk entries together with a store data hash, and parcels both. The list is
 * written as its size followed by its elements, and each element is rebuilt by the CREATOR of its
 * own subclass.
 */
package com.misalia.relution.model.entities.kiosk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KioskEntries implements Parcelable {

    public static final Creator<KioskEntries> CREATOR = new Creator<KioskEntries>()
    {
        @Override
        public KioskEntries[] newArray(int size)
        {
            return new KioskEntries[size];
        }

        @Override
        public KioskEntries createFromParcel(Parcel source)
        {
            return new KioskEntries(source);
        }
    };

    private final List<KioskEntry> entries;
    private final String storeDataHash;

    public KioskEntries(final List<KioskEntry> entries, final String hash)
    {
        this.entries = entries;
        storeDataHash = hash;
    }

    private KioskEntries(Parcel source)
    {
        // The stored size only presets the capacity, and readList then appends the elements. This
        // is why the size must be written before the list.
        entries = new ArrayList<>(source.readInt());
        source.readList(entries, KioskEntry.class.getClassLoader());
        storeDataHash = source.readString();
    }

    public List<KioskEntry> getEntries()
    {
        return entries;
    }

    public String getStoreDataHash()
    {
        return storeDataHash;
    }

    @Override
    public String toString()
    {
        // The %,d pattern groups thousands with commas in English; for example, 1234 entries
        // prints as "1,234 entries, " followed by the hash.
        return String.format(Locale.ENGLISH, "%,d entries, %s", entries.size(), storeDataHash);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(entries.size());
        dest.writeList(entries);
        dest.writeString(storeDataHash);
    }
}
