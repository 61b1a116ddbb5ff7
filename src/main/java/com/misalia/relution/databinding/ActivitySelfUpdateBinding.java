/*
 * Inflates the self-update layout, whose root is a SwipeRefreshLayout, and keeps references to its
 * views: version, device id and bearer id texts, a progress indicator, a status text and an update
 * button. All lookups run once in the constructor and the fields are final. findViewById returns
 * null for an id the layout lacks, so a field can be null.
 */
package com.misalia.relution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.annotation.NonNull;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.misalia.relution.R;

/**
 * View binding of layout/activity_self_update.
 */
public final class ActivitySelfUpdateBinding {

    private final SwipeRefreshLayout rootView;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView currentVersion;
    public final TextView deviceId;
    public final TextView bearerId;
    public final LinearProgressIndicator progress;
    public final TextView status;
    public final Button update;

    private ActivitySelfUpdateBinding(SwipeRefreshLayout rootView) {
        this.rootView = rootView;
        // findViewById also checks the view itself first, so if the layout gives its root this id,
        // swipeRefresh and rootView are the same object.
        this.swipeRefresh = rootView.findViewById(R.id.self_update_refresh);
        this.currentVersion = rootView.findViewById(R.id.self_update_current_version);
        this.deviceId = rootView.findViewById(R.id.self_update_device_id);
        this.bearerId = rootView.findViewById(R.id.self_update_bearer_id);
        this.progress = rootView.findViewById(R.id.self_update_progress);
        this.status = rootView.findViewById(R.id.self_update_status);
        this.update = rootView.findViewById(R.id.self_update_update);
    }

    public static ActivitySelfUpdateBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller places getRoot. The cast fails if
        // the layout's root stops being a SwipeRefreshLayout.
        return new ActivitySelfUpdateBinding((SwipeRefreshLayout) inflater.inflate(R.layout.activity_self_update, null, false));
    }

    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }
}
