/*
 * Draws a horizontal row of dots marking which item of a paged list is current: one larger active
 * dot, a band of secondary dots on each side of it, and plain dots elsewhere. Count, position,
 * sizes and colors come from XML attributes. A linked RecyclerView then keeps count and position
 * in step through an adapter observer and a scroll listener. Changes to count or size recompute
 * where the first dot sits, and measuring fits the row's natural width and height to the parent's
 * limits.
 */
package com.misalia.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.widgets.R;
import lib.common.ui.DensityUtils;

public class CircleIndicator extends PagerIndicator {
    private final Paint itemPaint = new Paint();
    private final Paint activePaint = new Paint();
    private final Paint secondaryPaint = new Paint();

    private int position;
    private int itemCount;
    /**
     * How many dots on each side of the active one use the secondary radius and color.
     */
    private int secondaryCount;

    private int itemRadius;
    private int itemRadiusActive;
    private int itemRadiusSecondary;
    private int itemSpacing;
    /**
     * X of the leftmost dot's center, kept in step by updateFirstItemX whenever itemCount or the
     * view's size changes.
     */
    private float firstItemX;
    private float centerY;
    private float centerX;

    private RecyclerView recyclerView;
    private ScrollListener scrollListener;
    private AdapterObserver adapterObserver;

