package app.tasks

import app.packages.PackageUtils
import com.misalia.threading.DownloadError
import com.misalia.threading.Task3

/**
 * Uninstalls one app without asking the user. The result names the app (its package name, or a
 * uuid) and is the task's success once the app is gone; otherwise the task fails with the same
 * payload, and the caller may ask the user instead.
 */
class PackageTask(callback: Task3.Callback<*>?, private val result: () -> DownloadError) : Task3<Any?>(callback) {

    override fun execute(): DownloadError {
        val outcome = result()
        val name = outcome.payload as String
        return if (PackageUtils.uninstallPackage(name)) outcome else DownloadError.failure(name, null)
    }

    companion object {
        @JvmStatic
        fun create(callback: Task3.Callback<*>?, packageName: String): PackageTask =
            PackageTask(callback) { DownloadError.forPackageName(packageName) }
    }
}
