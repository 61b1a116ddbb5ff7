package com.misalia.relution.ui.activities;

import services.AppStore;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.app.AppVersionModel;

import org.greenrobot.eventbus.EventBus;

import adapters.VersionPagerAdapter;
import base.PagerActivity;
import fragments.VersionDistributionFragment;
import fragments.VersionSelectionFragment;

/**
 * Two-tab pager, selection and distribution, for one app version. The title reads approve or move
 * according to the approval flag. The version is looked up locally, and a store sync runs when it
 * is missing.
 */
public class MoveVersionActivity extends PagerActivity implements AppStore.SyncListener {

    EventBus mEventBus;

    AppStore mAppStore;

    private AppVersionModel version;

    private String versionUuid;

    private boolean isApproval;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // delegate
        super.onCreate(savedInstanceState);

        // initialize the UI
        setContentView(R.layout.activity_version_move);

        // set up the toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // get the action bar
        ActionBar actionBar = getSupportActionBar();

        // check if we have an action bar
        if (actionBar != null) {
            // enable back
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // recieve the incoming app identifiers
        Intent intent = getIntent();
        String extraVersionUuid = "com.misalia.relution.constants.EXTRA_VERSION_UUID";
        String extraApproval = "com.misalia.relution.constants.EXTRA_APPROVAL";

        versionUuid = intent.getStringExtra(extraVersionUuid);
        isApproval = intent.getBooleanExtra(extraApproval, false);

        // check if we have a previous state
        if (savedInstanceState != null) {
            // After a recreation, the saved state overrides the intent extras.
            versionUuid = savedInstanceState.getString("com.misalia.relution.ui.activities.MoveVersionActivity.mVersionUuid");
            isApproval = savedInstanceState.getBoolean("com.misalia.relution.ui.activities.MoveVersionActivity.mIsApproval");
        }

        // set up the adapter
        VersionPagerAdapter adapter = new VersionPagerAdapter(this);
        adapter.setVersionUuid(versionUuid);

        // tell if we're in different mode
        adapter.setApproval(isApproval);

        // show the adapter
        setPagerAdapter(adapter);

        // add the page indicators
        addTab(VersionSelectionFragment.class, R.id.tab_selection, R.string.version_selection);
        addTab(VersionDistributionFragment.class, R.id.tab_distribution, R.string.version_distribution);

        // connect indicator to pager
        setupViewPager((ViewPager)findViewById(R.id.pager));

        // set the status bar color
        TypedValue statusBarColor = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.colorPrimaryDark, statusBarColor, true);
        // The status bar takes the theme's colorPrimaryDark; data holds the resolved color.
        int color = statusBarColor.data;

        // change color
        Window window = getWindow();
        window.setStatusBarColor(color);
    }

    @Override
    public boolean onSupportNavigateUp() {

        finish();

        return true;
    }

    @Override
    protected void onResume() {

        // delegate
        super.onResume();

        // register on the event bus
        mEventBus.register(this);

        // check if we have a version to use
        if (version == null) {
            // Looked up once and then kept; a null result is retried on the next resume.
            version = mAppStore.getVersion(versionUuid);
        }

        // check if we have a version
        if (version != null) {
            // If the version is not in the store, a sync fills it in through onSyncFinished. If it
            // is still not found there, the activity finishes.
            updateTitle(version);
        } else {
            // update all version infos
            mAppStore.sync(this, false);
        }
    }

    @Override
    protected void onPause() {

        // unregister from the event bus
        mEventBus.unregister(this);

        // delegate
        super.onPause();
    }

    private void updateTitle(final AppVersionModel version) {

        // build the title of the dialog
        String title = getString(
            isApproval ? R.string.approve_title : R.string.move_version_title,
            version.getName().toString()
        );

        // set the title
        setTitle(title);
    }

    @Override
    public void onSyncStarted(AppStore appStore) {
        // nothing to do
    }

    /**
     * Any sync failure closes the screen.
     */
    @Override
    public void onSyncFailed(final AppStore store, final Throwable error) {

        // finish the activity
        finish();
    }

    @Override
    public void onSyncFinished(final AppStore store, final StoreData updateData) {

        // search our version
        version = updateData.getVersionByUuid(versionUuid);

        // check if we don't have a version
        if (version == null) {

            // finish the activity
            finish();

            return;
        }

        // update the title
        updateTitle(version);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {

        // delegate
        super.onSaveInstanceState(outState);

        // save version and set selection state
        outState.putString("com.misalia.relution.ui.activities.MoveVersionActivity.mVersionUuid", versionUuid);
        // The keys must match those read in onCreate.
        outState.putBoolean("com.misalia.relution.ui.activities.MoveVersionActivity.mIsApproval", isApproval);
    }
}
