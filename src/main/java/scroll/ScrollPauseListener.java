/*
 * Pauses or resumes an image loader as a RecyclerView's scroll state changes. Dragging follows
 * pauseOnScroll, settling follows pauseOnFling, and any other state resumes loading.
 */
package scroll;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses the image loader while a list scrolls or flings, as chosen, and resumes it when the list
 * rests.
 */
public class ScrollPauseListener extends RecyclerView.OnScrollListener {

    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public ScrollPauseListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                pause(pauseOnScroll);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                pause(pauseOnFling);
                break;
            default:
                // Covers the idle state and any state not handled above.
                imageLoader.resume();
                break;
        }
    }

    private void pause(boolean pause) {
        if (pause) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }
}
