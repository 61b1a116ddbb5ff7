/*
 * Shows the store's app versions in a RecyclerView backed by a flat row list, with a
 * pull-to-refresh layout, a working indicator and an empty view. The fragment listens to the
 * AppStore and the SearchState only while resumed; each store update caches the latest StoreData
 * and, like every search change, rebuilds the rows through showVersions. Subclasses supply the
 * layout, the empty-state texts and image, and how versions and the empty result are chosen from
 * the data.
 */
package applist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.CategorizedVersions;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.Versions;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.CategoryModel;
import com.misalia.relution.ui.activities.AppDetailActivity;
import com.misalia.relution.ui.activities.AppTechDetailsActivity;
import com.misalia.relution.ui.fragments.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.device.AppLauncher;
import services.AppStore;
import services.SearchState;

/**
 * A list of store apps, grouped under category headers when the subclass wants that. Subclasses
 * pick the versions from the store data; the list shows those that pass the search state and
 * follows its changes. Tapping an app opens its details; each row also offers its technical
 * details and the action for its state: install, update or open.
 */
public abstract class BaseAppListFragment extends BaseFragment implements AppStore.SyncListener, SearchState.Listener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * These must be set before the fragment resumes, since onResume and the row actions use them
     * without a null check.
     */
    public AppStore appStore;
    public SearchState versionFilter;
    public AppLauncher appLauncher;

    private final VersionsAdapter adapter = new VersionsAdapter();
    private SwipeRefreshLayout refreshLayout;
    private View working;
    private View emptyView;
    /**
     * Last data the store delivered; null until the first update, which keeps showVersions from
     * drawing anything before then.
     */
    private StoreData storeData;

    protected abstract CategorizedVersions createEmptyResult(StoreData data);

    protected abstract int getEmptyImageResId();

    protected abstract int getTitleResId();

    protected abstract int getSubtitleResId();

    protected abstract int getEmptyTextResId();

    protected abstract Versions loadVersions(StoreData data);

    protected abstract int getLayoutResId();

    protected boolean shouldShowCategories() {
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every view id looked up below, since the results are used
        // without null checks.
        View view = inflater.inflate(getLayoutResId(), container, false);
        RecyclerView list = view.findViewById(R.id.app_list_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.app_list_refresh);
        refreshLayout.setOnRefreshListener(this);
        working = view.findViewById(R.id.app_list_working);
        emptyView = view.findViewById(R.id.app_list_empty);
        ((ImageView) view.findViewById(R.id.app_list_empty_image)).setImageResource(getEmptyImageResId());
        ((TextView) view.findViewById(R.id.app_list_empty_title)).setText(getTitleResId());
        ((TextView) view.findViewById(R.id.app_list_empty_subtitle)).setText(getSubtitleResId());
        ((TextView) view.findViewById(R.id.app_list_empty_text)).setText(getEmptyTextResId());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        versionFilter.addListener(this);
        appStore.register(this);
        // The false argument asks for a fetch without forcing it; the indicator is shown only when
        // the call returns true, and onStoreUpdated or onStoreError hides it.
        if (appStore.fetchIfNeeded(this, false)) {
            working.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with onResume, so callbacks arrive only between onResume and
        // onPause.
        appStore.unregister(this);
        versionFilter.removeListener(this);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Passing true forces a fetch on pull-to-refresh; the spinner stops in either store
        // callback.
        appStore.fetchIfNeeded(this, true);
    }

    @Override
    public void onStoreError(AppStore sender, Throwable error) {
        // Both indicators are cleared on error too, but the rows shown before stay as they were.
        working.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onStoreUpdated(AppStore sender, StoreData data) {
        storeData = data;
        working.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        showVersions();
    }

    @Override
    public void onSearchStateChanged(SearchState state) {
        showVersions();
    }

    private void showVersions() {
        // Nothing is drawn before the first store update or when the fragment has no view.
        if (storeData == null || getView() == null) {
            return;
        }
        Versions versions = loadVersions(storeData);
        CategorizedVersions result;
        // When no versions are selected the subclass result is shown instead, and the empty view
        // appears beside whatever rows it holds.
        if (versions.isEmpty()) {
            result = createEmptyResult(storeData);
        } else if (shouldShowCategories()) {
            result = new CategorizedVersions(versions);
        } else {
            // Without categories all versions form one group, so one block without a header lists
            // them in their given order.
            result = new CategorizedVersions(Collections.singletonList(versions));
        }
        adapter.setVersions(result, shouldShowCategories());
        emptyView.setVisibility(versions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Both detail screens are started with only the version's UUID as an extra.
     */
    private void open(Class<?> screen, AppVersionModel version) {
        Intent intent = new Intent(getActivity(), screen);
        intent.putExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID", version.getUuid());
        startActivity(intent);
    }

    /**
     * The label of the row's action: open (or, for a web clip, view) what is installed, update
     * what is older than in the store, install the rest.
     */
    private static int actionLabel(AppVersionModel version) {
        switch (version.getInstallationState()) {
            case 0:
            case 2:
                return R.string.app_action_open;
            case 3:
                return R.string.app_action_update;
            default:
                return R.string.app_action_install;
        }
    }

    /**
     * Rows of category headers (when shown) and apps.
     */
    private final class VersionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_APP = 1;

        /**
         * Flat list mixing CategoryModel headers and AppVersionModel apps; the type of each entry
         * decides its view type and binding.
         */
        private final List<Object> rows = new ArrayList<>();

        void setVersions(CategorizedVersions result, boolean withHeaders) {
            rows.clear();
            for (Versions versions : result) {
                // Empty groups are skipped so no header appears without apps under it.
                if (versions.isEmpty()) {
                    continue;
                }
                if (withHeaders) {
                    // The header is the group's primary category, placed right before its apps.
                    rows.add(versions.getPrimaryCategory());
                }
                rows.addAll(versions);
            }
            // The whole list is rebound, since rows can be added, removed or moved by a search
            // change.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof CategoryModel ? TYPE_HEADER : TYPE_APP;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            int layout = viewType == TYPE_HEADER ? R.layout.item_app_list_category : R.layout.item_app_list_app;
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract;
            // views are found by id at bind time instead of being kept in the holder.
            return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof CategoryModel) {
                CategoryModel category = (CategoryModel) row;
                // The uncategorized group's UUID is shown with a localized label instead of its
                // stored name.
                String name = CategoryModel.UUID_UNCATEGORIZED.equals(category.getUuid())
                        ? getString(R.string.uncategorized) : category.getName().toString();
                ((TextView) holder.itemView.findViewById(R.id.app_list_category_name)).setText(name);
                return;
            }
            // Any row that is not a CategoryModel is taken as an app version; setVersions adds
            // only headers and the groups' items.
            AppVersionModel version = (AppVersionModel) row;
            ((TextView) holder.itemView.findViewById(R.id.app_list_app_name)).setText(version.getName().toString());
            ((TextView) holder.itemView.findViewById(R.id.app_list_app_version)).setText(version.getVersionName());
            TextView action = holder.itemView.findViewById(R.id.app_list_app_action);
            action.setText(actionLabel(version));
            // Listeners are set on every bind because recycled views keep the listeners of the
            // version they showed before.
            action.setOnClickListener(v -> appLauncher.accepts(version));
            holder.itemView.findViewById(R.id.app_list_app_details).setOnClickListener(v -> open(AppTechDetailsActivity.class, version));
            holder.itemView.setOnClickListener(v -> open(AppDetailActivity.class, version));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