    public CircleIndicator(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    @Override
    public void setRecyclerView(RecyclerView rv) {
        // Setting the same view again does nothing, so listeners are not registered twice on it.
        if(rv == recyclerView)
            return;
        if(recyclerView != null) {
            // Runs while recyclerView still holds the old view, because detachAdapter removes the
            // scroll listener through that field.
            detachAdapter();
        }
        recyclerView = rv;
        if(recyclerView != null) {
            attachAdapter(recyclerView);
        }
    }

    // Centers the row of items horizontally around centerX.
    private void updateFirstItemX() {
        // One dot, or none, sits straight on the center.
        if (itemCount < 2) {
            firstItemX = centerX;
        } else {
            // With centerX 100, itemSpacing 20 and 5 items the row spans 4 gaps of 20, so
            // firstItemX is 100 - 40 = 60 and the dots land at 60, 80, 100, 120 and 140.
            firstItemX = centerX - (itemSpacing * (itemCount - 1)) / 2.0f;
        }
    }

    @Override
    public void setPosition(int p) {
        if(p == position)
            return;
        position = p;
        invalidate();
    }

    @Override
    public void setItemCount(int count) {
        // Negative counts throw.
        if (count < 0) {
            throw new IndexOutOfBoundsException();
        }
        // An unchanged count returns without relayout or redraw.
        if (count == itemCount)
            return;
        itemCount = count;
        // firstItemX depends on itemCount, so it is recomputed before the redraw; the width that
        // wraps the dots depends on it too.
        updateFirstItemX();
        requestLayout();
        invalidate();
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        // Recycled in finally so the array is returned even if reading an attribute throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
        try {
            applyAttributes(a);
        } finally {
            a.recycle();
        }
    }

    protected void applyAttributes(TypedArray a) {
        // Defaults are 5 dots, one secondary dot per side, and the first dot active.
        itemCount = a.getInteger(R.styleable.CircleIndicator_itemCount, 5);
        secondaryCount = a.getInteger(R.styleable.CircleIndicator_secondaryCount, 1);
        position = a.getInteger(R.styleable.CircleIndicator_position, 0);

        itemSpacing = a.getDimensionPixelOffset(R.styleable.CircleIndicator_itemSpacing, DensityUtils.dpToPx(8f));
        itemRadius = a.getDimensionPixelSize(R.styleable.CircleIndicator_itemRadius, DensityUtils.dpToPx(2f));
        itemRadiusActive = a.getDimensionPixelSize(R.styleable.CircleIndicator_itemRadiusActive, DensityUtils.dpToPx(4f));
        // Secondary radius, and below it the secondary color, fall back to the plain dot's values,
        // so by default the neighbors look like ordinary dots.
        itemRadiusSecondary = a.getDimensionPixelSize(R.styleable.CircleIndicator_itemRadiusSecondary, itemRadius);

        final int defaultColor = Color.BLACK;
        int normalColor = a.getColor(R.styleable.CircleIndicator_itemColor, defaultColor);
        int activeColor = a.getColor(R.styleable.CircleIndicator_itemColorActive, defaultColor);
        int secondaryColor = a.getColor(R.styleable.CircleIndicator_itemColorSecondary, normalColor);

        itemPaint.setColor(normalColor);
        itemPaint.setAntiAlias(true);
        activePaint.setColor(activeColor);
        activePaint.setAntiAlias(true);
        secondaryPaint.setColor(secondaryColor);
        secondaryPaint.setAntiAlias(true);
    }

    public int getItemColor() {
        return itemPaint.getColor();
    }

    public void setItemColor(int itemColor) {
        itemPaint.setColor(itemColor);
    }

    public int getItemColorActive() {
        return activePaint.getColor();
    }

    public void setItemColorActive(int itemColorActive) {
        activePaint.setColor(itemColorActive);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float currentX = firstItemX;

        for(int i = 0; i < itemCount; ++i) {
            // The active test comes first, so the active dot keeps its own look even though it
            // also lies inside the secondary band.
            if(i == position) {
                canvas.drawCircle(currentX, centerY, itemRadiusActive, activePaint);
            } else if(i >= position - secondaryCount && i <= position + secondaryCount) {
                canvas.drawCircle(currentX, centerY, itemRadiusSecondary, secondaryPaint);
            } else {
                canvas.drawCircle(currentX, centerY, itemRadius, itemPaint);
            }
            currentX += itemSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the given size, AT_MOST clamps the natural size to it, and any other mode
        // uses the natural size as is. Height is handled the same way.
        if (wMode == MeasureSpec.EXACTLY) {
            width = wSize;
        } else if (wMode == MeasureSpec.AT_MOST) {
            width = Math.min(calculateWidth(), wSize);
        } else {
            width = calculateWidth();
        }

        if (hMode == MeasureSpec.EXACTLY) {
            height = hSize;
        } else if (hMode == MeasureSpec.AT_MOST) {
            height = Math.min(calculateHeight(), hSize);
        } else {
            height = calculateHeight();
        }

        setMeasuredDimension(width, height);
    }

    private int calculateWidth() {
        // Spans every gap plus the active radius at both ends; with 5 dots, spacing 20 and active
        // radius 8 the width is 4 * 20 + 16 = 96.
        return itemCount < 2 ? 2 * itemRadiusActive
            : (itemCount - 1) * itemSpacing + (2 * itemRadiusActive);
    }

    private int calculateHeight() {
        // Uses the active radius alone, so the height is one active dot's diameter.
        return 2 *itemRadiusActive;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w/2.0f;
        centerY = h/2.0f;
        // The row is recentered on every size change, since firstItemX is measured from centerX.
        updateFirstItemX();
    }

    private void attachAdapter(RecyclerView rv) {
        // The scroll listener is always added, but the observer only if the view already has an
        // adapter at this point.
        scrollListener = new ScrollListener(rv);
        rv.addOnScrollListener(scrollListener);
        RecyclerView.Adapter adapter = rv.getAdapter();
        if(adapter != null) {
            // Constructing the observer calls setItemCount straight away, so the count matches the
            // adapter from the start.
            adapterObserver = new AdapterObserver(adapter);
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    private void detachAdapter() {
        recyclerView.removeOnScrollListener(scrollListener);
        scrollListener = null;
        // The observer leaves the adapter it was registered with, which may no longer be the view's.
        if(adapterObserver != null) {
            adapterObserver.adapter.unregisterAdapterDataObserver(adapterObserver);
            adapterObserver = null;
        }
    }

    private class AdapterObserver extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter adapter;

        AdapterObserver(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            setItemCount(adapter.getItemCount());
        }

        @Override
        public void onChanged() {
            super.onChanged();
            // Each reported change rereads the full count instead of adding or subtracting the
            // range sizes.
            setItemCount(adapter.getItemCount());
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            setItemCount(adapter.getItemCount());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            setItemCount(adapter.getItemCount());
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        private LinearLayoutManager layoutManager;

        ScrollListener(RecyclerView rv) {
            // Only a LinearLayoutManager is kept; any other leaves layoutManager null.
            final RecyclerView.LayoutManager lm = rv.getLayoutManager();
            if(lm instanceof LinearLayoutManager) {
                layoutManager = (LinearLayoutManager) lm;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A layout manager set after attaching is taken at the first scroll; one that is not
            // linear leaves the position unchanged.
            if(layoutManager == null && recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if(layoutManager == null)
                return;
            int position = this.layoutManager.findFirstVisibleItemPosition();
            // -1 means no item is visible, so the position is left as it was.
            if(position == -1)
                return;
            // This count comes from the layout manager rather than the indicator's own itemCount.
            int itemCount = this.layoutManager.getItemCount();

            // Maps the horizontal scroll fraction onto an item index.
            float scrollRange = recyclerView.computeHorizontalScrollRange();
            float scrollOffset = recyclerView.computeHorizontalScrollOffset();
            // A zero range with a zero offset makes this NaN, and Math.round turns NaN into 0.
            float scrollFraction = scrollOffset / scrollRange;

            float pageActual = (scrollFraction) * itemCount - 0.5f;
            // With range 1000, offset 500 and 5 items, pageActual is 0.5 * 5 - 0.5 = 2.0, giving
            // page 2. At offset 0 it is -0.5, which Math.round rounds up to 0.
            int page = Math.round(pageActual);
            // setPosition ignores an unchanged page, so scrolling within one page does not redraw.
            setPosition(page);
        }
    }
}
