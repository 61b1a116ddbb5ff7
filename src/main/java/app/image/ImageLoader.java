package app.image;

import android.widget.ImageView;

/**
 * Loads images from the server into views, over the app's image loader.
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Shows the image at the URL in the view once it is loaded. */
    public void load(String url, ImageView view) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view);
    }

    /** Shows the image at the URL in the view once it is loaded (PolicedAppAdapter). */
    public void display(String url, ImageView view) {
        load(url, view);
    }
}
