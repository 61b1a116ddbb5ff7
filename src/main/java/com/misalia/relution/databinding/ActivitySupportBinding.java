/*
 * Inflates the support layout and looks up its list and four buttons by id, once, in the
 * constructor. Callers obtain it only through inflate, show getRoot and wire the public fields;
 * the RecyclerView shows nothing until the caller gives it an adapter and a layout manager.
 */
package com.misalia.relution.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;

import com.misalia.relution.R;

/**
 * View binding of layout/activity_support.
 */
public final class ActivitySupportBinding {

    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final Button actionsButton;
    public final Button databaseButton;
    public final Button faqButton;
    public final Button contactButton;

    private ActivitySupportBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.recyclerView = rootView.findViewById(R.id.support_list);
        this.actionsButton = rootView.findViewById(R.id.support_actions);
        this.databaseButton = rootView.findViewById(R.id.support_database);
        this.faqButton = rootView.findViewById(R.id.support_faq);
        this.contactButton = rootView.findViewById(R.id.support_contact);
    }

    public static ActivitySupportBinding inflate(LayoutInflater inflater) {
        // A null parent means the root's layout attributes are not applied until it is attached;
        // the cast ties this class to a LinearLayout root.
        return new ActivitySupportBinding((LinearLayout) inflater.inflate(R.layout.activity_support, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
