/*
 * Forwards the gallery's provider request, with its callback as is, to the subclass's loadGallery.
 */
package base;

import com.misalia.relution.model.entities.app.GalleryProviderCallback;
import com.misalia.relution.ui.activities.base.GalleryActivity;

/**
 * A gallery whose screenshots come from loadGallery().
 */
public abstract class BaseGalleryActivity extends GalleryActivity {

    protected abstract void loadGallery(GalleryProviderCallback callback);

    /**
     * The override adds no work of its own before it delegates to the subclass.
     */
    @Override
    protected void requestProvider(GalleryProviderCallback callback) {
        loadGallery(callback);
    }
}
