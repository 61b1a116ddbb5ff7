package com.misalia.relution.services

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import sse.SseClient
import java.util.concurrent.TimeUnit

/**
 * Reads the device's stream of server-sent events every quarter of an hour, for as long as
 * [SseWorker] reads it, while the device is enrolled.
 */
class RepeatingSseWorker(
    context: Context,
    parameters: WorkerParameters,
    private val sseClient: SseClient
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result = SseWorker.readEvents(sseClient)

    companion object {
        /** Starts the repeating reads, unless they run already. */
        @JvmStatic
        fun start(context: Context) {
            val request = PeriodicWorkRequest.Builder(RepeatingSseWorker::class.java, 15L, TimeUnit.MINUTES)
                .setConstraints(SseWorker.connected)
                .build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("repeating-sse-worker", ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
