/*
 * Clears two stored values, each from its own SharedPreferences store: a checksum entry from the
 * store returned by w() and an error code from a private named store.
 */
package app.device

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.misalia.relution.Relution

/**
 * Helper class for removing stored preference values.
 */
class PreferenceCleaner(context: Context) {

  private val sharedPreferences: SharedPreferences = Relution.w()
  private val mdmDeviceAdminPreferences: SharedPreferences = context.getSharedPreferences(
      "com.misalia.relution.receiver.MdmDeviceAdminReceiver", Context.MODE_PRIVATE
  )

  fun clearStoredValues() {
    val policyChecksum = "com.misalia.relution.managers.ViolationManager.hashCode"
    // Each store gets its own edit block, which applies on exit, and removing a key that is absent
    // leaves the store unchanged.
    sharedPreferences.edit {
      remove(policyChecksum)
    }

    val errorCode = "errorCode"
    mdmDeviceAdminPreferences.edit {
      remove(errorCode)
    }
  }

}
