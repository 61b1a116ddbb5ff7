/*
 * Shows a titled, searchable list and keeps it in step with syncing and connectivity. The injected
 * AppStore sync listener and the EventBus subscription are both added in onResume and removed in
 * onPause. A sync started on resume shows a progress view that sync success or error hides, and a
 * successful sync writes the received StoreData into settings. Search text flows from SearchHelper
 * into the shared SearchState, which is restored in onCreate, saved with the instance state,
 * applied to the search field once and reset to the intent's query on back. An indefinite snackbar
 * reports offline status.
 */
package com.misalia.relution.ui.activities;

import services.AppStore;
import app.device.NetworkStatus;
import services.SearchState;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.misalia.relution.R;
import com.misalia.relution.model.entities.StoreData;

import org.greenrobot.eventbus.ThreadMode;

import javax.inject.Inject;

import base.BaseListActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import events.StatusEvent;
import feedback.SearchHelper;
import providers.SettingsProvider;

public class FilteredAppListActivity extends BaseListActivity implements SearchHelper.SearchListener, AppStore.SyncListener, OnApplyWindowInsetsListener
{
    @Inject
    SearchState searchState;
    /**
     * Source of sync results that drive the progress view and the offline snackbar.
     */
    @Inject
    AppStore syncManager;
    /**
     * Holds the settings that successful sync results are written into.
     */
    @Inject
    SettingsProvider appStore;
    @Inject
    EventBus eventBus;
    private SearchHelper searchHelper;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private CoordinatorLayout coordinatorLayout;
    private View progressView;
    /**
     * Current offline snackbar, or null when none is shown.
     */
    private Snackbar snackbar;
    /**
     * Makes applyInitialQuery run only once, even if the options menu is created again.
     */
    private boolean queryApplied;

    /**
     * Clearing the reference lets a later show create a new snackbar.
     */
    private void dismissSnackbar()
    {
        if (snackbar != null)
        {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    private void updateOfflineSnackbar()
    {
        if (!NetworkStatus.isOnline())
        {
            showOfflineSnackbar();
        }
        else
        {
            dismissSnackbar();
        }
    }

    /**
     * LENGTH_INDEFINITE keeps it visible until dismissSnackbar runs.
     */
    private void showOfflineSnackbar()
    {
        snackbar = Snackbar.make(
            coordinatorLayout,
            R.string.snack_bar_offline,
            Snackbar.LENGTH_INDEFINITE
        );

        snackbar.show();
    }

    /**
     * Settings are written before the progress view is hidden.
     */
    private void saveStoreData(final StoreData storeData)
    {
        appStore
            .getSettings()
            .setStoreData(storeData);

        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onSyncStart(final AppStore syncManager)
    {
    }

    /**
     * Offline status is checked again, so an error while online dismisses the snackbar.
     */
    @Override
    public void onSyncError(final AppStore syncManager, final Throwable throwable)
    {
        progressView.setVisibility(View.GONE);
        updateOfflineSnackbar();
    }

    @Override
    public void onSyncSuccess(final AppStore syncManager, final StoreData storeData)
    {
        saveStoreData(storeData);
        updateOfflineSnackbar();
    }

    @Override
    public void onSearchCleared()
    {
        // A null query with submit false clears the text without submitting a search.
        searchView.setQuery(null, false);
    }

    @Override
    protected void onPostCreateExtra()
    {
        super.onPostCreateExtra();

        collapseSearch();
    }

    /**
     * Returns the insets unchanged; it is registered only on API level M and above.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(final View v, final WindowInsetsCompat insets)
    {
        return insets;
    }

    @Override
    protected int getToolbarMenuResId()
    {
        return 0;
    }

    @Override
    protected int getListViewId()
    {
        return R.id.list;
    }

    /**
     * Acts only when search is expanded: collapses the item, clears the text and shows the icon
     * again.
     */
    protected void collapseSearch()
    {
        if (searchHelper.isExpanded())
        {
            searchMenuItem.collapseActionView();

            searchView.setQuery(null, false);
            searchView.setIconified(true);
        }
    }

    /**
     * Copies the query kept in SearchState into the search field, at most once per activity
     * instance.
     */
    protected void applyInitialQuery()
    {
        if (queryApplied)
        {
            return;
        }

        final String initialQuery;

        initialQuery = searchState.getQuery();

        searchHelper.setQuery(initialQuery);

        queryApplied = true;
    }

    @Override
    public void onQueryChanged(final String query)
    {
        searchState.setQuery(query);
    }

    /**
     * Resets SearchState to the query in the launch intent (null if absent), discarding searches
     * made on this screen.
     */
    @Override
    public void onBackPressed()
    {
        final Intent returnIntent = getIntent();
        final String initialQuery;

        initialQuery = returnIntent.getStringExtra(
            "com.misalia.relution.constants.EXTRA_QUERY"
        );

        searchState.setQuery(initialQuery);

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final AppBarLayout appBarLayout;
        final Intent intent;

        setContentView(R.layout.activity_filtered_list);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        progressView = findViewById(R.id.progress_container);

        // SearchState is restored before SearchHelper exists and before the menu reads the query.
        searchState.restoreState(savedInstanceState);

        searchHelper = new SearchHelper(this);

        intent = getIntent();
        setTitle(
            intent.getStringExtra("com.misalia.relution.constants.EXTRA_TITLE")
        );

        // On M and above the app bar gets this insets listener; older versions turn off its
        // fitsSystemWindows instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            appBarLayout = findViewById(R.id.app_bar_layout);

            ViewCompat.setOnApplyWindowInsetsListener(appBarLayout, this);
        }
        else
        {
            appBarLayout = findViewById(R.id.app_bar_layout);

            appBarLayout.setFitsSystemWindows(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        final MenuInflater inflater;

        inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_list, menu);

        searchMenuItem = menu.findItem(R.id.menu_search);

        // Search is wired only when the menu has the search item, and applyInitialQuery runs only
        // after attach.
        if (searchMenuItem != null)
        {
            searchView = (SearchView) searchMenuItem.getActionView();

            searchHelper.attach(searchMenuItem, searchView);
            applyInitialQuery();
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Type 2 dismisses the offline snackbar and type 3 shows it; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StatusEvent statusEvent)
    {
        final int type = statusEvent.type;

        if (type == 2)
        {
            dismissSnackbar();
        }
        else if (type == 3)
        {
            showOfflineSnackbar();
        }
    }

    @Override
    protected void onPause()
    {
        // Removes exactly what onResume added, so no callbacks reach a paused activity.
        syncManager.removeListener(this);
        eventBus.unregister(this);

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Connectivity is checked again on each resume.
        updateOfflineSnackbar();

        // Both listeners are added before requestSync, so a result from the request reaches this
        // activity.
        eventBus.register(this);
        syncManager.addListener(this);

        // Progress shows only when a sync was actually started. It is hidden again when the sync
        // succeeds or fails.
        if (syncManager.requestSync(this, false))
        {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The search query is saved alongside the list state for restoration in onCreate.
        searchState.saveState(outState);
    }
}
