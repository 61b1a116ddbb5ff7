package app.device;

import app.logging.Logger2;
import app.session.SessionHolder;

import com.misalia.relution.services.Scheduler;

/**
 * What starts again when the device has booted: the Knox licence check and the timers of an
 * enrolled device (actions, device record, policy, compliance), since alarms do not outlive a
 * reboot.
 */
public class TimerLifecycle implements Lifecycle {

    private final SessionHolder sessionHolder;
    private final Lifecycle licenseManager;

    public TimerLifecycle(SessionHolder sessionHolder, Lifecycle licenseManager) {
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
    }

    @Override
    public void stop() {
        licenseManager.stop();
        Scheduler.stopSync();
        Scheduler.cancelPolicyTimer();
        Scheduler.cancelComplianceTimer();
    }
}
