/*
 * Builds the status rows for device actions and publishes them through a state flow. refresh loads
 * actions in viewModelScope, sets the state to null and then rebuilds it. fillProperties reads the
 * push token and ExecutionHistory timestamps into a new Properties and stores it.
 * getPropertiesFlow wraps the state flow so each stored Properties reaches collectors as its row
 * list, and null reaches them as null.
 */
package app.viewmodels

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.alert.ExecutionHistory
import app.device.ActionService
import app.device.PushTokenManager
import app.resources.R
import com.misalia.relution.model.entities.common.Properties
import com.misalia.relution.model.entities.common.Property
import com.misalia.relution.ui.activities.ActionsActivity
import com.misalia.relution.ui.activities.PushInfoActivity
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.toJavaDuration

class ActionsViewModel(
    private val actionManager: ActionService,
    private val context: Context,
    private val pushTokenManager: PushTokenManager
) : ViewModel(), PropertiesProvider {

    /**
     * Holds the latest built rows. Null means nothing has been built yet, or the rows were cleared
     * during refresh.
     */
    private val state = MutableStateFlow<Properties?>(null)

    override fun refresh() {
        // Runs on viewModelScope, so the load and rebuild stop when the view model is cleared.
        // Clearing first lets collectors see null before the new rows replace it, though a state
        // flow may skip that null if the next update follows quickly.
        viewModelScope.launch {
            actionManager.load()
            clearState()
            fillProperties(emptyList())
        }
    }

    override fun getPropertiesFlow(): Flow<List<Property>?> {
        return ActionPropertiesFlow(flow = state)
    }

    override fun fillProperties(properties: List<Property>) {
        val properties = Properties(context)

        val pushToken = pushTokenManager.getToken()
        properties.addProperty(R.string.push, getPushTokenLabel(pushToken))
            .withIntent(Intent(context, PushInfoActivity::class.java))

        properties.addDateTime(
            R.string.last_received,
            ExecutionHistory.getLastExecution("com.misalia.relution.services.History.LAST_ACTION_RECEIVED")
        )

        properties.addDateTime(
            R.string.last_queried,
            ExecutionHistory.getLastExecution("com.misalia.relution.services.History.LAST_ACTION_QUERIED")
        )

        // the next query is expected one fetch period after the last fetch
        val lastFetched = ExecutionHistory.getLastExecution("com.misalia.relution.services.History.TASK_FETCH_ACTIONS")
        // The fetch period is 900000 ms, which is 900 seconds. For lastFetched = 1_000_000, the
        // next-query row shows 1_900_000 ms.
        val expectDuration = 900000L.milliseconds.toJavaDuration()
        // plusSeconds adds whole seconds only, which loses nothing here because the period is an
        // exact number of seconds.
        val expectInstant = Instant.ofEpochMilli(lastFetched).plusSeconds(expectDuration.seconds)
        properties.addDateTime(
            R.string.next_query,
            expectInstant.toEpochMilli()
        )

        properties.addDateTime(
            R.string.last_fetched,
            ExecutionHistory.getLastExecution("com.misalia.relution.services.History.TASK_FETCH_ACTIONS")
        )

        properties.addDateTime(
            R.string.last_completed_label,
            ExecutionHistory.getLastExecution("com.misalia.relution.services.History.LAST_ACTION_COMPLETED")
        ).withIntent(Intent(context, ActionsActivity::class.java))

        // Replacing the value publishes the new rows to every collector of getPropertiesFlow.
        state.value = properties
    }


    fun clearState() {
        state.value = null
    }

    private fun getPushTokenLabel(token: String?): Int {
        // TextUtils.isEmpty is true for both null and an empty string, so either one yields the
        // missing label.
        return if (TextUtils.isEmpty(token)) {
            R.string.push_token_missing
        } else {
            R.string.push_token_found
        }
    }

    /**
     * Each collect subscribes to the wrapped flow and maps every emission through
     * ActionPropertiesCollector.
     */
    private class ActionPropertiesFlow(private val flow: Flow<Properties?>) :
        Flow<List<Property>?> {
        override suspend fun collect(collector: FlowCollector<List<Property>?>) {
            flow.collect(ActionPropertiesCollector(collector))
        }

        private class ActionPropertiesCollector(private val collector: FlowCollector<List<Property>?>) :
            FlowCollector<Properties?> {
            override suspend fun emit(value: Properties?) {
                collector.emit(value?.asList())
            }
        }
    }

}
