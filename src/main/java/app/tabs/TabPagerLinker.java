/*
 * Keeps a TabLayout in step with a ViewPager. It builds one tab per adapter page, titled from
 * getPageTitle, and sends tab selections to the pager. Pager scroll and page selection are
 * forwarded back to the tabs. Adapter data changes and adapter swaps trigger a tab rebuild posted
 * on the TabLayout. Three pending-runnable fields, for scroll, refresh and select, let later calls
 * cancel or skip earlier posts. The updating flag stops a rebuild from feeding back into the
 * pager. When scrolling is enabled, the tabs are measured after layout to choose fixed or
 * scrollable mode.
 */
package app.tabs;

import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds a TabLayout and a ViewPager together
 */
public class TabPagerLinker {

    /**
     * While false, a rebuild only restores the previous scroll offset in scrollable mode and never
     * re-measures the tabs.
     */
    private boolean scrollEnabled = false;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Runnable pendingScroll;
    private Runnable pendingRefresh;
    private Runnable pendingSelect;

    private DataSetObserver dataSetObserver;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private TabPageChangeListener pageChangeListener;
    private ViewPager.OnAdapterChangeListener adapterChangeListener;

    /**
     * True only inside populateTabs, so tab selections fired by the rebuild itself are not sent
     * back to the pager.
     */
    private boolean updating;

