/*
 * Records log lines for a single action. A logger holds the action's UUID, a format string and its
 * arguments. send formats them once, writes a line through Timber and inserts the formatted text
 * into the action-log table of the application database. log is the one-shot INFO path; otherwise
 * call of, then optionally withLevelTag, then send.
 */
package app.action;

import android.util.Log;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.MdmAction;

import java.util.List;
import timber.log.Timber;

public final class ActionLogger {

  private final String actionUuid;

  private final Object[] args;

  private final String format;

  private int level;

  private String tag;

  private ActionLogger(String actionUuid, String format, Object... args) {
    this.actionUuid  = actionUuid;
    this.format = format;
    this.args = args;
    this.level = Log.INFO;
    this.tag = format;
  }

  public static ActionLogger of(MdmAction action, String format, Object... args) {
    return new ActionLogger(action.getUuid(), format, args);
  }

  public static List fetchLogs(MdmAction action) {
    return Relution.getInstance()
        .getDatabase().getActionLogDao()
        .findByActionUuid(action.getUuid());
  }

  public static void log(MdmAction action, String format, Object... args) {
    of(action, format, args).send();
  }

  /**
   * Any exception, including a format that does not fit args, goes to Timber.e and nothing is
   * stored. The action UUID becomes the entry name.
   */
  void send() {
    try {
      String message = String.format(format, args);
      LogEntry logEntry = new LogEntry(actionUuid, message);
      // The default tag is the format string, so Timber formats it with args just as the stored
      // message is formatted, prefixed by the UUID. After withLevelTag, the custom tag is
      // formatted instead.
      Timber.log(level, actionUuid + ": " + tag, args);
      Relution.getInstance().getDatabase().getActionLogDao().insert(logEntry);
    } catch (Exception e10) {
        Timber.e(e10);
    }
  }

  /**
   * Mutates and returns this logger so it can be chained before send. Level and tag only change
   * the Timber line, never the stored entry.
   */
  public ActionLogger withLevelTag(int level, String tag) {
    this.level = level;
    this.tag = tag;
    return this;
  }
}
