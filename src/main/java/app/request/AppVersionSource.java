/*
 * Describes the download of an app version's package file. The length, link and UUID all come from
 * the version's asset. The link becomes a full URI through the session's buildUrl, and the target
 * file is the asset UUID plus .apk.
 */
package app.request;

import android.net.Uri;
import android.text.TextUtils;

import app.storage.AppDirectories;

import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.Asset;

import app.module.RequestFactory;

import java.io.File;

public class AppVersionSource implements DownloadSource {
    private final AppVersionModel version;
    private final RequestFactory session;
    private final long length;
    private final Uri uri;
    private final String name;
    private final File file;

    public AppVersionSource(AppDirectories directories, AppVersionModel version, RequestFactory session) {
        Asset file = version.getFile();
        // A missing asset or an empty asset name throws IllegalArgumentException before any field
        // is set. Otherwise session is assigned before buildUri reads it.
        if (file != null && !TextUtils.isEmpty(file.getName())) {
            this.version = version;
            this.session = session;
            this.length = file.getLength();
            this.uri = this.buildUri(new String[]{file.getLink()});
            this.name = version.getName().toString();
            this.file = directories.getFile(file.getUuid() + ".apk");
        } else {
            throw new IllegalArgumentException("No file is associated with the specified version or its name is null");
        }
    }

    @Override
    public long getLength() {
        return this.length;
    }

    @Override
    public File getFile() {
        return this.file;
    }

    private Uri buildUri(String... parts) {
        String apiUrl = this.session.buildUrl(parts);
        return Uri.parse(apiUrl);
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
