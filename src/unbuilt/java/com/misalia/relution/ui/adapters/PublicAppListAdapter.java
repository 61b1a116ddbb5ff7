/*
 * Shows a paged list of public apps with an optional trailing footer row and asks for the next
 * page while the user scrolls. Pages are appended through setApps. Binding a row near the end
 * calls the load-more listener once, if the footer is shown and no request is pending, and the
 * next setApps call rearms it. View types are layout ids: a position past the apps gets the bare
 * footer holder, every other position a full row. Row clicks and request-button clicks go to the
 * app listener, which each holder receives on bind.
 */
package com.misalia.relution.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.misalia.relution.R;
import app.ui.icons.AppIconLoader;
import com.misalia.relution.model.entities.app.PublicApp;
import com.misalia.relution.ui.formatters.AppFormatter;
import com.misalia.relution.util.AppStatus;

import java.util.ArrayList;
import java.util.List;

public class PublicAppListAdapter extends RecyclerView.Adapter<PublicAppListAdapter.BaseAppViewHolder>
{
    private final AppIconLoader imageLoader;

    private List<PublicApp> apps = new ArrayList<>();
    private LoadMoreListener loadMoreListener;
    private AppListener appListener;

    private boolean footerVisible;
    /**
     * Set when a page is asked for and cleared by setApps, which allows one request per delivered
     * page.
     */
    private boolean loadRequested;

    public PublicAppListAdapter(AppIconLoader imageLoader)
    {
        this.imageLoader = imageLoader;
    }

    @Override
    public BaseAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type is the layout resource to inflate.
        View view = inflater.inflate(viewType, parent, false);
        if (viewType == R.layout.item_public_app_list)
            return new RowViewHolder(view, imageLoader);
        else
            return new BaseAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseAppViewHolder holder, int position)
    {
        // Checked before the bounds test so that binding the footer row itself can also start a
        // load.
        boolean needsLoadMore = isLoadMorePosition(position);
        if (needsLoadMore)
            requestLoadMore();

        // The footer position has no app; its holder keeps the empty base binding.
        if (position >= apps.size())
            return;

        PublicApp app = apps.get(position);

        holder.setListener(appListener);
        holder.bind(app);
    }

    /**
     * Appends rather than replaces, but an empty page clears the whole list: 20 apps followed by
     * an empty page leave 0 apps.
     */
    public void setApps(List<PublicApp> apps)
    {
        loadRequested = false;

        int inserted = apps.size();

        if (inserted > 0)
        {
            this.apps.addAll(apps);
            // With 20 existing and 10 new apps, the range starts at 20 and spans 10.
            notifyItemRangeInserted(this.apps.size() - inserted, inserted);
        }
        else
        {
            clearApps();
        }
    }

    public void clearApps()
    {
        int removed = this.apps.size();

        this.apps.clear();
        // The removed range is the size taken before clearing; a visible footer row stays.
        notifyItemRangeRemoved(0, removed);
    }

    public void removeApp(PublicApp app)
    {
        // indexOf matches by equals, so only the first equal app is removed.
        int index = apps.indexOf(app);
        if (index != -1)
        {
            apps.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount()
    {
        int count = apps.size();
        if (footerVisible)
            ++count;
        return count;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener)
    {
        this.loadMoreListener = loadMoreListener;
    }

    public void setAppListener(AppListener appListener)
    {
        this.appListener = appListener;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position >= apps.size())
            return R.layout.item_public_app_list_virtual;
        else
            return R.layout.item_public_app_list;
    }

    public void setFooterVisible(boolean footerVisible)
    {
        if (footerVisible == this.footerVisible)
            return;

        this.footerVisible = footerVisible;

        // The footer sits right after the last app, at index apps.size().
        int lastIndex = apps.size();
        if (footerVisible)
            notifyItemInserted(lastIndex);
        else
            notifyItemRemoved(lastIndex);
    }

    private void requestLoadMore()
    {
        loadRequested = true;
        if (loadMoreListener != null)
            loadMoreListener.onLoadMore();
    }

    // Loading starts once a bound position passes 70 % of the list (at the latest the second to last item).
    private boolean isLoadMorePosition(int position)
    {
        if (loadRequested || !footerVisible)
            return false;

        int count = apps.size();

        // With 20 apps the threshold is min(14, 18) = 14, so position 15 or later triggers. With 2
        // apps it is min(1.4, 0) = 0, so position 1 does. With no apps it is -2, so the footer at
        // position 0 does.
        return position > Math.min(count * .7F, count - 2);
    }

    /**
     * Used as is for the footer row, where bind does nothing; holds the app listener for
     * RowViewHolder.
     */
    public static class BaseAppViewHolder extends RecyclerView.ViewHolder
    {
        AppListener listener;

        public BaseAppViewHolder(View itemView)
        {
            super(itemView);
        }

        void setListener(AppListener listener)
        {
            this.listener = listener;
        }

        public void bind(PublicApp app)
        {
            // nop
        }
    }

    static class RowViewHolder extends BaseAppViewHolder implements View.OnClickListener
    {
        private final AppIconLoader imageLoader;

        @BindView(R.id.app_icon_blur) ImageView iconBlur;
        @BindView(R.id.app_icon) ImageView icon;
        @BindView(R.id.app_name) TextView name;
        @BindView(R.id.app_price) TextView price;
        @BindView(R.id.app_action_request) TextView request;

        private PublicApp app;

        RowViewHolder(View itemView, AppIconLoader imageLoader)
        {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // A click on the whole row opens the app; the request button has its own handler.
            itemView.setOnClickListener(this);

            this.imageLoader = imageLoader;
        }

        @Override
        public void bind(PublicApp app)
        {
            this.app = app;

            imageLoader.loadIcon(icon, iconBlur, app);
            AppFormatter.formatName(name, app);
            AppFormatter.formatPrice(price, app);

            // The button stays enabled only while the app is neither available, rejected nor
            // requested.
            boolean enabled = updateRequestButton(request, app);
            request.setEnabled(enabled);
        }

        /**
         * Checks run in order, so an app that is both available and requested reads as available.
         * Returns whether a request is still possible.
         */
        private boolean updateRequestButton(TextView button, PublicApp app)
        {
            if (AppStatus.isAvailable(app))
            {
                button.setText(R.string.menu_app_available);
                return false;
            }
            if (AppStatus.isRejected(app))
            {
                button.setText(R.string.menu_app_rejected);
                return false;
            }
            if (AppStatus.isRequested(app))
            {
                button.setText(R.string.menu_app_requested);
                return false;
            }
            else
            {
                button.setText(R.string.menu_app_request);
                return true;
            }
        }

        @Override
        public void onClick(View v)
        {
            listener.onAppClick(app);
        }

        /**
         * Sends the app from the last bind.
         */
        @OnClick(R.id.app_action_request) void onRequestClick()
        {
            if (listener != null)
                listener.onRequestClick2(app);
        }
    }

    public interface AppListener
    {
        void onAppClick(PublicApp app);
        void onRequestClick2(PublicApp app);
    }

    public interface LoadMoreListener
    {
        void onLoadMore();
    }
}
