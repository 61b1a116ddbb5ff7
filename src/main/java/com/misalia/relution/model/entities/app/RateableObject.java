/*
 * Keeps an average rating and a rating count for an API object, both exposed to Gson, and
 * recomputes them from a list of rating models. The count is the list size and the rating is the
 * mean of the models' values.
 */
package com.misalia.relution.model.entities.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.ApiObject;
import com.misalia.relution.model.entities.eas.RatingModel;

import java.util.List;

public abstract class RateableObject extends ApiObject {
    @Expose
    @SerializedName("rating")
    private volatile float rating;

    @Expose
    @SerializedName("ratingCount")
    private volatile int ratingCount;

    public RateableObject() {
        super();
    }

    public float getRating() {
        return rating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public void updateRatings(List<RatingModel> ratings) {
        ratingCount = ratings.size();

        float rating = 0f;
        for (RatingModel r : ratings) {
            rating += r.getValue();
        }

        // The guard keeps an empty list from dividing by zero; values 4, 5 and 3 give a count of 3
        // and a rating of 12 / 3 = 4.0.
        this.rating = (ratingCount != 0) ? (rating / ratingCount) : 0f;
    }
}
