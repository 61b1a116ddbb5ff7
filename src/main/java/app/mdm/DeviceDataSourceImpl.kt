/*
 * Builds the device data this source returns through result callbacks. fetchDevice looks up a push
 * token, either asynchronously through Firebase Messaging or straight from the stored preferences,
 * and wraps it, together with the context, session and location tracker, in a DeviceModel.
 * buildPackageModels turns the installed packages into PackageModel entries tied to a given
 * device, and loadDeviceDetails hands the same callback type to DeviceDetailsModel. fetchDevice
 * passes null as the second callback argument on both of its paths.
 */
package app.mdm

import android.content.Context
import app.device.LocationTracker
import app.device.NetworkStatus
import app.license.LicenseStore
import app.logging.Logger2
import app.session.SessionHolder
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.misalia.relution.Relution
import com.misalia.relution.model.entities.mdm.DeviceDetailsModel
import com.misalia.relution.model.entities.mdm.DeviceModel
import com.misalia.relution.model.entities.mdm.PackageModel

open class DeviceDataSourceImpl(
    private val context: Context,
    private val sessionHolder: SessionHolder,
    private val locationManager: LocationTracker,
    private val networkManager: NetworkStatus,
    private val firebaseMessaging: FirebaseMessaging?
) : Callbacks {

    override fun fetchDevice(callback: Callbacks.ResultCallback) {
        // Any failure while checking for Firebase apps is logged and treated as "no app", so the
        // device is still reported, with the token the push service stored last.
        val hasFirebaseApps = try {
            FirebaseApp.getApps(context).isNotEmpty()
        } catch (e: Exception) {
            Logger2.logError(e)
            false
        }

        if (hasFirebaseApps) {
            // The callback runs later, on task completion, not before fetchDevice returns; when
            // firebaseMessaging is null no listener is registered and this branch never calls the
            // callback.
            firebaseMessaging?.token?.addOnCompleteListener { task ->
                notifyWithToken(callback, task)
            }
        } else {
            callback.onResult(createDevice(Relution.getPreferences().getString("com.misalia.relution.managers.PushTokenManager.TOKEN", null)), null)
        }
    }

    override fun buildPackageModels(device: DeviceModel): List<PackageModel> {
        // the installed apps go out only when the user allowed it (the enrolment's choice page, the settings)
        if (!LicenseStore(Relution.getPreferences()).isInstalledAppsEnabled()) return emptyList()
        val deviceId = device.deviceUuid
        // Flags of 0 request only basic package info, with no extra sections such as permissions
        // or signatures.
        val packageInfoList = context.packageManager.getInstalledPackages(0)
        val packageModels = ArrayList<PackageModel>()

        packageInfoList.forEach { packageInfo ->
            try {
                // Each package is converted on its own, so one package that fails is logged and
                // skipped while the rest are still returned.
                packageModels.add(PackageModel(deviceId, packageInfo))
            } catch (e: Exception) {
                Logger2.logWarning(e)
            }
        }

        return packageModels
    }

    override fun loadDeviceDetails(callback: Callbacks.ResultCallback) {
        DeviceDetailsModel(context, sessionHolder, networkManager)
            .initialize(callback)
    }

    private fun notifyWithToken(
        callback: Callbacks.ResultCallback,
        task: Task<String>
    ) {
        // A failed token task still reports the device, just with a null token.
        val token = if (task.isSuccessful) task.result else null
        callback.onResult(createDevice(token), null)
    }

    private fun createDevice(token: String?): DeviceModel =
        DeviceModel(context, token, sessionHolder, locationManager)
}
