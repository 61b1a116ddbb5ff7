/*
 * Page that reports to a pager listener: proceed posts onReset through the handler, while cancel
 * and notifyListener call onSelectionChanged directly on the calling thread.
 */
package app.ui.fragments;

import android.os.Handler;

import app.ui.StatefulPagerAdapter;

public abstract class TimedCallbackFragment extends StatusFragment {

    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private final Handler handler = new Handler();
    private StatefulPagerAdapter.PagerListener callback;
    private long delayMillis;
    private int threshold;

    public long getDelayMillis() {
        return this.delayMillis;
    }

    protected void postCallback() {
        if (callback != null) {
            // The method reference binds the current callback when posted, so a later setCallback
            // does not redirect a pending reset.
            this.handler.post(callback::onReset);
        }
    }

    /** The page is done: the pager moves on. */
    protected void proceed() {
        postCallback();
    }

    public void setCallback(StatefulPagerAdapter.PagerListener callback) {
        this.callback = callback;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    protected void cancel() {
        this.notifyListener(false);
    }

    protected void notifyListener(boolean confirmed) {
        if (this.callback != null) {
            this.callback.onSelectionChanged(confirmed);
        }
    }
}
