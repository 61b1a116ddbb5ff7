/*
 * Draws a divider drawable over a RecyclerView's visible children after they are drawn: one below
 * each child except the adapter's last item unless drawLast is set, and one above the first item
 * when drawFirst is set.
 */
package widgets;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider between list items, and optionally above the first and below the last.
 */
public class ListItemDecorator extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean drawFirst;
    private final boolean drawLast;

    public ListItemDecorator(Drawable divider, boolean drawFirst, boolean drawLast) {
        this.divider = divider;
        this.drawFirst = drawFirst;
        this.drawLast = drawLast;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a drawable nothing is drawn, whatever the flags.
        if (divider == null) {
            return;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Checked against the adapter's total item count, not the visible children, so a
            // bottom visible row counts as last only when it is the final item.
            boolean last = position == state.getItemCount() - 1;
            if (position == 0 && drawFirst) {
                divider.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getTop() + divider.getIntrinsicHeight());
                divider.draw(canvas);
            }
            if (!last || drawLast) {
                // The divider spans the child's width from its bottom edge: a child ending at
                // y=200 with a 2-pixel intrinsic height gets bounds 200 to 202.
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.getIntrinsicHeight());
                divider.draw(canvas);
            }
        }
    }
}
