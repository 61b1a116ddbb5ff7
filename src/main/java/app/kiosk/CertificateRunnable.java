/*
 * Fetches a certificate's file through the file cache and hands its bytes back as a task result.
 * execute starts the load, then blocks on a one-count latch until the cache calls onCached or
 * onCachingFailed, which set the file or the error before releasing it; an error is returned
 * before any reading.
 */
package app.kiosk;

import app.action.CacheEntry;
import app.action.FileCache;

import com.misalia.relution.model.entities.mdm.CertificateModel;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

/**
 * Fetches a certificate's file through the file cache and reads it; the result is a
 * ByteArrayOutputStream with the file's bytes.
 */
public class CertificateRunnable extends Task3 implements FileCache.CacheCallback {

    private final FileCache client;
    private final CertificateModel certificate;
    /**
     * Besides waking execute, the latch's countDown and await make the file and error written on
     * the callback's thread visible to execute.
     */
    private final CountDownLatch cached = new CountDownLatch(1);
    private File file;
    private Throwable error;

    public CertificateRunnable(FileCache client, CertificateModel certificate, Callback callback) {
        super(callback);
        this.client = client;
        this.certificate = certificate;
    }

    @Override
    public void onCached(CacheEntry entry) {
        file = entry.getFile();
        cached.countDown();
    }

    @Override
    public void onCachingFailed(Throwable cause) {
        // A null cause becomes an IOException naming the certificate, so execute always sees a
        // non-null error.
        error = cause != null ? cause : new IOException("Certificate " + certificate + " is unavailable");
        cached.countDown();
    }

    @Override
    protected DownloadError execute() throws InterruptedException, IOException {
        client.load(certificate, this);
        cached.await();
        if (error != null) {
            return DownloadError.failure(error);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                stream.write(buffer, 0, n);
            }
        }
        return DownloadError.success(stream);
    }
}
