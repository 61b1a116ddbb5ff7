/*
 * Loads kiosk data by enqueuing a task on a TaskQueue and, when the result arrives, decides which
 * intent the kiosk should launch. loadData records the id of the task it enqueues; TaskCallback
 * hands results and failures back, and only the task with that id is acted on, so older loads that
 * finish late are ignored. handleResult stores the data and sets launchIntent from the kiosk
 * configuration. It then ends the load through finish, and the deliver* hooks pass the outcome to
 * each KioskListener.
 */
package app.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.mdm.KioskDataTaskFactory;
import com.misalia.relution.model.entities.kiosk.KioskData;
import com.misalia.relution.model.entities.kiosk.KioskEntry;
import com.misalia.relution.model.policies.KioskConfigurationService;
import com.misalia.relution.ui.activities.ComplianceActivity;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.misalia.threading.TaskQueue;

import java.util.Objects;

import timber.log.Timber;

public class KioskTask extends ListenerDispatcher {
    private final Context context;
    private final DeviceComplianceService complianceService;
    private final KioskDataTaskFactory taskFactory;
    private final TaskQueue taskQueue;
    /**
     * Stays null until the first accepted result arrives; isLoaded reports true only once it is
     * set.
     */
    private KioskData kioskData;
    /**
     * Null whenever single-app mode is off or no entry matches. A non-null value also marks that
     * single-app mode was in force, which handleResult uses to decide whether to bring the home
     * screen back.
     */
    private Intent launchIntent;
    /**
     * Id of the task from the most recent loadData call. A loadData call made while a task is
     * still running makes the earlier task's outcome stale.
     */
    private int pendingTaskId;

    /**
     * The id check ignores results from superseded tasks without touching the stored data and
     * without calling finish.
     */
    private void handleResult(Task3 task, KioskData kioskData) {
        if (task.id != pendingTaskId) {
            // %1$04x prints the id as hex padded to four digits, so task id 26 logs as #001a.
            Timber.v("Ignore kiosk data (@Task #%1$04x)", task.id);
        } else {
            try {
                Timber.v("Kiosk data received (@Task #%1$04x)", task.id);
                this.kioskData = kioskData;
                KioskConfigurationService kioskConfigurationService = complianceService.getKioskConfiguration2();
                String apps;
                // A null configuration is treated like single-app mode being off.
                if (null != kioskConfigurationService && kioskConfigurationService.isSingleAppModeEnabled()) {
                    this.launchIntent = null;
                    // Only the first enabled app is launched; for enabled apps ["a", "b"] the
                    // target is "a". With an empty list the target is null, and Objects.equals
                    // then matches only an entry whose identifier is also null.
                    if (kioskConfigurationService.getEnabledApps().size() > 0) {
                        apps = kioskConfigurationService.getEnabledApps().get(0);
                    } else {
                        apps = null;
                    }

                    // When the compliance service is not enabled, the kiosk launches
                    // ComplianceActivity instead of the configured app.
                    if (complianceService.isEnabled()) {
                        for (KioskEntry entry : kioskData.getEntries()) {
                            // If no entry's identifier equals the target, launchIntent stays null
                            // from the reset above.
                            if (Objects.equals(entry.getIdentifier(), apps)) {
                                this.launchIntent = entry.getLaunchIntent();
                                break;
                            }
                        }
                    } else {
                        this.launchIntent = new Intent(this.context, ComplianceActivity.class);
                    }
                } else if (this.launchIntent != null) {
                    // Single-app mode was left: bring the home screen back
                    this.launchIntent = null;
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is started
                    // from a non-Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    this.context.startActivity(intent);
                }
            } catch (ActivityNotFoundException exception) {
                // Thrown by startActivity when no home activity can be resolved; the stored data
                // and the cleared intent are kept.
                Timber.e(exception, "Unable to start launcher activity");
            } finally {
                // Runs on every accepted result, including after the exception above. The load
                // always ends with a null error, whereas onFailure passes the download error.
                finish(null);
            }

        }
    }

    protected void dispatchCancel(KioskListener listener) {
        listener.onCancelled(this);
    }

    public KioskData getKioskData() {
        return kioskData;
    }

    public Intent getLaunchIntent() {
        return launchIntent;
    }

    @Override
    public synchronized boolean isLoaded() {
        return kioskData != null;
    }

    /**
     * Each call creates and enqueues a new task and overwrites pendingTaskId, so only the latest
     * call's result counts.
     */
    @Override
    protected void loadData() {
        boolean enabled = complianceService.isEnabled();
        Task3 task = taskFactory.createTask(enabled, new TaskCallback());
        this.pendingTaskId = task.id;
        Timber.v("Load kiosk (@Task #%1$04x)", this.pendingTaskId);
        taskQueue.enqueue(task);
    }

    protected void dispatchFailure(KioskListener listener, Throwable throwable) {
        listener.onError(this, throwable);
    }

    protected void dispatchSuccess(KioskListener listener) {
        listener.onLoaded(this, kioskData);
    }

    @Override
    protected void deliverError(Object listener, Throwable throwable) {
        dispatchFailure((KioskListener) listener, throwable);
    }

    /**
     * The progress hook is routed to onCancelled, so listeners receive their cancel notice through
     * this path.
     */
    @Override
    protected void deliverProgress(Object listener) {
        dispatchCancel((KioskListener) listener);
    }

    @Override
    protected void deliverSuccess(Object listener) {
        dispatchSuccess((KioskListener) listener);
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    public KioskTask(Context context, DeviceComplianceService complianceService, KioskDataTaskFactory taskFactory, TaskQueue taskQueue) {
        this.context = context;
        this.complianceService = complianceService;
        this.taskFactory = taskFactory;
        this.taskQueue = taskQueue;
    }

    /**
     * Bridges Task3 callbacks into KioskTask. Success data is cast to KioskData, so a task that
     * delivers another type fails with ClassCastException here.
     */
    private class TaskCallback implements Task3.Callback {
        public void handleKioskData(Task3 task, KioskData kioskData) {
            KioskTask.this.handleResult(task, kioskData);
        }

        @Override
        public void onFailure(Task3 task, DownloadError error) {
            // Only failures of the task started by the latest loadData finish the load.
            if (task.id != KioskTask.this.pendingTaskId) {
                Timber.v("Ignore kiosk error (@Task #%1$04x)", task.id);
                return;
            }
            KioskTask.this.finish(error.getError());
        }

        @Override
        public void onSuccess(Task3 task, Object data) {
            this.handleKioskData(task, (KioskData) data);
        }
    }

    public interface KioskListener {
        void onCancelled(KioskTask task);

        void onLoaded(KioskTask task, KioskData kioskData);

        void onError(KioskTask task, Throwable throwable);
    }
}
