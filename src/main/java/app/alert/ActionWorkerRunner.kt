/*
 * Runs one background work pass: it stamps this start in the execution history, logs the gap since
 * the previous start, then has the action service process pending actions and polls until the
 * service reports idle. Processing and polling share one nine-minute timeout. The run maps to a
 * WorkManager success only when processing finished in time without throwing. Otherwise it becomes
 * a failure carrying the exception text as output data.
 */
package app.alert

import androidx.work.Data
import androidx.work.ListenableWorker
import app.device.ActionService
import app.device.CoroutineScopes
import app.util.elapsedMillis
import app.util.toLocalizedString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.TimeSource
import kotlin.time.measureTimedValue

/**
 * Runs a worker by executing the pending actions and waiting until the action manager has no
 * active actions left. Gives up after nine minutes.
 */
class ActionWorkerRunner(
    private val history: ExecutionHistory,
    private val actionManager: ActionService,
    coroutineManager: CoroutineScopes
) : CoroutineScope {
    /**
     * This is a getter, so scope is read at call time after construction, even though it is
     * declared on a later line.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    private val scope = coroutineManager.defaultScope

    // Returns null when the timeout is reached.
    private suspend fun waitForActions(): Result<Unit>? = withTimeoutOrNull(TimeUnit.MINUTES.toMillis(9L)) {
        // runCatching keeps a thrown exception from skipping the idle wait; the failure is handed
        // back as the result once the service is idle.
        val result = runCatching { actionManager.processActions() }

        Timber.d("Suspend until action manager is done…")
        val startMark = TimeSource.Monotonic.markNow()
        // The service is checked once per second. Because delay is cancellable, the timeout can
        // stop this loop, and withTimeoutOrNull then yields null.
        while (!actionManager.isIdle()) delay(1000L)
        val elapsedTime = startMark.elapsedNow()
        Timber.d("No active actions after $elapsedTime")

        result
    }

    @Suppress("KotlinConstantConditions")
    suspend fun runWorker(workerName: String): ListenableWorker.Result {
        // The pair is (previous, now). Previous is Long.MIN_VALUE when the key was never stored.
        val (last, current) = history.recordExecution("com.misalia.relution.services.History.ACTION_WORKER_STARTED")
        val timeSinceLast = elapsedMillis(current, last).milliseconds
        Timber.i(
            "$workerName started, last run on ${last.toLocalizedString()}, $timeSinceLast ago"
        )

        val (result, timeElapsed) = measureTimedValue {
            waitForActions()
        }
        Timber.i(
            "$workerName finished in $timeElapsed. error?:${result?.exceptionOrNull()?.message}"
        )

        // A timeout gives a null result, so it fails with a null "exception" value. A thrown error
        // fails with that exception's toString.
        return if (result != null && result.isSuccess) ListenableWorker.Result.success()
        else ListenableWorker.Result.failure(
            Data.Builder()
                .putString(
                    "exception",
                    result?.exceptionOrNull()?.toString()
                )
                .build()
        )
    }

    companion object
}
