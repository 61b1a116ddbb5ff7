/*
 * Binds the reviews activity's toolbar, rating-type spinner, rating bar, rating count and review
 * list from the source view, and wires the spinner's item selection to onRatingTypeSelected. Each
 * lookup fails with a message naming the field when the id is missing or the view has another
 * type. unbind releases nothing.
 */
package com.misalia.relution.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class AppReviewsActivity_ViewBinding implements Unbinder {
  public AppReviewsActivity_ViewBinding(final AppReviewsActivity target, View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // The spinner is fetched once as a plain View so the same object can be cast for the field and
    // then given the selection listener.
    view = Utils.findRequiredView(source, R.id.app_rating_type_spinner, "field 'ratingType' and method 'onRatingTypeSelected'");
    target.ratingType = Utils.castView(view, R.id.app_rating_type_spinner, "field 'ratingType'", Spinner.class);
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position p2 is forwarded, and a cleared selection does nothing.
        target.onRatingTypeSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.rating = Utils.findRequiredViewAsType(source, R.id.app_rating, "field 'rating'", AppCompatRatingBar.class);
    target.ratingCount = Utils.findRequiredViewAsType(source, R.id.app_rating_count, "field 'ratingCount'", TextView.class);
    target.reviews = Utils.findRequiredViewAsType(source, R.id.app_reviews, "field 'reviews'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
