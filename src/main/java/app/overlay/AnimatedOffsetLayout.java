/*
 * Keeps a requested top offset and a separately bounded view offset, and moves the layout by
 * setting its top margin to the negated view offset. updateOffset and setOffset clamp a request to
 * minOffset..maxOffset, then animateOffset passes it through clampOffset and the view bounds
 * before animating or applying it. The bound setters only store values; refreshOffset must be
 * called to re-apply them.
 */
package app.overlay;

import androidx.core.math.MathUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.resources.DimenIds;

/**
 * A FrameLayout that supports animating its top offset with min/max bounds.
 */
public abstract class AnimatedOffsetLayout extends FrameLayout {

    /**
     * Reused for every move; its update listener writes each frame's value through setViewOffset.
     */
    private final ValueAnimator offsetAnimator = new ValueAnimator();
    /**
     * Width in pixels used when the width spec is UNSPECIFIED, and the cap under AT_MOST.
     */
    private final int defaultSize;

    // Requested offset and its bounds
    private int offset;
    private int minOffset;
    private int maxOffset;

    // View-specific offset management
    private int viewOffset;
    /**
     * A second pair of bounds applied after the offset bounds, so the drawn viewOffset can differ
     * from the stored offset.
     */
    private int minViewOffset;
    private int maxViewOffset;

    public AnimatedOffsetLayout(Context context) {
        super(context);

        offsetAnimator.setDuration(250);
        offsetAnimator.addUpdateListener(new OffsetUpdateListener());

        defaultSize = context.getResources().getDimensionPixelSize(DimenIds.overlayDefaultSize);
    }

    /**
     * Animates from the current view offset to the new view offset.
     */
    private void animateOffset(int newOffset, boolean animate, long delay) {
        // Stopping a running animation first means a new target starts from the viewOffset last
        // written, and the early return below leaves the view where the animation stopped.
        offsetAnimator.cancel();

        newOffset = clampOffset(newOffset);
        // Example: offset bounds 0..100, view bounds 20..80, request 150; updateOffset stores 100,
        // and this clamps it to 80.
        newOffset = MathUtils.clamp(newOffset, minViewOffset, maxViewOffset);

        if (newOffset == viewOffset) {
            return;
        }

        if (animate) {
            // Starts from the drawn offset rather than the stored one, so an interrupted move
            // continues from where it stopped.
            int values[] = new int[]{viewOffset, newOffset};
            offsetAnimator.setStartDelay(delay);
            offsetAnimator.setIntValues(values);
            offsetAnimator.start();
        } else {
            setViewOffset(newOffset);
        }
    }

    /**
     * Maps the requested offset before it is applied; subclasses may override.
     */
    protected int clampOffset(int offset) {
        return offset;
    }

    /**
     * Narrows the view offset bounds to the offset bounds and re-applies the
     * current offset.
     */
    public void refreshOffset(boolean animate, long delay) {
        // Bounds only narrow here: min takes the larger value and max the smaller, so view bounds
        // are pulled inside the offset bounds but never widened back.
        minViewOffset = Math.max(minViewOffset, minOffset);
        maxViewOffset = Math.min(maxViewOffset, maxOffset);

        // Re-clamps the stored offset in case setMinOffset or setMaxOffset moved the bounds past
        // it.
        offset = MathUtils.clamp(offset, minOffset, maxOffset);
        animateOffset(offset, animate, delay);
    }

    private void setViewOffset(int offset) {
        viewOffset = offset;

        // Negated so a positive offset shifts the layout upward.
        applyTopMargin(-offset);
    }

    protected void applyTopMargin(int topMargin) {
        // Requires FrameLayout.LayoutParams; setLayoutParams requests a new layout pass.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.topMargin = topMargin;
        setLayoutParams(params);
    }

    /**
     * Updates the view offset and animates to the new view offset.
     */
    public void updateOffset(int newOffset, boolean animate, long delay) {
        final int clampedOffset = MathUtils.clamp(newOffset, minOffset, maxOffset);

        // An unchanged clamped value skips animateOffset even if the view bounds changed;
        // refreshOffset covers that case.
        if (clampedOffset != offset) {
            offset = clampedOffset;
            // The view bounds clamp the offset again.
            animateOffset(clampedOffset, animate, delay);
        }
    }

    public int getMaxOffset() {
        return maxOffset;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        // Example with defaultSize 300: EXACTLY 500 gives 500, AT_MOST 200 gives 200, UNSPECIFIED
        // gives 300.
        int desiredWidth = defaultSize;

        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                desiredWidth = widthSize;
                break;
            case View.MeasureSpec.AT_MOST:
                desiredWidth = Math.min(defaultSize, widthSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }

        // The width is passed on as EXACTLY so FrameLayout measures with a fixed width, while the
        // height spec passes through unchanged.
        desiredWidth = View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.EXACTLY);

        super.onMeasure(desiredWidth, heightMeasureSpec);
    }

    /**
     * Bound setters only store the value; call refreshOffset to apply it.
     */
    public void setMaxOffset(int maxOffset) {
        if (maxOffset != this.maxOffset) {
            this.maxOffset = maxOffset;
        }
    }

    public void setMaxViewOffset(int offset) {
        if (offset != maxViewOffset) {
            maxViewOffset = offset;
        }
    }

    public void setMinOffset(int minOffset) {
        if (minOffset != this.minOffset) {
            this.minOffset = minOffset;
        }
    }

    public void setMinViewOffset(int minViewOffset) {
        if (minViewOffset != this.minViewOffset) {
            this.minViewOffset = minViewOffset;
        }
    }

    /**
     * Updates the view offset without animating.
     */
    public void setOffset(int offset) {
        updateOffset(offset, false, 0);
    }

    private class OffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Cast to Integer because the animator was given int values through setIntValues.
            final int animatedOffset = (Integer) animation.getAnimatedValue();

            setViewOffset(animatedOffset);
        }
    }
}
