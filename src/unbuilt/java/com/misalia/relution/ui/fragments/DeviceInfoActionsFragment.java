/*
 * Shows the device's stored actions, newest first, in a pull-to-refresh list. loadActions reads
 * them from the local database. It runs on start, on each ActionEvent posted while the fragment is
 * registered on the event bus, and after a successful fetch. A pull-to-refresh asks the action
 * repository to fetch, with this fragment as the response listener that stops the spinner. Event
 * bus registration follows onStart and onStop. Tapping an action opens its detail screen.
 */
package com.misalia.relution.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.misalia.relution.R;
import app.events.ActionEvent;
import com.misalia.relution.io.database.DatabaseSession;
import com.misalia.relution.managers.ActionRepository;
import com.misalia.relution.model.entities.dao.ActionModelDao;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.net.requests.ApiRequest;
import com.misalia.relution.net.responses.ActionResponse;
import com.misalia.relution.ui.activities.ActionDetailActivity;
import com.misalia.relution.ui.adapters.ActionAdapter;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;
import com.misalia.relution.ui.fragments.base.BaseFragment;

import lib.common.ui.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DeviceInfoActionsFragment extends BaseFragment implements ApiRequest.ApiResponseListener<ActionResponse>,
        ActionAdapter.OnActionClickListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.device_info_actions)
    RecyclerView actions;
    private ActionAdapter actionAdapter;
    /**
     * eventBus, daoSession and actionRepository are not assigned in this class. They must be set
     * before onStart and onRefresh use them.
     */
    EventBus eventBus;
    DatabaseSession daoSession;
    ActionRepository actionRepository;
    @BindView(R.id.device_info_actions_refresh)
    SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_info_actions, container, false);
        ButterKnife.bind(this, view);
        this.refreshLayout.setOnRefreshListener(this);
        // On large screens in landscape, narrow the list and center it
        if (DensityUtils.getScreenSize() > 2 && getResources().getConfiguration().orientation == 2) {
            // Half the space left beside the content width. For example, a 1280 px screen with 800
            // px content gives (1280 - 800) / 2 = 240.
            int padding = (DensityUtils.getScreenWidth() - DensityUtils.getContentWidth()) / 2;
            this.actions.setPadding(this.actions.getPaddingLeft(), padding, this.actions.getPaddingRight(), this.actions.getPaddingBottom());
            ((RelativeLayout.LayoutParams) this.refreshLayout.getLayoutParams()).width = DensityUtils.getContentWidth();
            // Changing the layout params in place does not schedule a layout pass by itself, so
            // one is requested here.
            this.refreshLayout.requestLayout();
        }
        this.actionAdapter = new ActionAdapter();
        this.actionAdapter.setActionListener(this);
        SpacingItemDecoration itemDecoration = SpacingItemDecoration.create(0.0F, 1.0F, 0.0F, 0.0F);
        this.actions.addItemDecoration(itemDecoration);
        this.actions.setAdapter(this.actionAdapter);
        // Change animations are turned off, so re-setting the models after a reload updates rows
        // in place instead of cross-fading them.
        RecyclerView.ItemAnimator itemAnimator = this.actions.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        return view;
    }

    @Override
    public void onRefresh() {
        // Only starts the fetch. The spinner is stopped later in onResponse or onErrorResponse.
        this.actionRepository.fetchActions(this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On failure the list is not reloaded and keeps what the database held at the last load.
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.eventBus.register(this);
        loadActions();
    }

    /**
     * Runs on the main thread because loadActions touches views. Each event triggers a full
     * re-query rather than an incremental update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActionEvent event) {
        loadActions();
    }

    private void loadActions() {
        QueryBuilder<ActionModel> query = this.daoSession.getActionModelDao().queryBuilder();
        // PING actions are excluded and every other type is listed. The empty WhereCondition array
        // only fills greenDAO's varargs parameter.
        query.where(ActionModelDao.Properties.Type.notEq("PING"), new WhereCondition[0]);
        query.orderDesc(ActionModelDao.Properties.Created);
        // The query runs synchronously and loads every matching row at once.
        List<ActionModel> actions = query.build().list();
        // With no rows, the list is hidden (8 is View.GONE) and the empty state is shown. The
        // adapter keeps its previous models while hidden.
        if (actions.size() == 0) {
            this.actions.setVisibility(8);
            showEmptyState(R.drawable.ic_emptystate_actions, R.string.action_list_empty);
            return;
        }
        this.actionAdapter.setModels(actions);
        hideEmptyState();
        this.actions.setVisibility(0);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, the reverse of registering after super.onStart.
        this.eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onResponse(ActionResponse response) {
        // The response itself is not handed to the list. The list is re-read from the database, so
        // it shows whatever the database holds after the fetch.
        this.refreshLayout.setRefreshing(false);
        loadActions();
    }

    @Override
    public void onActionClicked(ActionModel action) {
        Intent intent = new Intent(getActivity(), ActionDetailActivity.class);
        // The detail activity receives a navigation flag and the action's id as extras under these
        // string keys.
        intent.putExtra("com.misalia.relution.constants.EXTRA_ENABLE_NAVIGATION", true);
        intent.putExtra("com.misalia.relution.constants.EXTRA_ID", action.getId());
        startActivity(intent);
    }
}
