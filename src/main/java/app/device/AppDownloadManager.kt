/*
 * Starts downloads for cached files, app versions, required apps and caller-built sources, and
 * sends each one through a shared path. That path either reuses a complete target file or shows a
 * notification and enqueues a Download task. App-version and required-app downloads first flag
 * their managed-app record to be uninstalled on withdrawal, unless the app is protected. A
 * listener wraps the caller's callback. It keeps an optional notification in step with progress,
 * failure and success, then forwards each event, and the app-version variant also reports install
 * progress.
 */
package app.device

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.StringRes
import app.action.FileCache
import app.action.NetworkStatsReporter
import dao.ManagedAppDao
import app.install.ApkInstaller
import app.module.Download
import app.module.RequestFactory
import app.request.AppVersionSource
import app.request.DownloadSource
import app.request.RequiredAppSource
import app.request.UrlSource
import app.resources.R
import app.storage.AppDirectories
import units.SizeFormatter
import com.misalia.io.InvalidHashCodeException
import com.misalia.net.Progress
import com.misalia.relution.model.entities.app.AppVersionModel
import com.misalia.relution.model.entities.mdm.ManagedApp
import com.misalia.relution.model.entities.mdm.RequiredApp
import com.misalia.relution.ui.activities.ActionsActivity
import com.misalia.relution.util.Notifications
import com.misalia.threading.DownloadError
import com.misalia.threading.Task
import com.misalia.threading.TaskQueue
import java.io.File
import java.io.FileNotFoundException

/**
 * Download manager for managed Apps.
 */
