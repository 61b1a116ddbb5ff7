package helpers;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells a listener when the soft keyboard appears or disappears over a root view, judged by how
 * much of the root the window still shows while one of the inputs has focus.
 */
public class KeyboardVisibilityHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Listener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    /**
     * The same as {@link Listener}.
     */
    public interface KeyboardVisibilityListener extends Listener {
    }

    private final View rootView;
    private final Listener listener;
    private final List<View> inputs = new ArrayList<>();
    private boolean shown;
    private int keyboardHeight;

    public KeyboardVisibilityHelper(View rootView, View input, Listener listener) {
        this.rootView = rootView;
        this.listener = listener;
        inputs.add(input);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Another input whose focus counts: the keyboard is taken as shown only while one of the inputs
     * has focus.
     */
    public void addInput(View input) {
        inputs.add(input);
    }

    private boolean hasFocusedInput() {
        for (View input : inputs) {
            if (input.hasFocus()) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int hidden = rootView.getRootView().getHeight() - visible.bottom;
        boolean nowShown = hidden > rootView.getRootView().getHeight() / 4 && hasFocusedInput();
        if (nowShown && !shown) {
            shown = true;
            keyboardHeight = hidden;
            listener.onKeyboardShown(keyboardHeight);
        } else if (!nowShown && shown) {
            shown = false;
            listener.onKeyboardHidden(keyboardHeight);
        }
    }
}
