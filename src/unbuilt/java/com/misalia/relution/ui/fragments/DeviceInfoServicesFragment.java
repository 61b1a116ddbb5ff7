/*
 * Shows device service properties in a swipe-to-refresh list and keeps the rows current.
 * onCreateView connects the RecyclerView to a PropertyAdapter that reads its values from
 * propertyFormatter. PropertiesEvent posts are received only between onResume and onPause; each
 * one makes the formatter recompute either the status values or the service value, and the
 * matching rows are redrawn. A pull gesture starts a category refresh when the session is resumed,
 * or a category load when it is not. Whichever callback arrives (success, failure, error or
 * categories loaded) stops the spinner.
 */
package com.misalia.relution.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.misalia.relution.R;
import com.misalia.relution.core.events.PropertiesEvent;
import com.misalia.relution.data.CategoryRepository;
import com.misalia.relution.data.NetworkState;
import com.misalia.relution.data.PropertyRepository;
import com.misalia.relution.model.entities.app.CategoryModel;
import com.misalia.relution.model.entities.common.Property;
import com.misalia.relution.model.security.SessionManager;
import com.misalia.relution.ui.adapters.PropertyAdapter;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;
import com.misalia.relution.ui.formatters.PropertyFormatter;
import com.misalia.relution.ui.fragments.base.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.core.http.ApiCall;
import common.core.http.ApiResponse;

public class DeviceInfoServicesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
                                                                        ApiCall.ApiCallback<Void>,
                                                                        PropertyRepository.Listener {
    /**
     * Created in onCreateView, which runs before onResume registers for events, so the event
     * handlers find it set.
     */
    private PropertyAdapter propertyAdapter;

    @BindView(R.id.device_info_services)
    RecyclerView properties;

    @BindView(R.id.device_info_refresh)
    SwipeRefreshLayout refreshLayout;

    EventBus eventBus;

    SessionManager securityState;

    PropertyRepository dataLoader;

    CategoryRepository requestLoader;

    PropertyFormatter propertyFormatter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_info_services, container, false);
        ButterKnife.bind(this, view);
        refreshLayout.setOnRefreshListener(this);
        // The adapter takes its values from the formatter and uses one layout for property rows
        // and another for headers, so the formatter must be set before this line.
        this.propertyAdapter = new PropertyAdapter(this.propertyFormatter, R.layout.row_property, R.layout.row_property_header);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        SpacingItemDecoration dividers =
                SpacingItemDecoration.fromDp(0.0F, 1.0F);
        properties.setLayoutManager(layout);
        properties.addItemDecoration(dividers);
        properties.setAdapter(propertyAdapter);
        return view;
    }

    /**
     * The formatter's status values are recomputed first, so the two rows redrawn afterwards show
     * the new values.
     */
    private void addAllProperties() {
        this.propertyFormatter.refreshStatusProperties();
        this.addProperty(this.propertyFormatter.getStatusProperty());
        this.addProperty(this.propertyFormatter.getStatusDetailsProperty());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because registration lasts only while the fragment is resumed, events posted while it is
        // paused are not delivered to it.
        eventBus.register(this);
    }

    @Override
    public void onPause() {
        eventBus.unregister(this);
        super.onPause();
    }

    /**
     * Follows the same pattern as addAllProperties, but for the single service row.
     */
    private void addServiceProperty() {
        this.propertyFormatter.refreshServiceProperty();
        this.addProperty(this.propertyFormatter.getServiceProperty());
    }

    @Override
    public void onRefresh() {
        // When offline, the spinner that the gesture started is turned off at once and no request
        // is made.
        if (!NetworkState.isOnline()) {
            refreshLayout.setRefreshing(false);
            return;
        }

        refreshLayout.setRefreshing(true);
        // A resumed session goes through requestLoader.refresh, which reports to the ApiCallback
        // methods. Otherwise dataLoader.loadCategories reports to onCategoriesLoaded. Both paths
        // end in a callback that stops the spinner.
        boolean resumed = this.securityState.getSession().isResumed();
        if (resumed) {
            this.requestLoader.refresh(0, this);
        } else {
            this.dataLoader.loadCategories(this, true);
        }

    }

    /**
     * Inserts nothing: it asks the adapter for the property's row and redraws only that row. An
     * index of -1 means the property is not shown, so nothing is notified.
     */
    private void addProperty(Property property) {
        int index = this.propertyAdapter.indexOfProperty(property);
        if (index != -1) {
            this.propertyAdapter.notifyItemChanged(index);
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which the adapter notifications need.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(PropertiesEvent event) {
        // Type 1 refreshes only the service row and type 0 refreshes the status rows; any other
        // type is ignored.
        if (event.type == 1) {
            this.addServiceProperty();
        } else if (event.type == 0) {
            this.addAllProperties();
        }
    }

    /**
     * Each of the four completion callbacks only clears the refresh indicator; their call, value
     * and error arguments are not read.
     */
    @Override
    public void onSuccess(ApiCall<Void> call, Void value) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFailure(ApiCall<Void> call, ApiResponse<Void> error) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(Throwable error) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onCategoriesLoaded(List<CategoryModel> categories) {
        refreshLayout.setRefreshing(false);
    }
}
