package app.packages

import android.content.Context

/** Whether the package is installed on the device. */
fun isPackageInstalled(packageName: String): Boolean = PackageUtils.isPackageInstalled(packageName)

/** Removes the package without asking the user; false where the device does not allow it. */
fun uninstallPackage(packageName: String): Boolean = PackageUtils.uninstallPackage(packageName)

/** Asks the user to remove the package. */
fun Context.requestUninstallPackage(packageName: String) = PackageUtils.requestUninstallPackage(this, packageName)

/** Shows the ongoing notification of the package. */
fun String.showInstallNotification() {
    PackageUtils.showInstallNotification(this)
}
