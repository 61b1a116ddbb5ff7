/*
 * Abstract base for store app grids. onResume registers on the event bus, listens to the store
 * loader and starts a load. Loader callbacks then drive the loading indicators, the grid, the
 * empty view and a network error panel. When a search finds nothing and the account may request
 * apps, a snackbar offers to search and request the query in the Play Store. Subclasses pick which
 * apps of StoreData to show through toAppVersions and supply the empty-state texts. Item clicks go
 * to AppActionHandler or open the app detail screen.
 */
package com.misalia.relution.ui.fragments.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.misalia.relution.R;
import com.misalia.relution.core.events.AppEvent;
import com.misalia.relution.helpers.actions.AppActionHandler;
import app.ui.icons.AppIconLoader;
import com.misalia.relution.helpers.recycler.DividerItemDecoration;
import com.misalia.relution.managers.StoreLoader;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.security.AccountManager;
import com.misalia.relution.ui.activities.AppDetailActivity;
import com.misalia.relution.ui.activities.SearchAndRequestActivity;
import com.misalia.relution.ui.adapters.AppListRecyclerAdapter;
import com.misalia.relution.ui.adapters.AppMenuAdapter;
import com.misalia.relution.ui.adapters.GridSpacingItemDecoration;
import com.misalia.relution.ui.formatters.AutoSizeGridLayoutManager;
import com.misalia.relution.util.ErrorMessages;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AppListFragment extends BaseFragment implements
        StoreLoader.StoreLoadListener,
        AppListRecyclerAdapter.AppIconClickListener,
        AppListRecyclerAdapter.AppActionListener,
        AppMenuAdapter.AppMenuListener,
        SwipeRefreshLayout.OnRefreshListener
{
    /**
     * eventBus, accountManager and storeLoader must be set before onResume, and appIconLoader
     * before onCreateView, because these methods dereference them.
     */
    EventBus eventBus;

    AccountManager accountManager;

    protected StoreLoader storeLoader;

    AppIconLoader appIconLoader;

    @BindView(R.id.app_list_recycler_view)
    RecyclerView appListView;

    @BindView(R.id.layout)
    View layout;

    @BindView(R.id.app_list_refresh)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.app_list_working)
    View working;

    @BindView(R.id.app_list_network_info)
    View networkInfo;

    @BindView(R.id.app_list_network_info_text)
    TextView networkInfoText;

    /**
     * Null until onCreateView. showStoreApps checks for this, while updateContent and onStoreError
     * assume it exists.
     */
    private AppListRecyclerAdapter appAdapter;

    private AppActionHandler appActionHandler;

    /**
     * At most one snackbar is kept. The field is null whenever none is showing, because the
     * dismissal callback clears it.
     */
    private Snackbar searchSnackbar;

    protected abstract int getEmptyTitleId();

    protected abstract int getEmptyIconId();

    protected abstract Collection<AppVersionModel> toAppVersions(StoreData storeData);

    /**
     * Returns 0 unless a subclass overrides it. The value is passed unchanged to
     * showEmptyViewWithAction.
     */
    protected int getEmptyActionId()
    {
        return 0;
    }

    protected abstract int getEmptyTextId();

    /**
     * A subclass layout that overrides this must still contain every id that the view binding
     * requires.
     */
    protected int getLayoutId()
    {
        return R.layout.fragment_app_list;
    }

    /**
     * Only switches the empty view and hides the network panel; it does not load anything.
     */
    protected void reloadApps()
    {
        // While searching, the empty view gets only icon and title; otherwise it gets title, text
        // and action.
        if (storeLoader.isSearching())
        {
            super.showEmptyView(getEmptyIconId(), getEmptyTitleId());
        }
        else
        {
            super.showEmptyViewWithAction(getEmptyTitleId(), getEmptyTextId(), getEmptyActionId());
        }
        networkInfo.setVisibility(View.GONE);
    }

    @Override
    public void onPause()
    {
        // Undoes onResume's registrations in reverse order.
        storeLoader.removeListener(this);
        eventBus.unregister(appAdapter);
        eventBus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        eventBus.register(this);
        eventBus.register(appAdapter);
        storeLoader.addListener(this);

        refreshApps(false);
    }

    /**
     * Hiding the network panel here clears an error left by an earlier failed load once data
     * arrives.
     */
    protected void showStoreApps(StoreData data)
    {
        if (appAdapter != null)
        {
            Collection<AppVersionModel> apps = toAppVersions(data);
            appAdapter.replaceApps(apps);
        }

        networkInfo.setVisibility(View.GONE);
        hideLoading();
        updateContent();
    }

    private void updateContent()
    {
        // A callback can arrive after the view is destroyed. Without this check, the empty view
        // and snackbar code would touch views that no longer exist.
        if (getView() == null)
        {
            return;
        }

        if (appAdapter.getItemCount() == 0)
        {
            reloadApps();
            // With no active search the query is empty, so showSearchSnackbar only dismisses any
            // old snackbar.
            showSearchSnackbar(storeLoader.getSearchQuery());
        }
        else
        {
            hideEmptyView();
            showSearchSnackbar((String) null);
        }
    }

    @Override
    public void onUpdateClicked(AppVersionModel app)
    {
        // Update and install use the same install action.
        appActionHandler.performAction(app, R.id.menu_app_install);
    }

    @Override
    public void onOpenClicked(AppVersionModel app)
    {
        appActionHandler.performAction(app, R.id.menu_app_open);
    }

    @Override
    public void onInstallClicked(AppVersionModel app)
    {
        appActionHandler.performAction(app, R.id.menu_app_install);
    }

    @Override
    public boolean onAppMenuItem(AppVersionModel app, MenuItem item)
    {
        appActionHandler.handleMenuItem(app, item);
        // Returns false after handling the item.
        return false;
    }

    @Override
    public void onIconClicked(AppVersionModel app)
    {
        Intent intent = new Intent(getActivity(), AppDetailActivity.class);
        intent.putExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID", app.getUuid());
        // The same navigation id is given to AppActionHandler in onCreateView.
        intent.putExtra("com.misalia.relution.constants.EXTRA_ID", R.id.menu_nav_store_release);
        intent.putExtra("com.misalia.relution.constants.EXTRA_ENABLE_NAVIGATION", true);
        startActivity(intent);
    }

    @Override
    public void onRefresh()
    {
        refreshApps(true);
    }

    private void showLoading()
    {
        if (!refreshLayout.isRefreshing())
        {
            working.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading()
    {
        working.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    protected void refreshApps(boolean force)
    {
        // load returns true only when it starts a load. Only then is the old snackbar dismissed
        // and progress shown; otherwise the screen is left unchanged.
        if (storeLoader.load(this, force))
        {
            showSearchSnackbar((String) null);
            showLoading();
        }
    }

    @Override
    public void onStoreLoading(StoreLoader loader)
    {
        // Shows progress for loads started by other screens that share this loader.
        showLoading();
    }

    @Override
    public void onStoreError(StoreLoader loader, Throwable throwable)
    {
        // The error panel is shown only when the grid is empty. With apps already listed they stay
        // visible and only the indicators stop.
        if (appAdapter.getItemCount() == 0)
        {
            hideEmptyView();

            String message = ErrorMessages.getMessage(getActivity(), throwable);
            networkInfoText.setText(message);
            networkInfo.setVisibility(View.VISIBLE);
        }
        hideLoading();
    }

    @Override
    public void onStoreLoaded(StoreLoader loader, StoreData data)
    {
        showStoreApps(data);
    }

    protected void showSearchSnackbar(String query)
    {
        // A null query counts as empty for TextUtils.isEmpty, so passing null always dismisses the
        // snackbar.
        if (!accountManager.getAccount().canRequestApps() || TextUtils.isEmpty(query))
        {
            if (searchSnackbar != null)
            {
                searchSnackbar.dismiss();
                searchSnackbar = null;
            }
            return;
        }

        String message = getString(R.string.search_and_request_play_store, query);
        // An existing snackbar only gets new text, so repeated searches do not stack snackbars.
        if (searchSnackbar == null)
        {
            searchSnackbar = Snackbar.make(layout, message, Snackbar.LENGTH_INDEFINITE);
            searchSnackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event)
                {
                    super.onDismissed(snackbar, event);
                    // Clearing the field here also runs after the dismiss call above. The next
                    // call then builds a new snackbar.
                    searchSnackbar = null;
                }
            });

            ColorStateList colorStateList = ContextCompat.getColorStateList(getContext(), R.color.text_action);
            searchSnackbar.setActionTextColor(colorStateList);
            searchSnackbar.show();
        }
        else
        {
            searchSnackbar.setText(message);
        }

        // The action is rebound on every call, so the button always searches the latest query. For
        // example, query "maps" starts SearchAndRequestActivity with "maps".
        SearchClickListener clickListener = new SearchClickListener(query);
        searchSnackbar.setAction(R.string.search_and_request_play_store_button, clickListener);
    }

    /**
     * Any AppEvent redraws the whole grid on the main thread. Events arrive only while the
     * fragment is registered, from onResume to onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent event)
    {
        appAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        int layoutId = getLayoutId();
        View view = inflater.inflate(layoutId, container, false);
        ButterKnife.bind(this, view);

        // setup views
        refreshLayout.setOnRefreshListener(this);

        Resources resources = getResources();

        int gridWidth = resources.getDimensionPixelSize(R.dimen.grid_item_min_width);
        GridLayoutManager layoutManager = new AutoSizeGridLayoutManager(getContext(), gridWidth);
        int spanCount = layoutManager.getSpanCount();

        int xPadding = resources.getDimensionPixelOffset(R.dimen.grid_item_padding_horizontal);
        int yPadding = resources.getDimensionPixelOffset(R.dimen.grid_item_padding_vertical);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(xPadding, yPadding, spanCount);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ImageLoader.getInstance(), false, true);

        appAdapter = new AppListRecyclerAdapter(appIconLoader);
        // The casts pick which listener interface each setter receives; all three are implemented
        // by this fragment.
        appAdapter.setMenuListener((AppMenuAdapter.AppMenuListener) this);
        appAdapter.setIconClickListener((AppListRecyclerAdapter.AppIconClickListener) this);
        appAdapter.setActionListener((AppListRecyclerAdapter.AppActionListener) this);
        appListView.addItemDecoration(dividerItemDecoration);
        appListView.setLayoutManager(layoutManager);
        appListView.addItemDecoration(itemDecoration);
        appListView.setAdapter(appAdapter);
        // Declares that the list's own size does not depend on its contents, so adapter changes
        // skip a full relayout.
        appListView.setHasFixedSize(true);

        RecyclerView.ItemAnimator animator = appListView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        appActionHandler = new AppActionHandler(getActivity(), R.id.menu_nav_store_release);

        return view;
    }

    /**
     * Static, so it keeps only the query and no reference to the fragment. It uses the clicked
     * view's context to start the activity.
     */
    private static class SearchClickListener implements View.OnClickListener
    {
        private final String query;

        SearchClickListener(String query)
        {
            this.query = query;
        }

        @Override
        public void onClick(View view)
        {
            Context context = view.getContext();
            Intent intent = new Intent(context, SearchAndRequestActivity.class);
            intent.putExtra("com.misalia.relution.constants.EXTRA_ENABLE_NAVIGATION", true);
            intent.putExtra("com.misalia.relution.constants.EXTRA_QUERY", query);
            context.startActivity(intent);
        }
    }
}