class AppDownloadManager(
  private val context: Context,
  private val managedAppDao: ManagedAppDao,
  private val networkStats: NetworkStatsReporter,
  private val runnableQueue: TaskQueue,
  private val directories: AppDirectories,
  private val requestFactory: RequestFactory
) {

  fun downloadCacheable(
    cacheable: FileCache.Cacheable,
    file: File, listener: Task.Callback<Any?>
  ): Download {
    // The source writes to the given file, and a notification appears only if this source has a
    // non-empty name.
    val urlSource = UrlSource(cacheable, file, requestFactory)
    val notificationListener = NotificationListener(context, urlSource, listener)

    return startDownload(urlSource, notificationListener)
  }

  fun downloadAppVersion(
    version: AppVersionModel,
    listener: Task.Callback<Any?>
  ): Download {
    val appDownload = AppVersionSource(directories, version, requestFactory)

    // Protected apps are skipped. Any other version gets its record created if absent, flagged and
    // saved before the download starts, so the flag persists even if the download later fails.
    if (!ManagedApp.isProtectedApp(version)) {
      managedAppDao.getOrCreate(version).apply {
        setUninstallOnWithdraw(true)
        managedAppDao.save(this)
      }
    }

    val notificationListener = AppVersionNotificationListener(context, version, appDownload, listener)

    return startDownload(appDownload, notificationListener)
  }

  fun downloadRequiredApp(
    requiredApp: RequiredApp,
    listener: Task.Callback<Any?>
  ): Download {
    val uri = requestFactory.getAppUri(requiredApp)
    val downloadSource = RequiredAppSource(directories, requiredApp, uri)
    val packageName = requiredApp.packageName

    if (!ManagedApp.isProtectedApp(packageName)) {
      // If a non-protected required app has a null package name, the !! throws here, before any
      // download is created.
      managedAppDao.getOrCreateForPackage(packageName!!).apply {
        setUninstallOnWithdraw(true)
        managedAppDao.save(this)
      }
    }

    val notificationListener = NotificationListener(context, downloadSource, listener)

    return startDownload(downloadSource, notificationListener)
  }

  /**
   * The source is used as given, and no managed-app record is touched.
   */
  fun downloadRequest(request: DownloadSource, listener: Task.Callback<Any?>): Download {
    val notificationListener = NotificationListener(context, request, listener)

    return startDownload(request, notificationListener)
  }

  /**
   * Uses the already downloaded target file if its length matches, otherwise enqueues the download.
   */
  private fun startDownload(
    urlSource: DownloadSource,
    listener: NotificationListener
  ): Download {
    val download = Download(networkStats, urlSource, listener, requestFactory)
    val target: File = urlSource.file
    val length = urlSource.length
    // A length of 0 or less always forces a download. With a length of 5000, an existing 5000-byte
    // file counts as complete, while a 4999-byte file is downloaded again; only the size is
    // compared.
    val valid = length > 0 && target.exists() && target.length() == length

    if (valid == true) {
      // Success is delivered synchronously on the calling thread, no notification is shown and
      // nothing is enqueued.
      listener.onDownloaded(download, target)
    } else {
      // The notification is created before enqueueing, so progress callbacks from the task can
      // find it.
      listener.showNotification()
      runnableQueue.enqueue(download)
    }

    return download
  }

  /**
   * Internal download event listener and notification update class.
   */
  private open class NotificationListener(
    private val context: Context, request: DownloadSource,
    private val listener: Task.Callback<Any?>
  ) : Download.Listener {

    private val sourceUri: Uri = request.uri
    private val appName = request.name
    /**
     * This stays null when the source has no name, and each update method checks it. A nameless
     * download therefore runs without a notification but still forwards every event.
     */
    private var notifications: Notifications? = null

    /**
     * Activates the notification. The notification is only shown if the download source has a
     * non-empty name.
     */
    open fun showNotification() {
      // Only send notifications if a valid application name was provided
      if (!TextUtils.isEmpty(appName)) {
        notifications = Notifications.create(appName, R.string.relution_notification_app_download_ticker)
            .setTicker(R.string.relution_notification_app_download_description, appName)
            .setChannelId("Relution-notification-channel-store")
            .setOngoing(true)

        // The source URI string is the notification key, so downloads of the same URI share one
        // notification entry.
        val key = sourceUri.toString()
        notifications?.show(key, R.id.app_download_notification)
      }
    }

    /**
     * Called in case of a failed download. Updates the notification if the notification was
     * shown.
     *
     * @param error DownloadError containing an optional root cause
     */
    override fun onFailure(
      source: Task?,
      error: DownloadError?
    ) {
      // The notification changes only if it was shown and a non-null error arrived, but the
      // caller's callback is invoked in every case.
      if (notifications != null) {
        val backIntent = Intent(Intent.ACTION_MAIN)
        backIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        backIntent.setClassName("com.misalia.relution", ActionsActivity::class.java.name)

        // get right error string
        error?.let {
          val stringId = getErrorStringId(error)
          // The progress values 0, 0, false remove the bar, and auto-cancel with ongoing set to
          // false lets the user dismiss the failure notice.
          notifications
              ?.setContentText(stringId, appName)
              ?.setTicker(R.string.relution_notification_app_download_failure, appName)
              ?.setContentIntent(backIntent)
              ?.setProgress(0, 0, false)
              ?.setAutoCancel(true)
              ?.setOngoing(false)
              ?.update()
        }
      }

      listener.onFailure(source, error)
    }

    @StringRes
    private fun getErrorStringId(error: DownloadError): Int {
      // Maps the exception type to a message: a missing file, a hash mismatch, or a generic
      // download error for any other exception.
      return when (error.exception) {
        is FileNotFoundException -> R.string.relution_notification_app_download_error_content_file
        is InvalidHashCodeException -> R.string.relution_notification_app_download_error_content_hash
        else -> R.string.relution_notification_app_download_error_content_download
      }
    }

    /**
     * Updates the notification if it is shown. Without a known percentage the total length is
     * displayed.
     *
     * @param progress Current download progress
     */
    override fun onProgress(
      download: Download,
      progress: Progress
    ) {
      if (notifications == null) {
        return
      }

      // At 40 percent, the text shows 40 and the formatted bytes done, and the bar is set to 40 of
      // 100. At -1, the text shows the formatted total size and the bar is indeterminate.
      if (progress.percent != - 1) {
        val done = SizeFormatter.format(progress.done)
        notifications?.setContentText(context.getString(R.string.relution_notification_app_download_content_progress, progress.percent, done))
        notifications?.setProgress(100, progress.percent, false)
      } else {
        val length = SizeFormatter.format(progress.total)
        notifications?.setContentText(context.getString(R.string.relution_notification_app_download_content_indeterminate, length))
        notifications?.setProgress(0, 0, true)
      }
      notifications?.update()
    }

    override fun onSuccess(source: Task?, param: Any?) {
      // The success payload is cast to a nullable File, so a payload of any other type throws
      // here.
      onDownloaded(source, param as File?)
    }

    open fun onDownloaded(current: Task?, host: File?) {
      // The ongoing notification is removed before the file is handed to the caller.
      notifications?.cancel()
      listener.onSuccess(current, host)
    }

  }

  /**
   * Adds install-progress reporting for app-version downloads on top of the normal notification
   * handling.
   */
  private class AppVersionNotificationListener(
    context: Context, private val version: AppVersionModel,
    request: DownloadSource,
    listener: Task.Callback<Any?>
  ) : NotificationListener(context, request, listener) {

    override fun onProgress(
      download: Download,
      progress: Progress
    ) {
      // Reported before calling super, so install progress is updated even when no notification
      // exists and super returns early.
      ApkInstaller.reportInstallProgress(version, progress)
      super.onProgress(download, progress)
    }

    override fun showNotification() {
      // Report the pending download before any progress is known.
      ApkInstaller.reportInstallProgress(version, null)
      super.showNotification()
    }

  }

  companion object

}
