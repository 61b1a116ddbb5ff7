/*
 * Shows the store details of one app version: a header with icon, name, version, developer and
 * either a rating or a workflow step, an action toolbar, a screenshot gallery, a markdown
 * description, a property list, a short review list and a two-page pager where the signed-in user
 * writes a review. When the base class delivers the version to onModelLoaded, the fragment binds
 * every section and starts a RatingController. That controller calls back onRatingsLoaded, which
 * fills the review lists and decides whether the user's own review is shown read-only, shown as an
 * editor or hidden. AppEvent messages from the event bus replace the action toolbar with a
 * progress ring while a download, install or uninstall runs, and a matching PackageEvent refreshes
 * status and ratings. The review pager, its page indicator and the send/finish button share
 * pagerPosition, and CommentScrollHelper height callbacks resize the scroll container and scroll
 * the review group into view.
 */
package com.misalia.relution.ui.fragments;

import androidx.core.widget.TextViewCompat;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.misalia.io.format.FileSizeFormatter;
import com.misalia.relution.R;
import com.misalia.relution.apps.AppPackageHelper;
import com.misalia.relution.core.events.AppEvent;
import com.misalia.relution.bus.events.PackageEvent;
import com.misalia.relution.helpers.animation.BusyAnimator;
import com.misalia.relution.helpers.actions.AppActionHandler;
import com.misalia.relution.helpers.controllers.RatingController;
import app.ui.icons.AppIconLoader;
import com.misalia.relution.helpers.views.ActionMenuBinder;
import com.misalia.relution.helper.view.CommentScrollHelper;
import com.misalia.relution.helpers.recycler.DividerItemDecoration;
import com.misalia.relution.model.entities.ApiObject;
import com.misalia.relution.model.entities.LocalizedText;
import com.misalia.relution.model.entities.User;
import com.misalia.relution.model.entities.app.AppModel;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.RateableObject;
import com.misalia.relution.model.entities.eas.RatingModel;
import com.misalia.relution.model.security.AccountManager;
import com.misalia.relution.model.security.SessionManager;
import com.misalia.relution.model.security.permissions.Permissions;
import com.misalia.relution.managers.RatingService;
import com.misalia.relution.ui.activities.AppDescriptionActivity;
import com.misalia.relution.ui.activities.AppGalleryActivity;
import com.misalia.relution.ui.activities.AppReviewsActivity;
import com.misalia.relution.ui.activities.AppTechDetailsActivity;
import com.misalia.relution.ui.adapters.AppReviewAdapter;
import com.misalia.relution.ui.adapters.GalleryRecyclerAdapter;
import com.misalia.relution.ui.adapters.PropertyAdapter;
import com.misalia.relution.ui.adapters.RatingClickListener;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;
import com.misalia.relution.ui.adapters.UserReviewAdapter;
import com.misalia.relution.ui.formatters.AppFormatter;
import com.misalia.relution.ui.formatters.PropertyFormatter2;
import com.misalia.relution.ui.fragments.base.BaseAppFragment;
import com.misalia.widgets.PagerIndicator;
import com.misalia.widgets.ProgressRing;
import com.nostra13.universalimageloader.core.ImageLoader;

import lib.common.download.DownloadProgress;
import lib.common.util.DateFormatter;
import common.core.util.ObjectUtils;
import app.util.StringUtils;
import common.core.view.ViewUtils;

import in.uncod.android.bypass.Bypass;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Fragment to show details for an {@link com.misalia.relution.model.entities.app.AppVersionModel}.
 */
