/*
 * Computes each cell's offsets from its adapter position alone, treating items as one span each in
 * row-major order.
 */
package adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid of spanCount columns, with padding around the grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int padding;
    private final int spanCount;

    public GridSpacingDecoration(int spacing, int padding, int spanCount) {
        this.spacing = spacing;
        this.padding = padding;
        // A span count below 1 becomes 1, so the modulo and division below never divide by zero.
        this.spanCount = Math.max(1, spanCount);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        // Inner gaps split the spacing between neighbours: with spacing 9, a cell's right gets 9 -
        // 4 = 5 and the next cell's left gets 4, adding up to 9 even for odd spacing.
        outRect.left = column == 0 ? padding : spacing / 2;
        outRect.right = column == spanCount - 1 ? padding : spacing - spacing / 2;
        outRect.top = position < spanCount ? padding : spacing;
        // Cells in the row of the last item get bottom padding: with 8 items and 3 columns the
        // last row is (8 - 1) / 3 = 2, so positions 6 and 7 get it.
        outRect.bottom = position / spanCount == (state.getItemCount() - 1) / spanCount ? padding : 0;
    }
}
