/*
 * Shows a list of app ratings in a RecyclerView. Each row holds the reviewer's display name, the
 * star value, a line with the date and version, and an optional title and comment. The adapter
 * holds the list and one click listener and hands that listener to each holder on bind. A click
 * reports the row's adapter position rather than the model. setReviews swaps the list and reports
 * which positions changed, were inserted or were removed.
 */
package com.misalia.relution.ui.adapters;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.eas.RatingModel;

import lib.common.util.DateFormatter;

import java.util.Collections;
import java.util.List;

public class AppReviewAdapter extends RecyclerView.Adapter<AppReviewAdapter.ViewHolder>
{
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @BindView(R.id.store_rating_user)
        TextView user;
        @BindView(R.id.store_rating_value)
        RatingBar rating;
        @BindView(R.id.store_rating_info)
        TextView info;
        @BindView(R.id.store_rating_text)
        TextView text;

        private RatingClickListener listener;

        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has no
                // current position, and that value is passed on unchanged.
                listener.onRatingClicked(getAdapterPosition());
            }
        }

        /**
         * An empty or null version gives only the date. Otherwise the line is the date, a comma
         * and the version_verbose resource filled with the version; for example, date D and
         * version 2.1 give D followed by that resource text.
         */
        private void bindInfo(TextView info, RatingModel rating)
        {
            String date = DateFormatter.format(rating.getDate(), 286326789);
            String version = rating.getVersionName();
            String verbose = info.getContext().getString(R.string.version_verbose, version);
            String text = TextUtils.isEmpty(version) ? date : String.format("%s, %s", date, verbose);
            info.setText(text);
        }

        private void bindComment(TextView comment, RatingModel rating)
        {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            if (rating.hasTitle())
            {
                builder.append(rating.getTitle());
                // An exclusive-exclusive span keeps the bold on the title, so text appended after
                // it stays normal.
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (rating.hasComment())
            {
                // A newline separates title and comment only when both exist.
                if (builder.length() > 0)
                {
                    builder.append('\n');
                }

                builder.append(rating.getComment());
            }

            // With neither a title nor a comment the view is hidden, and its previous text stays
            // set but unseen.
            if (builder.length() > 0)
            {
                comment.setText(builder);
                comment.setVisibility(View.VISIBLE);
            }
            else
            {
                comment.setVisibility(View.GONE);
            }
        }

        void setClickListener(RatingClickListener listener)
        {
            this.listener = listener;
        }

        public void bind(RatingModel model)
        {
            // The rating's user must not be null, because its display name is read without a
            // check.
            user.setText(model.getUser().getDisplayName());
            rating.setRating(model.getValue());
            bindInfo(info, model);
            bindComment(text, model);
        }
    }

    // Fields

    private List<RatingModel> reviews;
    private RatingClickListener listener;

    public AppReviewAdapter()
    {
        // Starts empty so getItemCount and setReviews can read a size before any list is passed
        // in.
        reviews = Collections.emptyList();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        RatingModel model = reviews.get(position);
        holder.setClickListener(listener);
        holder.bind(model);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_app_rating, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return reviews.size();
    }

    /**
     * The list is stored as given and must not be null. Shared positions are reported as changed
     * and the rest as inserted or removed. For example, 2 old and 6 new reviews give changes at
     * 0..1 and 4 insertions starting at position 2.
     */
    public void setReviews(List<RatingModel> reviews)
    {
        int count = this.reviews.size();
        int length = reviews.size();
        this.reviews = reviews;

        if (count == length)
        {
            notifyItemRangeChanged(0, count);
        }
        else if (count < length)
        {
            notifyItemRangeChanged(0, count);
            notifyItemRangeInserted(count, length - count);
        }
        else
        {
            notifyItemRangeChanged(0, length);
            notifyItemRangeRemoved(length, count - length);
        }
    }

    /**
     * Applies to rows bound after the call, because each holder receives the listener in
     * onBindViewHolder.
     */
    public void setRatingClickListener(RatingClickListener listener)
    {
        this.listener = listener;
    }
}
