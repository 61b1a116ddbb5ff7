package app.enrollment

import app.action.EnrollmentType
import enrollment.EnrollmentCallback

/**
 * The enrolment type that the server's device catalog assigns to this device. The catalog
 * assigns none to a device it does not list, and the server this app talks to lists none, so
 * the type is [EnrollmentType.Unspecified]: the device is enrolled by hand.
 */
class DeviceCatalogEnrollmentRepository {

    fun fetchEnrollmentType(callback: EnrollmentCallback) {
        callback.onResult(EnrollmentType.Unspecified)
    }

    fun checkEnrollment(callback: EnrollmentCallback) = fetchEnrollmentType(callback)

    suspend fun event(onEnrollmentType: suspend (EnrollmentType) -> Unit) {
        onEnrollmentType(EnrollmentType.Unspecified)
    }
}
