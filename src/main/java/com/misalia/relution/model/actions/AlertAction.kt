/*
 * Shows an alert through the presenter and reports its end asynchronously. execute registers the
 * action on the event bus, hands the arguments to the presenter and returns a running result. When
 * an AlertFinishedEvent with state 1 arrives on the main thread, a success result goes through
 * onResult. onResult leaves the bus once a result is completed and then passes the result to the
 * base class.
 */
package com.misalia.relution.model.actions

import android.content.Context
import app.action.ActionType
import app.action.ActionArguments
import app.resources.ResourceIds
import event.AlertFinishedEvent
import app.alert.AlertPresenter
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.misalia.relution.model.entities.mdm.ActionModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Displays an alert
 */
class AlertAction(private val context: Context, private val alertService: AlertPresenter, private val eventBus: EventBus, parent: ActionModel, arguments: Arguments, callback: Action.ActionCallback?) : Action<AlertAction.Arguments>(parent, arguments, callback) {

    class Arguments(
            @Expose
            @SerializedName("type")
            @Transient
            override val type: String = ActionType.ALERT.typeName(),
            @Expose
            @SerializedName("duration")
            private val seconds: Int = 0,
            @Expose
            @SerializedName("notificationTitle")
            val title: String? = null,
            @Expose
            @SerializedName("notificationText")
            val message: String? = null) : ActionArguments {

        /**
         * Converts the whole seconds from the JSON to milliseconds: for example, 5 gives 5000 and
         * the default 0 gives 0.
         */
        val duration: Long
            get() = seconds * 1000L

        /**
         * Uses the default alert title resource when no title was supplied; getMessage falls back
         * in the same way for the text.
         */
        fun getTitle(context: Context): String {
            return title ?: context.getString(ResourceIds.alert_default_title)
        }

        fun getMessage(context: Context): String {
            return message ?: context.getString(ResourceIds.alert_default_message)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AlertFinishedEvent) {
        // Events with any other state are ignored, so the action stays running and stays
        // registered on the bus.
        if (event.state == 1) {
            val result = ActionResult.success("Alert completed")
            onResult(result)
        }
    }

    override fun onResult(result: ActionResult) {

        // eventBus.unregister is called only for completed results, before the base handling.
        if (result.isCompleted()) {
            eventBus.unregister(this)
        }

        super.onResult(result)
    }

    override fun execute(arguments: Arguments): ActionResult {

        Timber.d("Starting alarm for %d milliseconds with message: %s", arguments.duration, arguments.message)

        // Registering before showAlert lets onEvent receive the finished event for this alert; the
        // action stays registered until a completed result reaches onResult.
        eventBus.register(this)

        alertService.showAlert(arguments)

        // The action is not finished at this point; completion arrives later through onEvent.
        return ActionResult.running("Alerting user for " + arguments.duration + " ms…")
    }

}
