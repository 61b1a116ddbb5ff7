/*
 * Inflates the actions layout and looks up its toolbar, swipe-refresh container and list once, so
 * that a screen reads them from the public fields and sets getRoot as its content.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.misalia.relution.R;

/**
 * View binding of layout/activity_actions.
 */
public final class ActivityActionsBinding {

    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView recyclerView;

    private ActivityActionsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id that the layout lacks, so a missing view leaves its
        // field null here and fails only later.
        this.toolbar = rootView.findViewById(R.id.actions_toolbar);
        this.swipeRefresh = rootView.findViewById(R.id.actions_swipe_refresh);
        this.recyclerView = rootView.findViewById(R.id.actions_list);
    }

    public static ActivityActionsBinding inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent, so the root's XML layout parameters apply only
        // once the caller attaches it, and the cast fails if the root is not a LinearLayout.
        return new ActivityActionsBinding((LinearLayout) inflater.inflate(R.layout.activity_actions, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