public class AppDetailsFragment extends BaseAppFragment
      implements Toolbar.OnMenuItemClickListener,
      ViewTreeObserver.OnGlobalLayoutListener,
      GalleryRecyclerAdapter.OnScreenshotClickListener,
      RatingService.RatingListener,
      UserReviewAdapter.ReviewChangeListener,
      RatingClickListener,
      CommentScrollHelper.CommentScrollListener
{

   /**
    * Adapter for the short review list; created once per view in onCreateView and refilled with at
    * most two reviews by onRatingsLoaded.
    */
   private AppReviewAdapter appReviewAdapter;
   @BindView(R.id.app_name)
   TextView name;

   @BindView(R.id.app_version)
   TextView versionInfo;

   @BindView(R.id.app_developer)
   TextView developer;

   @BindView(R.id.app_rating)
   AppCompatRatingBar ratingHeader;

   @BindView(R.id.app_rating_count)
   TextView ratingCount;

   @BindView(R.id.app_workflow_step)
   TextView workflowStep;

   @BindView(R.id.app_icon)
   ImageView icon;

   @BindView(R.id.app_icon_background)
   ImageView iconBlur;

   @BindView(R.id.app_actions)
   Toolbar actions;

   @BindView(R.id.text_progress)
   TextView progressMessage;

   @BindView(R.id.app_progress)
   ProgressRing progress;

   @BindView(R.id.app_description)
   TextView description;

   @BindView(R.id.app_gallery)
   RecyclerView gallery;

   @BindView(R.id.app_information)
   RecyclerView information;

   @BindView(R.id.rating_bar)
   AppCompatRatingBar rating;

   @BindView(R.id.review_list)
   RecyclerView reviews;

   @BindView(R.id.app_reviews_show_more)
   View reviewsShowMore;

   @BindView(R.id.app_reviews_title)
   View reviewsTitle;

   @BindView(R.id.progress_group)
   View progressGroup;

   @BindView(R.id.review_user_group)
   View userReviewGroup;

   @BindView(R.id.review_user_full_group)
   View userReview;

   @BindView(R.id.review_user_name)
   TextView userReviewName;

   @BindView(R.id.review_user_comment)
   TextView userReviewComment;

   @BindView(R.id.review_date)
   TextView userReviewDate;

   @BindView(R.id.review_user_rating)
   AppCompatRatingBar userReviewRating;

   @BindView(R.id.review_user_pager)
   RecyclerView userReviewPager;

   @BindView(R.id.pager_indicator)
   PagerIndicator userReviewPagerIndicator;

   @BindView(R.id.review_user_button)
   TextView userReviewButton;

   @BindView(R.id.review_user_menu)
   Toolbar userReviewMenu;

   @BindView(R.id.nested_scroll_view)
   NestedScrollView nestedScrollView;

   /**
    * Read only in updateStatus, where its permissions decide which actions ActionMenuBinder puts
    * into the toolbar.
    */
   @Inject
   AccountManager permissionProvider;

   @Inject
   SessionManager sessionManager;

   @Inject
   EventBus eventBus;

   @Inject
   RatingService ratingService;

   @Inject
   AppIconLoader iconLoader;

   /**
    * Current page of the review pager (0 = rating page, anything else = comment page), written
    * only by updateReviewButtonText and read by onRatingButtonClick to choose between paging
    * forward and submitting.
    */
   private int pagerPosition;
   /**
    * Stays null when Bypass fails to initialize; bindDescription then shows the description as
    * plain text instead of converting markdown.
    */
   private Bypass markdownParser;
   private UserReviewAdapter userReviewAdapter;
   /**
    * Replaced by a new instance on every onModelLoaded and refreshApp, so results from the latest
    * load arrive through onRatingsLoaded while the user review methods call this reference.
    */
   private RatingController ratingController;
   /**
    * Links the nested scroll view with the review pager and reports height changes through
    * onHeightChanged and onHeightAdjusted; released in onDestroyView.
    */
   private CommentScrollHelper reviewScrollHelper;

   /**
    * Scrolls the nested scroll view so that the user review group sits just below the app bar;
    * holds the fragment weakly so a posted but not yet run instance does not keep it alive.
    */
   private static class ReviewScrollRunnable implements Runnable
   {
      private final WeakReference<AppDetailsFragment> fragmentRef;

      ReviewScrollRunnable(AppDetailsFragment fragment)
      {
         fragmentRef = new WeakReference<>(fragment);
      }

      @Override
      public void run()
      {
         AppDetailsFragment fragment = fragmentRef.get();
         // The runnable runs later from the message queue, by which time the fragment or its view
         // may be gone, so each lookup below ends the run quietly instead of throwing.
         if (fragment == null || fragment.isDetached())
            return;

         View view = fragment.getView();
         if (view == null)
            return;

         AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
         if (appBarLayout == null)
            return;

         final View userReviewGroup = fragment.userReviewGroup;
         if (userReviewGroup == null)
            return;

         final NestedScrollView nestedScrollView = fragment.nestedScrollView;
         if (nestedScrollView == null)
            return;

         // Example: group top at 900 px and app bar bottom at 200 px gives a scroll target of 700,
         // which puts the group's top edge right under the app bar.
         int topScroll = userReviewGroup.getTop() - appBarLayout.getBottom();
         nestedScrollView.smoothScrollTo(0, topScroll);
      }

   }

   /**
    * Keeps the send/finish button label and pagerPosition in step with the page the user swiped
    * to, checked only once scrolling has settled.
    */
   private class ReviewScrollStateListener extends RecyclerView.OnScrollListener
   {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState)
      {
         super.onScrollStateChanged(recyclerView, newState);
         if (newState == RecyclerView.SCROLL_STATE_IDLE)
         {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

            // Assumes the pager uses a LinearLayoutManager; any other layout manager makes this
            // cast throw ClassCastException.
            int firstVisible = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            updateReviewButtonText(firstVisible);
         }
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      final View view = inflater.inflate(R.layout.fragment_app_details, container, false);
      // Binding must happen first because every view field used below is filled in by ButterKnife.
      ButterKnife.bind(this, view);

      // Bypass construction can fail with errors that are not Exceptions, hence the Throwable
      // catch; the screen still works, only without markdown.
      try
      {
         markdownParser = new Bypass(getContext());
      }
      catch (Throwable t)
      {
         Timber.w("Could not initialize Bypass: %s", t.getMessage());
      }

      final SpacingItemDecoration galleryItemDecoration = SpacingItemDecoration.create(5f, 0f);
      final RecyclerView.LayoutManager galleryLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
      final DividerItemDecoration divider = new DividerItemDecoration(ImageLoader.getInstance(), false, true);

      final Drawable overflow = ContextCompat.getDrawable(getContext(), R.drawable.btn_more);
      actions.setOverflowIcon(overflow);

      gallery.setLayoutManager(galleryLayoutManager);
      gallery.addItemDecoration(galleryItemDecoration);
      gallery.addItemDecoration(divider);

      final SpacingItemDecoration itemDecoration =
            SpacingItemDecoration.create(0f, 2f);
      final RecyclerView.LayoutManager propertyLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
      information.setHasFixedSize(false);
      information.setNestedScrollingEnabled(false);
      information.addItemDecoration(itemDecoration);
      information.setLayoutManager(propertyLayoutManager);

      userReviewMenu.inflateMenu(R.menu.menu_user_review);
      userReviewMenu.setOnMenuItemClickListener(this);

      final PagerSnapHelper pagerHelper = new PagerSnapHelper();
      // Snapping turns the horizontal review list into a pager, one page per swipe, which is what
      // the page-based logic of pagerPosition relies on.
      pagerHelper.attachToRecyclerView(userReviewPager);

      final ReviewScrollStateListener scrollListener = new ReviewScrollStateListener();
      userReviewPager.addOnScrollListener(scrollListener);

      appReviewAdapter = new AppReviewAdapter();
      appReviewAdapter.setRatingClickListener(this);

      reviews.setAdapter(appReviewAdapter);
      reviews.setHasFixedSize(false);
      reviews.setNestedScrollingEnabled(false);

      reviewScrollHelper = new CommentScrollHelper(nestedScrollView, userReviewPager, this);

      // Add a layout listener to move the icon below app bar overlap
      ViewUtils.addOnGlobalLayoutListener(view, this);
      return view;
   }

   @Override
   protected void onModelLoaded(AppVersionModel version)
   {
      bindAppInfo(version);
      // updateStatus builds the action menu only when it is empty, so it is cleared here to force
      // a rebuild for this version.
      actions.getMenu().clear();
      updateStatus(version);
      setupGallery(version);
      bindDescription(description, version.getDescription());
      setupInformation(version);
      bindRating(version.getApp());

      final User user = sessionManager.getSession().getUser();

      // Both the user review adapter and the rating controller must exist before ratings arrive,
      // because onRatingsLoaded dereferences both.
      userReviewAdapter = new UserReviewAdapter(version, user);
      userReviewAdapter.setListener(this);

      userReviewPager.setAdapter(userReviewAdapter);
      userReviewPagerIndicator.attachTo(userReviewPager);

      ratingController = new RatingController(ratingService, version, user, this);
      ratingController.load(false);
   }

   private void setupGallery(AppVersionModel version)
   {
      // The adapter is set only when there are screenshots; otherwise the gallery is hidden.
      if (version.getScreenshotCount() > 0)
      {
         final GalleryRecyclerAdapter adapter = new GalleryRecyclerAdapter(version);
         adapter.setListener(this);
         gallery.setAdapter(adapter);
      }
      else
      {
         gallery.setVisibility(View.GONE);
      }
   }

   /**
    * True only for a released version whose installation state, read after a refresh, is 0 or 2;
    * decides whether a user without a review sees the review editor.
    */
   private boolean canInstall()
   {
      final AppVersionModel version = getVersion();
      if (version == null)
         return false;

      if (!ObjectUtils.equal(version.getReleaseState(), "RELEASE"))
         return false;

      version.refresh();
      return ObjectUtils.isOneOf(version.getInstallationState(), new Object[]{0, 2});
   }

   private void bindAppInfo(AppVersionModel version)
   {
      iconLoader.loadIcon(icon, iconBlur, version);
      AppFormatter.bindName(name, version);
      AppFormatter.bindVersionInfo(versionInfo, version, 2);
      AppFormatter.bindDeveloper(developer, version);
      updateRating(version);
   }

   private void updateRating(AppVersionModel version)
   {
      // A version under review that has a workflow step shows that step in the header in place of
      // the star rating; every other version shows the app's rating.
      if (ObjectUtils.equal(version.getReleaseState(), "REVIEW")
            && version.getWorkflowStep() != null)
      {
         AppFormatter.bindWorkflowStep(workflowStep, version);
         ratingHeader.setVisibility(View.GONE);
         workflowStep.setVisibility(View.VISIBLE);
      }
      else
      {
         RateableObject app = version.getApp();
         ratingHeader.setRating(app.getRating());
         ratingHeader.setVisibility(View.VISIBLE);
         workflowStep.setVisibility(View.GONE);
      }
   }

   private void bindDescription(TextView description, LocalizedText text)
   {
      int width = TextViewCompat.getMaxLines(description);
      final String rawDescription;

      // An empty text is replaced by a placeholder string, so the view always gets content.
      if (text.isEmpty())
      {
         rawDescription = getString(R.string.store_description_empty);
      }
      else
      {
         rawDescription = StringUtils.wrap(text.toString(), width, "\n");
      }

      // Falls back to the raw string when Bypass could not be created in onCreateView.
      final CharSequence spannedDescription = markdownParser != null
            ? markdownParser.markdownToSpannable(rawDescription)
            : rawDescription;

      // LinkMovementMethod makes links in the markdown-generated spans respond to taps.
      description.setMovementMethod(LinkMovementMethod.getInstance());
      description.setText(spannedDescription);
   }

   private void setupInformation(AppVersionModel model)
   {
      PropertyFormatter2 formatter = new PropertyFormatter2(getContext(), model);
      PropertyAdapter adapter = new PropertyAdapter(formatter, R.layout.row_app_information);
      information.setAdapter(adapter);
   }

   /**
    * Opens the full description screen for the current version, passing its UUID; does nothing
    * before a version is loaded.
    */
   @OnClick(R.id.app_description)
   void onDescriptionClick()
   {
      final ApiObject version = getVersion();
      if (version == null)
         return;

      final Intent intent = new Intent(getContext(), AppDescriptionActivity.class);
      intent.putExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID", version.getUuid());
      startActivity(intent);
   }

   /**
    * Opens the technical details screen for the current version, passing its UUID; ignored before
    * a version is loaded.
    */
   @OnClick(R.id.app_information)
   void onTechInfoClick()
   {
      ApiObject version = getVersion();
      if (version == null)
         return;

      Intent intent = new Intent(getContext(), AppTechDetailsActivity.class);
      intent.putExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID", version.getUuid());
      startActivity(intent);
   }

   /**
    * Two-step button: on the rating page it moves the pager to the comment page, and on the
    * comment page it submits the review.
    */
   @OnClick(R.id.review_user_button)
   void onRatingButtonClick()
   {
      // With only one page in the adapter there is no comment page to scroll to, so the adapter is
      // expanded first.
      if (userReviewAdapter.getItemCount() == 1)
         userReviewAdapter.expandToComment();

      if (pagerPosition == 0)
      {
         userReviewPager.smoothScrollToPosition(1);
      }
      else
      {
         submitUserReview();
      }
   }

   /**
    * The bus delivers events only while the fragment is resumed; the sticky PackageEvent posted
    * while paused is delivered on registration and handled once.
    */
   @Override
   public void onResume()
   {
      super.onResume();
      eventBus.register(this);
   }

   @Override
   public void onPause()
   {
      eventBus.unregister(this);
      super.onPause();
   }

   /**
    * Moves the icon below the app bar that overlaps the content: top margin = vertical margin +
    * app bar height, e.g. 16 px + 168 px = 184 px.
    */
   @Override
   public void onGlobalLayout()
   {
      View view = getView();
      Activity activity = getActivity();
      if (view == null || activity == null)
         return;

      // Removed before any other work so the margin is set only once and later layout passes do
      // not keep calling this.
      ViewUtils.removeOnGlobalLayoutListener(view, this);
      AppBarLayout appBar = activity.findViewById(R.id.app_bar_layout);
      if (appBar == null)
         return;

      int baseMargin = getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
      int topMargin = baseMargin + appBar.getHeight();
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
      params.topMargin = topMargin;
      icon.setLayoutParams(params);
   }

   @Override
   public void onDestroyView()
   {
      // The listener may never have fired, for example when no activity was attached, so it is
      // removed here as well to avoid leaking the fragment.
      View view = getView();
      if (view != null)
         ViewUtils.removeOnGlobalLayoutListener(view, this);

      if (reviewScrollHelper != null)
         reviewScrollHelper.release();

      super.onDestroyView();
   }

   /**
    * Tracks progress for the shown version only; events for other versions are ignored.
    */
   @SuppressWarnings("unused")
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEvent(AppEvent event)
   {
      final AppVersionModel version = getVersion();
      if (version == null || !ObjectUtils.equal(event.version, version))
         return;

      // event types: 1 downloading, 3 installing, 4 uninstalling
      switch (event.type)
      {
         case 1:
            showDownloadProgress(event);
            break;

         case 3:
            showInstalling();
            break;

         case 4:
            showUninstalling();
            break;
      }
   }

   /**
    * Sticky so a package change that happened while unregistered is still seen when the fragment
    * resumes.
    */
   @SuppressWarnings("unused")
   @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
   public void onEvent(PackageEvent event)
   {
      // Removing the sticky event before the version check means that an event for another package
      // is also consumed and not delivered again.
      eventBus.removeStickyEvent(event);
      final AppVersionModel version = getVersion();
      if (version == null || !ObjectUtils.equal(version.getPackageName(), event.packageName))
         return;

      refreshApp(version);
   }

   /**
    * For native apps, a long press on the icon deletes the file returned by
    * AppPackageHelper.getPackageUri without throwing on failure and consumes the press; other
    * types leave it to the default handling.
    */
   @OnLongClick(R.id.app_icon)
   boolean onIconLongClick()
   {
      final AppVersionModel model = getVersion();
      if (model == null)
         return false;

      if (ObjectUtils.equal(model.getType(), "NATIVE"))
      {
         FileUtils.deleteQuietly(AppPackageHelper.getPackageUri(model));
         return true;
      }

      return false;
   }

   /**
    * Shared by the user review menu and the action toolbar: the review edit and delete items are
    * handled here, and every other item goes to AppActionHandler with the current version.
    */
   @Override
   public boolean onMenuItemClick(MenuItem item)
   {
      int itemId = item.getItemId();
      if (itemId == R.id.menu_review_edit)
      {
         editUserReview();
         return true;
      }

      if (itemId == R.id.menu_review_delete)
      {
         resetUserReview();
         return true;
      }

      AppActionHandler handler = new AppActionHandler(getActivity(), R.id.menu_nav_store_release);
      AppVersionModel model = getVersion();
      return handler.handle(model, item);
   }

   /**
    * Reopens the editor on the rating page with the existing review kept; the indicator stays
    * visible and the button stays enabled so the review can be sent again at once.
    */
   private void editUserReview()
   {
      userReview.setVisibility(View.GONE);
      userReviewGroup.setVisibility(View.VISIBLE);
      userReviewPager.scrollToPosition(0);
      userReviewPagerIndicator.setPosition(0);
      userReviewPagerIndicator.setVisibility(View.VISIBLE);
      updateReviewButtonText(0);
      userReviewButton.setEnabled(true);
   }

   /**
    * Shows an empty editor: the indicator stays in place but invisible and the button is disabled
    * until onReviewChanged reports a change.
    */
   private void resetUserReview()
   {
      userReview.setVisibility(View.GONE);
      userReviewGroup.setVisibility(View.VISIBLE);
      userReviewPager.scrollToPosition(0);
      userReviewPagerIndicator.setPosition(0);
      userReviewPagerIndicator.setVisibility(View.INVISIBLE);
      updateReviewButtonText(0);
      userReviewButton.setEnabled(false);

      // The controller receives the collected review and then hands the adapter the controller's
      // model, so both work on the same state.
      ratingController.setReview(userReviewAdapter.collectReview());
      userReviewAdapter.setModel(ratingController.getModel());
   }

   /**
    * Refreshes the version, rebuilds the action menu and header, then reloads ratings with a new
    * controller, so the review section matches the new package state.
    */
   private void refreshApp(AppVersionModel version)
   {
      version.refresh();
      actions.getMenu().clear();
      updateStatus(version);
      updateRating(version);

      // Reload ratings
      User user = sessionManager.getSession().getUser();
      ratingController = new RatingController(ratingService, version, user, this);
      ratingController.load(false);
   }

   /**
    * Also the only writer of pagerPosition, so any code that changes the pager page must call it
    * to keep the button behaviour right.
    */
   private void updateReviewButtonText(int position)
   {
      int buttonText;
      if (position == 0)
      {
         buttonText = R.string.app_detail_review_send;
      }
      else
      {
         buttonText = R.string.app_detail_review_finish;
      }

      userReviewButton.setText(buttonText);
      pagerPosition = position;
   }

   /**
    * Sets the height of the scroll view's parent, which must sit in a CoordinatorLayout for the
    * cast to work; has no effect below API 23.
    */
   private void setReviewPagerHeight(int height)
   {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
         return;

      View parentView = (View) nestedScrollView.getParent();
      CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
      params.height = height;
      parentView.requestLayout();
   }

   public void submitUserReview()
   {
      // The soft keyboard may still be open from the comment field, so it is hidden before the
      // read-only review replaces the editor.
      InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(userReviewGroup.getWindowToken(), 0);

      RatingModel review = userReviewAdapter.collectReview();
      // The read-only review is shown from the collected data before submitting, without waiting
      // for the server result.
      bindUserReview(review);
      userReview.setVisibility(View.VISIBLE);
      userReviewGroup.setVisibility(View.GONE);

      ratingController.submitReview(review);
   }

   /**
    * Shows either the action toolbar or the progress ring, based on the version's last recorded
    * event, so a reopened screen resumes an ongoing download or install.
    */
   private void updateStatus(AppVersionModel version)
   {
      // Create the action menu if needed
      if (actions.getMenu().size() == 0)
      {
         Permissions permissions = permissionProvider.getPermissions();
         ActionMenuBinder binder = new ActionMenuBinder(version, permissions);
         binder.bind(actions, this);
      }

      AppEvent event = version.getLastEvent();
      // With no recorded event nothing is running, so the actions are shown.
      if (event == null)
      {
         animateProgress(false);
         animateActions(true);
         return;
      }

      switch (event.type)
      {
         case 1:
            showDownloadProgress(event);
            break;

         case 3:
            showInstalling();
            break;

         case 4:
            showUninstalling();
            break;

         default:
            animateProgress(false);
            animateActions(true);
            break;
      }
   }

   /**
    * Fills the ring and label from the event's progress, then swaps the toolbar for the progress
    * group.
    */
   private void showDownloadProgress(AppEvent event)
   {
      updateProgressText(progress, progressMessage, event.progress);
      animateProgress(true);
      animateActions(false);
   }

   private void showInstalling()
   {
      progressMessage.setText(R.string.app_status_installing);
      progress.setStarted(true);
      // Progress -1 together with setStarted(true) is the same pairing updateProgressText uses for
      // the indeterminate case, because install time is unknown.
      progress.setProgress(-1);
      animateProgress(true);
      animateActions(false);
   }

   private void showUninstalling()
   {
      progressMessage.setText(R.string.app_status_uninstalling);
      progress.setStarted(true);
      progress.setProgress(-1);
      animateProgress(true);
      animateActions(false);
   }

   /**
    * Shows take 750 ms and hides 250 ms; used together with animateActions so the progress group
    * and toolbar swap places.
    */
   private void animateProgress(boolean show)
   {
      if (show)
      {
         BusyAnimator.show(progressGroup, 750L);
      }
      else
      {
         BusyAnimator.hide(progressGroup, 250L);
      }
   }

   private void animateActions(boolean show)
   {
      if (show)
      {
         BusyAnimator.show(actions, 750L);
      }
      else
      {
         BusyAnimator.hide(actions, 250L);
      }
   }

   /**
    * Three cases: no progress data means queued, a known percent gives a determinate ring, and
    * percent -1 gives an indeterminate ring labelled with the total size.
    */
   private void updateProgressText(ProgressRing progress, TextView progressView, DownloadProgress event)
   {
      if (event == null)
      {
         progressView.setText(R.string.app_status_queued);
         progress.setStarted(false);
      }
      else if (event.percent != -1)
      {
         // Example: percent 40 and 5,242,880 bytes give a label built from 40 and the formatted
         // byte count, and the ring set to 40.
         final String size = FileSizeFormatter.format(event.bytes);
         final String status = getString(R.string.download_progress, event.percent, size);
         progressView.setText(status);
         progress.setStarted(false);
         progress.setProgress(event.percent);
      }
      else
      {
         final String total = FileSizeFormatter.format(event.totalBytes);
         progressView.setText(getString(R.string.download_indeterminate, total));
         progress.setStarted(true);
         progress.setProgress(-1);
      }
   }

   /**
    * Opens the gallery screen at the tapped screenshot by passing its position with the version
    * UUID.
    */
   @Override
   public void onItemClick(int position)
   {
      final ApiObject version = getVersion();
      if (version == null)
         return;

      final Intent intent = new Intent(getContext(), AppGalleryActivity.class);
      intent.putExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID", version.getUuid());
      intent.putExtra("com.misalia.relution.constants.EXTRA_POSITION", position);
      startActivity(intent);
   }

   /**
    * Fills the review section once the controller has loaded ratings.
    */
   @Override
   public void onRatingsLoaded(RateableObject app, List<RatingModel> ratings)
   {
      List<RatingModel> allReviews;
      List<RatingModel> reviews;
      boolean showMore;

      RatingModel userReviewModel;

      // At most two reviews are shown inline: 5 ratings show the first two with the title and
      // "show more" visible, while 2 ratings show both with those views hidden.
      showMore = ratings.size() > 2;
      allReviews = showMore ? ratings.subList(0, 2) : ratings;

      reviews = allReviews;

      int visibility = showMore
            ? View.VISIBLE
            : View.GONE;

      reviewsShowMore.setVisibility(visibility);
      reviewsTitle.setVisibility(visibility);
      appReviewAdapter.setReviews(reviews);

      // The controller picks the signed-in user's review from the full list, not just the two
      // shown.
      userReviewModel = ratingController.findUserReview(ratings);

      userReviewAdapter.setModel(userReviewModel);
      // A nonzero value means the user already rated, so the read-only review is shown; otherwise
      // the editor appears only when canInstall allows it, and both are hidden in the remaining
      // case.
      if (userReviewModel.getValue() != 0)
      {
         bindUserReview(userReviewModel);
         userReview.setVisibility(View.VISIBLE);
         userReviewGroup.setVisibility(View.GONE);
      }
      else if (canInstall())
      {
         userReview.setVisibility(View.GONE);
         userReviewGroup.setVisibility(View.VISIBLE);
      }
      else
      {
         userReview.setVisibility(View.GONE);
         userReviewGroup.setVisibility(View.GONE);
      }

      // Header and bottom rating are updated from the freshly loaded app, replacing the values
      // bound from the model in bindRating.
      ratingHeader.setRating(app.getRating());
      rating.setRating(app.getRating());
      AppFormatter.bindRatingCount(ratingCount, app);
   }

   /**
    * The name shown comes from the session user, not from the review, since only the signed-in
    * user's own review is bound here.
    */
   private void bindUserReview(RatingModel review)
   {
      User user = sessionManager.getSession().getUser();
      userReviewName.setText(user.getDisplayName());

      String date = getString(R.string.app_detail_user_review_date, DateFormatter.format(review.getDate(), 286326789));
      userReviewDate.setText(date);
      userReviewRating.setRating(review.getValue());
      ratingController.bindComment(userReviewComment, review);
   }

   /**
    * Sets the initial rating and count from the loaded model; onRatingsLoaded later overwrites
    * them with server values.
    */
   private void bindRating(AppModel model)
   {
      rating.setRating(model.getRating());
      AppFormatter.bindRatingCount(ratingCount, model);
   }

   /**
    * Opens the full review list for the current version; ignored before a version is loaded.
    */
   @OnClick(R.id.app_reviews_show_more)
   void onShowMoreReviewsClick()
   {
      final ApiObject version = getVersion();
      if (version == null)
         return;

      final Intent intent = new Intent(getContext(), AppReviewsActivity.class);
      intent.putExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID", version.getUuid());
      startActivity(intent);
   }

   /**
    * The container is resized first and the scroll is posted so that it runs after the new height
    * has been laid out and measures the right positions.
    */
   @Override
   public void onHeightChanged(int height)
   {
      setReviewPagerHeight(height);
      final Runnable runnable = new ReviewScrollRunnable(this);
      nestedScrollView.post(runnable);
   }

   /**
    * Resizes only; unlike onHeightChanged it does not scroll the review group into view.
    */
   @Override
   public void onHeightAdjusted(int height)
   {
      setReviewPagerHeight(height);
   }

   @Override
   public void onRatingsError(RateableObject app, VolleyError error)
   {

   }

   /**
    * Any edit makes the review sendable: the indicator shows two pages from the first, and the
    * send button is enabled again after resetUserReview disabled it.
    */
   @Override
   public void onReviewChanged()
   {
      userReviewPagerIndicator.setPosition(0);
      userReviewPagerIndicator.setItemCount(2);
      userReviewPagerIndicator.setVisibility(View.VISIBLE);
      userReviewButton.setEnabled(true);
   }

   /**
    * The position is not used; every request opens the full review list.
    */
   @Override
   public void onMoreReviewsRequested(int position)
   {
      onShowMoreReviewsClick();
   }
}
