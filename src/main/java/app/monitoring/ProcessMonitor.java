package app.monitoring;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * The activity in front, as far as the activity manager tells it: since Android 5 it shows an app
 * only its own tasks, so this is the fallback when usage stats are not available.
 */
public class ProcessMonitor {

    private final Context context;

    public ProcessMonitor(Context context) {
        this.context = context;
    }

    /** The top activity of the front task, or null. */
    @SuppressWarnings("deprecation")
    public ComponentName topComponent() {
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }
}
