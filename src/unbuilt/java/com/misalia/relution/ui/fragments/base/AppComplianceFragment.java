/*
 * Abstract base for screens that list apps checked against the app compliance part of the current
 * device policy. onResume registers the fragment and its adapter on the event bus, listens to the
 * store loader and starts a load. The store result, or an empty StoreData if the store fails, goes
 * into loadAppsForStore. There the subclass builds an API call that is enqueued on the shared
 * client. Success fills the grid; an empty result or missing policy shows an empty state with the
 * switch view. Subclasses supply the adapter, layout, texts and the call.
 */
package com.misalia.relution.ui.fragments.base;

import lib.core.call.Response;
import lib.core.call.Call;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.helpers.recycler.DividerItemDecoration;
import com.misalia.relution.helpers.views.ViewSwitcher;
import com.misalia.relution.managers.PolicyProvider;
import com.misalia.relution.managers.StoreLoader;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.mdm.PolicedApp;
import com.misalia.relution.model.policies.AppComplianceConfiguration;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.ui.adapters.GridSpacingItemDecoration;
import com.misalia.relution.ui.adapters.PolicedAppAdapter;
import com.misalia.relution.ui.formatters.AutoSizeGridLayoutManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class AppComplianceFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        PolicedAppAdapter.AppClickListener,
        Call.Callback<List<PolicedApp>>,
        StoreLoader.StoreLoadListener
{
    /**
     * It delivers results to this fragment only between onResume and onPause. It must be set
     * before onResume, which dereferences it.
     */
    protected StoreLoader storeLoader;

    /**
     * Must be set before onResume. The fragment and its adapter are registered on it only while
     * the fragment is resumed.
     */
    EventBus eventBus;

    @BindView(R.id.app_compliance_info)
    View info;

    @BindView(R.id.app_compliance_list_view)
    RecyclerView appList;

    @BindView(R.id.app_compliance_refresh)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.app_compliance_switch)
    View switchView;

    @BindView(R.id.app_compliance_working)
    View working;

    /**
     * Created by the subclass in onCreateView. showApps and showEmptyState dereference it, so they
     * must not run before the view exists.
     */
    private PolicedAppAdapter adapter;

    /**
     * Built in onCreateView. showSwitchView starts it only when it is not already running.
     */
    private ViewSwitcher viewSwitcher;

    protected abstract PolicedAppAdapter createAdapter();

    protected abstract int getEmptyMessageId();

    protected abstract int getLayoutId();

    protected abstract int getSwitchLabelId();

    protected abstract int getSwitchErrorTextId();

    protected abstract Call<?> createComplianceCall(AppComplianceConfiguration configuration, StoreData storeData, Call.Callback<List<PolicedApp>> callback);

    /**
     * Clears both indicators: the pull-to-refresh spinner and the standalone working view.
     */
    protected void hideLoading()
    {
        refreshLayout.setRefreshing(false);
        working.setVisibility(View.GONE);
    }

    /**
     * Clears the adapter so no stale apps stay behind the empty view, then starts the switch view.
     */
    protected void showEmptyState()
    {
        hideLoading();
        adapter.clear();
        info.setVisibility(View.GONE);
        showEmptyView(R.drawable.ic_emptystate_store_reviews, getEmptyMessageId());
        showSwitchView();
    }

    protected void showLoading()
    {
        // During a pull-to-refresh the swipe spinner already shows progress, so the working view
        // is shown only for other loads.
        if (!refreshLayout.isRefreshing())
        {
            working.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause()
    {
        // Undoes onResume's registrations in reverse order, so no bus events or store callbacks
        // reach the paused fragment through these registrations.
        storeLoader.removeListener(this);
        eventBus.unregister(adapter);
        eventBus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        eventBus.register(this);
        eventBus.register(adapter);
        storeLoader.addListener(this);
        // Not forced. Pull-to-refresh passes true instead.
        refreshApps(false);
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
        // The span count is read once here and passed to the spacing decoration. The decoration
        // spaces items for this count.
        int spanCount = layoutManager.getSpanCount();

        int xPadding = resources.getDimensionPixelOffset(R.dimen.grid_item_padding_horizontal);
        int yPadding = resources.getDimensionPixelOffset(R.dimen.grid_item_padding_vertical);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(xPadding, yPadding, spanCount);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ImageLoader.getInstance(), false, true);

        adapter = createAdapter();
        adapter.setListener(this);
        appList.setLayoutManager(layoutManager);
        appList.addItemDecoration(itemDecoration);
        appList.addItemDecoration(dividerItemDecoration);
        appList.setAdapter(adapter);

        // Turning off change animations makes updated items redraw in place instead of
        // cross-fading.
        RecyclerView.ItemAnimator animator = appList.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        viewSwitcher = new ViewSwitcher(switchView, getSwitchLabelId(), getSwitchErrorTextId(), 2000L);

        return view;
    }

    /**
     * The loading indicator is shown whatever load does. It is hidden again by showApps,
     * showEmptyState or onFailure.
     */
    protected void refreshApps(boolean force)
    {
        showLoading();
        storeLoader.load(this, force);
    }

    @Override
    public void onRefresh()
    {
        refreshApps(true);
    }

    @Override
    public void onStoreLoading(StoreLoader loader)
    {
    }

    /**
     * Both policy checks end in the empty state without any network call. Only when a policy and
     * its app configuration exist is the subclass call built and enqueued, with this fragment as
     * callback.
     */
    private void loadAppsForStore(StoreData data)
    {
        PolicyProvider provider = PolicyProvider.getInstance();
        DevicePolicy policy = provider.getPolicy();
        if (policy == null)
        {
            showEmptyState();
            return;
        }

        AppComplianceConfiguration configuration = policy.getConfigurations().getAppConfiguration();
        if (configuration == null)
        {
            showEmptyState();
            return;
        }

        Call<?> call = createComplianceCall(configuration, data, this);
        Relution.getInstance().getApiClient().enqueue(call);
    }

    @Override
    public void onSuccess(Call<List<PolicedApp>> call, List<PolicedApp> body)
    {
        showApps(body);
    }

    @Override
    public void onFailure(Call<List<PolicedApp>> call, Response<List<PolicedApp>> response)
    {
        hideLoading();
    }

    @Override
    public void onStoreError(StoreLoader loader, Throwable throwable)
    {
        // A store failure does not stop the compliance check; it continues with an empty
        // StoreData.
        loadAppsForStore(new StoreData());
    }

    @Override
    public void onStoreLoaded(StoreLoader loader, StoreData data)
    {
        loadAppsForStore(data);
    }

    protected void showApps(List<PolicedApp> apps)
    {
        // A null body and an empty list are treated the same and both show the empty state.
        if (apps == null || apps.isEmpty())
        {
            showEmptyState();
            return;
        }

        adapter.setApps(apps);
        appList.setVisibility(View.VISIBLE);
        info.setVisibility(View.VISIBLE);
        hideLoading();
        hideEmptyView();
    }

    protected void showSwitchView()
    {
        // only start the switcher if it is not already running
        if (viewSwitcher.isRunning())
        {
            return;
        }

        viewSwitcher.start();
    }
}
