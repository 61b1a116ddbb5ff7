package adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the rows of a list, and insets at its sides, in pixels; a bottom inset after the
 * last row, unless it is negative.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int start;
    private final int end;
    private final int bottom;

    public SpacingDecoration(int spacing, int start, int end, int bottom) {
        this.spacing = spacing;
        this.start = start;
        this.end = end;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == state.getItemCount() - 1;
        outRect.set(start, position > 0 ? spacing : 0, end, last && bottom >= 0 ? bottom : 0);
    }
}
