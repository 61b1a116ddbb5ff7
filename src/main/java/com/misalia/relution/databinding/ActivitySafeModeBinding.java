/*
 * Inflates the safe-mode layout and keeps its root plus one message text and two buttons, each
 * looked up once by id in the constructor. Callers get an instance only through inflate, show
 * getRoot as the screen's content and then use the public fields.
 */
package com.misalia.relution.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.misalia.relution.R;

/**
 * View binding of layout/activity_safe_mode.
 */
public final class ActivitySafeModeBinding {

    private final LinearLayout rootView;
    public final TextView message;
    public final Button btnUpdate;
    public final Button btnSupport;

    private ActivitySafeModeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.message = rootView.findViewById(R.id.safe_mode_message);
        this.btnUpdate = rootView.findViewById(R.id.safe_mode_update);
        this.btnSupport = rootView.findViewById(R.id.safe_mode_support);
    }

    public static ActivitySafeModeBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout attributes wait until the caller
        // attaches it; the cast throws ClassCastException if the layout's root is not a
        // LinearLayout.
        return new ActivitySafeModeBinding((LinearLayout) inflater.inflate(R.layout.activity_safe_mode, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
