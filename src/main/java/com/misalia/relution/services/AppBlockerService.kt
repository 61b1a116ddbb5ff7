/*
 * Polls the foreground component every 500 ms and blocks it when kiosk mode cannot handle it or a
 * restriction applies, by opening a message screen and, before Android 14, killing the package's
 * background processes. On its first start, onStartCommand launches two collectors in the IO
 * scope. One runs the polling flow into blockUndesiredApp. The other checks every 15 seconds
 * whether blocking is suppressed and, if so, stops the service. Both loops share the running flag,
 * which onDestroy clears. complianceActive decides whether usage stats or the process monitor
 * names the top component.
 */
package com.misalia.relution.services

import app.action.AppId
import app.action.AppRestrictionHandler
import app.action.KioskScreen
import app.alert.BlockerSettings
import app.concurrent.TimeoutExecutor
import app.device.CoroutineScopes
import app.device.DeviceComplianceService
import logging.Logger
import app.monitoring.ProcessMonitor
import app.usage.UsageStatsHelper
import app.packages.IntentUtils
import app.packages.PackageUtils
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Service
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.misalia.relution.R
import com.misalia.relution.Relution
import com.misalia.relution.model.entities.User
import com.misalia.relution.model.entities.app.AppRestriction
import com.misalia.relution.ui.activities.KioskActivity
import com.misalia.relution.ui.activities.MessageActivity
import com.misalia.relution.util.Notifications
import injection.InjectingService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

internal class AppBlockerService : InjectingService() {

    @Inject
    lateinit var policyManager: DeviceComplianceService

    @Inject
    lateinit var kiosk: KioskScreen

    @Inject
    lateinit var processMonitor: ProcessMonitor

    @Inject
    lateinit var usageStatsMonitor: UsageStatsHelper

    @Inject
    lateinit var appControl: AppRestrictionHandler

    @Inject
    lateinit var appBlocker: AppBlocker

    @Inject
    lateinit var coroutineManager: CoroutineScopes

    /**
     * Set true only once usage stats reports after the compliance pass. currentComponent drops it
     * back to false when usage stats stops being available or reporting, which lets
     * refreshComplianceState run the check again.
     */
    private var complianceActive = false
    private val pollIntervalMs = 500.milliseconds // Max time to wait between restriction checks
    private val stateCheckIntervalMs = 15.seconds // Max time to wait between blocker state checks
    private val activityManager: ActivityManager by lazy { getSystemService(ActivityManager::class.java)!! }

    /**
     * A cold flow, so its loop runs only while collected. running is tested before each pass, so a
     * cleared flag ends the loop after the current delay.
     */
    private val topProcessFlow: Flow<ComponentName?> = flow {
        while (running.get()) {
            refreshComplianceState()
            emit(currentComponent())
            delay(pollIntervalMs)
        }
    }

    /**
     * The first value is emitted as soon as collection starts. checkSelf then stops the service on
     * any true value.
     */
    private val blockerStateFlow: Flow<Boolean> = flow {
        while (running.get()) {
            emit(appBlocker.isBlockSuppressed())
            delay(stateCheckIntervalMs)
        }
    }

    private val isManagedMode: Boolean
        get() = if (Relution.isAlternateManagementMode()) {
            Relution.isManagedInAlternateMode()
        } else {
            Relution.isManaged()
        }

    /**
     * && binds tighter than ||, so the agent's own package is always exempt. The configured exempt
     * list counts only while isBlockingActive is true: a listed package on a managed device whose
     * usage stats are reporting is not exempt.
     */
    private fun isExemptPackage(packageName: String): Boolean {
        return isBlockingActive() && BlockerSettings.exemptPackages().contains(packageName)
                || packageName == "com.misalia.relution"
    }

    private fun isBlockingActive(): Boolean {
        // Reads as (available && !reporting) || !isManagedMode, so an unmanaged device always
        // yields true.
        return usageStatsMonitor.isAvailable() && !usageStatsMonitor.isReporting() || !isManagedMode
    }

    /**
     * Declared after the flows, but they read it only when collected, which happens after
     * construction.
     */
    private val running = AtomicBoolean()
    private val complianceExecutor = TimeoutExecutor()

