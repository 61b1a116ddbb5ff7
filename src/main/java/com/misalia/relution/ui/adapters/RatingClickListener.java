package com.misalia.relution.ui.adapters;

/**
 * Told which row of a list was tapped.
 */
public interface RatingClickListener {

    void onRatingClick(int position);

    default void onRatingClicked(int position) {
        onRatingClick(position);
    }
}
