/*
 * Hands each WorkManager run to the injected runner, tagged "ActionWorker", and returns the
 * runner's Result to WorkManager unchanged.
 */
package com.misalia.relution.services

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.alert.ActionWorkerRunner

/**
 * Runs the device's pending actions as WorkManager work.
 */
class ActionWorker(
    context: Context,
    parameters: WorkerParameters,
    private val runner: ActionWorkerRunner
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result = runner.runWorker("ActionWorker")
}
