/*
 * Splits kiosk entries across pager pages, one KioskFragment per page laid out on a shared
 * PageGrid. update() always stores the new data. Only when the entry count, grid size or layout
 * mode differs from the last call does it recompute itemsPerPage and call rebuildPages, which
 * drops surplus pages and rebuilds the grid if its size or column count changed. Every fragment
 * that is created, added or restored is bound to the current data, grid, itemsPerPage, columns and
 * its own position. So update() must run before pages are built, or they bind to a null grid and
 * zero counts.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import app.screens.KioskFragment;

import com.misalia.relution.model.entities.kiosk.KioskData;

import java.util.Objects;

import app.grid.PageGrid;

import app.kiosk.KioskModel;

public class KioskPagerAdapter extends BasePagerAdapter {

    /**
     * Supplies the listener that bindFragment hands to each page.
     */
    private final KioskModel settings;
    private KioskData kioskData;
    private PageGrid grid;
    private int pageCount;
    private int entryCount;
    private int columns;
    private int itemsPerPage;
    private int lastHeight;
    private int lastWidth;
    private String layoutMode;

    public KioskPagerAdapter(androidx.fragment.app.FragmentManager fm, KioskModel settings, String json) {
        super(fm);
        this.kioskData = new KioskData(json);
        this.settings = settings;
    }

    /**
     * Fragments of any other type are left untouched, so only kiosk pages receive data and the
     * listener.
     */
    private void bindFragment(Fragment item, int position) {
        if (!(item instanceof KioskFragment)) {
            return;
        }

        KioskFragment fragment = (KioskFragment) item;
        fragment.setKioskData(kioskData, grid, itemsPerPage, columns, position);
        fragment.setListener(settings.getListener());
    }

    private void rebuildPages(int height, int width) {
        // reconstruct grid, check if recreating is really needed
        int pageCount = (this.entryCount - 1) / this.itemsPerPage + 1;
        // pageCount above: 10 entries at 6 per page gives (10 - 1) / 6 + 1 = 2 pages. 0 entries
        // still gives 1 page, because (0 - 1) / 6 truncates to 0.
        int columns;
        // In FIXED_CENTERED mode the entries are spread evenly over the pages. 10 entries on 2
        // pages give ceil(5.0) = 5 columns, and 7 entries on 2 pages give ceil(3.5) = 4. In every
        // other mode columns equals itemsPerPage.
        if (Objects.equals(this.layoutMode, "FIXED_CENTERED")) {
            // distribute the entries evenly across the pages in this layout mode
            columns = (int) Math.ceil((float) this.entryCount / (float) pageCount);
        } else {
            columns = itemsPerPage;
        }

        // remove unnecessary pages
        for (int i = pageCount; i<this.pageCount; i++) {
            // This runs only when the page count shrank. Going from 4 pages to 2 removes positions
            // 2 and 3; growing removes nothing.
            removePage(i);
        }
        this.pageCount = pageCount;

        // regenerate grid if necessary
        if (this.grid == null || height != this.lastHeight || width != this.lastWidth || columns != this.columns) {
            // The cached height, width and columns are what update() and this check compare
            // against on the next call, so they must change together with the grid.
            this.grid = new PageGrid(height, width, columns);
            this.columns = columns;
            this.lastHeight = height;
            this.lastWidth = width;
        }
    }

    public void update(KioskData data, String key, int height, int width) {
        // The data reference is replaced on every call, even when the layout stays the same; the
        // notify at the end makes pages rebind to it.
        this.kioskData = data;
        int entriesFound = data.getEntries().size();

        // see if recreating grid and items is really needed
        if (entriesFound != this.entryCount || height != this.lastHeight || width != this.lastWidth || !Objects.equals(key, this.layoutMode)) {
            this.layoutMode = key;
            // One page holds height * width entries; a 2 x 3 grid gives 6.
            this.itemsPerPage = height * width;
            this.entryCount = entriesFound;
            this.rebuildPages(height, width);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public void notifyDataSetChanged() {
        // The base adapter's items are invalidated before the standard pager notification runs.
        invalidateItems();
        super.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment item = createFragment();
        bindFragment(item, position);
        return item;
    }

    @Override
    public void addUnsupported(Class fragmentClass, long delayMillis, int threshold) {
        // This adapter does not support adding arbitrary fragment classes; its pages come only
        // from createFragment.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onItemAdded(Fragment item, int position, long delayMillis) {
        super.onItemAdded(item, position, delayMillis);

        bindFragment(item, position);
    }

    @Override
    protected void onItemRemoved(int position) {
    }

    @Override
    protected void onItemRestored(Fragment item, int position, long delayMillis) {
        super.onItemRestored(item, position, delayMillis);
        bindFragment(item, position);
    }

    /**
     * Subclasses may return another fragment, but getItem binds it only if it is a KioskFragment.
     */
    protected KioskFragment createFragment() {
        return new KioskFragment();
    }
}
