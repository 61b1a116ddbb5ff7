/*
 * Builds the task that fetches a package, choosing the construction by the global enabled flag.
 * When it is set, the PackageTask gets a lambda that produces a DownloadError keyed by UUID or by
 * package name. Otherwise PackageTask.create builds it from the name.
 */
package app.mdm

import app.packages.PackageUtils
import app.tasks.PackageTask
import com.misalia.relution.Relution
import com.misalia.threading.DownloadError

class PackageRequestFactory :
    PackageRequestProvider {

    override fun createRequest(
        packageName: String,
        resultListener: com.misalia.threading.Task3.Callback<*>
    ): com.misalia.threading.Task3<*> {
        return if (Relution.isEnabled()) {
            PackageTask(resultListener) {
                // A name that parses as a UUID gets the UUID-based error, and any other string is
                // treated as a package name.
                if (PackageUtils.isUuid(packageName)) {
                    DownloadError.forUuid(packageName)
                } else {
                    DownloadError.forPackageName(packageName)
                }
            }
        } else {
            PackageTask.create(resultListener, packageName)
        }
    }
}
