/*
 * Dagger factory for FileCache. get takes a Context, a CacheStore and an AppDownloadManager from
 * its three providers, casts each and passes them to the constructor in that order.
 */
package app.action;

import android.content.Context;

import app.data.CacheStore;
import app.device.AppDownloadManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FileCacheFactory implements Factory {
  private final Provider contextProvider;

  private final Provider cacheProvider;

  private final Provider downloaderProvider;

  public FileCacheFactory(Provider contextProvider, Provider cacheProvider, Provider downloaderProvider) {
    this.contextProvider = contextProvider;
    this.cacheProvider = cacheProvider;
    this.downloaderProvider = downloaderProvider;
  }

  public static FileCacheFactory create(Provider contextProvider, Provider cacheProvider, Provider downloaderProvider) {
    return new FileCacheFactory(contextProvider, cacheProvider, downloaderProvider);
  }

  /**
   * Static path for building a FileCache from ready instances. get delegates here, so a
   * constructor change needs only this method and get adjusted.
   */
  public static FileCache newFileCache(Context context, CacheStore cacheStore, AppDownloadManager downloader) {
    return new FileCache(context, cacheStore, downloader);
  }

  @Override
  public FileCache get() {
    return newFileCache((Context) contextProvider.get(), (CacheStore) cacheProvider.get(), (AppDownloadManager) downloaderProvider.get());
  }
}
