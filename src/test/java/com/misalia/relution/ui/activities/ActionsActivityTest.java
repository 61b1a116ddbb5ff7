/*
 * Checks the actions list and the action detail screen on Robolectric. The first test enrols
 * against a ManagementServer and queues actions through a helper of the messaging test. It then
 * fires the repeating alarm whose saved intent carries the process-actions action and waits for
 * the actions to reach their final states. Finally it expects one list row per queued action. The
 * second test writes a PING action straight into the action store and advances it twice through an
 * ActionExecutor. It then opens the action's detail screen by tapping its list row. Only the first
 * test sets the server field.
 */
package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionExecutor;
import app.device.Enrolment;
import app.mdm.ActionFactory;
import app.store.ActionStore;

import com.google.gson.Gson;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.services.GcmMessageServiceTest;
import com.misalia.relution.services.Scheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.server.ManagementServer;

import java.util.Map;

/** The actions screen and the detail screen of an action. */
@RunWith(RobolectricTestRunner.class)
public class ActionsActivityTest {

    private ManagementServer server;

    @After
    public void tearDown() {
        // The second test never enrols, so server stays null there and nothing is stopped.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theScheduledFetchRunsTheQueuedActionsAndTheScreenListsThem() throws Exception {
        server = Enrolment.enrol();
        Map<String, String> uuids = GcmMessageServiceTest.queueActions(server);
        Scheduler.startSync(); // the repeating timers that enrolling and each boot set
        Enrolment.await(() -> Relution.getComponent().getSessionHolder().getSession().isLoggedIn()); // the fetch asks for a signed-in session
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        // Selects the alarm by the action of the intent saved in its PendingIntent, skipping
        // alarms that have no operation. If none matches, the test fails with a message instead of
        // getting an empty Optional.
        ShadowAlarmManager.ScheduledAlarm timer = alarms.getScheduledAlarms().stream().filter(alarm -> alarm.operation != null
                && "com.misalia.relution.services.Timer.ACTION_PROCESS_ACTIONS".equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
                .findFirst().orElseThrow(() -> new AssertionError("no timer fetches the actions"));

        // Firing the alarm through the shadow runs the scheduled fetch at once, without advancing
        // the clock.
        alarms.fireAlarm(timer);

        GcmMessageServiceTest.awaitFinalStates(server, uuids);
        ActionsActivity screen = Robolectric.buildActivity(ActionsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.actions_list);
        // The row count has to equal the number of queued action ids, one row for each queued
        // action.
        Enrolment.await(() -> list.getAdapter().getItemCount() == uuids.size());
    }

    @Test
    public void tappingAnActionShowsItsResultAndLog() {
        ActionStore store = Relution.getComponent().appDatabase().actionStore();
        // A PENDING action of type PING with empty JSON parameters and a null first argument. Each
        // remaining argument is zero or null.
        ActionModel model = new ActionModel(null, "a-1", null, "PENDING", "PING", "{}", 0, 0, 0, 0, null, null, 0, null, 0, 0, null, 0, null);
        store.save(model);
        ActionExecutor executor = new ActionExecutor(new ActionFactory(new Gson()), store, model);
        // Called twice, so the action moves on from PENDING. The detail screen's result text and
        // its log entries asserted below come from these steps.
        executor.processState();
        executor.processState();
        ActionsActivity screen = Robolectric.buildActivity(ActionsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.actions_list);
        Enrolment.await(() -> list.getChildCount() == 1);

        // The list holds exactly one row, and tapping it starts the detail activity. That started
        // intent is then taken from the list screen's shadow to build ActionDetailActivity.
        list.getChildAt(0).performClick();

        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Ping", ((TextView) detail.findViewById(R.id.action_name)).getText().toString());
        assertEquals("pong", ((TextView) detail.findViewById(R.id.action_description)).getText().toString());
        assertTrue(((RecyclerView) detail.findViewById(R.id.action_log_list)).getAdapter().getItemCount() > 0);
    }
}
