/*
 * Keeps the device's server actions running. When a session is logged in, processActions fetches
 * the action list; storeAll saves the actions not seen before and cancels the ones the server
 * cancelled. runPending then queues every stored action that is not final, not active and not
 * waiting for its retry date. The maps active and executors hold the queued or running actions by
 * uuid: runPending fills them, and onActionTaskDone empties them and posts an ActionEvent for each
 * finished task. Push messages, sync, load and the two coroutine entry points all lead into
 * processActions.
 */
package app.device;

import android.content.Context;
import android.os.Bundle;

import app.action.ActionExecutor;
import app.action.ActionTaskQueue;
import app.action.FileCache;
import app.alert.ExecutionHistory;
import app.dao.EnrollmentHistoryDao;
import app.entities.ActionEntityService;
import app.events.ActionEvent;
import app.logging.Logger2;
import app.mdm.ActionFactory;
import app.mdm.ActionQueue;
import app.mdm.ActionRegistry;
import app.module.RequestFactory;
import app.request.RelutionRequest;
import app.session.SessionHolder;
import app.store.ActionStore;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.net.responses.ActionResponse;

import dao.ActionDao;
import database.AppDatabase;
import event.AlertFinishedEvent;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Fetches the actions the server has for this device, stores them and runs each in the action
 * queue, one at a time, until it reaches a final state.
 */
public class AppManager implements ActionService, ActionTaskQueue.ActionTaskQueueListener {

    /**
     * Keys under which ExecutionHistory.recordNow stores the time of each step: receipt, query,
     * fetch answer and completion of an action.
     */
    static final String LAST_ACTION_RECEIVED = "com.misalia.relution.services.History.LAST_ACTION_RECEIVED";
    static final String LAST_ACTION_QUERIED = "com.misalia.relution.services.History.LAST_ACTION_QUERIED";
    static final String TASK_FETCH_ACTIONS = "com.misalia.relution.services.History.TASK_FETCH_ACTIONS";
    static final String LAST_ACTION_COMPLETED = "com.misalia.relution.services.History.LAST_ACTION_COMPLETED";

    private final Context context;
    private final SessionHolder sessionHolder;
    private final RequestQueue requestQueue;
    private final ActionStore actionStore;
    private final ActionQueue actionQueue;
    private final ActionRegistry actionRegistry;
    private final ActionDao actionDao;
    private final EventBus eventBus;
    private final RequestFactory requestFactory;

    /** The models of the actions that are queued or running, by uuid. */
    private final Map<String, ActionModel> active = Collections.synchronizedMap(new HashMap<>());
    /**
     * The executor of each active action, by uuid; cancelActions uses it to stop an action that is
     * queued or running.
     */
    private final Map<String, ActionExecutor> executors = Collections.synchronizedMap(new HashMap<>());

    private ActionTaskQueue queue;

    public AppManager(Context context, CoroutineScopes coroutineScopes, SessionHolder sessionHolder, DeviceManager deviceManager,
                      RequestQueue requestQueue, ActionFactory actionFactory, ActionEntityService actionEntityService,
                      ActionStore actionStore, ActionQueue actionQueue, ActionRegistry actionRegistry,
                      PendingRequestQueue pendingRequestQueue, ActionDao actionDao, EnrollmentHistoryDao enrollmentHistoryDao,
                      EventBus eventBus, RequestFactory requestFactory, FileCache fileCache, AppDatabase appDatabase,
                      ExecutionHistory executionHistory) {
        this.context = context;
        this.sessionHolder = sessionHolder;
        this.requestQueue = requestQueue;
        this.actionStore = actionStore;
        this.actionQueue = actionQueue;
        this.actionRegistry = actionRegistry;
        this.actionDao = actionDao;
        this.eventBus = eventBus;
        this.requestFactory = requestFactory;
    }

    /**
     * Created on first use and kept after that; synchronized so that two callers can't each create
     * a queue. reset cancels the queue but keeps the object for later enqueues.
     */
    private synchronized ActionTaskQueue queue() {
        if (queue == null) {
            queue = actionQueue.create("ActionQueue", 1, this);
        }
        return queue;
    }

    private static boolean isFinal(ActionModel model) {
        // runPending never queues an action in one of these three states, and cancelActions never
        // stores such an action as cancelled.
        return Objects.equals(model.getState(), "EXECUTED")
                || Objects.equals(model.getState(), "ERROR")
                || Objects.equals(model.getState(), "CANCELLED");
    }

    @Override
    public void processActions() {
        // Without a logged-in session nothing is fetched, but the stored actions still run.
        if (!sessionHolder.getSession().isLoggedIn()) {
            Logger2.debug("No session, actions are not fetched");
            runPending();
            return;
        }

        ExecutionHistory.recordNow(LAST_ACTION_QUERIED);
        // The request only starts the fetch; storing and running happen later in FetchListener,
        // after the answer or after an error.
        requestQueue.add(requestFactory.actionsRequest(new FetchListener()));
    }

