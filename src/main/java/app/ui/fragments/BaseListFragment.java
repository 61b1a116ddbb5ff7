/*
 * Shows a grid of store apps, loaded in two stages: the store manager first reports which store to
 * use, then a request built by the subclass fetches that store's apps on the task queue. onResume
 * registers the fragment and its adapter with the event bus and the store manager, then starts a
 * load, and onPause undoes all three. Results come back through the task callbacks and end in
 * showItems or showErrorState. Subclasses supply the layout, adapter, messages and store request.
 */
package app.ui.fragments;

import app.device.DeviceComplianceService;
import app.device.LaunchListener;
import app.device.StoreAppManager;
import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.IdIds;
import adapters.GridSpacingDecoration;
import app.ui.PolicedAppAdapter;
import progress.ProgressController;
import scroll.ScrollPauseListener;
import app.session.SessionHolder;

import com.misalia.threading.DownloadError;
import com.misalia.threading.TaskQueue;
import com.misalia.threading.Task3;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.relution.ui.formatters.AutoSizeGridLayoutManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The injected fields below must be set through BaseListFragmentInjector before onResume, which
 * dereferences the event bus and the store manager.
 */
public abstract class BaseListFragment extends StatusFragment implements SwipeRefreshLayout.OnRefreshListener, PolicedAppAdapter.AppActionListener, Task3.Callback, StoreAppManager.StoreListener {

    EventBus eventBus;
    protected TaskQueue executor;
    protected StoreAppManager dataLoader;
    protected LaunchListener configLoader;
    protected DeviceComplianceService cacheManager;
    SessionHolder storeSource;
    private PolicedAppAdapter adapter;
    private View contentView;
    private View progressView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProgressController progressController;

    protected abstract PolicedAppAdapter createAdapter();

    protected abstract int getErrorMessageRes();

    protected abstract int getLayoutId();

    protected abstract int getLoadingIconRes();

    protected abstract int getLoadingMessageRes();

    /**
     * Clears both indicators, the swipe spinner and the centred progress view, whichever a pull
     * gesture or showProgress turned on.
     */
    protected void hideRefreshing() {
        refreshLayout.setRefreshing(false);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Every lookup expects the subclass layout to hold these IDs, and the show and hide
        // methods use these fields, so they must not run before this method.
        View view = layoutInflater.inflate(this.getLayoutId(), viewGroup, false);
        this.contentView = view.findViewById(IdIds.list_content);
        this.refreshLayout = view.findViewById(IdIds.swipe_refresh);
        this.progressView = view.findViewById(IdIds.progress);
        this.recyclerView = view.findViewById(IdIds.recycler_view);
        View loaderView = view.findViewById(IdIds.loading_hint);
        this.refreshLayout.setOnRefreshListener(this);
        int idealWidth = this.getResources().getDimensionPixelSize(DimenIds.grid_item_width);
        AutoSizeGridLayoutManager layoutManager = new AutoSizeGridLayoutManager(this.getContext(), idealWidth);

        Resources res = this.getResources();
        // The span count is read once here for the spacing decoration, so the decoration is built
        // for the column count the manager has at creation.
        int spanCount = layoutManager.getSpanCount();
        int spacing = res.getDimensionPixelOffset(DimenIds.grid_spacing);
        int padding = res.getDimensionPixelOffset(DimenIds.grid_padding);
        GridSpacingDecoration decoration = new GridSpacingDecoration(spacing, padding, spanCount);

        ScrollPauseListener listener = new ScrollPauseListener(ImageLoader.getInstance(), false, true);
        adapter = this.createAdapter();
        adapter.setActionListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(listener);
        recyclerView.setAdapter(adapter);
        // With change animations off, updates to existing items rebind in place instead of
        // cross-fading.
        RecyclerView.ItemAnimator oldAnimator = recyclerView.getItemAnimator();
        if (oldAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) oldAnimator).setSupportsChangeAnimations(false);
        }
        this.progressController = new ProgressController(loaderView, this.getLoadingMessageRes(), this.getLoadingIconRes(), 2000L);
        return view;
    }

    @Override
    public void onFailure(Task3 request, DownloadError error) {
        showErrorState();
    }

    @Override
    public void onSuccess(Task3 request, Object result) {
        // The result must be a List or the cast throws; a null result passes the cast and ends in
        // the error state through showItems.
        onItemsLoaded(request, (List) result);
    }

    /**
     * Hook for subclasses that need the request as well as the items; by default it only displays
     * them.
     */
    public void onItemsLoaded(Task3 request, List items) {
        showItems(items);
    }

    @Override
    public void onPause() {
        // Undoes onResume's registrations in reverse order, so store and event callbacks stop
        // while the fragment is paused.
        dataLoader.unregisterListener(this);
        eventBus.unregister(adapter);
        eventBus.unregister(this);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // A pull gesture reloads with the refresh flag true; showProgress then keeps the centred
        // progress hidden because the swipe spinner is already running.
        reload(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
        eventBus.register(adapter);
        dataLoader.registerListener(this);
        reload(false);
    }

    @Override
    public void onStoreFailed(StoreAppManager manager, Throwable throwable) {
        // Falls back to the store of the current session
        this.requestStoreData(new StoreData(this.storeSource.getSession().getStoreId()));
    }

    @Override
    public void onStoreLoaded(StoreAppManager manager, StoreData data) {
        this.requestStoreData(data);
    }

    @Override
    public void onStoreLoading(StoreAppManager manager) {
    }

    protected abstract Task3 createStoreRequest(AppComplianceConfigurationService service, StoreData storeData, Task3.Callback callback);

    /**
     * Without a compliance configuration no request can be built, so the error state is shown at
     * once and nothing is queued.
     */
    private void requestStoreData(StoreData data) {
        AppComplianceConfigurationService configuration = this.cacheManager.getAppCompliance();
        if (configuration == null) {
            this.showErrorState();
        } else {
            Task3 request = this.createStoreRequest(configuration, data, this);
            // The fragment itself is the request's callback, so completion returns through
            // onSuccess or onFailure.
            this.executor.enqueue(request);
        }
    }

    protected void reload(boolean refresh) {
        this.showProgress();
        // Registering with the store manager starts the chain: it answers through onStoreLoaded or
        // onStoreFailed, and both lead to requestStoreData.
        this.dataLoader.addListener(this, refresh);
    }

    protected void showErrorState() {
        this.hideRefreshing();
        // Old items are removed and the content hidden so the error message does not sit over a
        // stale list.
        this.adapter.clearApps();
        this.contentView.setVisibility(View.GONE);
        this.showMessage(DrawableIds.ic_list_error, this.getErrorMessageRes());
        this.showLoadingHint();
    }

    protected void showItems(List items) {
        // An empty or null list counts as failure: zero items show the error message rather than
        // an empty grid.
        if (items != null && !items.isEmpty()) {
            this.adapter.setApps(items);
            this.recyclerView.setVisibility(View.VISIBLE);
            this.contentView.setVisibility(View.VISIBLE);
            this.hideRefreshing();
            this.hideEmptyMessage();
        } else {
            this.showErrorState();
        }
    }

    protected void showLoadingHint() {
        // Keeps repeated errors from showing the loading hint a second time.
        if (this.progressController.isShowing()) {
            return;
        }
        this.progressController.show();
    }

    protected void showProgress() {
        if (!this.refreshLayout.isRefreshing()) {
            this.progressView.setVisibility(View.VISIBLE);
        }
    }
}
