/*
 * Presents kiosk entries in a RecyclerView. Entries of type 2 get a folder layout, and every other
 * type gets an app icon layout. The layout resource id serves directly as the view type, so
 * getItemViewType decides the layout and onCreateViewHolder inflates that id and picks the
 * matching holder. Holders receive the shared StoreData and AppIconLoader2 when they are created,
 * and the click listener and AppFilter badges on every bind. EntryHolder then draws the icon,
 * install progress, overlay and badge, while FolderHolder fills a grid of child icons.
 */
package com.misalia.relution.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.misalia.relution.R;
import com.misalia.relution.core.badges.AppFilter;
import app.badges.Badge;
import com.misalia.relution.core.events.AppEvent;
import com.misalia.relution.images.loading.AppIconLoader2;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.kiosk.FolderKioskEntry;
import com.misalia.relution.model.entities.kiosk.KioskData;
import com.misalia.relution.model.entities.kiosk.KioskEntry;
import com.misalia.relution.ui.formatters.EntryFormatter;
import com.misalia.widgets.ProgressRing;

import common.core.util.ObjectUtils;

import java.util.List;

import timber.log.Timber;

public class KioskAdapter extends RecyclerView.Adapter<KioskAdapter.ViewHolder> {

    final AppIconLoader2 imageLoader;
    List<KioskEntry> entries;
    StoreData storeData;
    private OnEntryClickListener listener;
    private AppFilter badges;

    /**
     * Both references are read once here, and getItemCount and setBadges use this entries list for
     * their counts.
     */
    public KioskAdapter(final AppIconLoader2 imageLoader, final KioskData data) {
        this.imageLoader = imageLoader;
        entries = data.getEntries();
        storeData = data.getStoreData();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final KioskEntry entry = getEntry(position);
        // skip binding if there is no entry for this position
        if (entry == null) {
            return;
        }

        // The listener and badges are copied into the holder before bind, because EntryHolder.bind
        // reads badges to decide whether the badge views are shown.
        holder.setListener(listener);
        holder.setBadges(badges);
        holder.bind(entry);
    }

