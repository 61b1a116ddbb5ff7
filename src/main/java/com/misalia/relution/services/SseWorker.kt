package com.misalia.relution.services

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sse.SseClient
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Reads the device's stream of server-sent events once, for at most nine minutes (WorkManager
 * stops work after ten); started when the device gets online again.
 */
class SseWorker(
    context: Context,
    parameters: WorkerParameters,
    private val sseClient: SseClient
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result = readEvents(sseClient)

    companion object {
        /** Connects the event stream now, unless it is being read already. */
        @JvmStatic
        fun start(context: Context) {
            val request = OneTimeWorkRequest.Builder(SseWorker::class.java)
                .setConstraints(connected)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork("sse-worker", ExistingWorkPolicy.KEEP, request)
        }

        internal val connected = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        /** Reads the stream until it ends, nine minutes pass or the work is stopped. */
        internal suspend fun readEvents(sseClient: SseClient): Result = coroutineScope {
            val stop = launch {
                try {
                    delay(TimeUnit.MINUTES.toMillis(9L))
                } finally {
                    sseClient.close()
                }
            }
            try {
                withContext(Dispatchers.IO) { sseClient.listen() }
                Result.success()
            } catch (e: IOException) {
                Timber.w(e, "Event stream failed")
                Result.retry()
            } finally {
                stop.cancel()
            }
        }
    }
}
