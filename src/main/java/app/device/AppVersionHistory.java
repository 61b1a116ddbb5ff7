package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The versions of this app installed on the device, as the package manager knows them: the
 * current one with the time it was installed.
 */
public class AppVersionHistory {

    /** One installed version. */
    public static class Entry {
        private final String version;
        private final long buildNumber;
        private final long date;

        Entry(String version, long buildNumber, long date) {
            this.version = version;
            this.buildNumber = buildNumber;
            this.date = date;
        }

        public String getVersion() {
            return version;
        }

        public Long getBuildNumber() {
            return buildNumber;
        }

        public long getDate() {
            return date;
        }
    }

    private final Context context;

    public AppVersionHistory(Context context) {
        this.context = context;
    }

    public List<Entry> getEntries() {
        List<Entry> entries = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            entries.add(new Entry(info.versionName, PackageInfoCompat.getLongVersionCode(info), info.lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
            // this app is always installed
        }
        return entries;
    }
}
