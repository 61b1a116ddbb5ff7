package com.misalia.relution.model.entities.app;

import com.misalia.relution.model.entities.eas.RatingModel;

import d.d.e_2;

import java.util.List;

/**
 * A String-keyed cache of rating lists; maxSize is handed unchanged to e_2.
 */
public class RatingCache extends e_2<String, List<RatingModel>> {
    public RatingCache(int maxSize) {
        super(maxSize);
    }
}
