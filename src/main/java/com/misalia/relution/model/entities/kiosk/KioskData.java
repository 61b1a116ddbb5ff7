/*
 * Adds the StoreData that belongs to a kiosk entry collection. The hash-only constructor yields an
 * empty immutable entry list, a null entries hash and a StoreData built from the hash.
 */
package com.misalia.relution.model.entities.kiosk;

import com.misalia.relution.model.entities.StoreData;

import java.util.Collections;
import java.util.List;

public class KioskData extends KioskEntries {

    private final StoreData storeData;

    public KioskData(final List<KioskEntry> entries, final String hash, final StoreData storeData)
    {
        super(entries, hash);

        this.storeData = storeData;
    }

    public KioskData(final String hash)
    {
        this(Collections.emptyList(), null, new StoreData(hash));
    }

    /**
     * @return The store data.
     */
    public StoreData getStoreData()
    {
        return storeData;
    }
}
