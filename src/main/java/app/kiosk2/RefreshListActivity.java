/*
 * Shows a database-backed list in a recycler view with pull-to-refresh. onCreate inflates the
 * binding, asks the subclass for the adapter factory, and wires up the layout manager, spacing and
 * refresh listener. A refresh reloads the adapter and then stops the spinner.
 */
package app.kiosk2;

import app.resources.StringIds;
import app.resources2.Attrs;
import app.ui.DatabaseTableAdapter;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;

import app.databinding.RefreshListBinding;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RefreshListActivity extends BaseActivity {

    private RefreshListBinding binding;
    private DatabaseTableAdapter adapter;

    /**
     * Reloads first, then clears the refreshing state. A subclass that overrides onRefresh with
     * slower work should call this when that work is done so the spinner stops.
     */
    protected void completeRefresh() {
        reloadItems();
        binding.refreshLayout.setRefreshing(false);
    }

    protected void reloadItems() {
        adapter.reload();
    }

    protected void onRefresh() {
        completeRefresh();
    }

    protected abstract DatabaseTableAdapter.AdapterFactory createAdapterFactory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        binding = RefreshListBinding.inflate(inflater);
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        // createAdapterFactory is called during onCreate, after super, so anything it needs must
        // already be available at that point.
        adapter = new DatabaseTableAdapter(createAdapterFactory(), StringIds.listTitle, StringIds.listSubtitle);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        RecyclerView.ItemDecoration decoration = SpacingItemDecoration.create(0, 6);
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.addItemDecoration(decoration);
        binding.recyclerView.setAdapter(adapter);
        binding.refreshLayout.setOnRefreshListener(this::onRefresh);
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(Attrs.statusBarColor, value, true);
        final int color = value.data;
        getWindow().setStatusBarColor(color);
    }
}
