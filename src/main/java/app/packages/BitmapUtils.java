package app.packages;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Scales the bitmap to cover the view and cuts the overflow from both sides evenly. A view that
     * is not measured yet gets the bitmap unchanged.
     */
    public static Bitmap centerCrop(View view, Bitmap bitmap) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int cropWidth = Math.min(bitmap.getWidth(), Math.round(width / scale));
        int cropHeight = Math.min(bitmap.getHeight(), Math.round(height / scale));
        int x = (bitmap.getWidth() - cropWidth) / 2;
        int y = (bitmap.getHeight() - cropHeight) / 2;
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