    @Override
    public int getItemViewType(int position) {
        final KioskEntry entry = getEntry(position);

        // no entry for this position, simply return a default value
        if (entry == null) {
            return 0;
        }

        // Type 2 maps to the folder layout, which onCreateViewHolder turns into a FolderHolder.
        // Every other type, including unknown ones, gets the plain entry layout.
        switch (entry.getType()) {
            case 2:
                return R.layout.item_kiosk_folder;
            default:
                return R.layout.item_kiosk;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is the layout id returned by getItemViewType. Because the root is null, the
        // view is not attached here, and RecyclerView adds it itself.
        final View view = View.inflate(parent.getContext(), viewType, null);
        final ViewHolder vh;

        switch (viewType) {
            // folder type
            case R.layout.item_kiosk_folder:
                // FolderHolder.bind casts its entry to FolderKioskEntry, so this branch relies on
                // type 2 entries being folder entries.
                vh = new FolderHolder(storeData, imageLoader, view);
                break;

            // default use
            default:
                vh = new EntryHolder(storeData, imageLoader, view);
                break;
        }

        return vh;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public void setEntryListener(final OnEntryClickListener listener) {
        this.listener = listener;
    }

    public void setBadges(final AppFilter responseFilter) {
        Timber.d("KioskAdapter.setBadges(%s)", responseFilter);
        // A null filter is accepted and makes EntryHolder hide both badge views on the next bind.
        badges = responseFilter;
        // Badges are only read during bind, so the whole range from 0 to entries.size() goes to
        // notifyItemRangeChanged after the filter changes.
        notifyItemRangeChanged(0, entries.size());
    }

    protected KioskEntry getEntry(final int position) {
        // the base adapter does not resolve entries
        throw null;
    }

    public interface OnEntryClickListener {
        void onEntryClicked(final KioskEntry entry, final int position);
    }

    /**
     * Base holder for both layouts. It binds the app_name view, registers itself as the click
     * handler of the whole item view, and remembers the entry from the last bind so a click can
     * report it with the holder's current adapter position.
     */
    static abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final StoreData storeData;
        final AppIconLoader2 imageLoader;
        @BindView(R.id.app_name)
        TextView name;
        AppFilter badges;
        private OnEntryClickListener listener;
        private KioskEntry entry;

        public ViewHolder(final StoreData storeData, final AppIconLoader2 imageLoader, final View itemView) {
            super(itemView);
            this.storeData = storeData;
            this.imageLoader = imageLoader;

            ButterKnife.bind(this, itemView);
            attachClickListener(itemView);
        }

        /**
         * Called from the constructor after ButterKnife.bind, so the bound views already exist
         * when an override runs.
         */
        protected void attachClickListener(final View view) {
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            if (listener != null) {
                // entry is null if the item is clicked before its first bind, and
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while layout is pending.
                listener.onEntryClicked(entry, getAdapterPosition());
            }
        }

        void bind(final KioskEntry entry) {
            this.entry = entry;
            EntryFormatter.formatName(name, entry);
        }

        void setBadges(final AppFilter badges) {
            this.badges = badges;
        }

        public void setListener(final OnEntryClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Draws an app entry: the name from the base bind, the icon through EntryFormatter, an install
     * progress ring from the app's last event in StoreData, an optional overlay icon and a badge
     * from the current AppFilter.
     */
    static class EntryHolder extends ViewHolder {

        @BindView(R.id.app_icon)
        ImageView icon;

        @BindView(R.id.app_icon_badge_count)
        TextView countView;

        @BindView(R.id.app_icon_badge)
        ImageView badgeView;

        @BindView(R.id.app_progress)
        ProgressRing ring;

        @BindView(R.id.app_icon_overlay)
        ImageView overlay;

        EntryHolder(final StoreData storeData, final AppIconLoader2 imageLoader, final View itemView) {
            super(storeData, imageLoader, itemView);
        }

        @Override
        void bind(final KioskEntry entry) {
            super.bind(entry);

            // Each bind sets the optional views visible or gone explicitly, because a recycled
            // holder still shows the state of the entry it bound before.
            bindIcon(entry);
            updateProgress(entry);

            // Show overlay view if needed
            if (entry.getOverlayIconResource() == 0) {
                overlay.setVisibility(View.GONE);
            } else {
                overlay.setImageResource(entry.getOverlayIconResource());
                overlay.setVisibility(View.VISIBLE);
            }

            if (badges == null) {
                countView.setVisibility(View.GONE);
                badgeView.setVisibility(View.GONE);
            } else {
                bindBadge(badges, entry);
            }
        }
        private void updateProgress(final KioskEntry entry) {
            // get current app progress if we do have a uuid
            final String uuid = entry.getIdentifier();
            // The entry identifier is used as the version uuid, and a null version hides the ring
            // below.
            final AppVersionModel appVersion = storeData.getVersionByUuid(uuid);

            // if version is null or no event found
            if (appVersion == null || appVersion.getLastEvent() == null) {
                ring.setVisibility(View.GONE);
                return;
            }

            final AppEvent event = appVersion.getLastEvent();

            // State 1 shows the ring when progress is present, and states 2 and 5 hide it. Any
            // other state hides it as well.
            switch (event.state) {
                // progress
                case 1: {
                    if (event.progress == null) {
                        ring.setVisibility(View.GONE);
                    } else {
                        ring.setVisibility(View.VISIBLE);
                        // Example: an event in state 1 with a progress value of 40 shows the ring
                        // set to 40, while the same state without a progress object hides the
                        // ring.
                        ring.setProgress(event.progress.value);
                    }
                    break;
                }

                case 2:
                case 5:
                default: {
                    ring.setVisibility(View.GONE);
                    break;
                }
            }
        }

        protected void bindIcon(final KioskEntry entry) {
            EntryFormatter.formatIcon(icon, imageLoader, entry);
        }

        protected void bindBadge(final AppFilter responseFilter, final KioskEntry entry) {
            // The looked-up badge, even when null, is stored on the entry before any display
            // decision, so the entry holds the latest filter's badge after each badge bind.
            final Badge badge = responseFilter.getBadge(entry.getIdentifier());
            entry.setBadge(badge);

            if (badge == null || badge.isHidden()) {
                countView.setVisibility(View.GONE);
                badgeView.setVisibility(View.GONE);
                return;
            }

            // Badge types are compared as strings. COUNT shows the number on a coloured
            // background, WARNING shows the error drawable, and any other type hides both views.
            if (ObjectUtils.equal(badge.getType(), "COUNT")) {
                // if it is to be displayed as count
                int count = badge.getCount();

                // Example: a COUNT badge with count 3 sets the text to "3", shows countView and
                // hides badgeView.
                countView.setText(String.valueOf(count));
                countView.setVisibility(View.VISIBLE);

                applyBadgeColor(badge);
                badgeView.setVisibility(View.GONE);
            } else if (ObjectUtils.equal(badge.getType(), "WARNING")) {
                // if it is to be displayed as warning
                badgeView.setImageResource(R.drawable.ic_kiosk_badge_error);
                badgeView.setVisibility(View.VISIBLE);
                countView.setVisibility(View.GONE);
            } else {
                countView.setVisibility(View.GONE);
                badgeView.setVisibility(View.GONE);
            }
        }

        /**
         * Tints the count background only when it is a GradientDrawable, so other backgrounds keep
         * their colour. A missing badge or a colour value of 0 falls back to the
         * release_state_review colour resource.
         */
        private void applyBadgeColor(final Badge badge) {
            final Drawable background = countView.getBackground();
            final Context context = itemView.getContext();

            if (background instanceof GradientDrawable) {
                final GradientDrawable shape = (GradientDrawable) background;

                if (badge == null || badge.getColor() == 0) {
                    shape.setColor(ContextCompat.getColor(context, R.color.release_state_review));
                } else {
                    shape.setColor(badge.getColor());
                }
            }
        }
    }

    /**
     * Draws a folder: the name from the base bind and up to as many child icons as the GridLayout
     * has slots. Its badge views are always hidden.
     */
    static class FolderHolder extends ViewHolder {

        @BindView(R.id.app_icon_group)
        GridLayout gridLayout;

        @BindView(R.id.app_name)
        TextView name;

        @BindView(R.id.app_icon_badge_count)
        TextView countView;

        @BindView(R.id.app_icon_badge)
        ImageView badgeView;

        FolderHolder(final StoreData storeData, final AppIconLoader2 imageLoader, final View itemView) {
            super(storeData, imageLoader, itemView);
        }

        @Override
        void bind(final KioskEntry entry) {
            super.bind(entry);

            final FolderKioskEntry folder = (FolderKioskEntry) entry;
            final List<KioskEntry> entries = folder.getKioskEntries();
            final int childCount = gridLayout.getChildCount();
            final int size = entries.size();

            // Icons fill slots in entry order and stop at the shorter of the two counts. Example:
            // 5 entries and 4 slots show the first 4 entries, while 2 entries and 4 slots fill
            // slots 0 and 1 and leave slots 2 and 3 for the loop below to hide.
            for (int i = 0; i < size && i < childCount; i++) {
                // Each grid child is cast to ImageView, so app_icon_group in the folder layout
                // must hold only ImageViews.
                final ImageView view = (ImageView) gridLayout.getChildAt(i);
                final KioskEntry item = entries.get(i);
                view.setVisibility(View.VISIBLE);
                EntryFormatter.formatIcon(view, imageLoader, item);
            }

            // hide icon views that have no matching entry in the folder
            for (int i = size; i < childCount; i++) {
                ((ImageView) gridLayout.getChildAt(i)).setVisibility(View.GONE);
            }

            // hide badges for folders
            countView.setVisibility(View.GONE);
            badgeView.setVisibility(View.GONE);
        }
    }
}
