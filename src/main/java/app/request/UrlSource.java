/*
 * Describes a download of a cacheable item's source URL into a file given by the caller. The URL
 * is resolved through the session's buildUrl; the source has no name and reports length 0.
 */
package app.request;

import app.action.FileCache;

import android.net.Uri;

import app.module.RequestFactory;

import java.io.File;

public class UrlSource implements DownloadSource {
    private final RequestFactory session;
    private final File file;
    private final Uri uri;
    private final String name;

    public UrlSource(FileCache.Cacheable cacheable, File file, RequestFactory session) {
        // Must be assigned first, because buildUri reads this field.
        this.session = session;
        this.uri = this.buildUri(new String[]{ cacheable.getSourceUrl() });
        this.name = null;
        this.file = file;
    }

    @Override
    public long getLength() {
        return 0;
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
