/*
 * Shows a screenshot gallery for one public app. The app is restored from the launching intent or
 * from saved state. When the base activity asks for a gallery provider, app details are loaded
 * through the request service and passed to the gallery callback through a small adapter.
 */
package com.misalia.relution.ui.activities;

import services.AppRequestService;

import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity2;

import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.app.GalleryProviderCallback;
import com.misalia.relution.model.entities.app.PublicApp;
import com.misalia.relution.model.entities.app.PublicAppDetails;

public class PublicAppGalleryActivity extends BaseActivity2
{
    AppRequestService appService;
    private PublicApp app;

    /**
     * On first creation the app comes from the intent extra. After recreation it comes from the
     * bundle that onSaveInstanceState wrote under the same key.
     */
    private PublicApp readAppFromState(Bundle savedInstanceState)
    {
        if(savedInstanceState == null)
        {
            Intent intent = getIntent();
            return intent.getParcelableExtra("com.misalia.relution.constants.EXTRA_RELEASE_STATE");
        }
        else
        {
            return savedInstanceState.getParcelable("com.misalia.relution.constants.EXTRA_RELEASE_STATE");
        }
    }

    @Override
    protected void loadGalleryProvider(GalleryProviderCallback callback)
    {
        GalleryCallbackAdapter adapter = new GalleryCallbackAdapter(callback);
        appService.loadAppDetails(app, adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        app = readAppFromState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("com.misalia.relution.constants.EXTRA_RELEASE_STATE", app);
    }

    /**
     * Static, so it keeps no reference to the activity. A details result becomes a loaded
     * provider, and any request error becomes an unavailable provider; the error itself is
     * dropped.
     */
    private static class GalleryCallbackAdapter implements AppRequestService.AppRequestListener
    {
        private final GalleryProviderCallback callback;

        GalleryCallbackAdapter(GalleryProviderCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void onAppDetails(PublicAppDetails appDetails)
        {
            callback.onGalleryProviderLoaded(appDetails);
        }

        @Override
        public void onError(VolleyError error)
        {
            callback.onGalleryProviderUnavailable();
        }
    }
}
