/*
 * Routes the gallery's provider request to a subclass hook and passes the callback through
 * unchanged.
 */
package base;

import com.misalia.relution.model.entities.app.GalleryProviderCallback;
import com.misalia.relution.ui.activities.base.GalleryActivity;

/**
 * A gallery whose screenshots come from loadGalleryProvider().
 */
public abstract class BaseActivity2 extends GalleryActivity {

    /**
     * Each concrete gallery screen implements this and receives the same callback object that
     * requestProvider got.
     */
    protected abstract void loadGalleryProvider(GalleryProviderCallback callback);

    @Override
    protected void requestProvider(GalleryProviderCallback callback) {
        loadGalleryProvider(callback);
    }
}
