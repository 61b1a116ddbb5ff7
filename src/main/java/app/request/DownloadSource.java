/*
 * One download: its length, target file, source URI and display name.
 */
package app.request;

import android.net.Uri;

import java.io.File;

public interface DownloadSource {
    long getLength();

    File getFile();

    Uri getUri();

    String getName();
}
