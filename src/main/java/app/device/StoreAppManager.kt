/*
 * Loads the app-store catalogue for the current session and reports it to StoreListener objects
 * through the ListenerDispatcher deliver callbacks. loadData checks credentials, records a pending
 * request when offline, then subscribes to the categories loader. When categories arrive,
 * onCategories either enqueues a LoadStoreDataTask (online) or reads the cached JSON (offline);
 * one StoreLoadCallback serves both paths. The callback applies the compliance permissions, keeps
 * the result in storeData and calls finish with null, or with the error on failure. stop and
 * clearStorage drop storeData so the next load starts over.
 */
package app.device

import app.kiosk.LoadStoreDataTask
import app.module.RequestFactory
import com.android.volley.NetworkError
import com.android.volley.RequestQueue
import com.misalia.relution.model.entities.StoreData
import com.misalia.relution.model.entities.Versions
import com.misalia.relution.model.entities.app.AppModel
import com.misalia.relution.model.entities.app.AppVersionModel
import com.misalia.threading.DownloadError
import com.misalia.threading.Task3
import com.misalia.threading.TaskQueue
import app.logging.Logger2
import permissions.ComplianceState2
import app.session.AppState
import app.session.SessionHolder
import app.cache.TermStore
import app.util.TimeFormatter
import services.AppStore

