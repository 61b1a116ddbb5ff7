package services;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.Settings;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.net.responses.BaseResponseOfT;

import app.action.ValueCallback;
import app.logging.Logger2;
import app.module.RequestFactory;
import app.request.RelutionRequest;
import app.util.ListenerRef;

/**
 * Loads the support section of the server's settings (FAQ and contact) for the support screens.
 */
public class SupportService {

    private final RequestQueue requestQueue;
    private final RequestFactory api;

    public SupportService(RequestQueue requestQueue, RequestFactory api) {
        this.requestQueue = requestQueue;
        this.api = api;
    }

    /**
     * Hands the support settings to the listener once they are loaded, or empty ones when the
     * server cannot be reached. The listener is held weakly, so a closed screen is not kept.
     */
    public void loadSupport(DeviceCredentials credentials, ValueCallback listener) {
        final ListenerRef listenerRef = new ListenerRef(listener);
        requestQueue.add(api.supportSettingsRequest(credentials, new RelutionRequest.ResponseListener<BaseResponseOfT>() {
            @Override
            public void onResponse(BaseResponseOfT response) {
                Object support = response.getFirstResult();
                deliver(listenerRef, support != null ? support : Settings.Support.empty());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.error(error);
                deliver(listenerRef, Settings.Support.empty());
            }
        }));
    }

    @SuppressWarnings("unchecked")
    private static void deliver(ListenerRef listenerRef, Object support) {
        ValueCallback listener = (ValueCallback) listenerRef.get();
        if (listener != null) {
            listener.onValue(support);
        }
    }
}
