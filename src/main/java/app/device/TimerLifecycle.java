package app.device;

import app.logging.Logger2;
import app.session.SessionHolder;

import android.content.Context;

import com.misalia.relution.services.RepeatingSseWorker;
import com.misalia.relution.services.Scheduler;

/**
 * What starts again when the device has booted: the Knox licence check, and for an enrolled
 * device its timers (actions, device record, policy, compliance), since alarms do not outlive a
 * reboot, and the reads of its server-sent events.
 */
public class TimerLifecycle implements Lifecycle {

    private final Context context;
    private final SessionHolder sessionHolder;
    private final Lifecycle licenseManager;

    public TimerLifecycle(Context context, SessionHolder sessionHolder, Lifecycle licenseManager) {
        this.context = context;
        this.sessionHolder = sessionHolder;
        this.licenseManager = licenseManager;
    }

    @Override
    public void start() {
        licenseManager.start();
        if (!sessionHolder.getCredentials().isEnrolled()) {
            Logger2.debug("Device is not enrolled, no timers to start");
            return;
        }
        Scheduler.ensureScheduled();
        RepeatingSseWorker.start(context);
    }

    @Override
    public void stop() {
        licenseManager.stop();
        Scheduler.stopSync();
        Scheduler.cancelPolicyTimer();
        Scheduler.cancelComplianceTimer();
        Scheduler.cancelViolationTimer();
        Scheduler.cancelViolationHistoryTimer();
        androidx.work.WorkManager.getInstance(context).cancelUniqueWork("repeating-sse-worker");
    }
}
