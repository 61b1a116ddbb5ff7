/*
 * Inflates the device catalog layout and keeps its root LinearLayout.
 */
package com.misalia.relution.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.misalia.relution.R;

/**
 * View binding of layout/activity_device_catalog.
 */
public final class ActivityDeviceCatalogBinding {

    private final LinearLayout rootView;

    private ActivityDeviceCatalogBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    public static ActivityDeviceCatalogBinding inflate(LayoutInflater inflater) {
        // Inflating with no parent means the root's XML layout params apply only once a caller
        // attaches it; a non-LinearLayout root fails the cast.
        return new ActivityDeviceCatalogBinding((LinearLayout) inflater.inflate(R.layout.activity_device_catalog, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
