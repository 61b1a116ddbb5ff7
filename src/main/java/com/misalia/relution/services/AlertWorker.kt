package com.misalia.relution.services

import android.content.Context
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import app.alert.AlertPresenter
import app.resources.ResourceIds
import com.misalia.relution.R
import kotlinx.coroutines.delay

/**
 * Sounds the alarm of an alert for its duration, then clears the alert. Clearing the alert
 * earlier cancels this work and stops the sound.
 */
class AlertWorker(
    context: Context,
    parameters: WorkerParameters,
    private val alertPresenter: AlertPresenter
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        val duration = inputData.getLong(KEY_DURATION, 0L)
        val ringtone = RingtoneManager.getRingtone(
            applicationContext,
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        )
        ringtone?.play()
        try {
            delay(duration)
        } finally {
            ringtone?.stop()
        }
        alertPresenter.clearAlert()
        return Result.success()
    }

    /** Expedited work runs as a foreground service before Android 12, which needs a notification. */
    override suspend fun getForegroundInfo() = ForegroundInfo(
        R.id.push_notification_id_mdm,
        NotificationCompat.Builder(applicationContext, "Relution-notification-channel-mdm")
            .setSmallIcon(R.drawable.icon_users)
            .setContentTitle(applicationContext.getString(ResourceIds.alert_default_title))
            .build()
    )

    companion object {
        const val KEY_DURATION = "com.misalia.relution.services.AlertWorker.alert_duration"
    }
}
