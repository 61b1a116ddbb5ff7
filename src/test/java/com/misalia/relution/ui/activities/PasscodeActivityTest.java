/*
 * Tests the passcode prompt opened with the expected passcode 4711. A right entry finishes with
 * RESULT_OK and returns the passcode. A wrong entry keeps the screen open, disables submit and
 * reports one miss. After a second miss the lock outlasts the 2 seconds that ended the first lock.
 * Miss count and lock both survive recreation.
 */
package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.resources.IdIds;

@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {

    private static ActivityController<PasscodeActivity> open() {
        // Entries are compared against the passcode passed in this extra.
        Intent intent = new Intent().putExtra("com.misalia.relution.constants.EXTRA_PASSWORD", "4711");
        return Robolectric.buildActivity(PasscodeActivity.class, intent).setup();
    }

    private static PasscodeActivity prompt() {
        return open().get();
    }

    /**
     * Typing into the field and clicking submit follows the same path a user takes.
     */
    private static void enter(PasscodeActivity activity, String passcode) {
        ((EditText) activity.findViewById(IdIds.passcode_input)).setText(passcode);
        activity.findViewById(IdIds.passcode_submit).performClick();
    }

    @Test
    public void rightPasscodeIsReturned() {
        PasscodeActivity activity = prompt();
        enter(activity, "4711");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("4711", shadowOf(activity).getResultIntent().getStringExtra("com.misalia.relution.constants.EXTRA_PASSWORD"));
    }

    @Test
    public void wrongPasscodeIsRefusedAndCounted() {
        PasscodeActivity activity = prompt();
        enter(activity, "1234");
        assertFalse(activity.isFinishing());
        assertFalse(activity.findViewById(IdIds.passcode_submit).isEnabled());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The result intent is already set while the screen stays open. With getIntExtra's default
        // of 0, a missing extra would fail the check.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("com.misalia.relution.constants.EXTRA_MAX_RETRY", 0));
    }

    @Test
    public void eachMissWaitsLongerThanTheOneBefore() {
        PasscodeActivity activity = prompt();
        enter(activity, "1234");
        // Two seconds of main-looper time end the first lock, so submit is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.findViewById(IdIds.passcode_submit).isEnabled());
        enter(activity, "1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The same 2 seconds after the second miss leave submit disabled, so the second lock is
        // longer than the first.
        assertFalse(activity.findViewById(IdIds.passcode_submit).isEnabled());
    }

    @Test
    public void aMissStaysCountedAndLockedAfterRotation() {
        ActivityController<PasscodeActivity> controller = open();
        enter(controller.get(), "1234");
        // recreate() destroys and rebuilds the activity as a rotation does, so the lock and count
        // must be carried across by the screen itself.
        PasscodeActivity activity = controller.recreate().get();
        assertFalse(activity.findViewById(IdIds.passcode_submit).isEnabled());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("com.misalia.relution.constants.EXTRA_MAX_RETRY", 0));
    }
}
