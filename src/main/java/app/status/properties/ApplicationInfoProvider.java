/*
 * Builds the push-notification status rows: whether a push token is available, with a status icon,
 * when the last push message arrived, the token text itself, and when the token was last fetched
 * and saved. fill reads the token once from the push token manager and hands that one value to the
 * label, icon and value helpers, so all rows describe the same token. The inherited createRows
 * calls fill on a fresh Properties and returns its rows.
 */
package app.status.properties;

import app.alert.ExecutionHistory;
import app.device.PushTokenManager;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.session.SessionHolder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.misalia.relution.model.entities.common.EditableProperty;
import com.misalia.relution.model.entities.common.Properties;

public class ApplicationInfoProvider extends PropertiesSource implements ApplicationInfoMarker {

    private final SessionHolder securityManager;
    private final PushTokenManager pushTokenSource;

    public ApplicationInfoProvider(final Context context, final SessionHolder securityManager, final PushTokenManager pushTokenSource) {
        super(context);
        this.securityManager = securityManager;
        this.pushTokenSource = pushTokenSource;
    }

    /**
     * A null or empty token gives the warning icon; any other token gives the ok icon.
     */
    private int tokenIcon(final String pushToken) {
        return TextUtils.isEmpty(pushToken)
                ? DrawableIds.ic_status_warning
                : DrawableIds.ic_status_ok;
    }

    private int tokenLabel(final String pushToken) {
        return TextUtils.isEmpty(pushToken)
                ? ResourceIds.push_token_missing
                : ResourceIds.push_token_available;
    }

    /**
     * A device that is not registered shows the "not registered" text whatever the token is.
     * Otherwise a null or empty token shows "none", and any other token is wrapped into lines.
     */
    private String tokenValue(final String pushToken) {
        if (!securityManager.getCredentials().isRegistered()) return context.getString(ResourceIds.not_registered);
        return (pushToken == null || (0 == pushToken.length()))
                ? context.getString(ResourceIds.none)
                : wrapToLines(pushToken);
    }

    /**
     * Cuts the value into 32-character lines, each followed by a newline, the last line included.
     * For example, a 70-character token gives lines of 32, 32 and 6 characters and ends with a
     * newline. An empty string gives an empty result.
     */
    private String wrapToLines(final String value) {
        final int interval = 32;
        final StringBuilder result = new StringBuilder();
        final int length = value.length();
        for (int idx = 0; idx < length; idx += interval) {
            final String segment = value.substring(idx, Math.min(idx + interval, length));
            result.append(segment);
            result.append('\n');
        }
        return result.toString();
    }

    @Override
    protected void fill(Properties data) {
        // Read once, so that every row below reflects the same token.
        final String pushToken = pushTokenSource.getToken();

        data.addProperty(ResourceIds.push_token_status, tokenLabel(pushToken))
                .withImage(tokenIcon(pushToken));

        data.addDateTime(ResourceIds.last_push_message,
                ExecutionHistory.getLastExecutionTime("com.misalia.relution.services.History.LAST_PUSH_MESSAGE_RECEIVED"));

        final EditableProperty value = data.addProperty(ResourceIds.push_token, tokenValue(pushToken));
        // Monospace is set only when a token is present, so the "none" text keeps the default
        // typeface.
        if (!TextUtils.isEmpty(pushToken)) {
            value.withTypeface(Typeface.MONOSPACE);
        }

        data.addDateTime(ResourceIds.last_token_fetch,
                ExecutionHistory.getLastExecutionTime("com.misalia.relution.services.History.FETCH_GCM_TOKEN"));

        data.addDateTime(ResourceIds.last_token_save,
                ExecutionHistory.getLastExecutionTime("com.misalia.relution.services.History.SAVE_GCM_TOKEN"));

    }

}
