/*
 * Lists apps with available updates, above a header that shows the update count. Each time the
 * base class shows store data, showStoreApps keeps a reference to that data. onUpdateAllClick
 * later uses it to start an update for every entry in its update list.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.ui.fragments.base.AppListFragment;

import java.util.Collection;

public class AppListUpdateFragment extends AppListFragment {
    /**
     * Null until the first showStoreApps call, so onUpdateAllClick does nothing before then.
     */
    private StoreData storeData;
    @BindView(R.id.app_list_update_count)
    TextView updateCountText;
    @BindView(R.id.app_list_update_header)
    View updateHeader;

    @Override
    protected Collection<AppVersionModel> toAppVersions(StoreData storeData) {
        return appFilter.filter((Collection) storeData.getUpdateList());
    }

    @Override
    protected void showStoreApps(StoreData storeData) {
        super.showStoreApps(storeData);
        this.storeData = storeData;
        // The count comes from the unfiltered update list, not the filtered result of
        // toAppVersions, so a search does not change it. For example, 3 updates select the plural
        // form for 3, with 3 as the format argument.
        int count = storeData.getUpdateList().size();
        if (count > 0) {
            this.updateCountText.setText(getResources().getQuantityString(R.plurals.app_detail_update_count, count, new Object[]{Integer.valueOf(count)}));
            this.updateHeader.setVisibility(0);
            return;
        }
        // No updates hides the header entirely (8 is View.GONE).
        this.updateHeader.setVisibility(8);
    }

    @Override
    protected void showSearchSnackbar(String query) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_list_update;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.ic_emptystate_store_updates;
    }

    @Override
    protected int getSearchEmptyTextId() {
        return R.string.store_updates_search_empty;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.store_updates_empty;
    }

    @Override
    protected int getEmptySubtitleId() {
        return R.string.store_updates_empty_subtitle;
    }

    @OnClick
    void onUpdateAllClick() {
        if (this.storeData != null) {
            // Starts the updates one at a time through the base class's per-app handler, in
            // update-list order.
            for (AppVersionModel appVersionModel : this.storeData.getUpdateList()) {
                onUpdateClicked(appVersionModel);
            }
        }
    }
}