class StoreAppManager(
    private val requestQueue: RequestQueue,
    private val sessionHolder: SessionHolder,
    private val permissionHolder: AppState,
    private val categoryManager: CategoriesLoader,
    private val cache: TermStore,
    private val pendingRequestService: PendingRequestQueue,
    private val runnableQueue: TaskQueue,
    private val networkManager: NetworkStatus,
    private val requestFactory: RequestFactory
) : ListenerDispatcher(), CategoriesLoader.CategoriesListener, AppStore {
    /**
     * Null until a load succeeds; it is only set in logLoaded and only cleared in stop.
     */
    private var storeData: StoreData? = null
    val versions: Versions
        get() = storeData?.releaseList ?: Versions.getEmptyVersions(sessionHolder.credentials.locale)
    val storeDataOrEmpty: StoreData
        get() = if (storeData != null) {
            storeData!!
        } else StoreData(sessionHolder.credentials.locale)

    fun getVersionModel(uuid: String?): AppVersionModel? {
        return if (storeData != null) {
            storeData!!.getVersionByUuid(uuid)
        } else null
    }

    /**
     * Every registered listener is cast to StoreListener; a listener of any other type throws
     * ClassCastException here and in the two deliver methods below.
     */
    override fun deliverError(listener: Any?, t: Throwable?) {
        (listener as StoreListener).onStoreFailed(this, t)
    }

    override fun deliverSuccess(listener: Any?) {
        (listener as StoreListener).onStoreLoaded(this, storeData)
    }

    override fun deliverProgress(listener: Any?) {
        (listener as StoreListener).onStoreLoading(this)
    }

    override fun onError(error: Throwable) {
        // A categories failure ends the whole store load with that same error.
        finish(error)
    }

    override fun onCategories(categories: List<*>) {
        // Permissions are captured now; the callback applies this snapshot even if they change
        // while the load runs.
        val permissions = permissionHolder.permissions
        val callback = StoreLoadCallback(permissions, categories)
        if (networkManager.isNetworkConnected) {
            val runnable = LoadStoreDataTask(
                requestQueue,
                categories,
                permissions,
                requestFactory,
                callback,
                sessionHolder
            )
            runnableQueue.enqueue(runnable)
        } else {
            // Offline, the cached file goes through the same callback; if it holds nothing,
            // onLoadComplete fails the load with NetworkError.
            cache.load(STORE_DATA_NAME, StoreData::class.java, callback)
        }
    }

    @Synchronized
    override fun stop() {
        categoryManager.stop()
        // Cleared before super.stop so no later delivery sees the old data.
        storeData = null
        super.stop()
    }

    protected override fun loadData() {
        val credentials = sessionHolder.credentials
        // Continues if either flag is set; only when both are false does the load end with
        // IllegalAccessException.
        if (!credentials.isLoggedIn && !credentials.isAuthenticated) {
            finish(IllegalAccessException("Unauthenticated"))
            return
        }
        if (!networkManager.isNetworkConnected) {
            Logger2.logger.info("Device is offline, cannot load apps.")
            // The load still continues after queueing the pending request, so the cached data can
            // be served while offline.
            pendingRequestService.enqueue(LOAD_STORE_APPS)
        }
        categoryManager.addListener(this, true)
    }

    fun clearStorage() {
        Logger2.logger.debug("Clear store application manager storage")
        // Both caches are cleared before stop, so the next load cannot fall back to old cached
        // data.
        categoryManager.clearCache()
        cache.remove(STORE_DATA_NAME)
        stop()
    }

    fun getAppModel(uuid: String?): AppModel? {
        return if (storeData != null) {
            storeData!!.getAppByUuid(uuid)
        } else null
    }

    override fun getVersion(uuid: String?): AppVersionModel? = getVersionModel(uuid)

    /** Drops the loaded data, so that the next load asks the server again. */
    fun clearState() = stop()

    /** The loaded store data, or empty data while nothing is loaded. */
    fun getStoreData(): StoreData = storeDataOrEmpty

    /** Loads the store (again when forced) and tells the listener. */
    fun loadStore(listener: StoreListener, force: Boolean) = addListener(listener, force)

    interface StoreListener {
        fun onStoreLoaded(source: StoreAppManager, data: StoreData?)
        fun onStoreFailed(source: StoreAppManager, t: Throwable?)
        fun onStoreLoading(source: StoreAppManager)
    }

    private inner class StoreLoadCallback(
        private val permissions: ComplianceState2,
        private val categories: List<*>
    ) : Task3.TaskCallback, TermStore.Callback {
        /**
         * Offline result from the cache: data found is finished through logLoaded, while no cached
         * data ends the load with NetworkError.
         */
        fun onLoadComplete(data: StoreData?) {
            if (data != null) {
                permissions.applyTo(data)
                logLoaded(data)
            } else {
                finish(NetworkError())
            }
        }

        fun applyPermissions(data: StoreData?): StoreData? {
            return if (data != null) {
                // Wraps the downloaded data with the captured categories, permissions and the
                // current locale; a null result stays null.
                StoreData(
                    data,
                    categories,
                    permissions,
                    sessionHolder.credentials.locale
                )
            } else null
        }

        fun saveAndNotify(runnable: Task3<*>?, data: StoreData?) {
            // Expects a non-null result. The locale is stamped and the data saved to the cache
            // before permissions are applied, then logLoaded publishes it.
            data!!.locale = sessionHolder.credentials.locale
            cache.save(STORE_DATA_NAME, data)
            permissions.applyTo(data)
            logLoaded(data)
        }

        private fun logLoaded(data: StoreData?) {
            Logger2.logger.debug(
                "Store apps loaded (source: %s, age: %s)",
                data?.source, TimeFormatter.formatAge(data?.creationDate ?: 0L)
            )
            storeData = data
            finish(null)
        }

        /**
         * Assumes the task always reports an error object and finishes the load with its
         * throwable.
         */
        override fun onFailure(runnable: Task3<*>?, error: DownloadError?) {
            finish(error!!.throwable)
        }

        override fun onSuccess(runnable: Task3<*>?, result: Any?) {
            saveAndNotify(runnable, result as StoreData?)
        }

        override fun onLoaded(result: Any?) {
            onLoadComplete(result as StoreData?)
        }

        override fun process(result: Any?): Any? {
            return applyPermissions(result as StoreData?)
        }
    }

    companion object {
        /**
         * File name under which the cache stores the loaded store data; clearStorage removes the
         * same entry.
         */
        private const val STORE_DATA_NAME = "applications.json"
        /**
         * Identifier queued when the device is offline during loadData.
         */
        private const val LOAD_STORE_APPS = "LOAD_STORE_APPS"
    }
}
