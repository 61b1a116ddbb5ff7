package app.viewmodels

import androidx.lifecycle.ViewModel
import com.misalia.relution.model.entities.common.Property
import kotlinx.coroutines.flow.Flow

/**
 * The enrolled device's overview: its compliance, actions, system, push and sign-in rows.
 */
class DashboardViewModel(private val provider: DevicePropertiesProvider) : ViewModel() {

    val propertiesFlow: Flow<List<Property>?>
        get() = provider.getPropertiesFlow()

    /** Builds the overview again. */
    fun reload() = provider.refresh()
}