    /**
     * Queues each stored action that has not ended and is not queued yet, oldest first. An action
     * that waits for its retry date stays until the date has passed.
     */
    private synchronized void runPending() {
        List<ActionModel> stored = new ArrayList<>(actionDao.findAll());
        Collections.reverse(stored);

        long now = System.currentTimeMillis();
        for (ActionModel model : stored) {
            if (isFinal(model) || active.containsKey(model.getUuid())) {
                continue;
            }
            // Only a model that needs a retry waits. With a retry date one minute ahead it is
            // skipped now and taken by a later run; a date in the past queues it at once.
            if (model.isRetryRequired() && model.getRetryDate() > now) {
                continue;
            }

            ActionExecutor executor = actionRegistry.create(model);
            // Recorded before enqueue, so a task that finishes right away has its entries removed
            // by onActionTaskDone rather than put back afterwards.
            active.put(model.getUuid(), model);
            executors.put(model.getUuid(), executor);
            queue().enqueue(executor);
        }
    }

    @Override
    public void storeAll(Collection entries) {
        for (Object entry : entries) {
            ActionModel received = (ActionModel) entry;
            // Each entry is cast to ActionModel; a collection of anything else throws
            // ClassCastException.
            ActionModel stored = actionDao.findById(received.getUuid());

            if (stored == null) {
                Logger2.info("Received %s in state %s", received, received.getState());
                ExecutionHistory.recordNow(LAST_ACTION_RECEIVED);
                // A new action is only saved here. It runs the next time runPending is called,
                // which FetchListener does right after storeAll.
                actionStore.save(received);
            } else if (Objects.equals(received.getState(), "CANCELLED") && !isFinal(stored)) {
                cancelActions(Collections.singletonList(stored));
            }
        }
    }

    @Override
    public void cancelActions(Collection actions) {
        for (Object item : actions) {
            ActionModel model = (ActionModel) item;
            ActionExecutor executor = executors.get(model.getUuid());

            if (executor != null) {
                // A queued or running action is stopped through its executor, and its end comes
                // back through onActionTaskDone. An action without an executor is marked CANCELLED
                // in the store, so runPending skips it.
                executor.cancel(0);
            } else if (!isFinal(model)) {
                model.setState("CANCELLED");
                actionStore.save(model);
            }
        }
    }

    @Override
    public void handleMessage(Bundle message) {
        Logger2.debug("Push message for action %s", message.getString("type"));
        ExecutionHistory.recordNow(LAST_ACTION_RECEIVED);
        processActions();
    }

    @Override
    public void sync() {
        processActions();
    }

    @Override
    public void load() {
        processActions();
    }

    @Override
    public Object execute(Continuation req) {
        processActions();
        // A Kotlin caller sees this as a suspend function; returning Unit.INSTANCE directly means
        // it finished without suspending.
        return Unit.INSTANCE;
    }

    @Override
    public Object runAction(Continuation req) {
        processActions();
        return Unit.INSTANCE;
    }

    @Override
    public ActionModel findAction(String actionType, String actionId) {
        ActionModel model = actionDao.findById(actionId);
        if (model == null || (actionType != null && !actionType.equals(model.getType()))) {
            return null;
        }
        return model;
    }

    @Override
    public void updateMessage(String actionUuid, String message) {
        // The active model comes first. It is the same object that was handed to the registry when
        // the action was queued, so the change lands on it rather than on a separate copy from the
        // dao.
        ActionModel model = active.get(actionUuid);
        if (model == null) {
            model = actionDao.findById(actionUuid);
        }
        if (model == null) {
            return;
        }

        // The user's answer ends the wait of the action: it runs again with it.
        model.setMessage(message);
        model.setInternalState(-1);
        actionStore.save(model);

        // An active action already has an executor. Only an action that is not queued needs
        // runPending to be picked up again.
        if (!active.containsKey(actionUuid)) {
            runPending();
        }
    }

    @Override
    public boolean isIdle() {
        return active.isEmpty();
    }

    @Override
    public void onAlertCleared() {
        eventBus.post(new AlertFinishedEvent(1));
    }

    @Override
    public synchronized void reset() {
        if (queue != null) {
            queue.cancel();
        }
        active.clear();
        executors.clear();
    }

    @Override
    public void onActionTaskDone(ActionTaskQueue queue, ActionModel action) {
        // Removing the entries first makes isIdle true once the last task ends. An action that
        // ended without a final state is not queued again here; a later runPending takes it up.
        active.remove(action.getUuid());
        executors.remove(action.getUuid());

        if (isFinal(action)) {
            ExecutionHistory.recordNow(LAST_ACTION_COMPLETED);
        }
        eventBus.post(new ActionEvent(action, isFinal(action) ? 1 : 0));
    }

    @Override
    public void onQueueEmpty(ActionTaskQueue queue) {
    }

    @Override
    public void onQueueIdle(ActionTaskQueue queue) {
        Logger2.debug("Action queue is idle");
    }

    /**
     * Stores what the server sent and runs it; without an answer the stored actions still run.
     */
    private class FetchListener implements RelutionRequest.ResponseListener<ActionResponse> {
        @Override
        public void onResponse(ActionResponse response) {
            ExecutionHistory.recordNow(TASK_FETCH_ACTIONS);
            storeAll(response.getResults());
            runPending();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger2.warn("Fetching the actions failed: %s", error);
            runPending();
        }
    }
}