    /**
     * From Android O on, the generic notification is always shown. Below O it is shown only while
     * kiosk mode is active, so otherwise the service never enters the foreground and the blocker
     * state is not set to RUNNING.
     */
    private fun startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotification(R.string.service_foreground_info, R.string.appblocker)
        } else if (kiosk.isActive()) {
            showForegroundNotification(R.string.notification_kiosk_mode_title, R.string.notification_kiosk_mode_text)
        }
    }

    private fun showForegroundNotification(
        title: Int,
        text: Int
    ) {
        // The flags bring an existing KioskActivity to the front instead of stacking a new one.
        val intent = Intent(this, KioskActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
               Intent.FLAG_ACTIVITY_SINGLE_TOP

        val builder =
            Notifications.create(title, text)
        builder.setPriority(NotificationCompat.PRIORITY_MIN)
        builder.setChannelId("Relution-notification-channel-mdm-low")
        builder.setContentIntent(intent)
        builder.setOngoing(true)

        val notification = builder.build()
        // FLAG_NO_CLEAR keeps "clear all" from removing the notification along with the others.
        notification.flags = notification.flags or NotificationCompat.FLAG_NO_CLEAR

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(R.id.app_blocker_notification, notification)
        } else {
            @SuppressLint("NewApi") // Starting with Android 14 we need to pass the service type.
            startForeground(
                R.id.app_blocker_notification,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED
            )
        }

        appBlocker.setStateAsync(AppBlocker.State.RUNNING)
    }

    /**
     * A null component, meaning nothing was detected, is skipped. Both checks run, so a component
     * that fails both opens the block message twice.
     */
    private fun blockUndesiredApp(name: ComponentName?) {
        if (name != null) {
            checkKioskPackage(activityManager, name)
            checkRestrictedApp(activityManager, name)
        }
    }

    private fun checkSelf(stopService: Boolean) {
        if (stopService) {
            Logger.d("stopSelf()")
            stopSelf()
        }
    }

    /**
     * Acts only while complianceActive is false, when either a compliance object exists or kiosk
     * mode is active, and only while usage stats is available. Once usage stats reports, the pass
     * is skipped until currentComponent resets the flag.
     */
    private fun refreshComplianceState() {
        val appCompliance = policyManager.getAppCompliance()
        if (!complianceActive && (appCompliance != null || kiosk.isActive()) && usageStatsMonitor.isAvailable()) {
            if (appCompliance != null) {
                // compliance check limited to 30 seconds
                complianceExecutor.call(30L, TimeUnit.SECONDS) { appCompliance.checkCompliance() }
            }
            complianceActive = usageStatsMonitor.isReporting()
        }
    }

    private fun checkRestrictedApp(
        activityManager: ActivityManager, name: ComponentName
    ) {
        val packageName = name.packageName
        // The restriction is looked up before the exemption check, and it only chooses the message
        // text.
        val appRestriction = appControl.findRestriction(packageName)
        if (isExemptPackage(packageName)) {
            return
        } else if (appRestriction != null || appControl.isRestricted(packageName)) {
            showBlockMessage(activityManager, packageName, name, appRestriction)
        }
    }

    private fun checkKioskPackage(activityManager: ActivityManager, name: ComponentName) {
        val packageName = name.packageName
        if (isExemptPackage(packageName)) {
            return
        }
        val appId = AppId(name.packageName, name.className)
        // Whether a component is blocked here depends only on kiosk.canHandle for its package and
        // class.
        if (!kiosk.canHandle(appId)) {
            showBlockMessage(activityManager, packageName, name, null)
        }
    }

    private fun showBlockMessage(activityManager: ActivityManager, packageName: String, name: ComponentName, restriction: AppRestriction?) {
        try {
            val message = if (restriction != null) R.string.kiosk_mode_blocked_app_message else R.string.kiosk_mode_wrong_app_message
            val dataset = AppId(name.packageName, name.className)
            // Users allowed to debug see the full component path instead of the app label.
            val label = if (!User.isAllowedToDebug()) PackageUtils.getAppLabel(dataset) else dataset.getFullPath()
            val messageText = getString(message, label)
            Logger.warn("Blocked: %s", dataset.getFullPath())
            val intent = Intent(this, MessageActivity::class.java)
            intent.putExtra("com.misalia.relution.constants.EXTRA_FLAGS", MessageActivity.EXTRA_FLAGS_HOME or MessageActivity.EXTRA_FLAGS_CUSTOM_LAYOUT)
            // We have to add FLAG_ACTIVITY_NEW_TASK because we don't have a task to be launched, because we are a service.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("com.misalia.relution.constants.EXTRA_MESSAGE", messageText)
            startActivity(intent)
            // Background processes of the blocked package are killed only below Android 14.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                activityManager.killBackgroundProcesses(packageName)
            }
        } catch (e: ActivityNotFoundException) {
            Logger.error(e, "Unable to start launcher activity")
        }
    }

    /**
     * Example: complianceActive is true and usage stats is still reporting, but its topComponent
     * is null, so the process monitor answers. Once the flag is false, it stays false until
     * refreshComplianceState sets it again.
     */
    private fun currentComponent(): ComponentName? {
        complianceActive = (complianceActive && usageStatsMonitor.isAvailable()
                && usageStatsMonitor.isReporting())
        return (if (complianceActive) usageStatsMonitor.topComponent() else null)
            ?: processMonitor.topComponent()
    }

    /**
     * Clearing running ends both polling loops at their next pass. Scheduler.cancel drops the
     * pending reschedule.
     */
    override fun onDestroy() {
        appBlocker.setStateAsync(AppBlocker.State.STOPPED)
        Scheduler.cancel()
        running.set(false)

        super.onDestroy()
        Logger.d("Service destroyed")
    }

    /**
     * May be called many times, so the notification is refreshed on each call. compareAndSet
     * launches the collectors only once until onDestroy clears the flag.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.d("onStartCommand(%s, %d, %d)", intent?.let { IntentUtils.describe(it) }, flags, startId)
        startForegroundNotification()

        if (running.compareAndSet(false, true)) {
            Logger.d("Subscribe to top-process flow")
            // UNDISPATCHED runs the first loop pass, including any compliance check, on the
            // calling thread until the first delay suspends it.
            coroutineManager.ioScope.launch(start = CoroutineStart.UNDISPATCHED) {
                topProcessFlow.collect(::blockUndesiredApp)
            }
            coroutineManager.ioScope.launch(start = CoroutineStart.UNDISPATCHED) {
                blockerStateFlow.collect(::checkSelf)
            }
        }

        // Reschedules on every start with 10 units of BlockerSettings.rescheduleUnit().
        Scheduler.schedule(10L, BlockerSettings.rescheduleUnit())
        // START_STICKY has the system recreate the service after it is killed and may pass a null
        // intent, which the logging above handles.
        return START_STICKY
    }

    /**
     * The service does not support binding.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
