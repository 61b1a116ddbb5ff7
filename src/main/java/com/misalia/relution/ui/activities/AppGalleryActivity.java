/*
 * Hands a gallery base class the app version to display, found by UUID in the store. loadGallery
 * wraps the caller's callback in a store listener. When the store reports an update or an error,
 * the listener looks up the version and reports it as loaded, or as unavailable when not found.
 * The UUID is read from the intent on first creation and from saved state afterwards.
 */
package com.misalia.relution.ui.activities;

import android.os.Bundle;

import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.GalleryProviderCallback;

import base.BaseGalleryActivity;
import services.AppStore;

public class AppGalleryActivity extends BaseGalleryActivity {

    AppStore appStore;

    private String versionUuid;

    /**
     * A static class, so it holds only the UUID and the callback and no reference to the activity.
     */
    private static class StoreGalleryCallback implements AppStore.SyncListener {
        private final String versionUuid;
        private final GalleryProviderCallback callback;

        StoreGalleryCallback(final GalleryProviderCallback callback, final String versionUuid) {
            this.callback = callback;
            this.versionUuid = versionUuid;
        }

        private void deliver(final AppVersionModel appVersion) {
            if (appVersion != null) {
                callback.onGalleryProviderLoaded(appVersion);
            }
            else {
                callback.onGalleryProviderUnavailable();
            }
        }

        @Override
        public void onStoreLoading(final AppStore sender) {
        }

        @Override
        public void onStoreError(final AppStore sender, final Throwable error) {
            // On a failed sync, the store's current data is still searched, so a version already
            // held can be shown.
            final AppVersionModel appVersion = sender.getVersion(versionUuid);
            deliver(appVersion);
        }

        @Override
        public void onStoreUpdated(final AppStore sender, final StoreData storeData) {
            final AppVersionModel appVersion = storeData.getVersionByUuid(versionUuid);
            deliver(appVersion);
        }
    }

    private String restoreVersionUuid(final Bundle savedState) {
        // A null bundle means first creation, so the intent supplies the UUID; after recreation
        // the saved copy is used.
        if (savedState == null) {
            return getIntent().getStringExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID");
        }
        else {
            return savedState.getString("com.misalia.relution.constants.EXTRA_VERSION_UUID");
        }
    }

    @Override
    protected void loadGallery(final GalleryProviderCallback callback) {
        // Builds a new listener on each call. versionUuid must already be set, which onCreate does
        // right after the super call.
        final StoreGalleryCallback storeCallback = new StoreGalleryCallback(callback, versionUuid);
        appStore.fetchIfNeeded(storeCallback, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionUuid = restoreVersionUuid(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.misalia.relution.constants.EXTRA_VERSION_UUID", versionUuid);
    }

}
