/*
 * Starts and stops AppBlockerService according to device policy and screen on/off broadcasts.
 * Public calls and the screen receiver become commands written into a state flow, which one
 * coroutine started in init collects and handles one at a time. A second state flow tracks the
 * service lifecycle. Start and stop only act when compareAndSet moves it out of STOPPED or
 * RUNNING, and they then suspend until setStateAsync is called with the target state. A mutex
 * guards registering and unregistering the screen receiver.
 */
package com.misalia.relution.services

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.PowerManager
import app.device.CoroutineScopes
import app.device.DeviceComplianceService
import app.device.SettingsStore
import dagger.Lazy
import app.intent.matches
import app.logging.AppLogger
import base.BaseReceiver
import app.packages.IntentUtils as IntentDescriber
import com.misalia.relution.Relution
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext

class AppBlocker(
    private val context: Context,
    private val settingsManager: SettingsStore,
    private val lazyPolicyManager: Lazy<DeviceComplianceService>,
    coroutineManager: CoroutineScopes
) : CoroutineScope {

    private enum class Command {
        START_AND_REGISTER,
        START_SERVICE,
        STOP_SERVICE,
        STOP_AND_UNREGISTER
    }

    enum class State {
        STOPPED,
        STARTING,
        RUNNING,
        STOPPING
    }

    class AlarmReceiver : BaseReceiver() {
        lateinit var appBlocker: AppBlocker

        override fun onReceive(context: Context, intent: Intent) {
            AppLogger.log("onReceive(context, %s)", IntentDescriber.describe(intent))
            super.onReceive(context, intent)

            // Screen off or suppressed blocking stops the service, and any other broadcast starts
            // it; the receiver itself stays registered in both cases.
            if (intent.matches(Intent.ACTION_SCREEN_OFF) || appBlocker.isBlockSuppressed()) {
                appBlocker.launchCommand(Command.STOP_SERVICE)
            } else {
                appBlocker.launchCommand(Command.START_SERVICE)
            }
        }
    }

    private val scope = coroutineManager.defaultScope

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Starts as STOP_AND_UNREGISTER, which the collector handles at once as a no-op: no receiver
     * is registered and the state is STOPPED. Being a StateFlow, it skips a value equal to the
     * current one, and it keeps only the latest value while the collector is suspended in
     * awaitState.
     */
    private val commandFlow = MutableStateFlow(Command.STOP_AND_UNREGISTER)
    private val stateFlow = MutableStateFlow(State.STOPPED)
    private val mutex = Mutex()

    private val settings by lazy { lazyPolicyManager.get() }


    private var alarmReceiver: AlarmReceiver? = null

    private val powerManager by lazy { context.getSystemService(PowerManager::class.java)!! }
    private val isScreenInteractive
        get() = powerManager.isInteractive

    /**
     * Owning both device and profile never blocks. Listed apps or a kiosk policy always block.
     * Otherwise blocking depends on the MDM flag: with the flag off, nothing is blocked; with it
     * on, blocking follows from the compliance service not being enabled.
     */
    private val shouldBlockApps: Boolean
        get() {
            if (Relution.isDeviceOwner() && Relution.isProfileOwner()) {
                return false
            }

            val devicePolicy = settings.devicePolicy
            val baseConfigurations = devicePolicy?.configurations
            if (baseConfigurations?.appConfiguration?.listedApps.orEmpty().isNotEmpty()) {
                return true
            } else if (baseConfigurations?.hasKioskPolicy() == true) {
                return true
            } else if (!settingsManager.getMdm().isBlockManagedAppsWhileNoncompliant) {
                return false
            } else return !(settings.isEnabled)
        }

    init {
        // UNDISPATCHED subscribes the collector before the constructor returns, so commands
        // emitted right after construction reach it.
        launch(start = CoroutineStart.UNDISPATCHED) {
            commandFlow.collect(::processCommand)
        }
    }

    private suspend fun processCommand(command: Command) {
        AppLogger.log("Process command $command")
        when (command) {
            // The service starts before the receiver is registered; the unregister branch below
            // runs these steps in the reverse order.
            Command.START_AND_REGISTER -> {
                startBlockerService(context)
                registerScreenReceiverAsync(context)
            }

            Command.START_SERVICE -> startBlockerService(context)
            Command.STOP_SERVICE -> stopBlockerService(context)
            Command.STOP_AND_UNREGISTER -> {
                unregisterScreenReceiverAsync(context)
                stopBlockerService(context)
            }
        }
    }

    private suspend fun registerScreenReceiverAsync(context: Context) {
        mutex.withLock {
            if (alarmReceiver != null) return@withLock

            val intentFilter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_SCREEN_ON)
            }
            alarmReceiver = AlarmReceiver()
            AppLogger.log("Register screen state receiver")
            context.registerReceiver(alarmReceiver, intentFilter)
        }
    }

    private suspend fun unregisterScreenReceiverAsync(context: Context) {
        mutex.withLock {
            if (alarmReceiver == null) return@withLock

            AppLogger.log("Unregister screen state receiver")
            context.unregisterReceiver(alarmReceiver)
            alarmReceiver = null
        }
    }

    private suspend fun startBlockerService(context: Context) {
        // Only a STOPPED service is started; in STARTING, RUNNING or STOPPING this does nothing.
        // The wait for RUNNING holds the collector, so later commands stay pending until the
        // service reports in.
        if (stateFlow.compareAndSet(State.STOPPED, State.STARTING)) {
            AppLogger.log("State set to ${stateFlow.value}")
            val blockerIntent = Intent(context, AppBlockerService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppLogger.log("Start foreground service")
                context.startForegroundService(blockerIntent)
            } else {
                AppLogger.log("Start app blocker service")
                context.startService(blockerIntent)
            }

            awaitState(State.RUNNING)
        }
    }

    private suspend fun stopBlockerService(context: Context) {
        // Only a RUNNING service is stopped, so a stop during STARTING is ignored.
        if (stateFlow.compareAndSet(State.RUNNING, State.STOPPING)) {
            AppLogger.log("State set to ${stateFlow.value}")
            val blockerIntent = Intent(context, AppBlockerService::class.java)
            AppLogger.log("Stop app blocker service")
            context.stopService(blockerIntent)

            awaitState(State.STOPPED)
        }
    }

    private suspend fun awaitState(state: State) {
        // Checking the current value first returns at once when the state was already reached.
        if (stateFlow.value != state) {
            AppLogger.log("Suspend until state is $state")
            stateFlow.first { it == state }
        }
        AppLogger.log("State is now $state")
    }

    private fun launchCommand(command: Command) = launch { commandFlow.emit(command) }

    /**
     * Called with RUNNING or STOPPED, this releases the collector suspended in awaitState.
     */
    fun setStateAsync(state: State) = launch {
        AppLogger.log("Set state to $state")
        stateFlow.emit(state)
    }

    fun startBlocking() {
        // Skipped when policy does not require blocking, so no receiver is registered.
        if (!shouldBlockApps) return

        launchCommand(Command.START_AND_REGISTER)
    }

    fun stopBlocking() {
        // Blocking stays active while policy still requires it.
        if (shouldBlockApps) return

        launchCommand(Command.STOP_AND_UNREGISTER)
    }

    /**
     * Suppressed when blocking isn't required or when the screen is not interactive, for example
     * after it turns off.
     */
    fun isBlockSuppressed() = !shouldBlockApps || !isScreenInteractive
}
