package com.misalia.relution.ui.activities.base;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

public final class EnterKeyUtils {

    private EnterKeyUtils() {
    }

    /** True for the keyboard's Done action or an Enter key press. */
    public static boolean isDoneAction(int actionId, KeyEvent event) {
        return actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
    }
}
