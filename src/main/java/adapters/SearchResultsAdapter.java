/*
 * Lists a copy of the found apps, followed by one extra row when the store has more results;
 * nothing is bound to that extra row. Each app row shows its icon and name, plus a request button
 * whose label and enabled state come from AppRequestService. Tapping the button or the row reports
 * the app to the matching listener. updateApp redraws a single row after its request state
 * changes.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.app.PublicApp;

import java.util.ArrayList;
import java.util.List;

import app.ui.icons.AppIconLoader;
import services.AppRequestService;

/**
 * The apps a public store search found, each with a button to request it, and a last row telling
 * that the store has more.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface AppSelectListener {
        void onAppSelected(PublicApp app);
    }

    public interface AppRequestClickListener {
        void onAppRequested(PublicApp app);
    }

    private static final int TYPE_APP = 0;
    private static final int TYPE_MORE = 1;

    private final AppIconLoader imageLoader;
    /**
     * Holds a copy of the last results: setResults replaces its contents rather than keeping the
     * caller's list.
     */
    private final List<PublicApp> results = new ArrayList<>();
    private AppSelectListener appSelectListener;
    private AppRequestClickListener appRequestListener;
    /**
     * Adds the trailing row when true; changing it refreshes the whole list.
     */
    private boolean hasMore;

    public SearchResultsAdapter(AppIconLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setAppSelectListener(AppSelectListener listener) {
        this.appSelectListener = listener;
    }

    public void setAppRequestListener(AppRequestClickListener listener) {
        this.appRequestListener = listener;
    }

    public void setResults(List<PublicApp> apps) {
        results.clear();
        results.addAll(apps);
        notifyDataSetChanged();
    }

    public void clear() {
        results.clear();
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * Redraws the row of the app, whose request state may have changed.
     */
    public void updateApp(Object app) {
        // indexOf compares with equals, so the argument must equal one of the shown apps; any
        // other value is ignored.
        int index = results.indexOf(app);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        // Five results with hasMore give 6 rows: positions 0 to 4 are apps and 5 is the more row.
        // With no results and hasMore there is only the more row.
        return results.size() + (hasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < results.size() ? TYPE_APP : TYPE_MORE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == TYPE_APP ? R.layout.item_search_result : R.layout.item_search_result_more;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The more row has nothing to bind.
        if (position >= results.size()) {
            return;
        }
        PublicApp app = results.get(position);
        View view = holder.itemView;
        imageLoader.loadIcon(view.findViewById(R.id.search_result_icon), app);
        ((TextView) view.findViewById(R.id.search_result_name)).setText(app.getDisplayName());
        TextView request = view.findViewById(R.id.search_result_request);
        // Requested is checked before rejected, and only an app that is neither gets an enabled
        // request button.
        if (AppRequestService.isRequested(app)) {
            request.setText(R.string.menu_app_requested);
            request.setEnabled(false);
        } else if (AppRequestService.isRejected(app)) {
            request.setText(R.string.menu_app_rejected);
            request.setEnabled(false);
        } else {
            request.setText(R.string.menu_app_request);
            request.setEnabled(true);
        }
        // Listeners are set again on every bind, so a recycled row reports the app it now shows.
        request.setOnClickListener(v -> {
            if (appRequestListener != null) {
                appRequestListener.onAppRequested(app);
            }
        });
        view.setOnClickListener(v -> {
            // The listener fields are read at tap time, so a listener set after binding still
            // takes effect.
            if (appSelectListener != null) {
                appSelectListener.onAppSelected(app);
            }
        });
    }
}
