/*
 * Binds the rating holder's two views, the rating bar and its info text, by looking each up by id
 * and casting it. No listener is attached here, because the holder registers its own rating
 * listener.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class UserReviewAdapter$RatingViewHolder_ViewBinding implements Unbinder {
  public UserReviewAdapter$RatingViewHolder_ViewBinding(UserReviewAdapter.RatingViewHolder target,
      View source) {
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.app_review_rating, "field 'ratingBar'", RatingBar.class);
    target.ratingInfo = Utils.findRequiredViewAsType(source, R.id.app_review_rating_info, "field 'ratingInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    // The binding keeps no references that need releasing.
  }
}
