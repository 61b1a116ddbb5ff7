/*
 * Drives one stored action through ActionExecutor against the app database and checks the state,
 * error code and retry fields stored afterwards. Each test saves a fresh PENDING model, runs two
 * processing steps and re-reads the row; tests that need a particular behaviour register their own
 * action on this instance's ActionFactory.
 */
package app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.backoff.BackOffPolicy;
import app.mdm.ActionFactory;
import app.store.ActionStore;

import com.google.gson.Gson;
import com.misalia.relution.Relution;
import com.misalia.relution.model.actions.Action;
import com.misalia.relution.model.actions.ActionResult;
import com.misalia.relution.model.actions.EnrollAction;
import com.misalia.relution.model.actions.EnrollAction_Factory;
import com.misalia.relution.model.entities.mdm.ActionModel;

import events.StatusEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** The rules an action runs by: what is stored of it after its delivery and execution steps. */
@RunWith(RobolectricTestRunner.class)
public class ActionExecutorTest {

    private final ActionStore store = Relution.getComponent().appDatabase().actionStore();
    private final ActionFactory factory = new ActionFactory(new Gson());

    /** Delivers and runs a pending action of the type, which times out at the given date (0: never). */
    private ActionModel run(String type, long timeoutDate) {
        // The uuid is the type plus "-1", which is how the enrolment test later finds "ENROLL-1";
        // arguments are an empty JSON object and the timeout date is the ninth argument.
        ActionModel model = new ActionModel(null, type + "-1", null, "PENDING", type, "{}", 0, 0, timeoutDate, 0, null, null, 0, null, 0, 0, null, 0, null);
        store.save(model);
        ActionExecutor executor = new ActionExecutor(factory, store, model);
        // One call per step: delivery first, then execution.
        executor.processState();
        executor.processState();
        // Read back through the DAO so the assertions see what was persisted, not the in-memory
        // model.
        return Relution.getComponent().appDatabase().actionDao().findById(model.getUuid());
    }

    @Test
    public void anUnknownTypeEndsInErrorWithItsName() {
        ActionModel stored = run("TELEPORT", 0);

        assertEquals("ERROR", stored.getState());
        assertEquals(400, stored.getErrorCode());
        assertTrue(stored.getErrorMessage(), stored.getErrorMessage().contains("\"TELEPORT\" is unsupported"));
    }

    @Test
    public void anActionPastItsTimeoutIsNotRun() {
        // A timeout one second in the past makes the run end in error 408 instead of running the
        // action.
        ActionModel stored = run("PING", System.currentTimeMillis() - 1000L);

        assertEquals("ERROR", stored.getState());
        assertEquals(408, stored.getErrorCode());
    }

    @Test
    public void aFailedActionWaitsForItsRetryByTheBackOff() {
        // Replaces PING on this test's factory with an action that always fails with 503 and asks
        // for one retry after 10 minutes.
        factory.register(ActionType.PING, Action.Empty.class, (model, arguments, callback) -> new Action<Action.Empty>(model, arguments, callback) {
            @Override
            protected ActionResult execute(Action.Empty empty) {
                return ActionResult.failure(503, "Server down").setBackOffPolicy(new BackOffPolicy().add(10, TimeUnit.MINUTES));
            }
        });

        ActionModel stored = run("PING", 0);

        assertEquals("DELIVERED", stored.getState());
        assertEquals(1, stored.getRetryCount());
        // Leaves a minute of slack against the 10-minute delay for the time the test itself takes.
        assertTrue(stored.getRetryDate() > System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(9));
    }

    @Test
    public void anEnrolmentKeepsWaitingForItsResultThroughAConnectivityChange() {
        Relution app = Relution.getInstance();
        factory.register(ActionType.ENROLL, EnrollAction.Arguments.class, (model, arguments, callback) -> EnrollAction_Factory.newInstance(
                app, app.getEventBus(), model, (EnrollAction.Arguments) arguments, callback, Relution.getComponent().networkStatus()));
        // The enrolment stays DELIVERED after both steps; it is EXECUTED only after the event bus
        // has carried an ONLINE status and then a status of 0.
        assertEquals("DELIVERED", run("ENROLL", 0).getState());

        app.getEventBus().post(new StatusEvent(StatusEvent.ONLINE));
        app.getEventBus().post(new StatusEvent(0));

        assertEquals("EXECUTED", Relution.getComponent().appDatabase().actionDao().findById("ENROLL-1").getState());
    }
}
