/*
 * Finds an app's icon off the main thread and hands it to a callback on the main thread.
 * loadIconAsync runs loadIcon on the AsyncTask pool; it looks up the icon resource of the package
 * or of one activity in it, loads it from that package's resources trying densities from highest
 * to lowest, and falls back to PackageUtils when any step fails. loadResourceIcon instead loads a
 * local drawable and calls back synchronously.
 */
package app.ui.icons;

import app.packages.PackageUtils;

import app.callbacks.AbortCallback;

import app.action.AppId;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class AppIconLoader {
    private final Context context;
    private final Handler handler;
    private final int packageFlags = 512;

    public AppIconLoader(Context context) {
        this.context = context;
        // Bound to the main looper, so both async delivery paths reach the callback on the UI
        // thread whatever thread started the load.
        this.handler = new Handler(context.getMainLooper());
    }

    private void addIconSize(List<Integer> sizes, DisplayMetrics metrics, int density, int size) {
        // Adds the size only when the screen's density reaches the given threshold.
        if (metrics.densityDpi >= density) {
            sizes.add(size);
        }
    }

    // Densities to try when loading an icon, highest first
    private List<Integer> getIconSizes() {
        // On a 160 dpi screen the list is 240, 213, 160; on a 320 dpi screen it is 480, 320, 240,
        // 213, 160; 160 is always last.
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        List<Integer> sizes = new ArrayList<>();
        this.addIconSize(sizes, metrics, 480, 640);
        this.addIconSize(sizes, metrics, 320, 480);
        this.addIconSize(sizes, metrics, 240, 320);
        this.addIconSize(sizes, metrics, 160, 240);
        this.addIconSize(sizes, metrics, 160, 213);
        sizes.add(160);
        return sizes;
    }

    private Drawable loadIconDrawable(Context context, List<Integer> sizes, int iconRes) {
        // The first density that yields a drawable wins; a density the package's resources lack
        // throws and the loop moves on, and null means none matched.
        for (int size : sizes) {
            try {
                Drawable icon = ResourcesCompat.getDrawableForDensity(context.getResources(), iconRes, size, context.getTheme());
                if (icon != null) {
                    return icon;
                }
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return null;
    }

    private int getIconResId(AppId appId) {
        // An ID with a sub name is taken as an activity of the root package, otherwise as the
        // whole package; 0 means no icon resource was found.
        return appId.hasSubName() ? this.getActivityIconRes(appId.getRootName(), appId.getSubName()) : this.getPackageIconRes(appId.getRootName());
    }

    private int getPackageIconRes(String packageName) {
        try {
            PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(packageName, this.packageFlags);
            return pInfo.applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private int getActivityIconRes(String packageName, String activityName) {
        try {
            PackageManager packageManager = this.context.getPackageManager();
            ComponentName cn = new ComponentName(packageName, activityName);
            Intent intent = new Intent();
            intent.setComponent(cn);
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, this.packageFlags);
            // A null resolveInfo for an unknown activity throws here and is caught, giving 0 like
            // any other failure.
            return resolveInfo.getIconResource();
        } catch (Exception e) {
            return 0;
        }
    }

    private static void deliverDrawable(AbortCallback callback, Drawable icon) {
        callback.onIconLoaded(icon);
    }

    private static void deliverFallbackDrawable(AbortCallback callback, Drawable icon) {
        callback.onIconLoaded(icon);
    }

    private void loadIcon(AppId appId, AbortCallback callback) {
        try {
            // The icon resource ID belongs to the app's own package, so its resources are read
            // through a package context, except for one fixed package name, which uses the
            // loader's own context.
            Context packageContext = !Objects.equals(appId.getRootName(), "com.misalia.relution") ?
                this.context.createPackageContext(appId.getRootName(), 2) :
                this.context;
            List<Integer> sizes = this.getIconSizes();
            int iconRes = this.getIconResId(appId);
            if (iconRes != 0) {
                Drawable icon = loadIconDrawable(packageContext, sizes, iconRes);
                if (icon != null) {
                    handler.post(() -> deliverDrawable(callback, icon));
                    return;
                }
            }
        } catch (Exception ignored) {
        }

        // Reached on a zero resource ID, when no density yields a drawable, or after any exception
        // above.
        Drawable fallbackIcon = PackageUtils.getAppIcon(appId);
        handler.post(() -> deliverFallbackDrawable(callback, fallbackIcon));
    }

    public void loadIconAsync(AppId appId, AbortCallback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> this.loadIcon(appId, callback));
    }

    public void loadResourceIcon(int iconRes, AbortCallback callback) {
        // Runs on the caller's thread and calls back before returning, unlike loadIconAsync.
        callback.onIconLoaded(ContextCompat.getDrawable(context, iconRes));
    }

    /** Shows the icon of a public app store's app (its icon URL) in the view (app search and request screens). */
    public void loadIcon(android.widget.ImageView view, com.misalia.relution.model.entities.app.PublicApp publicApp) {
        app.image.ImageLoader.getInstance().load(publicApp.getIconUrl(), view);
    }
}
