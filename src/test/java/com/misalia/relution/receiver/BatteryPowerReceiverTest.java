/*
 * Checks that a power-connected broadcast makes the app post a ScreenStateEvent on the default
 * EventBus. The test class itself is the subscriber and collects each event in a list.
 */
package com.misalia.relution.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.device.Enrolment;
import app.events.ScreenStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The power events, which the app registers for when it starts. */
@RunWith(RobolectricTestRunner.class)
public class BatteryPowerReceiverTest {

    private final List<ScreenStateEvent> events = new ArrayList<>();

    @Subscribe
    public void onScreenState(ScreenStateEvent event) {
        events.add(event);
    }

    @Test
    public void connectingTheChargerTellsTheScreensTheScreenState() {
        // Registered before the broadcast so the event cannot be posted before anyone listens.
        EventBus.getDefault().register(this);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));

        Enrolment.await(() -> !events.isEmpty());
        // Counted right after the first event arrives, so a second event posted by then for the
        // same broadcast fails the test.
        assertEquals(1, events.size());
    }
}
