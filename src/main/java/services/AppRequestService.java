package services;

import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.core.events.AppEvent;
import com.misalia.relution.model.entities.app.PublicApp;
import com.misalia.relution.model.entities.app.PublicAppDetails;
import com.misalia.relution.model.entities.app.PublicAppRequest;
import com.misalia.relution.net.responses.PublicAppDetailsResponse;
import com.misalia.relution.net.responses.PublicAppResponse;
import com.misalia.relution.ui.activities.RequestAppActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.module.RequestFactory;
import app.request.RelutionRequest;
import events.EventDispatcher;
import feedback.ErrorUtils;

/**
 * Searches the public app store through the server, loads an app's details and sends the user's
 * requests for apps to the organisation. Remembers what became of each app's request.
 */
public class AppRequestService {

    /** The store answers at most this many apps at a time. */
    public static final int PAGE_SIZE = 50;

    /** The server's error codes about a request. */
    public static final int ERROR_REQUESTABLE = 2003;
    public static final int ERROR_UNAVAILABLE = 2004;
    public static final int ERROR_REJECTED = 2007;

    private static final int REQUESTABLE = 1;
    private static final int REQUESTED = 2;
    private static final int REJECTED = 3;
    private static final int UNAVAILABLE = 4;

    private static final Map<String, Integer> states = new HashMap<>();

    public interface AppSearchListener {
        void onSearchResults(List<PublicApp> apps, boolean hasMore);

        void onSearchError(VolleyError error);

        void onNoResults();
    }

    public interface AppRequestListener {
        void onAppDetails(PublicAppDetails appDetails);

        void onError(VolleyError error);
    }

    private final RequestQueue requestQueue;
    private final RequestFactory requestFactory;
    private final EventDispatcher eventDispatcher;
    private final Map<String, PublicAppDetails> details = new HashMap<>();
    private String lastQuery;
    private AppSearchListener lastListener;

    public AppRequestService(RequestQueue requestQueue, RequestFactory requestFactory, EventDispatcher eventDispatcher) {
        this.requestQueue = requestQueue;
        this.requestFactory = requestFactory;
        this.eventDispatcher = eventDispatcher;
    }

    private static synchronized int stateOf(PublicApp app) {
        Integer state = states.get(app.getIdentifier());
        return state == null ? 0 : state;
    }

    private static synchronized void setState(PublicApp app, int state) {
        states.put(app.getIdentifier(), state);
    }

    /**
     * Whether the server said that the app can be requested as it is.
     */
    public static boolean isRequestable(PublicApp app) {
        return stateOf(app) == REQUESTABLE;
    }

    public static boolean isRequested(PublicApp app) {
        return stateOf(app) == REQUESTED;
    }

    public static boolean isRejected(PublicApp app) {
        return stateOf(app) == REJECTED;
    }

    /**
     * Records what the server's answer to a request says about the app.
     */
    static void onRequestAnswered(PublicApp app, VolleyError error) {
        if (error == null) {
            setState(app, REQUESTED);
        } else if (ErrorUtils.hasCode(error, ERROR_REQUESTABLE)) {
            setState(app, REQUESTABLE);
        } else if (ErrorUtils.hasCode(error, ERROR_REJECTED)) {
            setState(app, REJECTED);
        } else if (ErrorUtils.hasCode(error, ERROR_UNAVAILABLE)) {
            setState(app, UNAVAILABLE);
        }
    }

    public void search(String query, AppSearchListener listener) {
        lastQuery = query;
        lastListener = listener;
        requestQueue.add(requestFactory.publicAppSearchRequest(query, new RelutionRequest.ResponseListener<PublicAppResponse>() {
            @Override
            public void onResponse(PublicAppResponse response) {
                List<PublicApp> apps = response.getResults();
                if (apps.isEmpty()) {
                    listener.onNoResults();
                }
                listener.onSearchResults(apps, apps.size() >= PAGE_SIZE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onSearchError(error);
            }
        }));
    }

    /**
     * Runs the last search again.
     */
    public void refresh() {
        if (lastQuery != null) {
            search(lastQuery, lastListener);
        }
    }

    /**
     * Hands the app's details to the listener: at once when they were loaded before (and returns
     * false), otherwise once loaded (and returns true).
     */
    public boolean loadAppDetails(PublicApp app, AppRequestListener listener) {
        PublicAppDetails known = details.get(app.getIdentifier());
        if (known != null) {
            listener.onAppDetails(known);
            return false;
        }
        RelutionRequest request = requestFactory.publicAppDetailsRequest(app, new RelutionRequest.ResponseListener<PublicAppDetailsResponse>() {
            @Override
            public void onResponse(PublicAppDetailsResponse response) {
                PublicAppDetails appDetails = response.getFirstResult();
                if (appDetails == null) {
                    listener.onError(new VolleyError("No details for " + app.getIdentifier()));
                    return;
                }
                details.put(app.getIdentifier(), appDetails);
                listener.onAppDetails(appDetails);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        });
        request.setTag(app.getIdentifier());
        requestQueue.add(request);
        return true;
    }

    /**
     * Opens the app's page, where the user can request it with a message.
     */
    public void openDetails(Context context, PublicApp app) {
        Intent intent = new Intent(context, RequestAppActivity.class);
        intent.putExtra("com.misalia.relution.constants.EXTRA_RELEASE_STATE", app);
        context.startActivity(intent);
    }

    /**
     * Requests the app without a message.
     */
    public void requestApp(Context context, PublicApp app) {
        sendRequest(app, null, new RelutionRequest.ResponseListener<Object>() {
            @Override
            public void onResponse(Object response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                eventDispatcher.post(error);
            }
        });
    }

    /**
     * Sends the request for the app with the user's message; the app's state follows the answer
     * and the screens are told about it.
     */
    public void sendRequest(PublicApp app, String comment, RelutionRequest.ResponseListener listener) {
        RelutionRequest request = requestFactory.publicAppRequestRequest(new PublicAppRequest(app, comment),
                new RelutionRequest.ResponseListener<Object>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onResponse(Object response) {
                        onRequestAnswered(app, null);
                        eventDispatcher.postSticky(new AppEvent(AppEvent.IDLE, app));
                        listener.onResponse(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onRequestAnswered(app, error);
                        eventDispatcher.postSticky(new AppEvent(AppEvent.IDLE, app));
                        listener.onErrorResponse(error);
                    }
                });
        request.setTag(app.getIdentifier());
        requestQueue.add(request);
    }

    /**
     * Drops what is still being sent or loaded for the app.
     */
    public void cancelRequest(PublicApp app) {
        requestQueue.cancelAll(app.getIdentifier());
    }
}
