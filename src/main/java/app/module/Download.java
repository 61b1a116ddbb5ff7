/*
 * Streams a source's URL into its target file on the task's thread. The outcome comes back as a
 * DownloadError of success, failure or cancelled, and IO errors are returned that way, not thrown.
 * execute sets the credential headers, checks the status, copies 16 KiB blocks and reports percent
 * changes. On every exit it then reports the bytes moved and disconnects. cancel stops it from
 * another thread through a flag read once per block.
 */
package app.module;

import android.net.Uri;

import app.action.NetworkStatsReporter;
import app.request.DownloadSource;

import com.misalia.net.Progress;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file of a {@link DownloadSource} to its target file, with the device's
 * credential headers, reporting progress to the listener. The result is the downloaded file.
 */
public class Download extends Task {

    /**
     * Told about progress on the downloading thread, and about the result on the main thread.
     */
    public interface Listener extends Task.Callback<Object> {
        void onProgress(Download download, Progress progress);
    }

    private final NetworkStatsReporter networkStats;
    private final DownloadSource source;
    private final Listener listener;
    private final RequestFactory requestFactory;
    /**
     * Volatile because cancel runs on a different thread from execute, which reads the flag after
     * every block it reads.
     */
    private volatile boolean cancelled;

    public Download(NetworkStatsReporter networkStats, DownloadSource source, Listener listener, RequestFactory requestFactory) {
        super(listener);
        this.networkStats = networkStats;
        this.source = source;
        this.listener = listener;
        this.requestFactory = requestFactory;
    }

    public DownloadSource getSource() {
        return source;
    }

    /**
     * Stops the download at the next block; the partial file is deleted when asked to.
     */
    public void cancel(boolean deleteFile) {
        cancelled = true;
        if (deleteFile) {
            source.getFile().delete();
        }
    }

    @Override
    protected DownloadError execute() throws Exception {
        final Uri uri = source.getUri();
        final File target = source.getFile();
        final HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        // Must come before getResponseCode, which sends the request, because HttpURLConnection no
        // longer accepts request headers once it is connected.
        requestFactory.applyCredentialHeadersTo(connection);
        // Declared outside the try so the finally block can report however many bytes were
        // written, also after a failure or a cancel.
        long done = 0;
        try {
            final int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                return DownloadError.failure(target, new FileNotFoundException(uri.toString()));
            }
            if (status >= 400) {
                return DownloadError.failure(target, new IOException("HTTP " + status + " for " + uri));
            }
            // getContentLengthLong is -1 when the server sends no length, and in that case the
            // source's own length becomes the total for progress.
            final long total = connection.getContentLengthLong() > 0 ? connection.getContentLengthLong() : source.getLength();
            final File dir = target.getParentFile();
            if (dir != null) {
                // Its result is not checked: if the folder cannot be made, FileOutputStream throws
                // and the catch below turns that into a failure.
                dir.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                final byte[] buffer = new byte[16 * 1024];
                int read;
                // The listener hears only of a percent that differs from the last one sent, so a
                // large file gives about one call per percent, not one per block.
                int lastPercent = -2;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return DownloadError.cancelled();
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    final Progress progress = new Progress(done, total);
                    if (progress.percent != lastPercent) {
                        lastPercent = progress.percent;
                        listener.onProgress(this, progress);
                    }
                }
            }
            return DownloadError.success(target);
        } catch (IOException e) {
            return DownloadError.failure(target, e);
        } finally {
            if (networkStats != null) {
                networkStats.reportConnection(connection, done);
            }
            connection.disconnect();
        }
    }
}
