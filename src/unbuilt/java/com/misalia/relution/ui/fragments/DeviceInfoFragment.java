/*
 * Shows device properties in a pull-to-refresh list, using separate row layouts for properties and
 * headers. A pull refresh checks connectivity first. It then loads categories for store-only
 * sessions, or properties otherwise. None of the callbacks here passes loaded data to the adapter;
 * each of them, success or failure, only stops the spinner.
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
import com.misalia.relution.data.CategoryRepository;
import app.device.NetworkStatus;
import com.misalia.relution.data.PropertyRepository;
import com.misalia.relution.model.entities.app.CategoryModel;
import com.misalia.relution.model.security.SessionManager;
import com.misalia.relution.ui.adapters.PropertyAdapter;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;
import com.misalia.relution.ui.formatters.PropertyFormatter;
import com.misalia.relution.ui.fragments.base.BaseFragment;

import common.core.http.ApiCall;
import common.core.http.ApiResponse;

import java.util.List;

public class DeviceInfoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        ApiCall.ApiCallback<Void>, PropertyRepository.PropertyLoadListener {
    /**
     * The repositories, formatter and sessionManager are not assigned in this class. They must be
     * set before onCreateView or onRefresh reads them.
     */
    CategoryRepository categoryRepository;
    PropertyFormatter propertyFormatter;
    PropertyRepository propertyRepository;
    @BindView(R.id.device_info_properties)
    RecyclerView properties;
    @BindView(R.id.device_info_refresh)
    SwipeRefreshLayout refreshLayout;
    SessionManager sessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_info, container, false);
        ButterKnife.bind(this, view);
        this.refreshLayout.setOnRefreshListener(this);
        // The adapter gets the formatter plus separate row layouts for plain properties and
        // section headers.
        PropertyAdapter adapter = new PropertyAdapter(this.propertyFormatter, R.layout.row_property, R.layout.row_property_header);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        SpacingItemDecoration itemDecoration = SpacingItemDecoration.create(0.0F, 1.0F);
        this.properties.setLayoutManager(layoutManager);
        this.properties.addItemDecoration(itemDecoration);
        this.properties.setAdapter(adapter);
        return view;
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner started by the gesture is cleared right away and nothing is loaded.
        if (NetworkStatus.isOnline()) {
            this.refreshLayout.setRefreshing(true);
            // Store-only sessions refresh categories instead of device properties. Results for
            // that ApiCallback<Void> arrive in onSuccess or onFailure.
            if (this.sessionManager.getSession().isStoreOnly()) {
                this.categoryRepository.loadCategories(0, this);
            } else {
                // Property results arrive in onPropertiesLoaded or onLoadError. The true flag is
                // passed through to the repository.
                this.propertyRepository.loadProperties(this, true);
            }
        } else {
            this.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPropertiesLoaded(List<CategoryModel> list) {
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadError(Throwable error) {
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(ApiCall<Void> call, Void response) {
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFailure(ApiCall<Void> call, ApiResponse<Void> response) {
        this.refreshLayout.setRefreshing(false);
    }
}
