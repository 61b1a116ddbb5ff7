package app.enrollment

import android.annotation.SuppressLint
import android.os.Build
import app.action.EnrollmentType
import app.module.CatalogApi
import com.misalia.relution.net.responses.DeviceCatalogProfileResponse
import enrollment.EnrollmentCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * The enrolment type that the server's device catalog assigns to this device, asked by its serial
 * number. This version knows the [EnrollmentType.Unspecified] type only: whatever profile the
 * catalog holds, or when it cannot be asked, the device is set up by hand.
 */
class DeviceCatalogEnrollmentRepository(private val catalogApi: CatalogApi) {

    fun fetchEnrollmentType(callback: EnrollmentCallback) {
        catalogApi.getProfiles(serialNumber()).enqueue(object : Callback<DeviceCatalogProfileResponse> {
            override fun onResponse(call: Call<DeviceCatalogProfileResponse>, response: Response<DeviceCatalogProfileResponse>) {
                callback.onResult(typeOf(response.body()))
            }

            override fun onFailure(call: Call<DeviceCatalogProfileResponse>, t: Throwable) {
                Timber.w(t, "Device catalog not reached")
                callback.onResult(EnrollmentType.Unspecified)
            }
        })
    }

    fun checkEnrollment(callback: EnrollmentCallback) = fetchEnrollmentType(callback)

    /** Asks the catalog on the calling thread and hands on the type. */
    suspend fun event(onEnrollmentType: suspend (EnrollmentType) -> Unit) {
        val type = try {
            typeOf(catalogApi.getProfiles(serialNumber()).execute().body())
        } catch (e: Exception) {
            Timber.w(e, "Device catalog not reached")
            EnrollmentType.Unspecified
        }
        onEnrollmentType(type)
    }

    private fun typeOf(response: DeviceCatalogProfileResponse?): EnrollmentType {
        Timber.i("Device catalog profiles: %s", response?.results)
        return EnrollmentType.Unspecified
    }

    @SuppressLint("HardwareIds", "MissingPermission")
    private fun serialNumber(): String = try {
        Build.getSerial()
    } catch (e: SecurityException) {
        Build.UNKNOWN
    }
}
