/*
 * Shows the reviews of one app version or of its app, chosen with a spinner, together with the
 * average rating, the rating count and a RecyclerView of individual reviews. The version uuid
 * comes from the intent or, after recreation, from saved state, and is resolved through
 * appVersionStore. Each resume and each spinner choice first shows the rating and count already on
 * the model, then asks ratingLoader for the ratings. Those arrive through onRatingsLoaded and go
 * into the adapter. Screens whose density bucket is above 2 get a dialog theme and no toolbar.
 */
package com.misalia.relution.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import com.android.volley.VolleyError;
import com.misalia.relution.R;
import com.misalia.relution.managers.RatingService;
import com.misalia.relution.managers.StoreLoader;
import com.misalia.relution.model.entities.app.AppModel;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.RateableObject;
import com.misalia.relution.model.entities.eas.RatingModel;
import com.misalia.relution.ui.activities.base.EnterKeyUtils;
import com.misalia.relution.ui.adapters.AppReviewAdapter;
import com.misalia.relution.ui.formatters.AppFormatter;

import lib.common.ui.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class AppReviewsActivity extends EnterKeyUtils implements RatingService.RatingListener {
    private AppReviewAdapter reviewAdapter;

    StoreLoader appVersionStore;
    RatingService ratingLoader;
    private String versionUuid;
    private AppVersionModel appVersion;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.app_rating_type_spinner)
    Spinner ratingType;
    @BindView(R.id.app_rating)
    AppCompatRatingBar rating;
    @BindView(R.id.app_rating_count)
    TextView ratingCount;
    @BindView(R.id.app_reviews)
    RecyclerView reviews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set theme; large screens show the reviews as a dialog
        if (DensityUtils.getDensityBucket() > 2) {
            setTheme(R.style.Theme_Relution_Dialog);
        } else {
            setTheme(R.style.Theme_Relution_White);
        }

        // setTheme must run before super.onCreate and setContentView so the layout inflates with
        // the chosen theme.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_reviews);

        // Binding has to follow setContentView so the views exist; it also hooks the spinner's
        // selection to onRatingTypeSelected.
        ButterKnife.bind(this);

        versionUuid = getIntent().getStringExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID");
        // On recreation the saved uuid takes precedence over the intent extra.
        if (savedInstanceState != null) {
            versionUuid = savedInstanceState.getString("com.misalia.relution.ui.activities.AppReviewsActivity.versionUuid");
        }
        // A null result is handled later: updateTitleAndRatings finishes the activity and
        // onRatingTypeSelected ignores selections.
        appVersion = appVersionStore.getAppVersion(versionUuid);

        // The entry order matters: position 0 is the app entry and position 1 the version entry,
        // which matches the type test in loadRatingsForType.
        final List<String> vals = new ArrayList<>();
        vals.add(getString(R.string.store_rating_app));
        vals.add(getString(R.string.store_rating_version));
        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.row_review_type, vals);
        ratingType.setAdapter(spinnerAdapter);

        reviewAdapter = new AppReviewAdapter();
        reviews.setAdapter(reviewAdapter);

        // This uses the same density test as the theme choice, so dialog-styled screens hide the
        // toolbar instead of installing it as the action bar.
        if (DensityUtils.getDensityBucket() > 2) {
            toolbar.setVisibility(View.GONE);
        } else {
            setUpToolbar();
        }
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // setStatusBarColor exists only from Lollipop on; the colour is resolved from the current
        // theme's colorPrimaryDark attribute.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue colorPrimaryDarkValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorPrimaryDark, colorPrimaryDarkValue, true);
            int colorPrimaryDark = colorPrimaryDarkValue.data;
            getWindow().setStatusBarColor(colorPrimaryDark);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back ahead of the intent extra.
        outState.putString("com.misalia.relution.ui.activities.AppReviewsActivity.versionUuid", versionUuid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the ratings of the type the spinner shows.
        updateTitleAndRatings();
    }

    @OnItemSelected(R.id.app_rating_type_spinner)
    void onRatingTypeSelected(int arg2) {
        if (appVersion != null) {
            loadRatingsForType(appVersion, arg2);
        }
    }

    // type 0 shows the ratings of the app, any other those of the version
    private void loadRatingsForType(AppVersionModel appVersion, int type) {
        if (type == 0) {
            bindAppRatings(appVersion.getApp());
        } else {
            bindVersionRatings(appVersion);
        }
    }

    private void bindVersionRatings(AppVersionModel appVersion) {
        // The bar and count show the values already on the model; only the review list comes from
        // the loader.
        rating.setRating(appVersion.getRating());

        AppFormatter.formatRatingCount(ratingCount, (RateableObject) appVersion);

        ratingLoader.loadRatings(appVersion, false, this);
    }

    private void bindAppRatings(AppModel app) {
        rating.setRating(app.getRating());

        AppFormatter.formatRatingCount(ratingCount, app);

        ratingLoader.loadRatings(app, false, this);
    }

    @Override
    public void onRatingsLoaded(RateableObject object, List<RatingModel> ratings) {
        // The loaded list replaces the adapter's contents; the object argument is not consulted.
        reviewAdapter.setReviews(ratings);
    }

    @Override
    public void onRatingsError(RateableObject object, VolleyError error) {}

    private void updateTitleAndRatings() {
        // Without a resolved version there is nothing to show, so the activity closes.
        if (appVersion == null) {
            finish();
            return;
        }

        setTitle(AppFormatter.formatTitle(this, appVersion));
        // getSelectedItemPosition reuses the spinner's current choice, which is position 0, the
        // app, until the user picks another.
        loadRatingsForType(appVersion, ratingType.getSelectedItemPosition());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen rather than navigating to a parent activity.
        finish();
        return true;
    }

}
