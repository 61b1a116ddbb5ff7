package app.install;

import java.io.File;

/**
 * Told when the file of an app has been downloaded.
 */
public interface AppDownloadTask {
    void onDownloadComplete(File file);
}
