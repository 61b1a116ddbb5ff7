/*
 * Shows one app version in a tabbed pager and keeps that view in step with the store. onResume
 * registers for store and package events and asks the store to fetch if needed. Each store update
 * looks the version up again by UUID, finishing the activity when it is gone and otherwise
 * refreshing the title, the status snackbar and, on the first refresh only, the selected tab.
 * Package events for the same package name trigger the same refresh. The UUID and navigation menu
 * id come from the intent or from saved state.
 */
package com.misalia.relution.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.misalia.relution.R;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.app.AppVersionModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.tabs.TabPagerLinker;
import adapters.AppPagerAdapter;
import base.BaseDetailActivity;
import events.PackageEvent;
import formatting.AppStatusMessage;
import binding.AppViewBinder;
import helpers.PagerHost;
import providers.SettingsProvider;
import services.AppStore;
import settings.StoreSettings;
import utils.AppUtils;

public class AppDetailActivity extends BaseDetailActivity implements AppStore.SyncListener, OnApplyWindowInsetsListener {

    EventBus eventBus;

    SettingsProvider storeSettingsProvider;

    AppStore appStore;

    private String versionUuid;
    /**
     * Defaults to 0 when the intent has no EXTRA_ID; getSelectedMenuId returns it.
     */
    private int navigationMenuId;
    private AppVersionModel versionModel;
    private AppPagerAdapter pagerAdapter;
    private View loadingView;
    /**
     * False until the first refresh; after that, initialize stops re-selecting a tab so later
     * refreshes leave the user's tab alone.
     */
    private boolean storeLoaded;

    /**
     * Requires a non-null versionModel, which both callers check first. Each call where
     * AppStatusMessage yields text shows another indefinite snackbar anchored to page_list. The
     * loading indicator is hidden at the end.
     */
    private void initialize() {
        versionModel.refresh();
        final int pageIndex = pagerAdapter.getPageIndex(versionModel);
        if (!storeLoaded) {
            final PagerHost pagerHost = getTabPagerHost();
            pagerHost.selectPage(pageIndex);
            storeLoaded = true;
        }
        final String appTitle = AppViewBinder.buildTitle(this, versionModel);
        setTitle(appTitle);
        final AppStatusMessage statusMessage = new AppStatusMessage(this, versionModel);
        final String message = statusMessage.getMessage();
        if (message != null) {
            final View anchorView = findViewById(R.id.page_list);
            Snackbar.make(anchorView, message, Snackbar.LENGTH_INDEFINITE).show();
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onStoreLoading(final AppStore sender) {
    }

    @Override
    public void onStoreError(final AppStore sender, final Throwable error) {
    }

    @Override
    public void onStoreUpdated(final AppStore sender, final StoreData storeData) {
        // The version is looked up again on every update, so a version removed from the store
        // closes this screen.
        versionModel = storeData.getVersionByUuid(versionUuid);
        if (versionModel == null) {
            finish();
        }
        else {
            initialize();
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(final View v, final WindowInsetsCompat insets) {
        return insets;
    }

    @Override
    protected int getDefaultPageIndex() {
        return 0;
    }

    @Override
    protected int getSelectedMenuId() {
        return navigationMenuId;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.app_detail_tabs);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.app_detail_pager);
        loadingView = findViewById(R.id.progress_indicator);
        versionUuid = getIntent().getStringExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID");
        navigationMenuId = getIntent().getIntExtra("com.misalia.relution.constants.EXTRA_ID", 0);
        if (savedInstanceState != null) {
            versionUuid = savedInstanceState.getString("com.misalia.relution.ui.activities.AppDetailActivity.versionUuid");
            navigationMenuId = savedInstanceState.getInt("com.misalia.relution.ui.activities.AppDetailActivity.navigationMenuId");
        }
        final StoreSettings storeSettings = storeSettingsProvider.getStoreSettings();
        pagerAdapter = new AppPagerAdapter(this, storeSettings);
        setPagerAdapter(pagerAdapter);
        // With neither a private nor a public store configured, the tab strip is hidden but the
        // pager remains.
        if (!storeSettings.hasPrivateStore() && !storeSettings.hasPublicStore()) {
            tabLayout.setVisibility(View.GONE);
        }
        // The page-change listener is added before the pager is attached and linked to the tab
        // layout.
        viewPager.addOnPageChangeListener(getTabPagerHost());
        attachPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // API 23 and up routes insets through this activity's listener; older versions turn off
        // fitsSystemWindows on the app bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewCompat.setOnApplyWindowInsetsListener(appBarLayout, this);
        } else {
            appBarLayout.setFitsSystemWindows(false);
        }
        new TabPagerLinker(tabLayout, viewPager).setScrollEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PackageEvent event) {
        if ((versionModel != null) && AppUtils.areEqual(versionModel.getPackageName(), event.packageName)) {
            initialize();
        }
    }

    @Override
    protected void onPause() {
        appStore.unregister(this);
        eventBus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventBus.register(this);
        appStore.register(this);
        // The loading indicator appears only when fetchIfNeeded returns true and the adapter has
        // no pages yet; initialize hides it after the next store update.
        if (appStore.fetchIfNeeded(this, false)) {
            if (pagerAdapter.getCount() == 0) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are restored in onCreate under the same keys.
        outState.putString("com.misalia.relution.ui.activities.AppDetailActivity.versionUuid", versionUuid);
        outState.putInt("com.misalia.relution.ui.activities.AppDetailActivity.navigationMenuId", navigationMenuId);
    }

}
