/*
 * Serves downloaded files through a key-based store. load hands back a stored entry if it is still
 * valid for the cacheable. Otherwise it downloads into a directory named after the cache key
 * inside the app cache dir. On success, it creates or refreshes the entry, saves it and passes it
 * to the callback. On failure, it passes the download error's throwable to onCachingFailed.
 */
package app.action;

import android.content.Context;

import app.data.CacheStore;
import app.device.AppDownloadManager;

import com.misalia.threading.DownloadError;
import com.misalia.threading.Task;

import java.io.File;

public class FileCache {
  private final Context context;

  private final CacheStore cacheStore;

  private final AppDownloadManager downloader;

  public FileCache(Context context, CacheStore cacheStore, AppDownloadManager downloader) {
    this.context = context;
    this.cacheStore = cacheStore;
    this.downloader = downloader;
  }

  static CacheEntry entryFor(FileCache fileCache, Cacheable cacheable, File file) {
    return fileCache.getOrCreateEntry(cacheable, file);
  }

  /**
   * An existing entry for the key gets the new code but keeps its original file; a new entry takes
   * the downloaded file. Either way the entry is written back to the store before it is returned.
   */
  private CacheEntry getOrCreateEntry(Cacheable cacheable, File file) {
    CacheEntry entry = findEntry(cacheable);
    if (entry == null) {
        entry = new CacheEntry(cacheable, file);
    } else {
        entry.update(cacheable);
    }
    cacheStore.put(entry);
    return entry;
  }

  private CacheEntry findEntry(Cacheable cacheable) {
      return cacheStore.get(cacheable.getCacheKey());
  }

  /**
   * On a hit the callback runs before load returns. On a miss it runs only when the downloader
   * reports back through DownloadListener.
   */
  public void load(Cacheable cacheable, CacheCallback cb) {
    CacheEntry cachedEntry = findEntry(cacheable);
    if (cachedEntry != null && cachedEntry.isValidFor(cacheable)) {
      cb.onCached(cachedEntry);
      return;
    }
    File cacheDir = context.getCacheDir();
    cacheDir = new File(
        cacheDir,
        cacheable.getCacheKey()
    );
    DownloadListener downloadListener = new DownloadListener(cacheable, cb);
    downloader.downloadCacheable(cacheable, cacheDir, downloadListener);
  }

  public interface Cacheable {

    String getCacheKey();

    String getSourceUrl();

    long getCacheCode();
  }

  public interface CacheCallback {
    void onCached(CacheEntry entry);

    void onCachingFailed(Throwable cause);
  }

  /**
   * Bridges the download task's callback to CacheCallback. onSuccess casts the result to File, so
   * the downloader must deliver a File.
   */
  private class DownloadListener implements Task.Callback {

    private final Cacheable source;

    private final CacheCallback callback;

    DownloadListener(Cacheable source, CacheCallback callback) {
      this.source = source;
      this.callback = callback;
    }

    public void onDownloaded(Task task, File result) {
      CacheEntry entry = entryFor(
          FileCache.this,
          source,
          result
      );
      callback.onCached(entry);
    }

    @Override
    public void onFailure(Task task, DownloadError failure) {
      callback.onCachingFailed(failure.getThrowable());
    }

    @Override
    public void onSuccess(Task task, Object result) {
      onDownloaded(task, (File) result);
    }
  }
}
