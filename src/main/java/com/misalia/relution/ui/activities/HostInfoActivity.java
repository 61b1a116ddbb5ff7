/*
 * Shows a refreshable list built by the injected presenter. Each refresh queues the current
 * authorization request with this activity as listener and reloads the items, and either a success
 * or an error response ends the refresh indicator.
 */
package com.misalia.relution.ui.activities;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.net.responses.AuthorizationResponse;

import app.module.RequestFactory;
import app.kiosk2.RefreshListActivity;
import app.status.properties.NetworkStatsMarker;
import app.request.RelutionRequest;

public class HostInfoActivity extends RefreshListActivity implements RelutionRequest.ResponseListener {
    NetworkStatsMarker presenter;
    RequestQueue requestQueue;
    RequestFactory requestFactory;

    @Override
    protected NetworkStatsMarker createAdapterFactory() {
        return presenter;
    }

    public void onAuthorizationSuccess(AuthorizationResponse response) {
        completeRefresh();
    }

    @Override
    protected void onRefresh() {
        RelutionRequest request = requestFactory.currentAuthorizationRequest(this);
        requestQueue.add(request);
        reloadItems();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        completeRefresh();
    }


    @Override
    public void onResponse(Object response) {
        // Only the authorization request is queued with this listener here, so the response is
        // cast to AuthorizationResponse; another type would throw ClassCastException.
        onAuthorizationSuccess((AuthorizationResponse) response);
    }
}
