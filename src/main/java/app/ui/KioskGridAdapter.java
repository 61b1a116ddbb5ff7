/*
 * setData turns a page number into a window of the shared entry list, starting at first and
 * holding count entries. The remaining cells up to itemsPerPage are filled with blank tiles. Every
 * tile is inflated from one layout and set to the fixed item size, when one is known. A tile's
 * icon comes either from its URI through AppRegistry or asynchronously from the entry. Because a
 * holder may be rebound before an asynchronous icon arrives, it remembers its entry and drops
 * icons for any other entry. Badges are asked from the KioskListener on every bind.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.badges.Badge;
import app.device.KioskListener;
import app.grid.PageGrid;
import app.store.AppRegistry;
import app.ui.icons.AppIconLoader;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.kiosk.KioskData;
import com.misalia.relution.model.entities.kiosk.KioskEntry;
import com.misalia.relution.model.policies.KioskConfigurationService;

import java.util.List;

/**
 * The tiles of one kiosk page. The page shows entriesPerPage entries from page * entriesPerPage
 * on, and blank cells fill it up to itemsPerPage; tapping a blank cell counts as a tap on the
 * grid.
 */
public class KioskGridAdapter extends RecyclerView.Adapter<KioskGridAdapter.TileHolder> implements KioskAdapter {

    private static final int TYPE_BLANK = 0;
    private static final int TYPE_ENTRY = 1;

    private final AppIconLoader iconLoader;
    private final AppRegistry appRegistry;
    private List<KioskEntry> entries;
    /**
     * The index in entries of this page's first entry.
     */
    private int first;
    /**
     * How many entries this page shows.
     */
    private int count;
    /**
     * The number of cells the page fills up to, with blanks after the entries.
     */
    private int cells;
    private int itemWidth;
    private int itemHeight;
    private EntryListener entryListener;
    private GridListener gridListener;
    private KioskListener kioskListener;

    public KioskGridAdapter(AppIconLoader iconLoader, KioskData data, KioskConfigurationService config, AppRegistry appRegistry) {
        this.iconLoader = iconLoader;
        this.appRegistry = appRegistry;
        // Until setData runs, first, count and cells are all zero, so the grid has no items.
        this.entries = data.getEntries();
    }

    public void setData(KioskData data, PageGrid grid, int itemsPerPage, int entriesPerPage, int page) {
        this.entries = data.getEntries();
        this.first = page * entriesPerPage;
        // For example, with 23 entries, 9 per page and page 2, first is 18 and count is min(9, 5)
        // = 5. For page 3, first is 27 and 23 - 27 = -4, which is clamped to 0.
        this.count = Math.max(0, Math.min(entriesPerPage, entries.size() - first));
        this.cells = itemsPerPage;
        notifyDataSetChanged();
    }

    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    public void setEntryListener(EntryListener entryListener) {
        this.entryListener = entryListener;
    }

    public void setGridListener(GridListener gridListener) {
        this.gridListener = gridListener;
    }

    public void setKioskListener(KioskListener kioskListener) {
        this.kioskListener = kioskListener;
        // Rebinds all tiles, so their badges are asked from the new listener.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 5 entries and 9 cells there are 9 items, 4 of them blank. If count exceeds cells,
        // all entries are shown with no blanks.
        return Math.max(count, cells);
    }

    @Override
    public int getItemViewType(int position) {
        return position < count ? TYPE_ENTRY : TYPE_BLANK;
    }

    @NonNull
    @Override
    public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kiosk, parent, false);
        return new TileHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TileHolder holder, int position) {
        // The fixed size is applied only once both sides are positive; until then the layout's own
        // size stays.
        if (itemWidth > 0 && itemHeight > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            holder.itemView.setLayoutParams(params);
        }
        if (getItemViewType(position) == TYPE_BLANK) {
            holder.bindBlank();
        } else {
            // The position is relative to the page, so it is offset by first to index the whole
            // list. The page-relative position is what the listener receives.
            holder.bind(entries.get(first + position), position);
        }
    }

    class TileHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final ImageView overlay;
        private final TextView name;
        private final TextView badgeCount;
        private KioskEntry entry;

        TileHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            overlay = itemView.findViewById(R.id.app_icon_overlay);
            name = itemView.findViewById(R.id.app_name);
            badgeCount = itemView.findViewById(R.id.app_icon_badge_count);
        }

        void bindBlank() {
            // Clearing the entry makes showIcon ignore an icon that arrives late for the entry
            // this holder showed before.
            entry = null;
            icon.setImageDrawable(null);
            name.setText(null);
            overlay.setVisibility(View.GONE);
            badgeCount.setVisibility(View.GONE);
            // The listener field is read at tap time, so a listener set after binding still
            // applies.
            itemView.setOnClickListener(v -> {
                if (gridListener != null) {
                    gridListener.onRefresh();
                }
            });
        }

        void bind(KioskEntry entry, int position) {
            this.entry = entry;
            Context context = itemView.getContext();
            name.setText(entry.getName(context));
            // A type-based placeholder is shown first, and a loaded icon replaces it later.
            icon.setImageResource(entry.getType() == KioskEntry.TYPE_FOLDER ? R.drawable.ic_kiosk_folder : R.drawable.ic_kiosk_app);
            if (entry.getIconUri() != null) {
                // AppRegistry does nothing while the image loader is not set up, so the
                // placeholder stays.
                appRegistry.loadIcon(entry.getIconUri(), icon);
            } else {
                // The icon may arrive later; by then the holder may show another entry.
                entry.loadIcon(iconLoader, drawable -> showIcon(entry, (Drawable) drawable));
            }
            if (entry.getOverlayIconResource() == 0) {
                overlay.setVisibility(View.GONE);
            } else {
                overlay.setImageResource(entry.getOverlayIconResource());
                overlay.setVisibility(View.VISIBLE);
            }
            bindBadge(entry);
            // entryListener is read when the tile is tapped, not when it is bound.
            itemView.setOnClickListener(v -> {
                if (entryListener != null) {
                    entryListener.onEntrySelected(entry, position);
                }
            });
        }

        private void showIcon(KioskEntry loaded, Drawable drawable) {
            // The icon is shown only if this holder still shows the entry it was loaded for
            // (compared by identity). A null drawable keeps the placeholder.
            if (loaded == entry && drawable != null) {
                icon.setImageDrawable(drawable);
            }
        }

        private void bindBadge(KioskEntry entry) {
            Badge badge = kioskListener != null ? kioskListener.getBadge(entry.getIdentifier()) : null;
            // The badge is stored on the entry even when null, which replaces any badge stored on
            // it earlier.
            entry.setBadge(badge);
            // Only a badge that is not hidden and has the type COUNT shows a number; any other
            // badge hides the count view.
            if (badge == null || badge.isHidden() || !"COUNT".equals(badge.getType())) {
                badgeCount.setVisibility(View.GONE);
                return;
            }
            badgeCount.setText(String.valueOf(badge.getCount()));
            // mutate keeps the colour change from reaching other views that share the same
            // background state. A colour of 0 leaves the background's own colour.
            if (badge.getColor() != 0 && badgeCount.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) badgeCount.getBackground().mutate()).setColor(badge.getColor());
            }
            badgeCount.setVisibility(View.VISIBLE);
        }
    }
}
