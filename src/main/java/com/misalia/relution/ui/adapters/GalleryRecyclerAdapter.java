/*
 * Shows the screenshots of a GalleryProvider in a RecyclerView, one inflated item per screenshot,
 * and loads each image asynchronously through the shared ImageLoader. Each ViewHolder acts as its
 * own loading listener, so its busy ring is visible while a load runs and hidden once the load
 * completes, fails or is cancelled. Clicks travel from the image to the adapter's
 * OnScreenshotClickListener, which is copied into each holder when that holder is bound.
 */
package com.misalia.relution.ui.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.app.GalleryProvider;
import com.misalia.relution.net.AclRequestFactory;
import com.misalia.widgets.ProgressRing;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class GalleryRecyclerAdapter extends RecyclerView.Adapter<GalleryRecyclerAdapter.ViewHolder> {

    private final GalleryProvider provider;
    private final int layoutResId;
    private final DisplayImageOptions displayOptions;

    private OnScreenshotClickListener listener;

    public GalleryRecyclerAdapter(final GalleryProvider provider) {
        this(provider, R.layout.item_gallery);
    }

    /**
     * Callers can swap the item layout, but any layout used must still contain
     * app_detail_screenshot and app_detail_busy, because the holder binding requires both.
     */
    public GalleryRecyclerAdapter(final GalleryProvider provider, final int layoutResId) {
        this.provider = provider;
        this.layoutResId = layoutResId;

        // ic_no_icon is shown for an empty uri, during loading and after a failure, so the row
        // shows the same placeholder in all three cases.
        final DisplayImageOptions.Builder builder = Relution.getInstance().createImageOptionsBuilder();
        builder.showImageForEmptyUri(R.drawable.ic_no_icon);
        builder.showImageOnLoading(R.drawable.ic_no_icon);
        builder.showImageOnFail(R.drawable.ic_no_icon);
        displayOptions = builder.build();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.loadImage(provider.getScreenshot(position), displayOptions);
        // The listener is pushed on every bind, so a listener set after rows exist reaches them
        // only once they are bound again.
        holder.setListener(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return provider.getScreenshotCount();
    }

    public void setListener(final OnScreenshotClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements ImageLoadingListener {

        @BindView(R.id.app_detail_screenshot)
        ImageView imageView;

        @BindView(R.id.app_detail_busy)
        ProgressRing busyView;

        private OnScreenshotClickListener listener;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Load image into ImageView
         *
         * @param screenshotUri {@link String} Image uri
         */
        void loadImage(final String screenshotUri, final DisplayImageOptions displayOptions) {
            // resolve the uri used for loading
            final String uri = AclRequestFactory.rewriteUrl(screenshotUri);
            // The holder passes itself as the ImageLoadingListener, so the busy ring and scale
            // type below follow this load's progress.
            ImageLoader.getInstance().displayImage(uri, imageView, displayOptions, this);
        }

        @OnClick(R.id.app_detail_screenshot)
        void onScreenshotClicked() {
            if (listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                // detached or its position is pending, and that value is passed on unchanged.
                listener.onItemClick(getAdapterPosition());
            }
        }

        public void setListener(final OnScreenshotClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoadingStarted(final String imageUri, final View view) {
            busyView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
            busyView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
            // Only a loaded bitmap switches the view to CENTER_INSIDE with adjusted bounds. A
            // placeholder keeps whatever scale type the view already has.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setAdjustViewBounds(true);

            busyView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(final String imageUri, final View view) {
            busyView.setVisibility(View.GONE);
        }
    }

    public interface OnScreenshotClickListener {
        void onItemClick(final int position);
    }
}
