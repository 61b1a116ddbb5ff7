/*
 * Describes one cached file: the key of its source, a cache code and the file location. The stored
 * code must equal the source's current code for the file to count as fresh. FileCache builds or
 * updates entries after downloads and calls isValidFor before reusing one.
 */
package app.action;

import java.util.Objects;

import java.io.File;

public class CacheEntry {
  private Long expiresAt;

  private final String cacheKey;

  private long cacheCode;

  private final String sourceUrl;

  private File file;

  public CacheEntry(String cacheKey, String sourceUrl) {
    this.cacheKey = cacheKey;
    this.sourceUrl = sourceUrl;
  }

  /**
   * Entries built from a key and path create the File from that path on first call. The download
   * constructor sets the file directly, and sourceUrl then holds its absolute path.
   */
  public File getFile() {
    if (file == null) {
        file = new File(sourceUrl);
    }
    return file;
  }

  public long getCacheCode() {
      return cacheCode;
  }

  public String getSourceUrl() {
      return sourceUrl;
  }

  public Long getExpiresAt() {
    return expiresAt;
  }

  public String getCacheKey() {
    return cacheKey;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
        return false;
    }
    if (obj == this) {
        return true;
    }
    if (obj instanceof CacheEntry) {
      CacheEntry cacheEntry = (CacheEntry) obj;
      return Objects.equals(cacheKey, cacheEntry.cacheKey);
    }
    return false;
  }

  public boolean matchesKey(FileCache.Cacheable source) {
      return Objects.equals(cacheKey, source.getCacheKey());
  }

  /**
   * A key mismatch throws. Otherwise the entry is valid only when the file exists and the codes
   * match; for example, stored 5 against source 6 gives false and forces a new download.
   */
  public boolean isValidFor(FileCache.Cacheable source) {
    if (!matchesKey(source)) {
      throw new IllegalArgumentException(
          "The specified cacheable is not associated with this entry, cache keys do not match.");
    }
    boolean fileExists = getFile().exists();
    if (!fileExists) {
        return false;
    }
    return cacheCode == source.getCacheCode();
  }

  public void setCacheCode(long noteId) {
      this.cacheCode = noteId;
  }

  @Override
  public int hashCode() {
    return cacheKey.hashCode();
  }

  public void setExpiresAt(Long expiresAt) {
    this.expiresAt = expiresAt;
  }

  /**
   * Only the code changes; the entry keeps its existing file and path.
   */
  protected void update(FileCache.Cacheable cacheable) {
    if (!matchesKey(cacheable)) {
      throw new IllegalArgumentException(
          "The specified cacheable is not associated with this entry, cache keys do not match.");
    }
    cacheCode = cacheable.getCacheCode();
  }

  CacheEntry(FileCache.Cacheable source, File file) {
    this.cacheKey = source.getCacheKey();
    this.cacheCode = source.getCacheCode();
    sourceUrl = file.getAbsolutePath();
    this.file = file;
  }

  /** The cached file (KioskActivity3's background). */
  public File getCacheFile() {
    return getFile();
  }
}
