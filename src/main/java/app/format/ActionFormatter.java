/*
 * Turns an action's type, state, error and message into display text and icons. The static methods
 * do the work, and the instance bind methods only delegate to them. State matching is exact
 * against EXECUTED, ERROR and CANCELLED; any other state, null included, falls through to pending.
 */
package app.format;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.resources.DrawableIds;

import com.misalia.relution.model.entities.mdm.ActionModel;

import java.util.Locale;

/**
 * Shows an action's type, state and result in text views.
 */
public class ActionFormatter {

    /** The type as words, e.g. "Send message" for SEND_MESSAGE. */
    public static String getTypeText(ActionModel action) {
        String type = action.getType();
        // A null or empty type returns early, so charAt(0) below is never reached on an empty
        // string.
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        // For example, "SEND_MESSAGE" becomes "send message" and then "Send message"; the English
        // locale keeps lower-casing the same on devices with any language set.
        String words = type.replace('_', ' ').toLowerCase(Locale.ENGLISH);
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    public static int getStateIcon(ActionModel action) {
        String state = action.getState();
        // The constant is compared first, so a null state falls through to the pending icon
        // without throwing.
        if ("EXECUTED".equals(state)) {
            return DrawableIds.ic_action_state_executed;
        } else if ("ERROR".equals(state)) {
            return DrawableIds.ic_action_state_error;
        } else if ("CANCELLED".equals(state)) {
            return DrawableIds.ic_action_state_cancelled;
        }
        return DrawableIds.ic_action_state_pending;
    }

    public static void setTypeIcon(TextView view, ActionModel action) {
        // Puts the state icon at the start side of the text: the left in left-to-right layouts,
        // the right in right-to-left ones.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(getStateIcon(action), 0, 0, 0);
    }

    public static void setTypeText(TextView view, ActionModel action) {
        view.setText(getTypeText(action));
    }

    /** The error of the action if it has one, else its message; the view hides without either. */
    public static void formatMessage(TextView view, ActionModel action) {
        String text;
        if (!TextUtils.isEmpty(action.getErrorMessage())) {
            // For example, error message "Failed" with code 5 gives "Failed (5)".
            text = String.format(Locale.ENGLISH, "%s (%d)", action.getErrorMessage(), action.getErrorCode());
        } else if (action.hasMessage()) {
            text = action.getMessage();
        } else {
            // With neither an error nor a message, the state is shown instead, so the view hides
            // only when the state is also empty or null.
            text = action.getState();
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void bindTitle(TextView view, ActionModel action) {
        setTypeText(view, action);
    }

    public void bindStateIcon(TextView view, ActionModel action) {
        setTypeIcon(view, action);
    }

    public void bindDescription(TextView view, ActionModel action) {
        formatMessage(view, action);
    }

    /** The words of the action's state (the device overview's action row). */
    public int getLabel(ActionModel action) {
        String state = action.getState();
        if ("EXECUTED".equals(state)) {
            return com.misalia.relution.R.string.action_state_executed;
        } else if ("ERROR".equals(state)) {
            return com.misalia.relution.R.string.action_state_error;
        } else if ("CANCELLED".equals(state)) {
            return com.misalia.relution.R.string.action_state_cancelled;
        }
        // Any other state, null included, gets the pending label.
        return com.misalia.relution.R.string.action_pending;
    }
}
