package com.misalia.relution.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * This {@link FrameLayout} measures itself as a square, using the smaller of the width and height.
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // Passing the smaller side's spec for both axes makes the layout square, e.g. 300x500
        // measures as 300x300. Only sizes are compared, and that spec's mode applies to both axes.
        if (w < h) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
