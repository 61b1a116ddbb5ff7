package app.action;

import android.util.Log;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.MdmAction;

import java.util.List;

public final class ActionLogger {

  private final String actionUuid;

  private final Object[] args;

  private final String format;

  private int level;

  private String tag;

  /**
   * The tag starts equal to the format string and the level starts at Log.INFO, until withLevelTag
   * changes them.
   */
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
   * Any exception, including a format that does not fit args, goes to n4.a_2.g and nothing is
   * stored. The action UUID becomes the entry name.
   */
  void send() {
    try {
      String message = String.format(format, args);
      LogEntry logEntry = new LogEntry(actionUuid, message);
      n4.a_2.k(level, actionUuid + ": " + tag, args);
      Relution.getInstance().getDatabase().getActionLogDao().insert(logEntry);
    } catch (Exception e10) {
        n4.a_2.g(e10);
    }
  }

  /**
   * Mutates this instance and returns it for chaining.
   */
  public ActionLogger withLevelTag(int level, String tag) {
    this.level = level;
    this.tag = tag;
    return this;
  }
}
