package app.alert

import app.packages.Clock
import app.util.elapsedMillis
import app.util.toLocalizedString
import com.misalia.relution.Relution
import timber.log.Timber

import android.content.Context

import java.util.concurrent.TimeUnit

/**
 * Stores last-run timestamps per key. Instances use a file named after the package, and the
 * companion uses the default preferences.
 */
class ExecutionHistory(
    private val context: Context,
    private val clock:Clock
) {
    /**
     * Looked up on every access rather than cached.
     */
    private val preferences get() =
        context.getSharedPreferences(context.packageName + "_preferences",
            Context.MODE_PRIVATE)

    /**
     * Long.MIN_VALUE marks a key that was never recorded.
     */
    fun readLastExecution(prefKey:String) = preferences.getLong(prefKey, Long.MIN_VALUE)

    fun recordExecution(prefKey:String):Pair<Long, Long> {
        val currentTime = clock.now()
        // Read before writing, so the returned pair is (previous, now).
        val lastExecution = readLastExecution(prefKey)
        with(preferences.edit()) {
            putLong(prefKey, currentTime)
            // apply writes to disk asynchronously. A read right after still sees the new value in
            // memory.
            apply()
        }
        Timber.i("Last execution date for %s set to %s, was %s",
            prefKey, currentTime.toLocalizedString(), lastExecution.toLocalizedString())
        return Pair(lastExecution, currentTime)
    }

    companion object {
        @JvmStatic
        fun recordNow(key:String) =
            writeTimestamp(key, System.currentTimeMillis())

        /** Stores the given timestamp for the key in the default shared preferences.  */
        private fun writeTimestamp(key:String, value:Long) {
            Timber.i("Last execution date for %s set to %s", key, value.toLocalizedString())
            with(Relution.editDefaultPreferences()) {
                putLong(key, value)
                apply()
            }
        }

        /**
         * Returns the Unix timestamp of the last occurrence of the given execution target.
         *
         * @return the date of the last execution.
         */
        @JvmStatic
        fun getLastExecution(key:String):Long =
            Relution.defaultPreferences().getLong(key, Long.MIN_VALUE)

        /**
         * Records the given execution target in the history if it was never recorded before
         * and sets the current time.
         */
        @JvmStatic
        fun ensureRecorded(key:String) {
            // Only a missing key is recorded. An existing timestamp is never overwritten here.
            if (!Relution.defaultPreferences().contains(key)) {
                recordNow(key)
            }
        }

        /** Return true if the execution target was executed within the given timespan.  */
        @JvmStatic
        fun wasWithin(key:String, timeWindow:Long, unit:TimeUnit):Boolean {
            val now = System.currentTimeMillis()
            val timeWindowMillis = unit.toMillis(timeWindow)
            val lastExecution = getLastExecution(key)
            val passedTime = elapsedMillis(now, lastExecution)
            // The boundary counts as within. Example: 5 MINUTES gives 300000 ms, so a run 300000
            // ms ago returns true and one 300001 ms ago returns false.
            return passedTime <= timeWindowMillis
        }

        /** The time of the last occurrence, as the diagnostics screens ask for it. */
        @JvmStatic
        fun getLastExecutionTime(key:String):Long = getLastExecution(key)
    }
}
