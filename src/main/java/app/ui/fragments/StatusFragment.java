/*
 * Base for fragments that show a status message in place of their content and react to visibility
 * changes. setUserVisibleHint turns each change into onVisible or onInvisible, which subclasses
 * override, and a flag records whether the view currently exists.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.misalia.relution.ui.fragments.base.BaseFragment;

import app.resources.IdIds;

public abstract class StatusFragment extends BaseFragment {
    private boolean viewCreated;

    /**
     * Returns quietly when there is no view yet or the layout has no message container.
     */
    protected void hideEmptyMessage() {
        View view = this.getView();
        if (view == null) {
            return;
        }
        View messageView = view.findViewById(IdIds.message_container);
        if (messageView == null) {
            return;
        }
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass tears the view down, so isViewCreated is already false
        // during that teardown.
        this.viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewCreated = true;
    }

    protected boolean isViewCreated() {
        return this.viewCreated;
    }

    protected void onInvisible() {
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // These hooks can fire before the view exists, so overrides need to check isViewCreated or
        // getActivity before touching views.
        if (visible) {
            this.onVisible();
        } else {
            this.onInvisible();
        }
    }

    protected void onVisible() {
    }

    protected void showMessage(int icon, int message) {
        this.showMessageDetails(icon, message, 0);
    }

    protected void showMessageDetails(int icon, int message, int details) {
        View messageView = this.getView();
        if (messageView == null) {
            return;
        }
        View containerView = messageView.findViewById(IdIds.message_container);
        TextView messageTextView = messageView.findViewById(IdIds.message_text);
        TextView detailsTextView = messageView.findViewById(IdIds.message_details);
        if (containerView == null) {
            return;
        }
        // A zero icon or message leaves the current one in place, but zero details hides the
        // details line; showMessage always passes zero details.
        if (icon != 0) {
            messageTextView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        if (message != 0) {
            messageTextView.setText(message);
        }
        if (details != 0) {
            detailsTextView.setText(details);
            detailsTextView.setVisibility(View.VISIBLE);
        } else {
            detailsTextView.setVisibility(View.GONE);
        }
        containerView.setVisibility(View.VISIBLE);
    }
}
