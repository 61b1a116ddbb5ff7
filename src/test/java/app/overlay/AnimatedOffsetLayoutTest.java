/*
 * Checks that AnimatedOffsetLayout clamps a requested offset to its maximum and moves itself by a
 * negative top margin.
 */
package app.overlay;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.misalia.relution.Relution;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimatedOffsetLayoutTest {

    /** A requested offset beyond its bounds moves the view only as far as the bounds allow. */
    @Test
    public void theViewStaysWithinTheOffsetBounds() {
        AnimatedOffsetLayout layout = new AnimatedOffsetLayout(Relution.getInstance()) {
        };
        layout.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        layout.setMaxOffset(50);
        layout.setMaxViewOffset(100);

        // 80 exceeds the maximum of 50, so the offset stays at 50 and the top margin becomes -50.
        layout.setOffset(80);

        assertEquals(50, layout.getOffset());
        assertEquals(-50, ((FrameLayout.LayoutParams) layout.getLayoutParams()).topMargin);
    }
}
