/*
 * A refreshable list whose adapter factory is the ComplianceMarker field. Each refresh queues an
 * authorization request, reloads the items at once, and ends the refresh when the request succeeds
 * or fails.
 */
package com.misalia.relution.ui.activities;

import app.kiosk2.RefreshListActivity;
import app.module.RequestFactory;
import app.request.RelutionRequest;
import app.status.properties.ComplianceMarker;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.net.responses.AuthorizationResponse;

public class ComplianceInfoActivity extends RefreshListActivity implements RelutionRequest.ResponseListener {
	ComplianceMarker presenter;
	RequestQueue requestQueue;
	RequestFactory requestFactory;

	@Override
	protected ComplianceMarker createAdapterFactory() {
		return presenter;
	}
	
	public void onAuthorized(AuthorizationResponse data) {
		completeRefresh();
	}

	@Override
	protected void onRefresh() {
		// reloadItems runs without waiting for the response; both response paths call
		// completeRefresh.
		final RelutionRequest request = requestFactory.currentAuthorizationRequest(this);
		requestQueue.add(request);
		reloadItems();
	}
	
	@Override
	public void onErrorResponse(final VolleyError error) {
		completeRefresh();
	}

	@Override
	public void onResponse(final Object data) {
		onAuthorized((AuthorizationResponse) data);
	}

}
