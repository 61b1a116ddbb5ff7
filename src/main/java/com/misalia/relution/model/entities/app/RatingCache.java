package com.misalia.relution.model.entities.app;

import com.misalia.relution.model.entities.eas.RatingModel;

import androidx.collection.LruCache;

import java.util.List;

/**
 * A String-keyed cache of rating lists; maxSize is handed unchanged to LruCache.
 */
public class RatingCache extends LruCache<String, List<RatingModel>> {
    public RatingCache(int maxSize) {
        super(maxSize);
    }
}
