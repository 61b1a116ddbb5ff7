package app.store;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the icons that the app store serves by URL.
 */
public class AppRegistry {

    private final Context context;

    public AppRegistry(Context context) {
        this.context = context;
    }

    /**
     * Loads the icon into the view when the image loader is set up; otherwise the view keeps what
     * it shows.
     */
    public void loadIcon(String uri, ImageView view) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            imageLoader.displayImage(uri, view);
        }
    }
}
