/*
 * Builds a list of version-history rows when first observed. The list starts with a user/host row
 * and the device UUID. Then, for each recorded app version, it adds a separator followed by that
 * version, its build number and its installation date.
 */
package app.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.device.AppVersionHistory
import app.session.SessionHolder
import app.resources.R
import com.misalia.relution.model.entities.common.Properties
import com.misalia.relution.model.entities.common.Property
import com.misalia.relution.model.security.DeviceCredentials

class AppVersionHistoryViewModel(
    private val context: Context,
    private val sessionHolder: SessionHolder,
    private val appVersionHistory: AppVersionHistory
) : ViewModel() {
    /**
     * The liveData builder starts this block when the LiveData gains an active observer, so the
     * rows are computed lazily and the emitted list is then held.
     */
    private val historyLiveData: LiveData<List<Property>> = liveData {
        val parser = Properties(context)
        val credentials: DeviceCredentials = sessionHolder.getCredentials()
        parser.addProperty(R.string.app_info_user_host, sessionHolder.getDeviceUuid())
        parser.addProperty(R.string.device_uuid, credentials.getDeviceUuid())

        for (entry in appVersionHistory.getEntries()) {
            parser.addSeparator()
            parser.addProperty(R.string.app_version, entry.getVersion())
            // This row is labelled with a literal string instead of a resource id, and its value
            // is the entry's build number as text.
            parser.addProperty("com.misalia.relution", entry.getBuildNumber().toString())
            parser.addDateTime(R.string.date_of_installation, entry.getDate())
        }

        emit(parser.asList())
    }

    fun getHistoryLiveData(): LiveData<List<Property>> {
        return historyLiveData
    }

}
