/*
 * Connects an AppDetailsFragment to its inflated layout. The constructor looks up each required
 * child view by id, casts it to the type of the matching fragment field and assigns it. It then
 * attaches click and long-click listeners that forward to the fragment's handler methods. The
 * listeners hold the fragment through the final parameter, so each handler runs on that same
 * instance. Lookups happen once, in constructor order. A missing or wrongly typed view makes the
 * Butter Knife helper throw, and the message includes the quoted description naming the field or
 * method.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.misalia.widgets.ProgressRing;
import com.misalia.widgets.PagerIndicator;

public class AppDetailsFragment_ViewBinding implements Unbinder {
    /**
     * The lookups run in the order written, so the first missing view stops binding and the
     * fragment fields after it stay unassigned.
     */
    public AppDetailsFragment_ViewBinding(final AppDetailsFragment fragment, View view) {
        fragment.nestedScrollView = Utils.findRequiredViewAsType(view, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
        fragment.iconBlur = Utils.findRequiredViewAsType(view, R.id.app_icon_blur, "field 'iconBlur'", ImageView.class);
        // The icon is fetched once as a plain View so that one reference serves both the typed
        // field and the long-click listener. The description names both uses, so a lookup failure
        // reports them together.
        View findViewById = Utils.findRequiredView(view, R.id.app_icon, "field 'icon' and method 'onIconLongClick'");
        fragment.icon = Utils.castView(findViewById, R.id.app_icon, "field 'icon'", ImageView.class);
        // The long-click result is whatever onIconLongClick returns, so the fragment decides
        // whether the press is consumed (true) or passed on (false).
        findViewById.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return fragment.onIconLongClick();
            }
        });
        fragment.name = Utils.findRequiredViewAsType(view, R.id.app_name, "field 'name'", TextView.class);
        fragment.versionInfo = Utils.findRequiredViewAsType(view, R.id.app_version, "field 'versionInfo'", TextView.class);
        fragment.developer = Utils.findRequiredViewAsType(view, R.id.app_developer, "field 'developer'", TextView.class);
        fragment.ratingHeader = Utils.findRequiredViewAsType(view, R.id.app_rating_header, "field 'ratingHeader'", AppCompatRatingBar.class);
        fragment.workflowStep = Utils.findRequiredViewAsType(view, R.id.app_workflow_step, "field 'workflowStep'", TextView.class);
        // progressGroup, userReview, userReviewGroup and reviewsTitle are bound as plain View with
        // no cast, so any widget type with that id is accepted.
        fragment.progressGroup = Utils.findRequiredView(view, R.id.app_progress_group, "field 'progressGroup'");
        fragment.progress = Utils.findRequiredViewAsType(view, R.id.app_progress, "field 'progress'", ProgressRing.class);
        fragment.progressMessage = Utils.findRequiredViewAsType(view, R.id.app_progress_message, "field 'progressMessage'", TextView.class);
        fragment.actions = Utils.findRequiredViewAsType(view, R.id.app_action_toolbar, "field 'actions'", Toolbar.class);
        fragment.gallery = Utils.findRequiredViewAsType(view, R.id.app_detail_gallery, "field 'gallery'", RecyclerView.class);
        fragment.description = Utils.findRequiredViewAsType(view, R.id.app_detail_description, "field 'description'", TextView.class);
        fragment.userReview = Utils.findRequiredView(view, R.id.app_user_review, "field 'userReview'");
        fragment.userReviewMenu = Utils.findRequiredViewAsType(view, R.id.app_user_review_menu, "field 'userReviewMenu'", Toolbar.class);
        fragment.userReviewName = Utils.findRequiredViewAsType(view, R.id.app_user_review_name, "field 'userReviewName'", TextView.class);
        fragment.userReviewDate = Utils.findRequiredViewAsType(view, R.id.app_user_review_date, "field 'userReviewDate'", TextView.class);
        fragment.userReviewRating = Utils.findRequiredViewAsType(view, R.id.app_user_review_rating, "field 'userReviewRating'", AppCompatRatingBar.class);
        fragment.userReviewComment = Utils.findRequiredViewAsType(view, R.id.app_user_review_comment, "field 'userReviewComment'", TextView.class);
        fragment.userReviewGroup = Utils.findRequiredView(view, R.id.app_user_review_group, "field 'userReviewGroup'");
        fragment.userReviewPager = Utils.findRequiredViewAsType(view, R.id.app_user_review_pager, "field 'userReviewPager'", RecyclerView.class);
        fragment.userReviewPagerIndicator = Utils.findRequiredViewAsType(view, R.id.app_user_review_pager_indicator, "field 'userReviewPagerIndicator'", PagerIndicator.class);
        // Butter Knife's DebouncingOnClickListener suppresses rapid repeat clicks, so a quick
        // double tap calls onRatingButtonClick only once.
        View findViewById2 = Utils.findRequiredView(view, R.id.app_rating_button, "field 'userReviewButton' and method 'onRatingButtonClick'");
        fragment.userReviewButton = Utils.castView(findViewById2, R.id.app_rating_button, "field 'userReviewButton'", TextView.class);
        findViewById2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onRatingButtonClick();
            }
        });
        fragment.information = Utils.findRequiredViewAsType(view, R.id.app_detail_info, "field 'information'", RecyclerView.class);
        // The rating bar, the rating count and reviewsShowMore all call onShowMoreReviewsClick,
        // giving three tap targets for the same action. Each view gets its own listener instance.
        View findViewById3 = Utils.findRequiredView(view, R.id.app_rating, "field 'rating' and method 'onShowMoreReviewsClick'");
        fragment.rating = Utils.castView(findViewById3, R.id.app_rating, "field 'rating'", AppCompatRatingBar.class);
        findViewById3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onShowMoreReviewsClick();
            }
        });
        View findViewById4 = Utils.findRequiredView(view, R.id.app_rating_count, "field 'ratingCount' and method 'onShowMoreReviewsClick'");
        fragment.ratingCount = Utils.castView(findViewById4, R.id.app_rating_count, "field 'ratingCount'", TextView.class);
        findViewById4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onShowMoreReviewsClick();
            }
        });
        fragment.reviewsTitle = Utils.findRequiredView(view, R.id.app_reviews_title, "field 'reviewsTitle'");
        fragment.reviews = Utils.findRequiredViewAsType(view, R.id.app_reviews, "field 'reviews'", RecyclerView.class);
        // Bound as a plain View. The local on the next line is only a handle for attaching the
        // listener.
        fragment.reviewsShowMore = Utils.findRequiredView(view, R.id.app_reviews_show_more, "field 'reviewsShowMore' and method 'onShowMoreReviewsClick'");
        View butterKnifeView = fragment.reviewsShowMore;
        butterKnifeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onShowMoreReviewsClick();
            }
        });
        // The description-more and tech-info buttons have no fragment field. The lookup only
        // attaches the listener, and the view reference is not kept.
        Utils.findRequiredView(view, R.id.app_detail_description_more_button, "method 'onDescriptionClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onDescriptionClick();
            }
        });
        Utils.findRequiredView(view, R.id.app_detail_tech_info_button, "method 'onTechInfoClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onTechInfoClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
