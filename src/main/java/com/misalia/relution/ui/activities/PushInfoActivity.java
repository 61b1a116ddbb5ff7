/*
 * Lists data through RefreshListActivity, returning the injected pushInfo field as the adapter
 * factory for that list.
 */
package com.misalia.relution.ui.activities;

import app.kiosk2.RefreshListActivity;
import app.status.properties.ApplicationInfoMarker;

public class PushInfoActivity extends RefreshListActivity
{
	ApplicationInfoMarker pushInfo;

	@Override
	protected ApplicationInfoMarker createAdapterFactory()
	{
		return pushInfo;
	}
}
