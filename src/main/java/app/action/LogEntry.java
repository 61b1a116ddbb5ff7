package app.action;

import android.os.SystemClock;

/**
 * The field named message holds the id, and description holds the text that getMessage returns.
 */
public class LogEntry {
  private Long message;

  private String name;

  private String description;

  private long timestamp;

  private long elapsedRealtime;

  /**
   * Leaves both timestamps at 0; only the two-argument constructor records wall-clock and
   * elapsed-realtime time.
   */
  public LogEntry(String messageType) {
    this.name = messageType;
  }

  public String getMessage() {
    return description;
  }

  public Long getId() {
    return message;
  }

  public String getName() {
    return name;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public long getElapsedRealtime() {
    return elapsedRealtime;
  }

  public void setMessage(String message) {
    this.description = message;
  }

  public void setId(Long id) {
    this.message = id;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setElapsedRealtime(long elapsedRealtime) {
    this.elapsedRealtime = elapsedRealtime;
  }

  public LogEntry(String messageType, String message) {
    this.name = messageType;
    this.description = message;
    timestamp = System.currentTimeMillis();
    elapsedRealtime = SystemClock.elapsedRealtime();
  }
}
