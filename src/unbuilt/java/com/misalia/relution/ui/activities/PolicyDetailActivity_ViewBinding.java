/*
 * Binds the policy detail screen: the state icon and text, description, explanation, a properties
 * list, transition text, and two action buttons, one with a busy view. Taps on the resolve button
 * call resolveViolation and taps on the transition button call transitionViolation, and no other
 * view gets a listener. Every id is required, so a missing one throws IllegalStateException and
 * leaves the fields after it unassigned.
 */
package com.misalia.relution.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class PolicyDetailActivity_ViewBinding implements Unbinder {

    public PolicyDetailActivity_ViewBinding(final PolicyDetailActivity target, View source) {
        target.mPolicyStateIcon = Utils.findRequiredViewAsType(source, R.id.policy_state_icon, "field 'mPolicyStateIcon'", ImageView.class);
        target.mPolicyStateText = Utils.findRequiredViewAsType(source, R.id.policy_state_text, "field 'mPolicyStateText'", TextView.class);
        View resolveButtonView = Utils.findRequiredView(source, R.id.policy_resolve_button, "field 'mResolveButton' and method 'resolveViolation'");
        // The resolve button and its busy indicator are stored as plain Views without a class
        // check, so the layout may use any view type for them.
        target.mResolveButton = resolveButtonView;
        resolveButtonView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.resolveViolation();
            }
        });
        target.mResolveBusy = Utils.findRequiredView(source, R.id.policy_resolve_busy, "field 'mResolveBusy'");
        target.mPolicyDescription = Utils.findRequiredViewAsType(source, R.id.policy_description, "field 'mPolicyDescription'", TextView.class);
        target.mPolicyExplanation = Utils.findRequiredViewAsType(source, R.id.policy_explanation, "field 'mPolicyExplanation'", TextView.class);
        target.properties = Utils.findRequiredViewAsType(source, R.id.policy_properties, "field 'properties'", RecyclerView.class);
        target.mTransitionText = Utils.findRequiredViewAsType(source, R.id.policy_transition_text, "field 'mTransitionText'", TextView.class);
        View transitionButtonView = Utils.findRequiredView(source, R.id.policy_transition_button, "field 'mTransitionButton' and method 'transitionViolation'");
        target.mTransitionButton = transitionButtonView;
        // Both action buttons use debounced click listeners that share one reset flag, so if one
        // button is tapped and the other is tapped very quickly after it, the second tap is
        // ignored.
        transitionButtonView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.transitionViolation();
            }
        });
    }

    public void unbind() {
    }

}
