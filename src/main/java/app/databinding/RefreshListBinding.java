/*
 * Binds the toolbar, the pull-to-refresh container and the recycler list of the refresh list
 * layout to fields, each found by id once at inflation.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.annotation.NonNull;

import com.misalia.relution.R;

/**
 * View binding of layout/refresh_list.
 */
public final class RefreshListBinding {

    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;

    /**
     * findViewById searches every descendant of the root, so the nesting among these views does
     * not matter; an absent id gives null.
     */
    private RefreshListBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.refresh_list_toolbar);
        this.refreshLayout = rootView.findViewById(R.id.refresh_list_refresh);
        this.recyclerView = rootView.findViewById(R.id.refresh_list_recycler);
    }

    public static RefreshListBinding inflate(LayoutInflater inflater) {
        // The root is inflated unattached and must be a LinearLayout for the cast to succeed.
        return new RefreshListBinding((LinearLayout) inflater.inflate(R.layout.refresh_list, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
