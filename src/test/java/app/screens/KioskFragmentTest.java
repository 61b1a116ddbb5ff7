/*
 * Checks the kiosk's tap gesture. The test enrols a device with the kiosk policy, starts
 * KioskActivity and taps its grid in timed bursts, then reads through the ShadowActivity which
 * screens the taps and passcode results start. A wrong burst pattern starts nothing, the right one
 * opens a passcode prompt, and only the matching passcode leads on to KioskConfigActivity.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.misalia.relution.ui.activities.KioskActivity;
import com.misalia.relution.ui.activities.KioskConfigActivity;
import com.misalia.relution.ui.activities.KioskDevice;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.resources.IdIds;

@RunWith(RobolectricTestRunner.class)
public class KioskFragmentTest {

    @Test
    public void tapPatternAsksForThePasscodeAndOnlyTheRightOneOpensKioskSettings() throws Exception {
        KioskDevice.setUp();
        KioskDevice.enrolWithKiosk(KioskDevice.KIOSK);
        app.device.Enrolment.await(KioskDevice::isKioskOn);
        KioskActivity kiosk = KioskDevice.startKiosk();
        ShadowActivity shadow = shadowOf(kiosk);
        shadow.clearNextStartedActivities(); // the home screen that the kiosk policy opened

        // Bursts of 3, 4, 1 and 3 taps are not the pattern, so no prompt is started.
        bursts(kiosk, 3, 4, 1, 3);
        assertNull(shadow.getNextStartedActivityForResult());

        bursts(kiosk, 2, 4, 1, 3);
        ShadowActivity.IntentForResult prompt = shadow.getNextStartedActivityForResult();
        // The prompt carries the expected passcode as an extra, here 4711.
        assertEquals("4711", prompt.intent.getStringExtra("com.misalia.relution.constants.EXTRA_PASSWORD"));
        shadow.clearNextStartedActivities();

        // A wrong passcode starts nothing, even with RESULT_OK.
        shadow.receiveResult(prompt.intent, Activity.RESULT_OK, passcode("0000"));
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(prompt.intent, Activity.RESULT_OK, passcode("4711"));
        assertEquals(KioskConfigActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the grid in bursts of the given counts, the bursts more than half a second apart. */
    private static void bursts(Activity kiosk, int... counts) throws InterruptedException {
        for (int count : counts) {
            // Before each burst, both a real 600 ms sleep and 600 ms of idled main looper pass, so
            // the gap exceeds half a second whichever clock the gesture reads.
            Thread.sleep(600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            View grid = kiosk.findViewById(IdIds.kiosk_grid);
            for (int i = 0; i < count; i++) {
                long now = SystemClock.uptimeMillis();
                // Only ACTION_UP events are sent, each at the point (10, 10), with the down time
                // equal to the event time.
                grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
            }
        }
    }

    private static Intent passcode(String passcode) {
        return new Intent().putExtra("com.misalia.relution.constants.EXTRA_PASSWORD", passcode);
    }
}
