/*
 * Plain record of one stored log line: a name, a message and two clocks captured by the
 * two-argument constructor. Wall time can jump when the clock is set; elapsed time since boot
 * keeps counting. The one-argument constructor leaves the message null and both times zero, and
 * the id stays null until set.
 */
package app.action;

import android.os.SystemClock;

public class LogEntry {
  private Long id;

  private String name;

  private String message;

  private long timestamp;

  private long elapsedRealtime;

  public LogEntry(String name) {
    this.name = name;
  }

  public String getMessage() {
    return message;
  }

  public Long getId() {
    return id;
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
    this.message = message;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setElapsedRealtime(long elapsedRealtime) {
    this.elapsedRealtime = elapsedRealtime;
  }

  public LogEntry(String name, String message) {
    this.name = name;
    this.message = message;
    timestamp = System.currentTimeMillis();
    elapsedRealtime = SystemClock.elapsedRealtime();
  }
}
