/*
 * Turns an enrollment request into an ongoing notification and a timed enrollment attempt.
 * startEnrollment reads the request from the extras, shows the notification and then calls
 * scheduleAutoEnrollment. scheduleCatalogEnrollment follows the same steps for the catalog flow.
 * Each flow keeps one absolute deadline in the shared preferences, written the first time that
 * flow is scheduled, and passes the time remaining to the Scheduler in milliseconds.
 */
package app.device;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.resources.IdIds;
import app.resources.ResourceIds;
import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.services.Scheduler;
import com.misalia.relution.util.Notifications;

import java.util.concurrent.TimeUnit;

public class AutoEnrollmentScheduler {
    /**
     * Twelve hours, or 43,200,000 ms, added to the current time when a deadline is first written.
     */
    final static long enrollmentTimeout = TimeUnit.MILLISECONDS.convert(12, TimeUnit.HOURS);
    private final SharedPreferences preferences;
    private final Scheduler scheduler;
    private final String action = "com.misalia.relution.ACTION_AUTO_ENROLLMENT";
    /**
     * Fifteen minutes, or 900,000 ms, used in place of a negative delay once the deadline has
     * passed.
     */
    private final long retryDelay = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES);

    public AutoEnrollmentScheduler(SharedPreferences preferences, Scheduler scheduler) {
        this.preferences = preferences;
        this.scheduler = scheduler;
    }

    /**
     * Time left until the stored deadline. For example, a deadline at 12 h with now at 2 h gives
     * 10 h, while now at 13 h gives the 15-minute retry. A delay of exactly zero is kept as zero.
     */
    private long computeDelay(long timeout, long now) {
        long delay = timeout - now;
        if (delay < 0) {
            // timeout already passed, use the retry delay instead
            delay = retryDelay;
        }
        return delay;
    }

    public void startEnrollment(Bundle extras, long now) {
        // Clears any earlier auto-enrollment notification first, so a request that cannot enroll
        // leaves none showing.
        Notifications.cancel(IdIds.notification_auto_enrollment);

        EnrollmentInfo info = new EnrollmentInfo.Builder().initializeFrom(extras).build();
        // Only an enrollable request gets a notification and a schedule; otherwise the call ends
        // after the cancel.
        if (info.canEnroll()) {
            Intent callbackIntent = new Intent(action);
            callbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callbackIntent.putExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT", info);

            Notifications.create(ResourceIds.auto_enrollment_notification_title, ResourceIds.auto_enrollment_notification_text)
                    .setChannelId("Relution-notification-channel-mdm")
                    .setContentIntent(callbackIntent)
                    .setOngoing(true)
                    .show(IdIds.notification_auto_enrollment);

            scheduleAutoEnrollment(info, now);
        }
    }

    public void scheduleCatalogEnrollment(long now) {
        // A value of -1 means no deadline has been stored yet. Nothing here resets a stored
        // deadline, so later calls, including those after a restart, count down toward the same
        // moment.
        long timeout = this.preferences.getLong("com.misalia.relution.services.Timer.ACTION_DEVICE_CATALOG_AUTO_ENROLLMENT", -1);
        if (timeout == -1) {
            timeout = now + enrollmentTimeout;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("com.misalia.relution.services.Timer.ACTION_DEVICE_CATALOG_AUTO_ENROLLMENT", timeout);
            editor.apply();
        }
        long delay = computeDelay(timeout, now);
        this.scheduler.scheduleCatalogEnrollment(delay, TimeUnit.MILLISECONDS);
    }

    public void scheduleAutoEnrollment(EnrollmentInfo info, long now) {
        // This flow uses its own key, so its deadline is independent of the catalog deadline.
        long timeout = this.preferences.getLong("com.misalia.relution.services.Timer.ACTION_AUTO_ENROLLMENT", -1);
        if (timeout == -1) {
            timeout = now + enrollmentTimeout;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("com.misalia.relution.services.Timer.ACTION_AUTO_ENROLLMENT", timeout);
            editor.apply();
        }
        long delay = computeDelay(timeout, now);
        this.scheduler.scheduleAutoEnrollment(delay, TimeUnit.MILLISECONDS, info);
    }
}
