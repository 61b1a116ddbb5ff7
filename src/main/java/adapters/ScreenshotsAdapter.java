/*
 * Shows one image per screenshot the gallery provider reports, loaded through the shared image
 * loader instance, and forwards taps to an optional listener. The count and each image source are
 * read from the provider on every call, so the adapter keeps no list of its own.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.app.GalleryProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The screenshots of an app in a row; tapping one reports its position.
 */
public class ScreenshotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnScreenshotClickListener {
        void onScreenshotClicked(int position);
    }

    private final GalleryProvider provider;
    /**
     * May stay null; taps are then ignored.
     */
    private OnScreenshotClickListener listener;

    public ScreenshotsAdapter(GalleryProvider provider) {
        this.provider = provider;
    }

    public void setScreenshotClickListener(OnScreenshotClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return provider.getScreenshotCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_screenshot, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView image = holder.itemView.findViewById(R.id.screenshot_image);
        // The image is loaded asynchronously into the view of this row.
        ImageLoader.getInstance().displayImage(provider.getScreenshot(position), image);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // current after items move without a rebind; it is NO_POSITION (-1) if the item
                // was removed.
                listener.onScreenshotClicked(holder.getAdapterPosition());
            }
        });
    }
}
