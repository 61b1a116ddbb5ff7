package app.packages;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.misalia.relution.Relution;

import java.io.File;

/**
 * Reads what an APK file declares.
 */
public final class ApkFileUtils {

    private ApkFileUtils() {
    }

    /** The lowest SDK version the archive runs on, or 0 when the archive cannot be read. */
    public static int getMinSdkVersion(File file) {
        Context context = Relution.getAppContext();
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (info == null || info.applicationInfo == null) {
            return 0;
        }
        return info.applicationInfo.minSdkVersion;
    }
}
