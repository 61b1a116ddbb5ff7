/*
 * Binds the title and body text views of MessageActivity and routes taps on the close button to
 * onStopClicked. Every lookup is required, so each id must exist in the layout or the constructor
 * throws IllegalStateException.
 */
package com.misalia.relution.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class MessageActivity_ViewBinding implements Unbinder {

    public MessageActivity_ViewBinding(final MessageActivity target, View source) {
        target.captionView = Utils.findRequiredViewAsType(source, R.id.message_activity_title, "field 'captionView'", TextView.class);
        target.messageView = Utils.findRequiredViewAsType(source, R.id.message_activity_content, "field 'messageView'", TextView.class);
        // closeButton is kept as a plain View with no class check, and the debounced listener
        // turns a quick double tap into a single call.
        View closeButtonView = Utils.findRequiredView(source, R.id.message_activity_button, "field 'closeButton' and method 'onStopClicked'");
        target.closeButton = closeButtonView;
        closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onStopClicked();
            }
        });
    }

    public void unbind() {
    }

}
