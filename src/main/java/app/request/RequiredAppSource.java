/*
 * Describes a required app's APK download. The URI is used as given, without buildUrl, and the
 * target is the app UUID plus .apk.
 */
package app.request;

import android.net.Uri;

import app.storage.AppDirectories;

import com.misalia.relution.model.entities.mdm.RequiredApp;

import java.io.File;

public class RequiredAppSource implements DownloadSource {
    private final Uri uri;
    private final RequiredApp app;
    private final File file;

    public RequiredAppSource(AppDirectories directories, RequiredApp app, Uri url) {
        this.app = app;
        this.uri = url;
        this.file = directories.getFile(app.getAppUuid() + ".apk");
    }

    @Override
    public long getLength() {
        return 0;
    }

    @Override
    public File getFile() {
        return this.file;
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public String getName() {
        // Read from the app on every call rather than stored.
        return this.app.getDisplayName();
    }
}
