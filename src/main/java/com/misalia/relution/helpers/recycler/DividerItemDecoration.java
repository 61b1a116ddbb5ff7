package com.misalia.relution.helpers.recycler;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses the image loader while the list it decorates scrolls (when asked to, for dragging and
 * for flinging) and resumes it when the list rests.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public DividerItemDecoration(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int scrollState = parent.getScrollState();
        if ((scrollState == RecyclerView.SCROLL_STATE_DRAGGING && pauseOnScroll)
                || (scrollState == RecyclerView.SCROLL_STATE_SETTLING && pauseOnFling)) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }
}
