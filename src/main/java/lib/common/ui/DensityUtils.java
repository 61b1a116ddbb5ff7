package lib.common.ui;

import display.DisplayUtils;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(float dp) {
        return DisplayUtils.dpToPx(dp);
    }
}
