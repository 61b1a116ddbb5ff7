package com.misalia.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A round progress indicator: a percentage, or endless while the progress is unknown (negative).
 */
public class ProgressRing extends ProgressBar {

    public ProgressRing(Context context) {
        super(context);
    }

    public ProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public synchronized void setProgress(int progress) {
        setIndeterminate(progress < 0);
        super.setProgress(Math.max(progress, 0));
    }

    /**
     * A ring that is not started shows no progress.
     */
    public void setStarted(boolean started) {
        if (!started) {
            setIndeterminate(false);
            super.setProgress(0);
        }
    }

    public void setIndicatorColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