    public TabPagerLinker(TabLayout tabLayout, ViewPager viewPager) {

        // The same check runs again in setupWithPager. Failing here throws before any listener is
        // created or registered.
        if (viewPager.getAdapter() == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }

        this.tabLayout = tabLayout;
        this.viewPager = viewPager;

        this.dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Any adapter data change becomes a posted rebuild, not an immediate one.
                scheduleRefresh();
            }
        };

        this.tabSelectedListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectPagerItem(tab);
            }
        };

        this.pageChangeListener = new TabPageChangeListener(tabLayout);
        // Assigned before setupWithPager, which registers all four listeners and fails if any is
        // still null.
        this.adapterChangeListener = this::onPagerAdapterChanged;

        setupWithPager(tabLayout, viewPager);
    }

    // Adjust tab positions only after layout is finished

    private void scheduleScroll(int posX) {
        // If a scroll is already posted, the new request is dropped and the earlier posX is used.
        Runnable pendingScroll = this.pendingScroll;
        if (pendingScroll != null) {
            return;
        }
        // A negative posX, as setScrollEnabled passes, means keep the current scroll offset.
        if (posX < 0) {
            posX = tabLayout.getScrollX();
        }
        // Measuring needs a laid-out TabLayout. Before layout, the scroll is posted and retried
        // from runScroll.
        if (ViewCompat.isLaidOut(tabLayout)) {
            applyScroll(tabLayout, posX);
        } else {
            int scrollPos = posX;
            pendingScroll = () -> runScroll(scrollPos);
            this.pendingScroll = pendingScroll;
            tabLayout.post(pendingScroll);
        }
    }

    private void applyScroll(final TabLayout tabLayout, int posX) {

        // The mode and gravity are switched temporarily so that computeGravity measures the tabs
        // in a wrap-content arrangement. The old mode is kept to decide the scroll step later.
        int tabMode = tabLayout.getTabMode();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        int tabGravity = computeGravity(tabLayout);

        // Drops any posted select first, so that only the one this call may post runs.
        cancelSelect();
        // When all tabs fit, fixed mode with fill gravity spreads them across the width. Otherwise
        // they stay scrollable, and the inner strip is centered horizontally.
        if (tabGravity == TabLayout.GRAVITY_CENTER) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            ((LinearLayout)tabLayout.getChildAt(0)).setGravity(Gravity.CENTER_HORIZONTAL);
            // If the layout was already scrollable, the earlier offset is restored directly.
            if (tabMode == TabLayout.MODE_SCROLLABLE) {
                tabLayout.scrollTo(posX, 0);

            } else {
                // Move to the selected tab once the new mode has been laid out
                pendingSelect = () -> runSelect();
                this.tabLayout.post(pendingSelect);
            }
        }
    }

    private void cancelScroll() {
        Runnable pendingScroll = this.pendingScroll;
        if (pendingScroll != null) {
            tabLayout.removeCallbacks(pendingScroll);
            this.pendingScroll = null;
        }
    }

    private void cancelRefresh() {
        Runnable pendingRefresh = this.pendingRefresh;
        if (pendingRefresh != null) {
            tabLayout.removeCallbacks(pendingRefresh);
            this.pendingRefresh = null;
        }
    }

    private void cancelSelect() {
        Runnable pendingSelect = this.pendingSelect;
        if (pendingSelect != null) {
            tabLayout.removeCallbacks(pendingSelect);
            this.pendingSelect = null;
        }
    }

    /**
     * Returns CENTER when the tabs fit and FILL when they do not. An empty strip returns CENTER.
     * For a 600 px content width and three tabs of 120, 150 and 100 px, the total is 370 and the
     * widest is 150, which is below 200, so the result is CENTER. A 250 px tab would give FILL.
     */
    private int computeGravity(TabLayout tabLayout) {
        int result = TabLayout.GRAVITY_FILL;

        LinearLayout tabView = (LinearLayout) tabLayout.getChildAt(0);
        int childCount = tabView.getChildCount();
        int width = tabLayout.getMeasuredWidth() - tabLayout.getPaddingLeft() - tabLayout.getPaddingRight();
        int height = tabLayout.getMeasuredHeight() - tabLayout.getPaddingTop() - tabLayout.getPaddingBottom();

        if (childCount == 0) {
            return TabLayout.GRAVITY_CENTER;
        }

        int childWidth = 0;
        int totalWidth = 0;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        for (int i = 0; i < childCount; i++) {
            View child = tabView.getChildAt(i);
            // A width spec of 0 means UNSPECIFIED, so each tab reports its natural width at the
            // bar's exact content height.
            child.measure(0, widthSpec);
            int w = child.getMeasuredWidth();
            totalWidth += w;
            childWidth = Math.max(childWidth, w);
        }

        if (totalWidth < width && childWidth < (width / childCount)) {
            result = TabLayout.GRAVITY_CENTER;
        }

        return result;
    }

    private void onPagerAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {

        // Events from any other pager are ignored.
        if (this.viewPager != viewPager) {
            return;
        }

        // Moves the data observer from the old adapter to the new one, so that only the current
        // adapter triggers rebuilds.
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(dataSetObserver);
        }

        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(dataSetObserver);
        }

        populateTabs(tabLayout, newAdapter, viewPager.getCurrentItem());
    }

    private void scheduleRefresh() {
        // Clears any pending select and refresh, then posts a fresh refresh, so that at most one
        // rebuild is queued at a time.
        cancelSelect();
        cancelRefresh();
        if (pendingRefresh == null) {
            pendingRefresh = () -> runRefresh();
        }
        tabLayout.post(pendingRefresh);
    }

    private void selectPagerItem(TabLayout.Tab tab) {
        // Selections caused by populateTabs are ignored, so a rebuild never moves the pager.
        if (updating) {
            return;
        }
        viewPager.setCurrentItem(tab.getPosition());
        // A pending scroll-to-selected is dropped because the user's choice now drives the
        // position.
        cancelSelect();
    }

    private void runScroll(int posX) {
        // Cleared before applying, so that a later scheduleScroll is not skipped as already
        // pending.
        pendingScroll = null;
        applyScroll(tabLayout, posX);
    }

    private void runSelect() {
        pendingSelect = null;
        scrollToSelected();
    }

    private void runRefresh() {
        // Reads the adapter and page at run time, not when the refresh was posted.
        PagerAdapter adapter = viewPager.getAdapter();
        int currentPosition = viewPager.getCurrentItem();
        populateTabs(tabLayout, adapter, currentPosition);
    }

    private TabLayout.Tab createTab(
            TabLayout tabLayout, PagerAdapter adapter, int position) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(adapter.getPageTitle(position));
        return tab;
    }

    private void ensureTabText(TabLayout.Tab tab) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(null);
        }
    }

    private void populateTabs(TabLayout tabLayout, PagerAdapter adapter, int currentPosition) {

        try {
            // Set before any tab change and cleared in finally, so an exception cannot leave tab
            // selection muted.
            updating = true;

            // Captured before removeAllTabs, so that the old offset can be restored after the
            // rebuild.
            int scrollX = tabLayout.getScrollX();

            tabLayout.removeAllTabs();

            if (adapter != null) {
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    TabLayout.Tab tab = createTab(tabLayout, adapter, i);
                    // Tabs are added unselected, and only the current position is selected below.
                    tabLayout.addTab(tab, false);
                    ensureTabText(tab);
                }

                // Clamps to the last tab. A current position of 5 with 3 pages selects tab 2. With
                // no pages the value is -1, and nothing is selected.
                int current = Math.min(currentPosition, count - 1);
                if (current >= 0) {
                    TabLayout.Tab currentTab = tabLayout.getTabAt(current);
                    if (currentTab != null) {
                        currentTab.select();
                    }
                }
            }

            if (scrollEnabled) {
                scheduleScroll(scrollX);
            } else if (tabLayout.getTabMode() == TabLayout.MODE_SCROLLABLE) {
                // Restore the previous scroll position
                tabLayout.scrollTo(scrollX, 0);
            }
        } finally {
            updating = false;
        }
    }

    private void setupWithPager(TabLayout tabLayout, ViewPager viewPager) {

        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }

        populateTabs(tabLayout, adapter, viewPager.getCurrentItem());

        // Registered after the first populateTabs, so that the initial build does not also
        // schedule a refresh.
        viewPager.getAdapter().registerDataSetObserver(dataSetObserver);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.addOnAdapterChangeListener(adapterChangeListener);

        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    private void scrollToSelected() {
        TabLayout tabLayout = this.tabLayout;

        int position = tabLayout.getSelectedTabPosition();
        // Moves the indicator and strip to the selected tab with no offset. The false argument
        // leaves the selected-text state alone.
        tabLayout.setScrollPosition(position, 0.0f, false);
    }

    public void setScrollEnabled(boolean enabled) {
        // Repeated calls with the same value do nothing.
        if (scrollEnabled == enabled) {
            return;
        }

        scrollEnabled = enabled;
        // Enabling measures and scrolls now, or after layout. Disabling cancels only a scroll
        // still pending.
        if (enabled) {
            scheduleScroll(-1);
        } else {
            cancelScroll();
        }
    }

    /**
     * Listener to forward page events to the TabLayout.
     */
    protected static class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * A weak reference, so the pager's listener does not keep the TabLayout alive. Each
         * callback skips its work once the reference is cleared.
         */
        private final WeakReference tabLayoutRef;
        private int previousState;
        private int scrollState;

        TabPageChangeListener(TabLayout tabLayout) {
            this.tabLayoutRef = new WeakReference<>(tabLayout);
        }

        private boolean isSettling() {
            // States follow ViewPager: 1 is dragging and 2 is settling. A settle counts only when
            // it follows a drag, so a settle starting from idle, 0 then 2, does not.
            return scrollState == 1 || (scrollState == 2 && previousState == 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Keeps the prior state so that isSettling can tell a settle after a drag from one
            // started another way.
            this.previousState = this.scrollState;
            this.scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            TabLayout tabLayout = (TabLayout) this.tabLayoutRef.get();
            if (tabLayout != null) {
                // The selected tab's text follows only a drag or the settle after it.
                tabLayout.setScrollPosition(position, positionOffset, isSettling());
            }
        }

        @Override
        public void onPageSelected(int position) {
            TabLayout tabLayout = (TabLayout) this.tabLayoutRef.get();
            // Only acts when the tab differs, which avoids reselecting the current tab. The flag
            // passed is true only while the pager is idle (state 0).
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position) {
                TabSelectionHelper.selectTab(tabLayout, tabLayout.getTabAt(position), scrollState == 0);
            }
        }
    }

    // Selects a tab through a non-public TabLayout method looked up by reflection
    abstract static class TabSelectionHelper {

        /**
         * Looked up once in the static initializer. If TabLayout has no such method, the class
         * fails to initialize through IllegalStateException.
         */
        private static final Method selectTabMethod;

        static {
            try {
                selectTabMethod = TabLayout.class.getDeclaredMethod("selectTab",
                        TabLayout.Tab.class, boolean.class);
                selectTabMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Always throws: a RuntimeException from the target is rethrown as is, and any other cause
         * is wrapped. The return type lets callers write throw unwrapException(e).
         */
        private static RuntimeException unwrapException(InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof RuntimeException) {
                throw (RuntimeException)t;
            }
            throw new IllegalStateException(t);
        }

        /**
         * Invokes the non-public selectTab with the given tab and flag. Access failures become
         * IllegalStateException.
         */
        public static void selectTab(TabLayout tabLayout, TabLayout.Tab tab, boolean skipAnim) {
            try {
                selectTabMethod.invoke(tabLayout, tab, skipAnim);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw unwrapException(e);
            }
        }
    }
}
