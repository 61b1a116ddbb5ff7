/*
 * Unpacks a ZIP archive into a destination directory as a background Task3 job. execute streams
 * the archive one entry at a time and hands each entry to extractEntry. extractEntry rejects any
 * entry whose canonical path leaves the destination, then creates directories or copies file
 * bytes. The archive is deleted only after every entry has been processed. An IOException or
 * SecurityException stops extraction, keeps the archive and is returned as a failure for the
 * destination directory.
 */
package app.kiosk;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import org.apache.commons.io.IOUtils;
import app.logging.Logger2;

import org.apache.commons.io.FileUtils;

public class ArchiveExtractor extends Task3 {

    private final File archiveFile;
    private final File destinationDir;

    public ArchiveExtractor(final File archiveFile, final File destinationDir,
            final Callback callback) {
        super(callback);
        this.archiveFile = archiveFile;
        this.destinationDir = destinationDir;
    }

    private void extractEntry(final ZipInputStream stream, final ZipEntry entry) throws IOException {
        String entryName = entry.getName();
        File entryFile = new File(destinationDir, entryName);

        // Canonical paths resolve '..' segments and symbolic links, so the check below compares
        // real locations rather than the raw entry name.
        String canonicalPath = entryFile.getCanonicalPath();
        String rootCanonicalPath = destinationDir.getCanonicalPath();
        // entries must resolve to the root itself or to a path below it
        String rootPrefix = rootCanonicalPath.endsWith(File.separator)
                ? rootCanonicalPath : rootCanonicalPath + File.separator;
        // Example: with root /data/kiosk, entry '../x' resolves to /data/x and is rejected, while
        // 'a/b' resolves to /data/kiosk/a/b and passes. The trailing separator in the prefix also
        // rejects a sibling such as /data/kiosk2.
        if (!canonicalPath.equals(rootCanonicalPath) && !canonicalPath.startsWith(rootPrefix)) {
            String msg =
                    String.format("ZIP path traversal is not allowed for security reasons (root: %s, canonical path: %s)",
                            rootCanonicalPath, canonicalPath);
            Logger2.warn(msg);
            throw new SecurityException(msg);
        }

        if (entry.isDirectory()) {
            Logger2.debug("Create directory %s", entryFile);
            if (!entryFile.mkdirs()) {
                Logger2.error("Failed to create directory %s", entryFile);
            }
            return;
        }

        File parentDir = entryFile.getParentFile();
        // The parent is created first because FileOutputStream does not create missing
        // directories; if mkdirs fails, the entry is skipped silently.
        if (parentDir.exists() || parentDir.mkdirs()) {
            try (FileOutputStream out = new FileOutputStream(entryFile)) {
                Logger2.debug("Extract file %s", entryFile);
                // IOUtils.copy reads the ZipInputStream only up to the end of the current entry,
                // so the loop in execute can move on to the next entry.
                IOUtils.copy(stream, out);
            }
        }
    }

    @Override
    protected DownloadError execute() {
        try {
            Logger2.debug("Extract archive %s", archiveFile);
            try (FileInputStream fileIn = new FileInputStream(archiveFile);
                    BufferedInputStream bufIn = new BufferedInputStream(fileIn);
                    ZipInputStream stream = new ZipInputStream(bufIn)) {

                ZipEntry entry = null;
                while ((entry = stream.getNextEntry()) != null) {
                    extractEntry(stream, entry);
                }
                FileUtils.deleteQuietly(archiveFile);
            }
            Logger2.debug("Extracted archive %s", archiveFile);
            return DownloadError.success(destinationDir);
        } catch (final IOException | SecurityException e) {
            return DownloadError.failure(destinationDir, e);
        }
    }
}
