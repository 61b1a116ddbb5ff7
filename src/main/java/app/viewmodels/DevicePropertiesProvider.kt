/*
 * Builds the device summary rows and keeps them in a state flow: compliance, pending action,
 * system version and push token, followed by rows from the caller. The flow returned by
 * getPropertiesFlow combines that state with the session's credentials flow. When the credentials
 * carry an organization name, it adds a user/host row to a copy of the rows. refresh clears the
 * state, resets the session and refills it, so collectors see null before the new rows arrive.
 */
package app.viewmodels

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import dao.ActionDao
import app.device.DeviceComplianceService
import app.device.PushTokenManager
import app.format.ActionFormatter
import app.version.AppVersionProvider
import app.format.ViolationIcons
import app.net.UrlUtils
import auth.AuthService
import app.session.SessionHolder
import app.resources.R
import com.misalia.relution.model.entities.Organization
import com.misalia.relution.model.entities.common.Properties
import com.misalia.relution.model.entities.common.Property
import com.misalia.relution.model.entities.mdm.ActionModel
import com.misalia.relution.model.security.DeviceCredentials
import com.misalia.relution.ui.activities.ActionInfoActivity
import com.misalia.relution.ui.activities.ComplianceInfoActivity
import com.misalia.relution.ui.activities.HostInfoActivity
import com.misalia.relution.ui.activities.PushInfoActivity
import com.misalia.relution.ui.activities.SystemInfoActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

class DevicePropertiesProvider(
    private val context: Context,
    private val sessionHolder: SessionHolder,
    private val policyManager: DeviceComplianceService,
    private val pushTokenManager: PushTokenManager,
    private val actionFormatter: ActionFormatter,
    private val actionDao: ActionDao,
    private val sessionManager: AuthService
) : PropertiesProviderBase() {

    /**
     * Null until fillProperties runs, and null again after clearState; the combined flow maps a
     * null state to null.
     */
    private val _state = MutableStateFlow<Properties?>(null)

    /**
     * This is a getter, so each access builds a new combined flow. combine emits only after both
     * sources have a value, and again whenever either one changes.
     */
    @get:JvmName("combinedPropertiesFlow")
    private val propertiesFlow: Flow<List<Property>?>
        get() = _state.combine(sessionHolder.credentialsFlow) { state, credentials ->
            val properties = state?.let { Properties(context).apply { addProperties(it.asList()) } }
            // The rows were copied into a new Properties just above, so the user row goes into
            // that copy rather than the one held in _state. With null credentials, the rows pass
            // through without a user row.
            if (properties != null && credentials != null) {
                // Add property for 'logged in' host
                if (credentials.getOrganization()?.name != null) {
                    addUserProperties(properties, credentials)
                }
            }
            properties?.asList()
        }

    override fun getPropertiesFlow(): Flow<List<Property>?> {
        return propertiesFlow
    }

    override fun fillProperties(properties: List<Property>) {
        val deviceProperties = Properties(context)

        // Rows are added in this order, with the caller's rows last.
        addComplianceProperties(deviceProperties)
        addActionProperties(deviceProperties)
        addSystemProperties(deviceProperties)
        addPushProperties(deviceProperties)
        deviceProperties.addProperties(properties)

        _state.value = deviceProperties
    }

    fun clearState() {
        _state.value = null
    }

    override fun refresh() {
        // Clearing first makes the combined flow emit null while the session is reset and the rows
        // are rebuilt.
        clearState()
        // drop the current session
        sessionManager.reset()
        fillProperties()
    }

    private fun addActionProperties(properties: Properties) {
        val action = actionDao.getAction()
        properties.addProperty(R.string.action, getActionLabel(action))
            .withIntent(Intent(context, ActionInfoActivity::class.java))
    }

    private fun addComplianceProperties(properties: Properties) {
        val complianceState = policyManager.checkCompliance()
        val violation = complianceState.getStatus()

        properties.addProperty(R.string.compliance, ViolationIcons.getIcon(violation))
            .withIntent(Intent(context, ComplianceInfoActivity::class.java))
    }

    private fun addUserProperties(properties: Properties, credentials: DeviceCredentials) {
        val user = credentials.getUser()


        val host = UrlUtils.getHost(credentials.getServerUrl())
        // Not null here, because the only caller checks that the organization name is non-null
        // before calling.
        val organization: Organization = credentials.getOrganization()

        // For username u, host h and organization o, the value is u@h/o; without a username it is
        // h/o.
        val property = if (user.username != null) {
            properties.addProperty(
                R.string.app_info_user_host,
                "%s@%s/%s",
                user.username,
                host,
                organization.name
            )
        } else {
            properties.addProperty(
                R.string.app_info_user_host,
                "%s/%s",
                host,
                organization.name
            )
        }
        property.withIntent(Intent(context, HostInfoActivity::class.java))

    }

    private fun addPushProperties(properties: Properties) {
        val pushToken = pushTokenManager.getToken()

        properties.addProperty(R.string.push, getPushLabel(pushToken))
            .withIntent(Intent(context, PushInfoActivity::class.java))
    }

    private fun addSystemProperties(properties: Properties) {
        // For a release string of 14, the value is Android 14.
        val version = String.format("Android %s", Build.VERSION.RELEASE)

        // The row is labelled with the app version text, and its value is the Android version.
        properties.addProperty(AppVersionProvider.getAppVersion(context), version)
            .withIntent(Intent(context, SystemInfoActivity::class.java))
    }

    private fun getActionLabel(action: ActionModel?): Int {
        // When no action is stored, the row gets the none-pending label; otherwise the formatter
        // picks the label for the action.
        return if (action == null) {
            R.string.actions_none_pending
        } else {
            actionFormatter.getLabel(action)
        }
    }

    private fun getPushLabel(token: String?) = if (TextUtils.isEmpty(token)) {
        R.string.push_token_missing
    } else {
        R.string.push_token_found
    }
}
