package app.action;

import android.content.Context;

import app.data.CacheStore;
import app.device.AppDownloadManager;

/**
 * Every get() builds a new FileCache. newFileCache allows direct construction with the same
 * arguments.
 */
public final class FileCacheFactory implements d3.e_2 {
  private final e3.a_2 contextProvider;

  private final e3.a_2 cacheProvider;

  private final e3.a_2 downloaderProvider;

  public FileCacheFactory(e3.a_2 contextProvider, e3.a_2 cacheProvider, e3.a_2 downloaderProvider) {
    this.contextProvider = contextProvider;
    this.cacheProvider = cacheProvider;
    this.downloaderProvider = downloaderProvider;
  }

  public static FileCacheFactory create(e3.a_2 contextProvider, e3.a_2 cacheProvider, e3.a_2 downloaderProvider) {
    return new FileCacheFactory(contextProvider, cacheProvider, downloaderProvider);
  }

  public static FileCache newFileCache(Context context, CacheStore cacheStore, AppDownloadManager downloader) {
    return new FileCache(context, cacheStore, downloader);
  }

  @Override
  public FileCache get() {
    // A provider returning another type fails with ClassCastException at these casts.
    return newFileCache((Context) contextProvider.get(), (CacheStore) cacheProvider.get(), (AppDownloadManager) downloaderProvider.get());
  }
}
