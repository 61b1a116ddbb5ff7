/*
 * Drives a two-step review form: a rating row that is always shown, and a comment row added once a
 * rating exists or the user asks for it. The item count is the current step, 1 or 2, and the
 * position picks the layout, so position 0 is the rating row and position 1 the comment row. The
 * adapter keeps the last created holder of each kind. collectReview reads the entered comment and
 * rating back from those holders into the current model and returns that model.
 */
package com.misalia.relution.ui.adapters;

import common.core.util.ObjectUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.User;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.eas.RatingModel;

public class UserReviewAdapter extends RecyclerView.Adapter<UserReviewAdapter.BaseReviewViewHolder> implements View.OnClickListener
{
    private RatingViewHolder ratingHolder;
    private CommentViewHolder commentHolder;
    private ReviewChangeListener listener;
    /**
     * Doubles as the item count: 1 shows only the rating row, 2 adds the comment row.
     */
    private int reviewStep = 1;
    private RatingModel model;

    public UserReviewAdapter(AppVersionModel model, User user)
    {
        this.model = new RatingModel(user, model, null, null, 0);
    }

    @Override
    public BaseReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType, parent, false);
        return createViewHolder(view, viewType);
    }

    private BaseReviewViewHolder createViewHolder(View view, int viewType)
    {
        BaseReviewViewHolder holder;
        // Each creation overwrites the stored holder of its kind, so collectReview reads whichever
        // holder was created last.
        if (viewType == R.layout.item_review_rating)
        {
            holder = ratingHolder = new RatingViewHolder(view);
        }
        else
        {
            holder = commentHolder = new CommentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseReviewViewHolder h, int position)
    {
        // Every holder gets the same listener and the adapter's current model.
        h.setListener(listener);
        h.bind(model);
    }

    @Override
    public int getItemCount()
    {
        return reviewStep;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
            return R.layout.item_review_rating;
        else
            return R.layout.item_review_comment;
    }

    /**
     * Any view given this adapter as click listener only opens the comment row.
     */
    @Override
    public void onClick(View v)
    {
        expandToComment();
    }

    public void setListener(ReviewChangeListener listener)
    {
        this.listener = listener;
    }

    /**
     * Skipped when ObjectUtils.equal finds the new model equal to the current one. A value of 0
     * collapses the form to the rating row; any other value makes sure the comment row exists.
     */
    public void setModel(RatingModel model)
    {
        if (ObjectUtils.equal((Object) model, (Object) this.model))
            return;

        this.model = model;

        if (model.getValue() == 0)
        {
            collapseToRating();
            notifyItemChanged(0);
        }
        else
        {
            // A freshly inserted comment row binds on its own, so only the rating row needs
            // refreshing; otherwise both rows are redrawn.
            if (expandToComment()) notifyItemChanged(0);
            else notifyItemRangeChanged(0, 2);
        }
    }

    /**
     * Returns true only when it actually inserted the comment row; later calls change nothing.
     */
    public boolean expandToComment()
    {
        if (reviewStep == 1)
        {
            reviewStep = 2;
            notifyItemInserted(1);
            return true;
        }
        return false;
    }

    private boolean collapseToRating()
    {
        // Returns true only when it actually removed the comment row.
        if (reviewStep > 1)
        {
            reviewStep = 1;
            notifyItemRemoved(1);
            return true;
        }
        return false;
    }

    public RatingModel collectReview()
    {
        // Both readers write into the adapter's own model, which is also the object returned.
        readComment(model);
        readRating(model);
        return model;
    }

    private void readRating(RatingModel model)
    {
        RatingViewHolder holder = this.ratingHolder;
        // Without a created rating holder, the model keeps its previous value.
        if (holder == null)
            return;

        model.setValue(holder.getRating());
    }

    // The first line of the comment field is the title, the rest the comment.
    private void readComment(RatingModel model)
    {
        CommentViewHolder holder = this.commentHolder;
        // A collapsed form leaves title and comment untouched, even if a comment holder still
        // exists from an earlier expand.
        if (holder == null || reviewStep < 2)
            return;

        String comment = holder.getCommentText();
        if (TextUtils.isEmpty(comment))
        {
            model.setComment(null);
            model.setTitle(null);
            return;
        }

        // Splits at the first newline only: "Great\nWorks well\nFast" gives the title "Great" and
        // the comment "Works well\nFast"; "Great" alone becomes the comment with no title.
        String[] split = comment.split("\n", 2);
        if (split.length == 1)
        {
            model.setTitle(null);
            model.setComment(comment);
        }
        else
        {
            model.setTitle(split[0]);
            model.setComment(split[1]);
        }
    }

    public interface ReviewChangeListener
    {
        void onReviewChanged();
    }

    abstract static class BaseReviewViewHolder extends RecyclerView.ViewHolder
    {
        ReviewChangeListener listener;

        BaseReviewViewHolder(View itemView)
        {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        void setListener(ReviewChangeListener listener)
        {
            this.listener = listener;
        }

        /**
         * Subclasses fill their views from the model; this runs on every bind.
         */
        public abstract void bind(RatingModel model);
    }

    static class RatingViewHolder extends BaseReviewViewHolder implements RatingBar.OnRatingBarChangeListener
    {
        @BindView(R.id.app_review_rating) RatingBar ratingBar;
        @BindView(R.id.app_review_rating_info) TextView ratingInfo;

        RatingViewHolder(View itemView)
        {
            super(itemView);

            ratingBar.setOnRatingBarChangeListener(this);
        }

        public float getRating()
        {
            if (ratingBar != null)
                return ratingBar.getRating();

            return 0;
        }

        @Override
        public void bind(RatingModel model)
        {
            float value = model.getValue();
            ratingBar.setRating(value);
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
        {
            // A rating under 1 set from code, such as a bound model with value 0, shows the zero
            // label and does not notify the listener.
            if (rating < 1 && !fromUser)
            {
                ratingInfo.setText(R.string.rating_score_0);
                return;
            }

            // A user can't go below one star: a user rating of 0.5 is raised to 1 and labelled as
            // score 1.
            if (rating < 1)
                ratingBar.setRating(1);

            int stringRes = getRatingLabelId(rating);
            ratingInfo.setText(stringRes);

            if (listener != null)
                listener.onReviewChanged();
        }

        /**
         * Partial stars round up: 2.5 gives the score 3 label, 4.01 the score 5 label.
         */
        private int getRatingLabelId(float rating)
        {
            if (rating <= 1)
                return R.string.rating_score_1;
            else if (rating <= 2)
                return R.string.rating_score_2;
            else if (rating <= 3)
                return R.string.rating_score_3;
            else if (rating <= 4)
                return R.string.rating_score_4;
            else
                return R.string.rating_score_5;
        }
    }

    static class CommentViewHolder extends BaseReviewViewHolder
    {
        @BindView(R.id.app_review_comment) EditText comment;

        CommentViewHolder(View itemView)
        {
            super(itemView);
        }

        public String getCommentText()
        {
            if (comment != null)
                return comment.getText().toString();

            return null;
        }

        @Override
        public void bind(RatingModel model)
        {
            // Rebuilds the text that readComment splits: title and comment joined by one newline,
            // either part alone without it.
            StringBuilder b = new StringBuilder();
            if (model.hasTitle())
                b.append(model.getTitle());
            if (model.hasComment())
            {
                if (b.length() > 0)
                    b.append('\n');
                b.append(model.getComment());
            }

            comment.setText(b.toString());
        }
    }
}
