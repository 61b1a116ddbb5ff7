/*
 * Binds the user name, rating bar, info line and comment text of a review row by id onto the
 * holder's fields. Each lookup fails with a message naming the field when the view is missing or
 * has another type.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class AppReviewAdapter$ViewHolder_ViewBinding implements Unbinder
{
    public AppReviewAdapter$ViewHolder_ViewBinding(AppReviewAdapter.ViewHolder target, View source)
    {
        target.user = Utils.findRequiredViewAsType(source, R.id.store_rating_user, "field 'user'", TextView.class);
        target.rating = Utils.findRequiredViewAsType(source, R.id.store_rating_value, "field 'rating'", RatingBar.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.store_rating_info, "field 'info'", TextView.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.store_rating_text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind()
    {
    }
}
