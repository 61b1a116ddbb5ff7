/*
 * Exposes two things as LiveData: the app entry found in the store under a fixed package name, and
 * the latest AppStatusEvent. refreshStoreData asks StoreAppManager to load the store. A
 * VersionStoreListener then writes the found version into mutableVersion, or null on failure, and
 * isAppInstalled checks that version. EventBus delivers AppStatusEvent to onVersionEvent between
 * the registration in init and the unregistration in onCleared.
 */
package app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.device.LaunchListener
import app.device.StoreAppManager
import app.events.AppStatusEvent
import app.session.SessionHolder
import com.misalia.relution.model.entities.StoreData
import com.misalia.relution.model.entities.app.AppVersionModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AppVersionViewModel(
    private val eventBus: EventBus,
    private val storeApplicationManager: StoreAppManager,
    private val appInstallService: LaunchListener,
    private val sessionHolder: SessionHolder
) : ViewModel() {

    private val mutableVersion = MutableLiveData<AppVersionModel?>()
    private val versionLiveData: LiveData<AppVersionModel?> = mutableVersion
    private val mutableVersionEvent = MutableLiveData<AppStatusEvent>()
    private val versionEventLiveData: LiveData<AppStatusEvent> = mutableVersionEvent

    /**
     * Read once at construction, whereas fetchDeviceUuid reads the current credentials on every
     * call.
     */
    private val deviceUuid = sessionHolder.getDeviceUuid()

    /**
     * Paired with eventBus.unregister in onCleared, which undoes this call when the view model is cleared.
     */
    init {
        eventBus.register(this)
    }

    override fun onCleared() {
        eventBus.unregister(this)
        super.onCleared()
    }

    fun getVersionLiveData(): LiveData<AppVersionModel?> = versionLiveData
    fun fetchDeviceUuid(): String = sessionHolder.getCredentials().getDeviceUuid()
    fun getDeviceUuid() = deviceUuid
    fun getVersionEventLiveData(): LiveData<AppStatusEvent> = versionEventLiveData

    fun refreshStoreData(force: Boolean) {
        // Each call passes a new listener, and force is handed to loadStore unchanged.
        val listener = VersionStoreListener()
        storeApplicationManager.loadStore(listener, force)
    }

    fun isAppInstalled(): Boolean {
        // False when no version has been loaded or the last load failed.
        return versionLiveData.value?.let { version -> appInstallService.isInstalled(version) }
            ?: false
    }

    private inner class VersionStoreListener : StoreAppManager.StoreListener {
        override fun onStoreLoaded(manager: StoreAppManager, storeData: StoreData?) {
            // Only a found app with a non-null version model updates the value; otherwise the
            // previous version stays.
            storeData?.getAppByPackageName("com.misalia.relution")?.let { app ->
                appInstallService.getVersionModel(app)?.let { version ->
                    mutableVersion.value = version
                }
            }
        }

        override fun onStoreLoading(manager: StoreAppManager) {
        }

        override fun onStoreFailed(manager: StoreAppManager, e: Throwable?) {
            // Clearing makes isAppInstalled return false until a later load succeeds.
            mutableVersion.value = null
        }
    }

    @Subscribe
    fun onVersionEvent(versionEvent: AppStatusEvent) {
        // Keeps only the latest event, and observers that attach later receive this value.
        mutableVersionEvent.value = versionEvent
    }
}
