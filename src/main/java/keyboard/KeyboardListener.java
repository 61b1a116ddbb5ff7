package keyboard;

/**
 * Callbacks of a screen that adapts to the height its window keeps while the keyboard shows.
 */
public interface KeyboardListener {

    interface KeyboardCallback {
        void onWindowHeightChanged(int windowHeight);
    }
}
