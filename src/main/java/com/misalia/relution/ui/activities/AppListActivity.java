/*
 * Lists store apps in tabs and lets the user filter them by text query, category and
 * installed-only, all kept in the shared SearchState. Store updates drive both the category
 * submenu and the tab set. A changed category list invalidates the options menu, which rebuilds
 * the submenu. updateTabs grows or shrinks the pager depending on whether a private or public
 * store is configured. The search box is seeded once from a saved query or the intent's query.
 * Store and event-bus listeners are registered in onResume and removed in onPause, and the filter
 * state is saved and restored across recreation.
 */
package com.misalia.relution.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.misalia.relution.R;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.app.CategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.tabs.TabPagerLinker;
import base.BaseDetailActivity;
import events.StatusEvent;
import fragments.FeaturedFragment;
import fragments.InstalledFragment;
import fragments.PrivateAppsFragment;
import fragments.PublicAppsFragment;
import fragments.UpdatesFragment;
import helpers.PagerHost;
import providers.SettingsProvider;
import services.AppStore;
import app.device.NetworkStatus;
import services.SearchState;
import settings.StoreSettings;
import feedback.SearchHelper;
import utils.AppUtils;

public class AppListActivity extends BaseDetailActivity
    implements SearchHelper.SearchListener, AppStore.SyncListener {

    EventBus eventBus;

    SettingsProvider storeSettingsProvider;

    AppStore appStore;

    SearchState filterState;

    private CoordinatorLayout rootLayout;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * Holds CategoryModel items. Category menu item ids are indices into this list, so item id i
     * stands for categories.get(i). The list starts empty, which keeps the submenu hidden until
     * the first store update.
     */
    private List categories = new ArrayList<>(0);
    private View emptyView;
    private SearchHelper searchController;
    /**
     * onCreateOptionsMenu runs again after every invalidate, so this flag keeps later menu
     * rebuilds from overwriting the user's query with the initial one.
     */
    private boolean initialSearchApplied;
    private Snackbar offlineSnackbar;

    /**
     * Removes the previous category group before adding items, so repeated rebuilds do not
     * duplicate entries. Each item takes its list index as both id and order, and its checked
     * state comes from the filter. An empty list hides the submenu.
     */
    private void populateCategoryMenu(final MenuItem categoryItem) {
        final Menu categoryMenu = categoryItem.getSubMenu();
        categoryMenu.removeGroup(R.id.search_categories_group);
        final int categoryCount = categories.size();
        if (categoryCount == 0) {
            categoryItem.setVisible(false);
        }
        else {
            for (int i = 0; i < categoryCount; i += 1) {
                final CategoryModel category = (CategoryModel) categories.get(i);
                final MenuItem item = categoryMenu.add(R.id.search_categories_group, i, i, category.getName().toString());
                item.setChecked(filterState.isCategorySelected(category));
            }
            // Checkable but not exclusive, so several categories can be checked at once.
            categoryMenu.setGroupCheckable(R.id.search_categories_group, true, false);
        }
    }

    private void dismissSnackbar() {
        if (offlineSnackbar != null) {
            offlineSnackbar.dismiss();
            offlineSnackbar = null;
        }
    }

    private void updateConnectionState() {
        if (!NetworkStatus.isConnected()) {
            showOfflineSnackbar();
        }
        else {
            dismissSnackbar();
        }
    }

    private void showOfflineSnackbar() {
        // Indefinite, so it stays until dismissSnackbar or the online event removes it.
        offlineSnackbar = Snackbar.make(rootLayout, R.string.snack_offline, Snackbar.LENGTH_INDEFINITE);
        offlineSnackbar.show();
    }

    private void updateCategories(final List newCategories) {
        // Skips the filter update and menu rebuild when the store returns an equal category list,
        // which avoids a rebuild on every sync.
        if (!AppUtils.areEqual(newCategories, categories)) {
            categories = newCategories;
            filterState.setCategories(categories);
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Updates the store settings from the new data first, so the store checks below see it. The
     * current page count then picks one of four cases, and pages already in place are kept.
     * Example: no store with no pages gives two tabs (featured, installed). A later sync that adds
     * a store finds 2 pages and adds ids 2–4, giving five. With five tabs and no store, removePage
     * runs for 2, 3 and 4. Any update hides the empty view.
     */
    private void updateTabs(final StoreData data) {
        final StoreSettings storeSettings = storeSettingsProvider.getStoreSettings();
        storeSettings.update(data);
        // ensuring tabs are present
        final PagerHost pagerHost = getTabPagerHost();
        final boolean showTabs = storeSettings.hasPrivateStore() || storeSettings.hasPublicStore();
        final int currentPageCount = pagerHost.getPageCount();
        if (showTabs && currentPageCount == 0) {
            addTab(FeaturedFragment.class, 0L, R.string.list_tab_featured);
            addTab(InstalledFragment.class, 1L, R.string.list_tab_installed);
            addTab(PrivateAppsFragment.class, 2L, R.string.list_tab_private);
            addTab(PublicAppsFragment.class, 3L, R.string.list_tab_public);
            addTab(UpdatesFragment.class, 4L, R.string.list_tab_updates);
            pagerHost.commitPages();
        }
        else if (showTabs && currentPageCount == 2) {
            addTab(PrivateAppsFragment.class, 2L, R.string.list_tab_private);
            addTab(PublicAppsFragment.class, 3L, R.string.list_tab_public);
            addTab(UpdatesFragment.class, 4L, R.string.list_tab_updates);
            pagerHost.commitPages();
        }
        else if (!showTabs && currentPageCount == 0) {
            addTab(FeaturedFragment.class, 0L, R.string.results_featured);
            addTab(InstalledFragment.class, 1L, R.string.list_tab_installed);
            pagerHost.commitPages();
        }
        else if (!showTabs && currentPageCount > 2) {
            pagerHost.removePage(2);
            pagerHost.removePage(3);
            pagerHost.removePage(4);
            pagerHost.commitPages();
        }
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onStoreLoading(final AppStore sender) {
    }

    @Override
    public void onStoreError(final AppStore sender, final Throwable error) {
        updateConnectionState();
    }

    @Override
    public void onStoreUpdated(final AppStore sender, final StoreData storeData) {
        // Categories are updated before tabs; both come from the same snapshot.
        updateCategories(storeData.getCategories());
        updateTabs(storeData);
        updateConnectionState();
    }

    @Override
    public void onSearchCleared() {
        // Clears the visible query text without submitting it.
        searchView.setQuery(null, false);
    }

    @Override
    protected void onReset() {
        super.onReset();
        collapseSearch();
    }

    @Override
    protected int getSelectedMenuId() {
        return R.id.action_list;
    }

    /**
     * Acts only while SearchHelper reports the search as active; it collapses the action view,
     * empties the query and iconifies the search box.
     */
    protected void collapseSearch() {
        if (searchController.isActive()) {
            searchMenuItem.collapseActionView();
            searchView.setQuery(null, false);
            searchView.setIconified(true);
        }
    }

    @Override
    public void onSearchQueryChanged(final String query) {
        // Each query change goes straight into the shared filter state.
        filterState.setQuery(query);
    }

    /**
     * A query saved in the filter state wins over the intent's EXTRA_QUERY, so a restored search
     * is not replaced by the launch query.
     */
    protected void applyInitialSearch() {
        if (initialSearchApplied) {
            return;
        }
        final String initialQuery;
        if (!filterState.hasSavedQuery()) {
            initialQuery = getIntent().getStringExtra("com.misalia.relution.constants.EXTRA_QUERY");
        }
        else {
            initialQuery = filterState.getSavedQuery();
        }
        searchController.setInitialQuery(initialQuery);
        initialSearchApplied = true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.app_list_pager);
        rootLayout = (CoordinatorLayout) findViewById(R.id.root);
        emptyView = findViewById(R.id.empty_view);
        // The pager is attached before the page-change listener is added; the order is the reverse
        // of AppDetailActivity.
        attachPager(viewPager);
        viewPager.addOnPageChangeListener(getTabPagerHost());
        // Restores before the search helper exists, so applyInitialSearch can later see any saved
        // query.
        filterState.restore(savedInstanceState);
        searchController = new SearchHelper(this);
        new TabPagerLinker(tabLayout, viewPager).setScrollEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuCompat.setGroupDividerEnabled(menu, true);
        final MenuItem onlyInstalledItem = menu.findItem(R.id.search_only_installed);
        final MenuItem categoryItem = menu.findItem(R.id.search_categories);
        searchMenuItem = menu.findItem(R.id.action_search);
        if (onlyInstalledItem != null) {
            onlyInstalledItem.setChecked(filterState.isOnlyInstalled());
        }
        if (categoryItem != null) {
            populateCategoryMenu(categoryItem);
        }
        if (searchMenuItem != null) {
            searchView = (SearchView) searchMenuItem.getActionView();
            searchController.attach(searchMenuItem, searchView);
            applyInitialSearch();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final StatusEvent event) {
        switch (event.status) {
            // online
            case 2:
                dismissSnackbar();
                break;
            // offline
            case 3:
                showOfflineSnackbar();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int groupId = item.getGroupId();
        final int itemId = item.getItemId();
        // Category items are toggled by hand here, and their item id indexes categories. Example:
        // the third category has id 2, so categories.get(2) is selected or deselected according to
        // the new checked state.
        if (groupId == R.id.search_categories_group) {
            item.setChecked(!item.isChecked());
            final CategoryModel category = (CategoryModel) categories.get(itemId);
            if (item.isChecked()) {
                filterState.selectCategory(category);
            }
            else {
                filterState.deselectCategory(category);
            }
        }
        // The installed-only item is toggled the same way and written to the filter; every item,
        // handled or not, is passed on to super.
        if (itemId == R.id.search_only_installed) {
            item.setChecked(!item.isChecked());
            filterState.setOnlyInstalled(item.isChecked());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Both listeners are removed here to balance their registration in onResume.
        appStore.unregister(this);
        eventBus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateConnectionState();
        eventBus.register(this);
        appStore.register(this);
        // The empty view appears only when fetchIfNeeded returns true and no tabs exist yet;
        // updateTabs hides it on the next store update.
        if (appStore.fetchIfNeeded(this, false)) {
            if (getTabPagerHost().getPageCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the query, categories and installed-only flag so onCreate can restore them through
        // filterState.restore.
        filterState.save(outState);
    }

}
