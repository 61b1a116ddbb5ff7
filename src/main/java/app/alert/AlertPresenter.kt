/*
 * Shows and removes an alert. showAlert enqueues a tagged one-time worker holding the alert
 * duration, remembers the arguments, posts an ongoing notification and opens the message screen.
 * When notifications may not be posted, it shows a toast instead. clearAlert undoes this: it
 * cancels the notification and all work under the same tag, resets the installer, forgets the
 * arguments and tells the action service. Notification and worker share one tag string, so both
 * sides must keep the same value.
 */
package app.alert

import app.device.ActionService
import app.device.CoroutineScopes
import app.packages.Clock
import app.packages.PermissionChecker
import app.install.ApkInstaller
import com.misalia.relution.R
import com.misalia.relution.model.actions.AlertAction
import com.misalia.relution.model.entities.LifecycleMonitor
import com.misalia.relution.receiver.ComplianceCheckBroadcastReceiver
import com.misalia.relution.services.AlertWorker
import com.misalia.relution.ui.activities.MessageActivity
import com.misalia.relution.util.Notifications

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.workDataOf

import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.CoroutineContext

class AlertPresenter(
    private val context: Context,
    private val coroutineManager: CoroutineScopes,
    private val lifecycleMonitor: LifecycleMonitor,
    private val actionManager: ActionService,
    private val clock: Clock
) : CoroutineScope {
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext
    /**
     * Set only by showAlert and reset by clearAlert; while it is null, buildPendingIntent returns
     * null.
     */
    private var pendingArguments: AlertAction.Arguments? = null
    private val scope = coroutineManager.ioScope
    /**
     * Lazy, so the WorkManager instance is fetched on first use rather than at construction.
     */
    private val workManager by lazy { WorkManager.getInstance(context) }

    fun buildPendingIntent(): Intent? =
        pendingArguments?.let { createMessageIntent(it) }

    fun clearAlert() {
        // Uses the same tag and id that showNotification posts with, so it removes exactly that
        // notification.
        Notifications.cancel("alert-worker-tag", R.id.push_notification_id_mdm)
        workManager.cancelAllWorkByTag("alert-worker-tag")
        ApkInstaller.reset()
        pendingArguments = null
        actionManager.onAlertCleared()
    }

    fun buildNotification(arguments: AlertAction.Arguments): Notifications =
        Notifications.create(
            R.drawable.icon_users,
            arguments.getTitle(context),
            arguments.getMessage(context)
        ).apply {
            setPriority(NotificationCompat.PRIORITY_MAX)
            setChannelId("Relution-notification-channel-mdm")
            setColor(R.color.notification_color)
            // Neither auto-cancel nor swipeable while ongoing; a dismissal still sends the cancel
            // broadcast set up below.
            setAutoCancel(false)
            setOngoing(true)
            setContentIntent(createMessageIntent(arguments))
            setDeleteIntent(createCancelIntent())
        }

    fun showAlert(arguments: AlertAction.Arguments) {
        // Enqueued before the arguments are stored and anything is shown.
        enqueueAlertWorker(arguments)
        pendingArguments = arguments
        showNotification(arguments)
        startMessageActivity(arguments)
        showToast()
    }

    private fun createMessageIntent(arguments: AlertAction.Arguments) =
        Intent(context, MessageActivity::class.java).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            // NEW_TASK is needed because the activity is started from a non-activity context;
            // CLEAR_TOP reuses an open message screen.
            putExtra(
                "com.misalia.relution.constants.EXTRA_FLAGS",
                1
            )
            putExtra("com.misalia.relution.constants.EXTRA_TITLE", arguments.getTitle(context))
            putExtra("com.misalia.relution.constants.EXTRA_MESSAGE", arguments.getMessage(context))
            // A negative duration leaves the extra out: -1 omits it, while 0 is passed through.
            if (arguments.duration >= 0) {
                putExtra("com.misalia.relution.constants.EXTRA_DURATION", arguments.duration)
            }
        }

    private fun createCancelIntent() =
        Intent(context, ComplianceCheckBroadcastReceiver::class.java).apply {
            action = "com.misalia.relution.services.AlertService.CANCEL_ALERT"
        }

    /**
     * Always true below Android 13, because the runtime notification permission exists only from
     * that version on.
     */
    private fun canPostNotifications() =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                PermissionChecker.checkPermission(context, android.Manifest.permission.POST_NOTIFICATIONS)

    /**
     * True only on Android 10 and above, when the app is in the background and may not draw
     * overlays; in that case no activity is started, and the notification's content intent stays
     * the way to open it.
     */
    private fun isBackgroundWithoutOverlay() =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !lifecycleMonitor.isInForeground() &&
                !Settings.canDrawOverlays(context)

    private fun startMessageActivity(arguments: AlertAction.Arguments) {
        if (isBackgroundWithoutOverlay()) return

        context.startActivity(createMessageIntent(arguments))
    }

    private fun showNotification(arguments: AlertAction.Arguments) {
        if (!canPostNotifications()) return

        buildNotification(arguments).run {
            build().let { it.flags = it.flags or Notification.FLAG_NO_CLEAR }
            show("alert-worker-tag", R.id.push_notification_id_mdm)
        }
    }

    private fun showToast() {
        // The reverse of the check in showNotification, so the toast appears only when the
        // notification was skipped.
        if (canPostNotifications()) return
        Toast.makeText(context, R.string.alert_message_activity_failed, Toast.LENGTH_LONG)
            .show()
    }

    private fun enqueueAlertWorker(arguments: AlertAction.Arguments) {
        val data = workDataOf("com.misalia.relution.services.AlertWorker.alert_duration" to arguments.duration)
        val alertWorker = OneTimeWorkRequest.Builder(AlertWorker::class.java)
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setConstraints(constraints)
            .addTag("alert-worker-tag")
            .setInputData(data)
            .build()

        workManager.enqueue(alertWorker)
    }

    companion object {
        /**
         * Built once for all instances; no network is required, so the worker also runs offline.
         */
        private val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
            .build()
    }
}
