/*
 * Runs device enrollment as an action that finishes later, when an event arrives. execute clears
 * any earlier enrollment notification and returns a pending result when offline; otherwise it
 * subscribes to the event bus, starts the splash activity with the enrollment details and returns
 * a running result with a ten-minute timeout. The outcome arrives as a StatusEvent on the main
 * thread. The handler unsubscribes, then either clears the notification and reports success, or
 * turns the error into a result and posts a notification saying whether and when a retry follows.
 * Subscribing before startActivity puts the handler in place before the activity is launched.
 */
package com.misalia.relution.model.actions;

import app.action.ActionArguments;
import app.util.BackOffFormatter;
import app.backoff.BackOffPolicy;
import app.device.NetworkStatus;
import events.StatusEvent;
import app.logging.Logger2;
import app.packages.VolleyErrors;
import app.resources.IdIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.ui.activities.SplashActivity;
import com.misalia.relution.util.Notifications;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnrollAction extends Action<EnrollAction.Arguments>
{
    /**
     * Enrollment parameters read from the action's JSON by Gson; the no-argument constructor lets
     * Gson create an instance before it fills the fields.
     */
    public static class Arguments implements ActionArguments
    {
        @SerializedName("type")
        @Expose
        private String type;

        @SerializedName("serverUrl")
        @Expose
        private String serverUrl;

        /**
         * The JSON key is "passcode" even though the field is enrollmentCode, so the serialized
         * name, not the field name, must match the server payload.
         */
        @SerializedName("passcode")
        @Expose
        private String enrollmentCode;

        public String getEnrollmentCode()
        {
            return this.enrollmentCode;
        }

        public String getServerUrl()
        {
            return this.serverUrl;
        }

        public String getType()
        {
            return this.type;
        }

        public Arguments()
        {
        }
		
        /**
         * Builds arguments directly in code, bypassing JSON.
         */
        public Arguments(String type, String serverUrl, String enrollmentCode)
        {
            this.type = type;
            this.serverUrl = serverUrl;
            this.enrollmentCode = enrollmentCode;
        }
    }

    private final Context context;
    private final EventBus eventBus;
    private final NetworkStatus networkManager;

    public EnrollAction(Context context, EventBus eventBus, ActionModel model, Arguments arguments, ActionCallback callback, NetworkStatus networkManager)
    {
        super(model, arguments, callback);
        this.context = context;
        this.eventBus = eventBus;
        this.networkManager = networkManager;
    }

    /**
     * The order of checks matters: being offline wins over any error, so a failure while
     * disconnected becomes a pending result rather than a failure. Three specific API error codes
     * map to 404 or 400 failures that carry no back-off policy. Any other error becomes a 503 with
     * the back-off schedule below. Every branch suppresses the status update.
     */
    private ActionResult createFailureResult(Throwable cause)
    {
        if(!networkManager.isNetworkConnected()) {
            return ActionResult.pending("Device is offline")
                    .setSuppressStatusUpdate(true);
        }

        if(VolleyErrors.hasApiErrorCode(cause, 3023)) {
            return ActionResult.failure(404, cause)
                    .setSuppressStatusUpdate(true);
        }

        if(VolleyErrors.hasApiErrorCode(cause, 3102)) {
            return ActionResult.failure(404, cause)
                    .setSuppressStatusUpdate(true);
        }

        if(VolleyErrors.hasApiErrorCode(cause, 3054)) {
            return ActionResult.failure(400, cause)
                    .setSuppressStatusUpdate(true);
        }

        // Retry delays in the order they are added: 3, 5, 15, 60 and 180 minutes; which one
        // applies is decided later by getBackOffInterval with the parent action.
        BackOffPolicy bop = new BackOffPolicy()
                .add(3, TimeUnit.MINUTES)
                .add(5, TimeUnit.MINUTES)
                .add(15, TimeUnit.MINUTES)
                .add(60, TimeUnit.MINUTES)
                .add(180, TimeUnit.MINUTES);

        return ActionResult.failure(503, cause)
                .setBackOffPolicy(bop)
                .setSuppressStatusUpdate(true);
    }

    /**
     * lastEnrollment is false on the first launch from execute and true when the intent is
     * re-created for the failure notification.
     */
    private Intent createIntent(Arguments args, boolean lastEnrollment)
    {
        EnrollmentInfo ei = new EnrollmentInfo.Builder()
                .setServerUrl(args.getServerUrl())
                .setPasscode(args.getEnrollmentCode())
                .setAutoEnrollment(true)
                .setLastEnrollment(lastEnrollment)
                .build();

        Intent intent = new Intent(this.context, SplashActivity.class);
        // A millisecond timestamp as the action makes intents built at different moments unequal
        // under Intent.filterEquals, even though they target the same activity.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        intent.putExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT", ei);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Builds the failure notification from the computed result. An interval of -1 selects the
     * failed message and a notification the user can dismiss. Any other interval selects the retry
     * message, formatted with the delay text, and an ongoing notification. Tapping the
     * notification relaunches enrollment with lastEnrollment set. The notification is shown before
     * the result is reported.
     */
    private void onEnrollmentFailure(Throwable cause)
    {
        ActionResult actionResult = createFailureResult(cause);
        long backOffInterval = actionResult.getBackOffInterval(getParent());
        Arguments args = getArguments();
        Intent intent = createIntent(args, true);
        String message = (new BackOffFormatter(backOffInterval)).format(this.context);

        int resMessageFormat = backOffInterval == -1 ? ResourceIds.enrollment_failed_message : ResourceIds.enrollment_retry_message;
        Notifications n = Notifications.create(ResourceIds.enrollment_notification_title, 0);
        n.setContentText(resMessageFormat, message);
        n.setTicker(resMessageFormat, message);
        n.setChannelId("Relution-notification-channel-mdm");
        n.setContentIntent(intent);
        n.setUsesChronometer(true);
        n.setAutoCancel(false);
        n.setOngoing(backOffInterval != -1);

        n.show(IdIds.enrollment_notification);

        onResult(actionResult);
    }

    /**
     * Clears a retry notification left by an earlier failed attempt.
     */
    private void onEnrollmentSuccess()
    {
        Notifications.cancel(IdIds.enrollment_notification);

        onResult(ActionResult.success("Enrolled"));
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(StatusEvent event)
    {
        // 0 reports a successful enrollment, -1 a failed one; the connectivity statuses leave the
        // action waiting
        switch(event.status) {
        case -1:
            // Unsubscribing before handling stops later status events from reaching this finished
            // action again.
            this.eventBus.unregister(this);
            onEnrollmentFailure(event.getError());
            break;
        case 0:
            this.eventBus.unregister(this);
            onEnrollmentSuccess();
        }
    }

    @Override
    protected ActionResult execute(Arguments args)
    {
        Logger2.debug("Start enrollment");

        Notifications.cancel(IdIds.enrollment_notification);

        // Returns before subscribing, so no handler stays registered while offline.
        if(!this.networkManager.isNetworkConnected()) {
            return ActionResult.pending("Device is offline")
                    .setSuppressStatusUpdate(true);
        }

        this.eventBus.register(this);

        Intent intent = createIntent(args, false);

        Logger2.debug("Start activity for enrollment");
        this.context.startActivity(intent);

        return ActionResult.running("Enrollment started")
                .setTimeout(10, TimeUnit.MINUTES)
                .setSuppressStatusUpdate(true);
    }
}
