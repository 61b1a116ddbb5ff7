package com.misalia.relution.ui.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import display.DisplayUtils;

/**
 * Spacing around the items of a list, in pixels. The two-value form puts half of each spacing on
 * either side of an item, so neighbours are the full spacing apart.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SpacingItemDecoration(int horizontal, int vertical) {
        this(horizontal / 2, vertical / 2, horizontal - horizontal / 2, vertical - vertical / 2);
    }

    public SpacingItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Offsets in dp: left, top, right, bottom.
     */
    public static SpacingItemDecoration create(float left, float top, float right, float bottom) {
        return new SpacingItemDecoration(DisplayUtils.dpToPx(left), DisplayUtils.dpToPx(top),
                DisplayUtils.dpToPx(right), DisplayUtils.dpToPx(bottom));
    }

    /**
     * Spacing between items in dp: horizontal, vertical.
     */
    public static SpacingItemDecoration create(float horizontal, float vertical) {
        return new SpacingItemDecoration(DisplayUtils.dpToPx(horizontal), DisplayUtils.dpToPx(vertical));
    }

    public static SpacingItemDecoration fromDp(float horizontal, float vertical) {
        return create(horizontal, vertical);
    }

    public static SpacingItemDecoration fromDip(float left, float top, float right, float bottom) {
        return create(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
