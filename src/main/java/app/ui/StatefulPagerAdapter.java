/*
 * Pager adapter whose pages are TimedCallbackFragments. Each page the base adapter adds or
 * restores gets the shared PagerListener as its callback, its position as the threshold and the
 * base adapter's delay. Subclasses extend configureFragment for more setup and call super first to
 * keep these three values.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import app.ui.fragments.TimedCallbackFragment;

public class StatefulPagerAdapter extends BasePagerAdapter {

    private PagerListener listener;

    public StatefulPagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
    }

    public StatefulPagerAdapter(androidx.fragment.app.FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public void setListener(PagerListener listener) {
        // Passing the same listener instance does nothing. A different one invalidates the base
        // adapter's items.
        if (listener != this.listener) {
            this.listener = listener;
            this.invalidateItems();
        }
    }

    @Override
    protected void onItemAdded(Fragment item, int position, long delayMillis) {
        super.onItemAdded(item, position, delayMillis);
        // Every page must be a TimedCallbackFragment, or this cast fails.
        TimedCallbackFragment callbackFragment = (TimedCallbackFragment) item;
        configureFragment(callbackFragment, position, delayMillis);
    }

    @Override
    protected void onItemRestored(Fragment item, int position, long delayMillis) {
        super.onItemRestored(item, position, delayMillis);
        TimedCallbackFragment callbackFragment = (TimedCallbackFragment) item;
        configureFragment(callbackFragment, position, delayMillis);
    }

    /**
     * The threshold is the page position, so the page at position 2 gets threshold 2.
     */
    protected void configureFragment(TimedCallbackFragment item, int threshold, long delayMillis) {
        item.setCallback(this.listener);
        item.setThreshold(threshold);
        item.setDelayMillis(delayMillis);
    }

    public interface PagerListener {
        void onSelectionChanged(boolean hasSelection);
        void onReset();
    }
}
