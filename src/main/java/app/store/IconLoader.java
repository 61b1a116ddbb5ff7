package app.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.content.pm.ShortcutManagerCompat;

import java.io.File;
import java.io.IOException;

/**
 * Reads an icon image file as a bitmap of at most the launcher's icon size.
 */
public final class IconLoader {

    private IconLoader() {
    }

    public static Bitmap loadIcon(Context context, File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + file);
        }
        int width = ShortcutManagerCompat.getIconMaxWidth(context);
        int height = ShortcutManagerCompat.getIconMaxHeight(context);
        if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        return bitmap;
    }

    // the app lists of the app compliance (PolicedAppAdapter) show store versions' icons
    private app.module.RequestFactory urlResolver;

    public IconLoader(app.module.RequestFactory urlResolver) {
        this.urlResolver = urlResolver;
    }

    /** Shows the icon of the store version in the view. */
    public void load(android.widget.ImageView view, com.misalia.relution.model.entities.app.AppVersionModel version) {
        com.misalia.relution.model.entities.app.Asset icon = version.getIcon();
        if (icon != null) {
            app.image.ImageLoader.getInstance().load(urlResolver.buildUrl(icon.getLink()), view);
        }
    }
}
