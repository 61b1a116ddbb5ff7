package app.login;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Helps a sign-in form: tells its screen when the soft keyboard takes part of the window (so it
 * can hide what does not fit), and moves the focus from one field to the next on the keyboard's
 * next action.
 */
public class LoginFormHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View root;
    private final ImeVisibilityListener listener;
    private final List<EditText> fields = new ArrayList<>();
    private View anchor;
    private boolean keyboardShown;

    /**
     * @param root     the view whose visible height is watched
     * @param first    the first field (or the content) of the form
     * @param listener hears the keyboard come and go
     */
    public LoginFormHelper(View root, View first, ImeVisibilityListener listener) {
        this.root = root;
        this.listener = listener;
        if (first instanceof EditText) {
            addField((EditText) first);
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /** The next action of the previous field moves the focus to this one. */
    public void addField(EditText field) {
        if (!fields.isEmpty()) {
            EditText previous = fields.get(fields.size() - 1);
            previous.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            previous.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    field.requestFocus();
                    return true;
                }
                return false;
            });
        }
        fields.add(field);
    }

    /** While the keyboard is shown, this view is kept in sight. */
    public void observe(View anchor) {
        this.anchor = anchor;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int visibleHeight = visible.height();
        int fullHeight = root.getRootView().getHeight();
        // The keyboard is taken to be shown when it covers more than a quarter of the window.
        boolean shown = fullHeight > 0 && visibleHeight > 0 && fullHeight - visibleHeight > fullHeight / 4;
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        if (shown) {
            listener.onKeyboardShown(visibleHeight);
            if (anchor != null) {
                anchor.requestRectangleOnScreen(new Rect(0, 0, anchor.getWidth(), anchor.getHeight()));
            }
        } else {
            listener.onKeyboardHidden(visibleHeight);
        }
    }

    /** Stops watching the keyboard. */
    public void release() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void dispose() {
        release();
    }

    public void destroy() {
        release();
    }

    /**
     * Hears the keyboard come and go, with the height left visible. A screen overrides the pair it
     * uses: shown/hidden, height reduced/restored, or compact/expanded layout.
     */
    public interface ImeVisibilityListener {
        default void onKeyboardShown(int visibleHeight) {
            onHeightReduced(visibleHeight);
        }

        default void onKeyboardHidden(int visibleHeight) {
            onHeightRestored(visibleHeight);
        }

        default void onHeightReduced(int visibleHeight) {
            onCompactLayout(visibleHeight);
        }

        default void onHeightRestored(int visibleHeight) {
            onExpandedLayout(visibleHeight);
        }

        default void onCompactLayout(int visibleHeight) {
        }

        default void onExpandedLayout(int visibleHeight) {
        }
    }
}
