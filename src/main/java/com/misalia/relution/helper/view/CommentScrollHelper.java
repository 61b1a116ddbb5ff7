/*
 * Adapts KeyboardVisibilityHelper to listeners that think in expanded and combined keyboards,
 * handing layout, input and listener straight to the base class.
 */
package com.misalia.relution.helper.view;

import android.view.View;

import helpers.KeyboardVisibilityHelper;

/**
 * Tells a listener when the keyboard expands over or leaves the inputs of a layout.
 */
public class CommentScrollHelper extends KeyboardVisibilityHelper {

    public interface CommentScrollListener extends KeyboardVisibilityHelper.Listener {
        void combinedKeyboard(int keyboardHeight);

        void expandedKeyboard(int keyboardHeight);

        /**
         * Shown events become expandedKeyboard and hidden events become combinedKeyboard, with the
         * height passed unchanged; an implementer who overrides these defaults loses that mapping.
         */
        @Override
        default void onKeyboardShown(int keyboardHeight) {
            expandedKeyboard(keyboardHeight);
        }

        @Override
        default void onKeyboardHidden(int keyboardHeight) {
            combinedKeyboard(keyboardHeight);
        }
    }

    public CommentScrollHelper(View layout, View input, CommentScrollListener listener) {
        super(layout, input, listener);
    }
}
